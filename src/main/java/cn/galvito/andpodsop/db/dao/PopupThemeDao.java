/*
 * Declares the Room queries for PopupThemeDO rows: listing, lookup by id or code,
 * insert-or-replace, update, bulk delete by id, clearing the `select` flag, and a lookup by code
 * that returns a Single.
 */
package cn.galvito.andpodsop.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import cn.galvito.andpodsop.db.entity.PopupThemeDO;

import java.util.List;

import io.reactivex.Single;

@Dao
public interface PopupThemeDao {
    /**
     * Only rows with preview = 0 are listed, ordered by highest importTime first.
     */
    @Query("select * from PopupThemeDO where `preview`=0 order by importTime desc")
    List<PopupThemeDO> queryAll();

    @Query("select * from PopupThemeDO where id =:id")
    PopupThemeDO queryById(int id);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(PopupThemeDO app);

    @Delete
    int delete(PopupThemeDO... apps);

    @Update
    int update(PopupThemeDO... apps);


    @Query("select * from PopupThemeDO where code in (:code)")
    PopupThemeDO[] queryByCode(String code);

    @Query("delete from PopupThemeDO where id  in (:ids)")
    int deletePopupStyleById(int... ids);


    @Query("update PopupThemeDO set `select`= 0 where `select`= 1")
    int resetSelectItem();


    /**
     * Returns one row; if several share the code, only the first found is used, while queryByCode
     * returns them all.
     */
    @Query("select * from PopupThemeDO where code = :code")
    PopupThemeDO getByCode(String code);

    @Query("select * from PopupThemeDO where code = :code")
    Single<PopupThemeDO> getByCodeForRandom(String code);
}
