/*
 * Keeps one Room database open at a time, one per user, and hands out its DAOs. The manager is a
 * process-wide singleton that holds the application context. openDb builds the database for a user
 * ID, closing any other user's database first. closeDb releases it. Each DAO getter reads the
 * shared database field, so it only returns a DAO between an openDb and the next closeDb.
 */
package app.database;

import android.content.Context;
import android.util.Log;

import androidx.room.Room;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.torlavex.library.room.MyDatabase;

import app.database.dao.ChapterDao;
import app.database.dao.CourseDao;
import app.database.dao.FuncTabDao;
import app.database.dao.PlayerRecordDao;

/**
 * 数据库管理，
 */

public class DbManager {
    private static DbManager instance;
    /**
     * Always the application context, set once by the first getInstance call.
     */
    private Context context;
    private final String userDbFormat = "user_%s";
    /**
     * Null until the first openDb; after that, the ID whose database is open, or empty after
     * closeDb.
     */
    private String userId;
    private MyDatabase database;
    private static final String TAG = "DbManager";

    /**
     * 4->5
     */
    public static final Migration MIGRATION_4_5 = new Migration(4, 5) {

        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE course_cache  ADD COLUMN cacheCount INTEGER");
        }
    };


    private DbManager(Context context) {
        this.context = context;
    }

    /**
     * 获取单例对象
     */
    public static DbManager getInstance(Context context) {
        // Only the first call creates the instance, so later calls ignore their context argument.
        if (instance == null) {
            instance = new DbManager(context.getApplicationContext());
        }
        return instance;
    }


    /**
     * 打开当前用户数据库
     */
    public void openDb(String userId) {
        // Opening the user that is already open is a no-op; switching to another user closes the
        // current database before the new one is built.
        if (this.userId != null) {
            if (this.userId.equals(userId)) {
                Log.d(TAG, "dbId:" + userId + ", has opened db.");
                return;
            }
            closeDb();
        }
        this.userId = userId;
        // The file name comes from userDbFormat, so user ID "42" opens "user_42". If the stored
        // schema version differs and no migration path applies, the destructive fallback rebuilds
        // the tables and drops their data.
        database = Room.databaseBuilder(context, MyDatabase.class,
                String.format(userDbFormat, userId))
                .fallbackToDestructiveMigration()//更新数据库版本时使用，重建数据库代价
                .build();
        Log.d(TAG, "openDb,userId" + this.userId);
    }

    /**
     * 关闭当前用户数据库
     */
    public void closeDb() {
        if (database != null) {
            Log.d(TAG, "closeDb,userId:" + userId);
            database.close();
            database = null;
        }
        // Resets to an empty string rather than null, so a later openDb with a non-empty ID goes
        // through the close-and-reopen branch.
        userId = "";
    }


    /**
     * Returns null and logs an error when no database is open, so callers must check for null. The
     * other three getters follow the same rule.
     */
    public FuncTabDao getFuncTabDao() {
        if (database == null) {
            Log.e(TAG, "Get Dao need openDb first.");
            return null;
        }
        return database.getFuncTabDao();
    }

    public CourseDao getCourseDao() {
        if (database == null) {
            Log.e(TAG, "Get Dao need openDb first.");
            return null;
        }
        return database.getCourseDao();
    }

    public PlayerRecordDao getPlayerRecordDao() {
        if (database == null) {
            Log.e(TAG, "Get Dao need openDb first.");
            return null;
        } else {
            return database.getPlayerRecordDao();
        }
    }

    public ChapterDao getChapterDao() {
        if (database == null) {
            Log.e(TAG, "Get Dao need openDb first.");
            return null;
        } else {
            // The chapter DAO is obtained through the database's getSectionDao accessor.
            return database.getSectionDao();
        }
    }


}
