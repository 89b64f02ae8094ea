/*
 * Declares the Room queries for PopupStyle rows: listing by styleId descending, lookup and bulk
 * delete by id, filtering by share code or popup state, and a single selection kept in the
 * `select` column.
 */
package cn.galvito.andpodsop.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import cn.galvito.andpodsop.db.entity.PopupStyle;

import java.util.List;

import io.reactivex.Single;

@Dao
public interface PopupStyleDao {
    @Query("select * from PopupStyle  order by styleId desc")
    List<PopupStyle> queryAll();

    @Query("select * from PopupStyle where styleId =:styleId")
    PopupStyle queryById(int styleId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(PopupStyle app);

    @Delete
    int delete(PopupStyle... apps);

    @Update
    int update(PopupStyle... apps);


    /**
     * The three overloads share one name but filter on different columns: styleId here, shareCode
     * and popupState below.
     */
    @Query("select * from PopupStyle where styleId in (:styleIds)")
    PopupStyle[] queryPopupStyleByShareCode(int... styleIds);

    @Query("select * from PopupStyle where shareCode in (:shareCode)")
    PopupStyle[] queryPopupStyleByShareCode(String shareCode);

    @Query("select * from PopupStyle where popupState in (:popupState)")
    PopupStyle[] queryPopupStyleByShareCode(int popupState);

    @Query("delete from PopupStyle where styleId  in (:styleIds)")
    int deletePopupStyleById(int... styleIds);

    /**
     * Returns a single row, so if several rows have `select` = 1, only the first one found is
     * used.
     */
    @Query("select * from PopupStyle where `select`= 1")
    PopupStyle getPopupStyle();


    /**
     * Clears every selected row and returns how many changed, which keeps getPopupStyle from
     * picking an old selection.
     */
    @Query("update PopupStyle set `select`= 0 where `select`= 1")
    int resetSelectItem();


    @Query("select * from PopupStyle where styleId=:styleId")
    Single<PopupStyle> getPopupByShareCode(Integer styleId);
}
