/*
 * Shows a two-column, paged grid of shared resources fetched through RankListPresenter, and opens
 * a preview screen when an item is tapped. onCreate builds the grid, reads the headset config and
 * requests page 0, then attaches the listeners. Refresh resets the page counter to 0 and load-more
 * increments it; both call getRankList with that counter and a fixed size of 10. Results arrive in
 * onGetRankListSuccess, which replaces the data on page 0 and appends otherwise. onError clears
 * the grid and shows a retry view only when the first page fails.
 */
package cn.galvito.andpodsop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.adapter.PopupPlazaAdapter;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.net.ResourceInfo;
import cn.galvito.andpodsop.presenter.RankListPresenter;
import cn.galvito.andpodsop.view.IRankListView;

import java.util.List;

import me.jingbin.library.ByRecyclerView;

public class RankingListActivity extends BaseThemeActivity<RankListPresenter> implements IRankListView {

    private PopupPlazaAdapter popupPlazaAdapter;
    private ByRecyclerView rvPopupList;
    /**
     * Zero-based page counter shared by refresh, load-more and onGetRankListSuccess; its value
     * decides whether new results replace or extend the list.
     */
    private int page = 0;
    private int size = 10;
    private HeadsetDataConfig mHeadsetConfig;
    private View errorView;

    /**
     * Stores the config under the "HeadsetConfig" key, the same key onCreate reads back, so this
     * bundle should be the one used to start this screen.
     */
    public static Bundle buildBundle(HeadsetDataConfig headsetDataConfig) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("HeadsetConfig", headsetDataConfig);
        return bundle;
    }

    private void initActionBar() {
        edgeAdapter(getCenterTitle(), getRightTitle(), getRightImage());
    }

    private void initData(HeadsetDataConfig headsetDataConfig) {
        presenter.getRankList(page, size);
    }

    private void initView() {
        rvPopupList = findViewById(R.id.rvPopupList);
        popupPlazaAdapter = new PopupPlazaAdapter(false);
        rvPopupList.setAdapter(popupPlazaAdapter);
        rvPopupList.setLayoutManager(new GridLayoutManager(this, 2));
    }

    private void setListener() {
        rvPopupList.setOnRefreshListener(() -> {
            if (rvPopupList.isLoadingMore()) {
                rvPopupList.setRefreshing(false);
                return;
            }
            page = 0;
            presenter.getRankList(page, size);
        });
        rvPopupList.setOnLoadMoreListener(() -> {
            page++;
            presenter.getRankList(page, size);
        });
        popupPlazaAdapter.setOnItemClickListener(v -> {
            // The cast relies on the clicked view's tag being a ResourceInfo; any other tag throws
            // ClassCastException.
            ResourceInfo tag = (ResourceInfo) v.getTag();
            Intent intent = new Intent(this, LoadPopupPreViewActivity.class);
            intent.putExtras(LoadPopupPreViewActivity.buildBundle(mHeadsetConfig, tag));
            startActivity(intent);
        });
    }


    @Override
    public String getCenterTitle() {
        return getResources().getString(R.string.share_ranking);
    }

    @Override
    public void showLoading() {
        // The loading view replaces the grid only while it is empty, so a refresh or load-more
        // over existing items leaves them visible.
        if (popupPlazaAdapter.getItemCount() == 0)
            rvPopupList.setStateView(LayoutInflater.from(this).inflate(R.layout.loading_view, rvPopupList, false));
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_rankinglist);
        initActionBar();
        initView();
        mHeadsetConfig = (HeadsetDataConfig) getIntent().getSerializableExtra("HeadsetConfig");
        initData(mHeadsetConfig);
        setListener();
    }

    @Override
    public RankListPresenter initPresenter() {
        return new RankListPresenter(this);
    }

    @Override
    public void onError(int page, Throwable t) {
        if (rvPopupList.isRefreshing()) {
            rvPopupList.setRefreshing(false);
        }
        if (rvPopupList.isLoadingMore()) {
            rvPopupList.loadMoreComplete();
        }
        // a failed later page is asked for again by the next load-more
        if (page > 0) {
            this.page = page - 1;
        }
        // Only a failed first page clears the grid; a failed later page keeps the items already
        // loaded.
        if (page == 0) {
            if (errorView == null) {
                errorView = LayoutInflater.from(this).inflate(R.layout.error_view, rvPopupList, false);
                // The retry lambda captures the page parameter, which is always 0 here because the
                // view is only built inside this branch; since errorView is reused, the listener
                // is set only once.
                errorView.findViewById(R.id.tvReTry).setOnClickListener(v -> presenter.getRankList(page, size));
            }
            popupPlazaAdapter.setNewData(null);
            rvPopupList.setStateView(errorView);
        }
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public void onGetRankListSuccess(List<ResourceInfo> resourceInfos) {
        // Uses the page field rather than a parameter: 0 means the data is replaced, any other
        // value means it is appended, with R.layout.empty_view passed along.
        popupPlazaAdapter.setPageData(this.page == 0, resourceInfos, R.layout.empty_view);
    }


}
