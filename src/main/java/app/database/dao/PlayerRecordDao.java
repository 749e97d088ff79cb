/*
 * Room contract that stores and reads a playback position for each section in db_player_record;
 * PlayerRecordDaoImpl implements it.
 */
package app.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.torlavex.library.room.entity.PlayerRecordBean;

@Dao
public interface PlayerRecordDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(PlayerRecordBean recordBean);

    /**
     * Returns null when no row has that sectionId.
     */
    @Query("select * from db_player_record where sectionId=:sectionId")
    PlayerRecordBean findBySectionId(String sectionId);

}
