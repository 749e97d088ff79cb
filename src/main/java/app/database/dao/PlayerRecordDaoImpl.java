/*
 * Implements PlayerRecordDao against a RoomDatabase for the db_player_record table, which holds
 * the columns sectionId and position. Inserts use a reusable insert-or-replace adapter inside
 * their own transaction. Lookups borrow a pooled query, read at most one row and release the
 * cursor and query in a finally block.
 */
package app.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.torlavex.library.room.entity.PlayerRecordBean;

public final class PlayerRecordDaoImpl implements PlayerRecordDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<PlayerRecordBean> insertionAdapter;

    public PlayerRecordDaoImpl(RoomDatabase database) {
        this.database = database;
        // The INSERT is compiled once and re-bound for each record. OR REPLACE means a row that
        // conflicts on a unique column is replaced rather than raising an error.
        this.insertionAdapter = new EntityInsertionAdapter<PlayerRecordBean>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `db_player_record` (`sectionId`,`position`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PlayerRecordBean value) {
                if (value.getSectionId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getSectionId());
                }
                // The position is bound as a long, matching the getLong read in findBySectionId.
                stmt.bindLong(2, value.getPosition());
            }
        };
    }

    @Override
    public void insert(final PlayerRecordBean recordBean) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(recordBean);
            // The write commits only when insert returns normally; otherwise endTransaction rolls
            // it back.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public PlayerRecordBean findBySectionId(final String sectionId) {
        final String _sql = "select * from db_player_record where sectionId=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null sectionId is bound as NULL, and `sectionId = NULL` matches no row, so the method
        // then returns null.
        if (sectionId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, sectionId);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfSectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sectionId");
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            final PlayerRecordBean _result;
            // Only the first matching row is read, and it is mapped through the two-argument
            // constructor as sectionId and position.
            if (_cursor.moveToFirst()) {
                final String _tmpSectionId;
                _tmpSectionId = _cursor.getString(_cursorIndexOfSectionId);
                final long _tmpPosition;
                _tmpPosition = _cursor.getLong(_cursorIndexOfPosition);
                _result = new PlayerRecordBean(_tmpSectionId, _tmpPosition);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
