/*
 * Room contract for FuncTabBean rows, read in full or by isShow value and written singly, as lists
 * or by clearing the table; FuncTabDaoImpl carries it out.
 */
package app.database.dao;

import static androidx.room.OnConflictStrategy.REPLACE;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.torlavex.library.room.entity.FuncTabBean;

import java.util.List;

@Dao
public interface FuncTabDao {

    @Query("select * from FuncTabBean")
    List<FuncTabBean> getAll();

    @Insert(onConflict = REPLACE)
    void insert(FuncTabBean userTab);

    /**
     * Compares isShow exactly with the given integer; for example, 1 returns only the rows stored
     * with 1.
     */
    @Query("select * from FuncTabBean where isShow=:isShow")
    List<FuncTabBean> getByShow(int isShow);
    @Query("DELETE FROM FuncTabBean")
    void clearAll();

    @Insert(onConflict = REPLACE)
    void insertList(List<FuncTabBean> list);

    @Update
    void updateList(List<FuncTabBean> list);
    @Delete
    void deleteList(List<FuncTabBean> list);
}
