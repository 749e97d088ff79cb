/*
 * Stores lesson sections in the db_section_bean table through Room. Writes use two adapters built
 * once in the constructor. One inserts or replaces all nine columns of a SectionBean; the other
 * deletes rows by id. Each write runs in its own transaction. The reads run a pooled
 * RoomSQLiteQuery, map each cursor row onto a new SectionBean or an id string, and close the
 * cursor and release the statement in finally.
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

import com.torlavex.library.room.entity.ChapterBean;

import java.util.ArrayList;
import java.util.List;

public final class SectionDaoImpl implements ChapterDao {
  /**
   * The Room database that every query and transaction in this class runs against.
   */
  private final RoomDatabase __db;

  /**
   * Reused for every insert; it compiles the INSERT statement and fills it through bind.
   */
  private final EntityInsertionAdapter<ChapterBean.SectionBean> __insertionAdapterOfSectionBean;

  /**
   * Used by both delete methods; rows are matched by id only.
   */
  private final EntityDeletionOrUpdateAdapter<ChapterBean.SectionBean> __deletionAdapterOfSectionBean;

  public SectionDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSectionBean = new EntityInsertionAdapter<ChapterBean.SectionBean>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE means a row that conflicts on a unique key is replaced, not rejected.
        // The column order here fixes the 1 to 9 indexes used in bind.
        return "INSERT OR REPLACE INTO `db_section_bean` (`id`,`title`,`chapterId`,`progressStatus`,`type`,`mediaTime`,`fileSize`,`courseId`,`chapterTitle`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChapterBean.SectionBean value) {
        // Nullable String fields are bound as SQL NULL when null. Int and long fields (positions 4
        // to 7) are bound directly and so are never NULL.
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
        if (value.getChapterId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getChapterId());
        }
        stmt.bindLong(4, value.getProgressStatus());
        stmt.bindLong(5, value.getType());
        stmt.bindLong(6, value.getMediaTime());
        stmt.bindLong(7, value.getFileSize());
        if (value.getCourseId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCourseId());
        }
        if (value.getChapterTitle() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getChapterTitle());
        }
      }
    };
    this.__deletionAdapterOfSectionBean = new EntityDeletionOrUpdateAdapter<ChapterBean.SectionBean>(__db) {
      @Override
      public String createQuery() {
        // Only the id is matched, so the other fields of the passed bean do not affect which row
        // is removed.
        return "DELETE FROM `db_section_bean` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChapterBean.SectionBean value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
  }

  @Override
  public void deleteSections(final List<ChapterBean.SectionBean> list) {
    // Room's check that this blocking call is not made inside a suspending transaction; the same
    // check runs before every query here.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All beans in the list are deleted in one transaction, so either every delete commits or
      // none does.
      __deletionAdapterOfSectionBean.handleMultiple(list);
      // Without this mark, endTransaction in finally would roll the work back, including when an
      // exception is thrown earlier.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final ChapterBean.SectionBean section) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the section's key matches an existing row, that row is overwritten because of INSERT OR
      // REPLACE.
      __insertionAdapterOfSectionBean.insert(section);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final ChapterBean.SectionBean section) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes at most the row whose id equals section's id; a bean with no matching row changes
      // nothing.
      __deletionAdapterOfSectionBean.handle(section);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ChapterBean.SectionBean> getSectionsByCourse(final String courseId) {
    final String _sql = "select * from db_section_bean where courseId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null courseId binds NULL. Under SQL rules courseId=NULL is never true, so the method then
    // returns an empty list, not the rows with a null courseId.
    if (courseId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, courseId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name once, before the loop, so the column order of select * does
      // not matter; a missing column throws.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterId");
      final int _cursorIndexOfProgressStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "progressStatus");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfMediaTime = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaTime");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
      final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
      final int _cursorIndexOfChapterTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterTitle");
      // Sized to the row count so the list does not grow while rows are added.
      final List<ChapterBean.SectionBean> _result = new ArrayList<ChapterBean.SectionBean>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ChapterBean.SectionBean _item;
        _item = new ChapterBean.SectionBean();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpChapterId;
        _tmpChapterId = _cursor.getString(_cursorIndexOfChapterId);
        _item.setChapterId(_tmpChapterId);
        final int _tmpProgressStatus;
        _tmpProgressStatus = _cursor.getInt(_cursorIndexOfProgressStatus);
        _item.setProgressStatus(_tmpProgressStatus);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
        final int _tmpMediaTime;
        // mediaTime is read as an int, while fileSize below is read as a long.
        _tmpMediaTime = _cursor.getInt(_cursorIndexOfMediaTime);
        _item.setMediaTime(_tmpMediaTime);
        final long _tmpFileSize;
        _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
        _item.setFileSize(_tmpFileSize);
        final String _tmpCourseId;
        _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);
        _item.setCourseId(_tmpCourseId);
        final String _tmpChapterTitle;
        _tmpChapterTitle = _cursor.getString(_cursorIndexOfChapterTitle);
        _item.setChapterTitle(_tmpChapterTitle);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled statement is released even when mapping throws; the
      // statement must not be used after release.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ChapterBean.SectionBean> getAllSections() {
    final String _sql = "select * from db_section_bean";
    // Zero bind arguments, since this query has no placeholders; every row in the table is
    // returned.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterId");
      final int _cursorIndexOfProgressStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "progressStatus");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfMediaTime = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaTime");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
      final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
      final int _cursorIndexOfChapterTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterTitle");
      final List<ChapterBean.SectionBean> _result = new ArrayList<ChapterBean.SectionBean>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ChapterBean.SectionBean _item;
        _item = new ChapterBean.SectionBean();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpChapterId;
        _tmpChapterId = _cursor.getString(_cursorIndexOfChapterId);
        _item.setChapterId(_tmpChapterId);
        final int _tmpProgressStatus;
        _tmpProgressStatus = _cursor.getInt(_cursorIndexOfProgressStatus);
        _item.setProgressStatus(_tmpProgressStatus);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
        final int _tmpMediaTime;
        _tmpMediaTime = _cursor.getInt(_cursorIndexOfMediaTime);
        _item.setMediaTime(_tmpMediaTime);
        final long _tmpFileSize;
        _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
        _item.setFileSize(_tmpFileSize);
        final String _tmpCourseId;
        _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);
        _item.setCourseId(_tmpCourseId);
        final String _tmpChapterTitle;
        _tmpChapterTitle = _cursor.getString(_cursorIndexOfChapterTitle);
        _item.setChapterTitle(_tmpChapterTitle);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> getSectionIdsByCourse(final String courseId) {
    // Returns only ids, so no SectionBean is built. A null courseId again matches no rows.
    final String _sql = "select id from db_section_bean where courseId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (courseId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, courseId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item;
        // Index 0 is the only column in this select, the id.
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
