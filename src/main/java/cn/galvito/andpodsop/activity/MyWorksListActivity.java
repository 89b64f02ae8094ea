/*
 * Lists the user's shared works in a two-column grid, loading them from MyWorkListPresenter in
 * pages of 10 and opening a tapped item in LoadPopupPreViewActivity. onCreate builds the views,
 * reads the headset config from the intent, requests page 0 and only then attaches the listeners.
 * Refresh resets the page to 0, load-more advances it, and the presenter answers through
 * onGetWorkListSuccess or onError.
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
import cn.galvito.andpodsop.presenter.MyWorkListPresenter;
import cn.galvito.andpodsop.view.IMyWorkListView;

import java.util.List;

import me.jingbin.library.ByRecyclerView;

public class MyWorksListActivity extends BaseThemeActivity<MyWorkListPresenter> implements IMyWorkListView {

    private ByRecyclerView rvPopupList;
    private PopupPlazaAdapter popupPlazaAdapter;

    /**
     * Page currently requested; the success callback treats page 0 as a replacement rather than an
     * addition.
     */
    private int page = 0;
    private int size = 10;
    /**
     * Inflated on the first page-0 error and reused after that.
     */
    private View errorView;
    /**
     * Read from the "HeadsetConfig" extra; it is null if the intent carries none.
     */
    private HeadsetDataConfig mHeadsetConfig;

    public static Bundle buildBundle(HeadsetDataConfig config) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("HeadsetConfig", config);
        return bundle;
    }

    private void initActionBar() {
        edgeAdapter(getCenterTitle(), getRightTitle(), getRightImage());
    }

    private void initData(HeadsetDataConfig headsetConfig) {

        presenter.getWorkList(page, size);
    }

    private void initView() {
        rvPopupList = findViewById(R.id.rvPopupList);
        popupPlazaAdapter = new PopupPlazaAdapter(false, true);

        rvPopupList.setAdapter(popupPlazaAdapter);
        rvPopupList.setLayoutManager(new GridLayoutManager(this, 2));
    }

    @Override
    public String getPageName() {
        return null;
    }

    private void setListener() {
        rvPopupList.setOnRefreshListener(() -> {
            if (rvPopupList.isLoadingMore()) {
                rvPopupList.setRefreshing(false);
                return;
            }
            page = 0;
            presenter.getWorkList(page, size);
        });
        rvPopupList.setOnLoadMoreListener(() -> {
            page++;
            presenter.getWorkList(page, size);
        });
        // Each item carries its ResourceInfo in the view tag, which is passed on together with the
        // stored config.
        popupPlazaAdapter.setOnItemClickListener(v -> {
            ResourceInfo info = (ResourceInfo) v.getTag();
            Intent intent = new Intent(this, LoadPopupPreViewActivity.class);
            Bundle bundle = LoadPopupPreViewActivity.buildBundle(mHeadsetConfig, info);
            intent.putExtras(bundle);
            startActivity(intent);
        });
    }


    @Override
    public MyWorkListPresenter initPresenter() {
        return new MyWorkListPresenter(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rankinglist);
        initActionBar();
        initView();
        // Read after initView but before setListener, so the click handler sees the config.
        mHeadsetConfig = (HeadsetDataConfig) getIntent().getSerializableExtra("HeadsetConfig");
        initData(mHeadsetConfig);
        setListener();
    }

    @Override
    public String getCenterTitle() {
        return getResources().getString(R.string.text_share_record);
    }

    @Override
    public void onGetWorkListSuccess(List<ResourceInfo> resource) {
        popupPlazaAdapter.setPageData(page == 0, resource, R.layout.empty_view);
    }

    @Override
    public void onError(int page, Throwable throwable) {
        if (rvPopupList.isRefreshing()) {
            // The list's refreshing state is cleared before the error is handled, whatever the
            // page.
            rvPopupList.setRefreshing(false);
        }
        if (rvPopupList.isLoadingMore()) {
            rvPopupList.loadMoreComplete();
            if (this.page > 0) {
                this.page--;
            }
        }
        // Only a failed first page replaces the grid with the error view; a failed later page
        // keeps what is shown.
        if (page == 0) {
            if (errorView == null) {
                errorView = LayoutInflater.from(this).inflate(R.layout.error_view, rvPopupList, false);
                // The retry uses the page parameter, which is 0 inside this branch, so it always
                // reloads the first page.
                errorView.findViewById(R.id.tvReTry).setOnClickListener(v -> presenter.getWorkList(page, size));
            }
            popupPlazaAdapter.setNewData(null);
            rvPopupList.setStateView(errorView);
        }
    }
}
