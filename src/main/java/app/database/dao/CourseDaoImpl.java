/*
 * Implements CourseDao against a RoomDatabase by hand-binding SQL for the db_course_bean table.
 * The constructor builds three reusable statement adapters, for insert-or-replace, delete by id
 * and update by id. Each write method wraps one adapter call in its own transaction. The three
 * read methods borrow a pooled query, bind the id if there is one, walk the cursor into
 * DBCourseBean objects and release the cursor and query in a finally block. Column names in the
 * SQL and in the cursor lookups must match the table, or CursorUtil throws at read time.
 */
package app.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.torlavex.library.room.entity.DBCourseBean;

import java.util.ArrayList;
import java.util.List;

public final class CourseDaoImpl implements CourseDao {
    /**
     * Shared by every method, both for transactions and for running queries.
     */
    private final RoomDatabase database;
    private final EntityInsertionAdapter<DBCourseBean> insertionAdapter;
    private final EntityDeletionOrUpdateAdapter<DBCourseBean> deleteAdapter;
    private final EntityDeletionOrUpdateAdapter<DBCourseBean> updateAdapter;

    public CourseDaoImpl(RoomDatabase database) {
        this.database = database;
        // The adapter compiles this INSERT once and re-binds it for each entity. Placeholder order
        // is id, title, coverUrl, childCount, and bind must follow that same order.
        this.insertionAdapter = new EntityInsertionAdapter<DBCourseBean>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `db_course_bean` (`id`,`title`,`coverUrl`,`childCount`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DBCourseBean value) {
                // A null string field is bound as SQL NULL explicitly, because bindString does not
                // accept null.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                if (value.getTitle() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getTitle());
                }
                if (value.getCoverUrl() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getCoverUrl());
                }
                // childCount is a primitive, so it is bound directly with no null branch.
                stmt.bindLong(4, value.getChildCount());
            }
        };
        // Deletes by id alone. If the bean's id is null, NULL is bound, and `id = NULL` matches no
        // row in SQL, so nothing is deleted.
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<DBCourseBean>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `db_course_bean` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DBCourseBean value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
            }
        };
        // Overwrites all four columns of the row found by id. UPDATE OR ABORT makes a constraint
        // conflict throw instead of silently skipping the row.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<DBCourseBean>(database) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `db_course_bean` SET `id` = ?,`title` = ?,`coverUrl` = ?,`childCount` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DBCourseBean value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                if (value.getTitle() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getTitle());
                }
                if (value.getCoverUrl() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getCoverUrl());
                }
                stmt.bindLong(4, value.getChildCount());
                // The id is bound a second time for the WHERE placeholder. Because both slots hold
                // the same value, the row is located by its own id and the id itself stays
                // unchanged; for example, a bean with id "c1" rewrites only row "c1".
                if (value.getId() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getId());
                }
            }
        };
    }

    @Override
    public void insert(final DBCourseBean courseCache) {
        // Room rejects this blocking call when it runs inside a coroutine-based transaction; the
        // check happens before any transaction opens.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(courseCache);
            // Only a call that reaches this line commits. If insert throws, endTransaction in the
            // finally block rolls back.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void delete(final DBCourseBean courseCache) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.deleteAdapter.handle(courseCache);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteList(final List<DBCourseBean> list) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // All deletions in the list share one transaction, so a failure partway through rolls
            // back the earlier ones. Beans whose id matches no row are skipped without error.
            this.deleteAdapter.handleMultiple(list);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void update(final DBCourseBean courseCache) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The count of rows that handle returns is dropped, so an update whose id matches
            // nothing passes unnoticed.
            this.updateAdapter.handle(courseCache);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<DBCourseBean> getAll() {
        final String _sql = "select * from db_course_bean";
        // Borrows a pooled query object sized for zero arguments; it must be released in the
        // finally block so it returns to the pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.database.assertNotSuspendingTransaction();
        // The false argument returns the live cursor without copying it, and null means the query
        // has no cancellation signal.
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // Column positions are looked up by name once, before the loop. A missing column
            // throws here instead of reading wrong data.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverUrl");
            final int _cursorIndexOfChildCount = CursorUtil.getColumnIndexOrThrow(_cursor, "childCount");
            // The list is pre-sized to the row count, so an empty table gives an empty list, never
            // null.
            final List<DBCourseBean> _result = new ArrayList<DBCourseBean>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DBCourseBean _item;
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                final String _tmpCoverUrl;
                _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
                // The constructor takes id, title and coverUrl; childCount has no constructor
                // slot, so it is set afterwards.
                _item = new DBCourseBean(_tmpId, _tmpTitle, _tmpCoverUrl);
                final int _tmpChildCount;
                _tmpChildCount = _cursor.getInt(_cursorIndexOfChildCount);
                _item.setChildCount(_tmpChildCount);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor before releasing the statement frees the native resources whether
            // mapping succeeded or threw.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public DBCourseBean findById(final String courseId) {
        final String _sql = "select * from db_course_bean where id=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null courseId is bound as NULL, and `id = NULL` matches nothing, so the method returns
        // null.
        if (courseId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, courseId);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverUrl");
            final int _cursorIndexOfChildCount = CursorUtil.getColumnIndexOrThrow(_cursor, "childCount");
            final DBCourseBean _result;
            // Only the first matching row is read; when no row matches, the method returns null
            // instead of an empty bean.
            if (_cursor.moveToFirst()) {
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                final String _tmpCoverUrl;
                _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
                _result = new DBCourseBean(_tmpId, _tmpTitle, _tmpCoverUrl);
                final int _tmpChildCount;
                _tmpChildCount = _cursor.getInt(_cursorIndexOfChildCount);
                _result.setChildCount(_tmpChildCount);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public DBCourseBean findSimpleById(final String courseId) {
        final String _sql = "select id,childCount from db_course_bean where id=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (courseId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, courseId);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfChildCount = CursorUtil.getColumnIndexOrThrow(_cursor, "childCount");
            final DBCourseBean _result;
            if (_cursor.moveToFirst()) {
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                // Title and coverUrl are passed as null because this query never selected them;
                // for a row (c1, "Java", url, 12), the result has id c1, childCount 12 and nulls
                // for the rest.
                _result = new DBCourseBean(_tmpId, null, null);
                final int _tmpChildCount;
                _tmpChildCount = _cursor.getInt(_cursorIndexOfChildCount);
                _result.setChildCount(_tmpChildCount);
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
