/*
 * Declares the Room database for function tabs, courses, chapter sections and player positions,
 * and exposes one DAO per area as abstract getters.
 */
package com.torlavex.library.room;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.torlavex.library.room.entity.ChapterBean;
import com.torlavex.library.room.entity.DBCourseBean;
import com.torlavex.library.room.entity.FuncTabBean;
import com.torlavex.library.room.entity.PlayerRecordBean;

import app.database.dao.CourseDao;
import app.database.dao.FuncTabDao;
import app.database.dao.PlayerRecordDao;
import app.database.dao.ChapterDao;

/**
 * The version must match the number passed to RoomOpenHelper.Delegate in the implementation. Any
 * change to these entities needs a new version, or the stored identity hash will no longer match.
 */
@Database(entities = {FuncTabBean.class, DBCourseBean.class, ChapterBean.SectionBean.class, PlayerRecordBean.class}, version = 7, exportSchema = false)
public abstract class MyDatabase extends RoomDatabase {

    public abstract FuncTabDao getFuncTabDao();

    public abstract CourseDao getCourseDao();

    // Named for sections but typed as ChapterDao.
    public abstract ChapterDao getSectionDao();

    public abstract PlayerRecordDao getPlayerRecordDao();
}
