/*
 * Lists theme rankings and sends taps on each entry to the matching detail or full-list screen.
 * initData asks PThemeRankingList for the entries, which come back through getRankingList() and
 * replace the adapter's data. initData also loads the selected headset configuration, which the
 * click handler later packs into the bundles of the screens it opens. Whether an entry is
 * user-made, together with which child view was tapped, picks one of four destinations.
 */
package cn.galvito.andpodsop.activity;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.adapter.RankingListAdapter;
import cn.galvito.andpodsop.db.entity.PopupThemeDO;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.RankListEntry;
import cn.galvito.andpodsop.entity.net.ResourceInfo;
import cn.galvito.andpodsop.presenter.PThemeRankingList;
import cn.galvito.andpodsop.util.HeadsetUtil;
import cn.galvito.andpodsop.view.PPThemeRankingList;

import java.util.List;

import me.jingbin.library.ByRecyclerView;

public class ThemeRankingListActivity extends BaseActivity<PPThemeRankingList.IVThemeRankingList, PThemeRankingList>implements PPThemeRankingList.IVThemeRankingList {
    private ByRecyclerView rvRanking;
    private RankingListAdapter listAdapter;
    /**
     * Never null after initData, which falls back to a new default HeadsetDataConfig when no
     * headset is selected. This keeps the bundles built on click from receiving null.
     */
    private HeadsetDataConfig mHeadsetConfig;

    public static void intent(Context context) {
        Intent intent = new Intent(context, ThemeRankingListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_rankinglist;
    }

    @Override
    public PThemeRankingList initPresenter() {
        return new PThemeRankingList(this);
    }

    @Override
    public String getCenterTitle() {
        return getString(R.string.ranking_list);
    }

    @Override
    public String getPageName() {
        return getString(R.string.ranking_list);
    }

    @Override
    public void initView() {
        rvRanking = findViewById(R.id.rvPopupList);
        rvRanking.setLayoutManager(new LinearLayoutManager(this));
        listAdapter = new RankingListAdapter();
        rvRanking.setAdapter(listAdapter);

    }

    @Override
    public void initData() {
        //列表数据
        presenter.getRankingList();

        mHeadsetConfig = HeadsetUtil.getsSelectHeadsetDataConfig();
        if (mHeadsetConfig == null) {
            mHeadsetConfig = new HeadsetDataConfig();
        }
    }

    @Override
    public void initListener() {
        rvRanking.setOnItemChildClickListener((view, position) -> {
            // position indexes the adapter's current data, so it is only valid for the list last
            // set by getRankingList().
            RankListEntry.RankEntry entry = listAdapter.getData().get(position);
            boolean userMake = entry.isUserMake();
            if (view.getId() == R.id.img_more) {
                // For a user-made entry, the more button opens RankingListActivity with the
                // headset config. For any other entry it opens ThemeListActivity with a
                // PopupThemeDO built from a fixed title, the "ranking" tag and the entry's rank
                // type.
                if (userMake) {
                    Intent intent = new Intent(this, RankingListActivity.class);
                    intent.putExtras(RankingListActivity.buildBundle(mHeadsetConfig));
                    startActivity(intent);
                } else {
                    PopupThemeDO popupThemeDOs = new PopupThemeDO();
                    //名字
                    popupThemeDOs.setName("排行榜");
                    popupThemeDOs.setmTags("ranking");
                    popupThemeDOs.setListType(entry.getRankType());
                    ThemeListActivity.intent(this, popupThemeDOs);
                }
            } else {
                if (userMake) {
                    // The tapped view's tag must hold a ResourceInfo for user-made entries and an
                    // Integer popup id for the rest; any other tag type throws ClassCastException
                    // here. Ids of zero or less are ignored, so such taps do nothing.
                    ResourceInfo resourceInfo = (ResourceInfo) view.getTag();
                    if (resourceInfo.getId() > 0) {
                        Intent intent = new Intent(this, LoadPopupPreViewActivity.class);
                        intent.putExtras(LoadPopupPreViewActivity.buildBundle(mHeadsetConfig, resourceInfo));
                        startActivity(intent);
                    }
                } else {
                    int popupId = (Integer) view.getTag();
                    if (popupId > 0) {
                        ThemeDetailActivity.intent(this, popupId);
                    }
                }
            }
        });
    }

    @Override
    public void getRankingList(List<RankListEntry.RankEntry> rankEntries) {
        listAdapter.setNewData(rankEntries);
    }
}
