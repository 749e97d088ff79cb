/*
 * Implements the abstract database by building the SQLite open helper, which creates, drops and
 * validates the four entity tables. It also wires the invalidation tracker to those same tables
 * and provides a bulk clear. On open, RoomOpenHelper compares the stored identity hash, runs the
 * schema check against the expected table shapes, and then calls onOpen. Each DAO getter lazily
 * creates one shared instance per database object.
 */
package com.torlavex.library.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.database.dao.CourseDao;
import app.database.dao.CourseDaoImpl;
import app.database.dao.FuncTabDao;
import app.database.dao.FuncTabDaoImpl;
import app.database.dao.PlayerRecordDao;
import app.database.dao.PlayerRecordDaoImpl;
import app.database.dao.ChapterDao;
import app.database.dao.SectionDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Suppresses the unchecked and deprecation warnings for this class.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MyDatabase_Impl extends MyDatabase {
  // The DAO fields are volatile so the unlocked first read in each getter sees a fully built
  // instance.
  private volatile FuncTabDao funcTabDao;

  private volatile CourseDao courseDao;

  private volatile ChapterDao sectionDao;

  private volatile PlayerRecordDao playerRecordDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The first hash string must equal the one written into room_master_table in createAllTables.
    // Room compares the stored value with it when the database opens, and a mismatch leads to
    // migration or failure.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(7) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // FuncTabBean uses title as its primary key, not id, so two tabs with the same title
        // collide.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FuncTabBean` (`title` TEXT NOT NULL, `id` TEXT, `icon` TEXT, `targetType` INTEGER NOT NULL, `isShow` INTEGER NOT NULL, PRIMARY KEY(`title`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `db_course_bean` (`id` TEXT NOT NULL, `title` TEXT, `coverUrl` TEXT, `childCount` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `db_section_bean` (`id` TEXT NOT NULL, `title` TEXT, `chapterId` TEXT, `progressStatus` INTEGER NOT NULL, `type` INTEGER NOT NULL, `mediaTime` INTEGER NOT NULL, `fileSize` INTEGER NOT NULL, `courseId` TEXT, `chapterTitle` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `db_player_record` (`sectionId` TEXT NOT NULL, `position` INTEGER NOT NULL, PRIMARY KEY(`sectionId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Room keeps its identity hash in the single row with id 42. INSERT OR REPLACE keeps that
        // row unique when tables are recreated.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '52eb91ab77f052cc221ec75ce93cb382')");
      }

      // Used for destructive migration: the tables are dropped, then each registered callback is
      // told about the migration.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `FuncTabBean`");
        _db.execSQL("DROP TABLE IF EXISTS `db_course_bean`");
        _db.execSQL("DROP TABLE IF EXISTS `db_section_bean`");
        _db.execSQL("DROP TABLE IF EXISTS `db_player_record`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // mDatabase is assigned before the invalidation tracker is initialized and before callbacks
      // run, so both can use the open database.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Removes any FTS sync triggers before a migration. No table here is FTS, so nothing is
      // expected to match.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Checks the tables one at a time and returns the first mismatch. The message shows both the
      // expected and the found layout.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsFuncTabBean = new HashMap<String, TableInfo.Column>(5);
        // The Column arguments are name, SQL type, not-null, primary key position and default
        // value. A position of 1 marks the single key column, and 0 means the column is not part
        // of the key.
        _columnsFuncTabBean.put("title", new TableInfo.Column("title", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFuncTabBean.put("id", new TableInfo.Column("id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFuncTabBean.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFuncTabBean.put("targetType", new TableInfo.Column("targetType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFuncTabBean.put("isShow", new TableInfo.Column("isShow", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The empty sets mean this entity declares no foreign keys and no indices.
        final HashSet<TableInfo.ForeignKey> _foreignKeysFuncTabBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFuncTabBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFuncTabBean = new TableInfo("FuncTabBean", _columnsFuncTabBean, _foreignKeysFuncTabBean, _indicesFuncTabBean);
        final TableInfo _existingFuncTabBean = TableInfo.read(_db, "FuncTabBean");
        // TableInfo.read reflects the table as it is on disk, so any column, type, nullability or
        // key difference fails the check.
        if (! _infoFuncTabBean.equals(_existingFuncTabBean)) {
          return new RoomOpenHelper.ValidationResult(false, "FuncTabBean(com.torlavex.library.room.entity.FuncTabBean).\n"
                  + " Expected:\n" + _infoFuncTabBean + "\n"
                  + " Found:\n" + _existingFuncTabBean);
        }
        // The capacity of 4 matches the four columns of db_course_bean.
        final HashMap<String, TableInfo.Column> _columnsDbCourseBean = new HashMap<String, TableInfo.Column>(4);
        _columnsDbCourseBean.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbCourseBean.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbCourseBean.put("coverUrl", new TableInfo.Column("coverUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbCourseBean.put("childCount", new TableInfo.Column("childCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbCourseBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbCourseBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDbCourseBean = new TableInfo("db_course_bean", _columnsDbCourseBean, _foreignKeysDbCourseBean, _indicesDbCourseBean);
        final TableInfo _existingDbCourseBean = TableInfo.read(_db, "db_course_bean");
        if (! _infoDbCourseBean.equals(_existingDbCourseBean)) {
          return new RoomOpenHelper.ValidationResult(false, "db_course_bean(com.torlavex.library.room.entity.DBCourseBean).\n"
                  + " Expected:\n" + _infoDbCourseBean + "\n"
                  + " Found:\n" + _existingDbCourseBean);
        }
        // The capacity of 9 matches the nine section columns.
        final HashMap<String, TableInfo.Column> _columnsDbSectionBean = new HashMap<String, TableInfo.Column>(9);
        _columnsDbSectionBean.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbSectionBean.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbSectionBean.put("chapterId", new TableInfo.Column("chapterId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbSectionBean.put("progressStatus", new TableInfo.Column("progressStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbSectionBean.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbSectionBean.put("mediaTime", new TableInfo.Column("mediaTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbSectionBean.put("fileSize", new TableInfo.Column("fileSize", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbSectionBean.put("courseId", new TableInfo.Column("courseId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbSectionBean.put("chapterTitle", new TableInfo.Column("chapterTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbSectionBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbSectionBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDbSectionBean = new TableInfo("db_section_bean", _columnsDbSectionBean, _foreignKeysDbSectionBean, _indicesDbSectionBean);
        final TableInfo _existingDbSectionBean = TableInfo.read(_db, "db_section_bean");
        if (! _infoDbSectionBean.equals(_existingDbSectionBean)) {
          return new RoomOpenHelper.ValidationResult(false, "db_section_bean(com.torlavex.library.room.entity.ChapterBean.SectionBean).\n"
                  + " Expected:\n" + _infoDbSectionBean + "\n"
                  + " Found:\n" + _existingDbSectionBean);
        }
        // A player record is one position per section id; saving the same section again targets
        // the same key.
        final HashMap<String, TableInfo.Column> _columnsDbPlayerRecord = new HashMap<String, TableInfo.Column>(2);
        _columnsDbPlayerRecord.put("sectionId", new TableInfo.Column("sectionId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbPlayerRecord.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbPlayerRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbPlayerRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDbPlayerRecord = new TableInfo("db_player_record", _columnsDbPlayerRecord, _foreignKeysDbPlayerRecord, _indicesDbPlayerRecord);
        final TableInfo _existingDbPlayerRecord = TableInfo.read(_db, "db_player_record");
        if (! _infoDbPlayerRecord.equals(_existingDbPlayerRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "db_player_record(com.torlavex.library.room.entity.PlayerRecordBean).\n"
                  + " Expected:\n" + _infoDbPlayerRecord + "\n"
                  + " Found:\n" + _existingDbPlayerRecord);
        }
        // Reached only after all four tables match their expected layout.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "52eb91ab77f052cc221ec75ce93cb382", "9195012afa133703f8dba13461eb0a99");
    // configuration.name selects the database file; a null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables or views exist, so both maps stay empty.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only these four tables are observed, and writes to them notify observers.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "FuncTabBean","db_course_bean","db_section_bean","db_player_record");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless main-thread queries are allowed.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All four deletes share one transaction, so either every table is emptied or none is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `FuncTabBean`");
      _db.execSQL("DELETE FROM `db_course_bean`");
      _db.execSQL("DELETE FROM `db_section_bean`");
      _db.execSQL("DELETE FROM `db_player_record`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs even after an exception. Without setTransactionSuccessful, the deletes
      // are rolled back.
      super.endTransaction();
      // A full WAL checkpoint writes the deleted pages back to the main file before the space is
      // reclaimed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when an outer transaction is
      // still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Double-checked creation: the unlocked check covers the common case, and the re-check under the
  // lock keeps two threads from building separate instances.
  @Override
  public FuncTabDao getFuncTabDao() {
    if (funcTabDao != null) {
      return funcTabDao;
    } else {
      synchronized(this) {
        if(funcTabDao == null) {
          funcTabDao = new FuncTabDaoImpl(this);
        }
        return funcTabDao;
      }
    }
  }

  // Follows the same lazy, locked creation as getFuncTabDao.
  @Override
  public CourseDao getCourseDao() {
    if (courseDao != null) {
      return courseDao;
    } else {
      synchronized(this) {
        if(courseDao == null) {
          courseDao = new CourseDaoImpl(this);
        }
        return courseDao;
      }
    }
  }

  // The ChapterDao here is implemented by SectionDaoImpl.
  @Override
  public ChapterDao getSectionDao() {
    if (sectionDao != null) {
      return sectionDao;
    } else {
      synchronized(this) {
        if(sectionDao == null) {
          sectionDao = new SectionDaoImpl(this);
        }
        return sectionDao;
      }
    }
  }

  // Uses the same pattern, and locks on this database object like the other getters.
  @Override
  public PlayerRecordDao getPlayerRecordDao() {
    if (playerRecordDao != null) {
      return playerRecordDao;
    } else {
      synchronized(this) {
        if(playerRecordDao == null) {
          playerRecordDao = new PlayerRecordDaoImpl(this);
        }
        return playerRecordDao;
      }
    }
  }
}
