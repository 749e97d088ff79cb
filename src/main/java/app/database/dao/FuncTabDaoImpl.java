/*
 * Implements FuncTabDao against a RoomDatabase for the FuncTabBean table. The constructor prepares
 * four reusable statements: insert-or-replace, delete by title, update by title and an
 * unconditional delete used by clearAll. Every write runs inside its own transaction, which
 * commits only if the whole call succeeds. Both reads share the same cursor-to-bean mapping, which
 * fills a no-argument FuncTabBean through its setters and differs only in the optional isShow
 * filter. Title, not id, is the key the delete and update statements match on.
 */
package app.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.torlavex.library.room.entity.FuncTabBean;

import java.util.ArrayList;
import java.util.List;

public final class FuncTabDaoImpl implements FuncTabDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<FuncTabBean> insertionAdapter;
    private final EntityDeletionOrUpdateAdapter<FuncTabBean> deleteAdapter;
    private final EntityDeletionOrUpdateAdapter<FuncTabBean> updateAdapter;
    /**
     * One compiled DELETE kept for reuse by clearAll; acquire and release must stay paired.
     */
    private final SharedSQLiteStatement clearStatement;

    public FuncTabDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<FuncTabBean>(database) {
            @Override
            public String createQuery() {
                // Placeholder order is title, id, icon, targetType, isShow, and bind follows the
                // same positions.
                return "INSERT OR REPLACE INTO `FuncTabBean` (`title`,`id`,`icon`,`targetType`,`isShow`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FuncTabBean value) {
                if (value.getTitle() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getTitle());
                }
                if (value.getId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getId());
                }
                if (value.getIcon() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getIcon());
                }
                // targetType and isShow are primitives bound as integers; neither can be NULL
                // here.
                stmt.bindLong(4, value.getTargetType());
                stmt.bindLong(5, value.isShow());
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<FuncTabBean>(database) {
            @Override
            public String createQuery() {
                // Matches rows by title. A bean with a null title binds NULL, which matches no
                // row, so it deletes nothing.
                return "DELETE FROM `FuncTabBean` WHERE `title` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FuncTabBean value) {
                if (value.getTitle() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getTitle());
                }
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<FuncTabBean>(database) {
            @Override
            public String createQuery() {
                // All five columns are overwritten on the row whose title matches. UPDATE OR ABORT
                // throws on a constraint conflict, so the list transaction rolls back.
                return "UPDATE OR ABORT `FuncTabBean` SET `title` = ?,`id` = ?,`icon` = ?,`targetType` = ?,`isShow` = ? WHERE `title` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FuncTabBean value) {
                if (value.getTitle() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getTitle());
                }
                if (value.getId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getId());
                }
                if (value.getIcon() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getIcon());
                }
                stmt.bindLong(4, value.getTargetType());
                stmt.bindLong(5, value.isShow());
                // The title fills both the SET slot and the WHERE slot. A row is therefore
                // rewritten in place, and a bean cannot rename its own title through this update.
                if (value.getTitle() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getTitle());
                }
            }
        };
        this.clearStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String query = "DELETE FROM FuncTabBean";
                return query;
            }
        };
    }

    @Override
    public void insert(final FuncTabBean userTab) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(userTab);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void insertList(final List<FuncTabBean> list) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The whole list is inserted in one transaction. A failure on any element discards the
            // rows written before it, and a conflicting row is replaced rather than duplicated.
            this.insertionAdapter.insert(list);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteList(final List<FuncTabBean> list) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Each bean is deleted by title inside one shared transaction, and titles with no
            // matching row are skipped.
            this.deleteAdapter.handleMultiple(list);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void updateList(final List<FuncTabBean> list) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Every bean in the list is updated in turn; if one throws, endTransaction rolls back
            // the updates already applied in this call.
            this.updateAdapter.handleMultiple(list);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void clearAll() {
        this.database.assertNotSuspendingTransaction();
        // The shared statement is acquired before the transaction opens and is given back in
        // finally, so repeated clearAll calls reuse one compiled statement.
        final SupportSQLiteStatement _stmt = this.clearStatement.acquire();
        this.database.beginTransaction();
        try {
            // The count of rows deleted is not returned, and clearing an empty table is not an
            // error.
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // The statement is released only after the transaction ends, whether it committed or
            // rolled back.
            this.clearStatement.release(_stmt);
        }
    }

    @Override
    public List<FuncTabBean> getAll() {
        final String _sql = "select * from FuncTabBean";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
            final int _cursorIndexOfTargetType = CursorUtil.getColumnIndexOrThrow(_cursor, "targetType");
            final int _cursorIndexOfIsShow = CursorUtil.getColumnIndexOrThrow(_cursor, "isShow");
            // Sized from the cursor, so an empty table yields an empty list, never null.
            final List<FuncTabBean> _result = new ArrayList<FuncTabBean>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final FuncTabBean _item;
                // Fields are set one by one through setters, in the same column order the insert
                // uses.
                _item = new FuncTabBean();
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                _item.setTitle(_tmpTitle);
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpIcon;
                _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
                _item.setIcon(_tmpIcon);
                final int _tmpTargetType;
                _tmpTargetType = _cursor.getInt(_cursorIndexOfTargetType);
                _item.setTargetType(_tmpTargetType);
                final int _tmpIsShow;
                _tmpIsShow = _cursor.getInt(_cursorIndexOfIsShow);
                _item.setIsShow(_tmpIsShow);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<FuncTabBean> getByShow(final int isShow) {
        final String _sql = "select * from FuncTabBean where isShow=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // isShow is bound as a long to the single placeholder, so getByShow(0) returns only the
        // rows whose isShow column holds 0.
        _statement.bindLong(_argIndex, isShow);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
            final int _cursorIndexOfTargetType = CursorUtil.getColumnIndexOrThrow(_cursor, "targetType");
            final int _cursorIndexOfIsShow = CursorUtil.getColumnIndexOrThrow(_cursor, "isShow");
            final List<FuncTabBean> _result = new ArrayList<FuncTabBean>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final FuncTabBean _item;
                _item = new FuncTabBean();
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                _item.setTitle(_tmpTitle);
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpIcon;
                _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
                _item.setIcon(_tmpIcon);
                final int _tmpTargetType;
                _tmpTargetType = _cursor.getInt(_cursorIndexOfTargetType);
                _item.setTargetType(_tmpTargetType);
                final int _tmpIsShow;
                _tmpIsShow = _cursor.getInt(_cursorIndexOfIsShow);
                _item.setIsShow(_tmpIsShow);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
