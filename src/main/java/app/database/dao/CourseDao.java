/*
 * Room contract for course rows in db_course_bean; CourseDaoImpl supplies the SQL and cursor
 * mapping behind each method.
 */
package app.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.torlavex.library.room.entity.DBCourseBean;

import java.util.List;

@Dao
public interface CourseDao {
    @Query("select * from db_course_bean")
    List<DBCourseBean> getAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(DBCourseBean courseCache);

    @Delete
    void delete(DBCourseBean courseCache);

    @Update
    void update(DBCourseBean courseCache);
    @Delete
    void deleteList(List<DBCourseBean> list);
    @Query("select * from db_course_bean where id=:courseId")
    DBCourseBean findById(String courseId);
    /**
     * Selects only id and childCount, so the returned bean has a null title and coverUrl; an
     * unknown id yields null.
     */
    @Query("select id,childCount from db_course_bean where id=:courseId")
    DBCourseBean findSimpleById(String courseId);
}
