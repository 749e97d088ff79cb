/*
 * Declares Room queries and writes for section rows in db_section_bean, typed as
 * ChapterBean.SectionBean; DbManager.getChapterDao hands it out from the open user database.
 */
package app.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.torlavex.library.room.entity.ChapterBean;

import java.util.List;

@Dao
public interface ChapterDao {

    @Query("select * from db_section_bean where courseId=:courseId")
    List<ChapterBean.SectionBean> getSectionsByCourse(String courseId);

    /**
     * With REPLACE, inserting a section whose key already exists overwrites the stored row instead
     * of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ChapterBean.SectionBean sectionsBean);

    /**
     * 删除列表所有节
     */
    @Delete
    void deleteSections(List<ChapterBean.SectionBean> sectionsBeans);

    /**
     * 删除节
     */
    @Delete
    void delete(ChapterBean.SectionBean sectionBean);

    @Query("select * from db_section_bean")
    List<ChapterBean.SectionBean> getAllSections();

    /**
     * Reads only the id column, so callers get section keys for one course without building full
     * section objects.
     */
    @Query("select id from db_section_bean where courseId=:courseId")
    List<String> getSectionIdsByCourse(String courseId);
}
