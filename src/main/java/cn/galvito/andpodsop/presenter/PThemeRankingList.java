/*
 * Fetches the theme rankings from the server and turns them into up to three titled sections for
 * the ranking view: hot, latest and shared user themes. The response is unescaped, then parsed
 * with a Gson that has enum adapters, and each non-empty ranking list is padded and wrapped in a
 * RankEntry. The view always receives a list, which is empty when the response parses to null.
 */
package cn.galvito.andpodsop.presenter;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.entity.HeadsetStyleEnum;
import cn.galvito.andpodsop.entity.RankListEntry;
import cn.galvito.andpodsop.entity.ThemeEnum;
import cn.galvito.andpodsop.entity.net.ResourceInfo;
import cn.galvito.andpodsop.network.manager.DataManager;
import cn.galvito.andpodsop.util.GsonEnumTypeAdapter;
import cn.galvito.andpodsop.view.PPThemeRankingList;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PThemeRankingList extends BasePresenter<PPThemeRankingList.IVThemeRankingList> implements PPThemeRankingList.IPThemeRankingList {
    public PThemeRankingList(PPThemeRankingList.IVThemeRankingList ivHeadset) {
        super(ivHeadset);
    }

    @Override
    public void getRankingList() {
        DataManager.rankList().subscribe(getSubscriber(s -> {
            // Uses the same Gson setup and nested-object unwrapping as the user theme list, so
            // quoted nested objects become inline JSON before parsing.
            Gson gson = new GsonBuilder()
                    .serializeNulls()
                    .registerTypeAdapter(ThemeEnum.class, new GsonEnumTypeAdapter(ThemeEnum.DARK))
                    .registerTypeAdapter(HeadsetStyleEnum.class, new GsonEnumTypeAdapter(HeadsetStyleEnum.ANIMATION))
                    .create();
            Type type = new TypeToken<RankListEntry>() {
            }.getType();
            RankListEntry rankListEntry = gson.fromJson(PopupPlazaPagerPresenter.parseNested(s), type);
            List<RankListEntry.RankEntry> list = new ArrayList<>();

            // A single empty RankEntry serves as the filler for both the hot and the latest lists,
            // so all those filler slots refer to the same object.
            RankListEntry.RankEntry placeHolder = new RankListEntry.RankEntry();
            // Sections are added in the fixed order hot, latest, shared, and each one only when
            // its list is non-null and non-empty.
            if(rankListEntry!=null){
                if(rankListEntry.getHotRank()!=null&&!rankListEntry.getHotRank().isEmpty()){
                    RankListEntry.RankEntry entry = new RankListEntry.RankEntry();
                    entry.setTitle("人气爆款，口碑相传");
                    entry.setTitleRes(R.drawable.icon_rank_hot);
                    // Hot ranks use rankType monthly and latest ranks use time; the shared section
                    // sets no rankType.
                    entry.setRankType("monthly");
                    // A list shorter than five is padded with fillers up to five, so three entries
                    // become five. The parsed list is changed in place and then handed to the
                    // section.
                    while(rankListEntry.getHotRank().size()<5){
                        rankListEntry.getHotRank().add(placeHolder);
                    }
                    entry.setEntry(rankListEntry.getHotRank());
                    entry.setUserMake(false);
                    list.add(entry);
                }
                if(rankListEntry.getLastRank()!=null&&!rankListEntry.getLastRank().isEmpty()){
                    RankListEntry.RankEntry entry = new RankListEntry.RankEntry();
                    entry.setTitle("创意无限，持续焕新");
                    entry.setTitleRes(R.drawable.icon_rank_last);
                    entry.setRankType("time");
                    while(rankListEntry.getLastRank().size()<5){
                        rankListEntry.getLastRank().add(placeHolder);
                    }
                    entry.setEntry(rankListEntry.getLastRank());
                    entry.setUserMake(false);
                    list.add(entry);
                }
                if(rankListEntry.getShareRank()!=null&&!rankListEntry.getShareRank().isEmpty()){
                    RankListEntry.RankEntry entry = new RankListEntry.RankEntry();
                    entry.setTitle("奇思妙想的无冕之王");
                    // The shared section is marked user-made and carries ResourceInfo items
                    // through setResEntry. Its fillers are therefore new ResourceInfo instances,
                    // one per slot.
                    entry.setUserMake(true);
                    entry.setTitleRes(R.drawable.icon_rank_share);
                    while(rankListEntry.getShareRank().size()<5){
                        rankListEntry.getShareRank().add(new ResourceInfo(""));
                    }
                    entry.setResEntry(rankListEntry.getShareRank());
                    list.add(entry);
                }
            }
            // When parsing gave null, the view is still called, with an empty list.
            mView.getRankingList(list);
        }));
    }
}
