/*
 * Shows a two-column, paged grid of popup resources that is filtered by level and type, and opens
 * a preview for the tapped item. onCreate reads level, the headset config and type from the
 * intent, then requests page 0 through PopupPlazaPagerPresenter. Refresh resets the page counter,
 * and load-more advances it before each request. Results and failures return through
 * onSearchResourceSuccess and onError. A PopupStyleChangeEvent refreshes the stored config, so
 * later previews receive the updated one.
 */
package cn.galvito.andpodsop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.adapter.PopupPlazaAdapter;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.event.PopupStyleChangeEvent;
import cn.galvito.andpodsop.entity.net.ResourceInfo;
import cn.galvito.andpodsop.presenter.PopupPlazaPagerPresenter;
import cn.galvito.andpodsop.util.HeadsetUtil;
import cn.galvito.andpodsop.view.IPopupPlazaView;

import org.greenrobot.eventbus.Subscribe;

import java.util.List;

import me.jingbin.library.ByRecyclerView;

import org.greenrobot.eventbus.ThreadMode;

public class SuperPopupListActivity extends BaseThemeActivity<PopupPlazaPagerPresenter> implements IPopupPlazaView {

    private HeadsetDataConfig mHeadsetConfig;
    private ByRecyclerView rvPopupList;
    private PopupPlazaAdapter popupPlazaAdapter;
    /**
     * Zero-based page index shared by the refresh, load-more and initial requests; each page asks
     * for size items.
     */
    private int page = 0;
    private int size = 10;
    /**
     * Empty when the extra is absent; "0" switches the title to the free-theme text.
     */
    private String level;
    /**
     * Defaults to "3" when the intent carries no type.
     */
    private String type;
    private View errorView;

    public static Bundle buildBundle(HeadsetDataConfig mHeadsetDataConfig) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("HeadsetConfig", mHeadsetDataConfig);
        return bundle;
    }

    @Override
    public String getPageName() {
        return null;
    }

    private void initActionBar() {
        edgeAdapter(getCenterTitle(), getRightTitle(), getRightImage());
        // Depends on level, which onCreate sets before calling this.
        setTvTitle(getString("0".equals(level) ? R.string.free_theme : R.string.super_popup));
    }

    private void initData(HeadsetDataConfig mHeadsetDataConfig) {
        // First load: page 0 with the level and type taken from the intent.
        presenter.searchResource("", level, "", page, size, type, true);
    }

    private void initView() {
        rvPopupList = findViewById(R.id.rvPopupList);
        popupPlazaAdapter = new PopupPlazaAdapter(false);
        rvPopupList.setAdapter(popupPlazaAdapter);
        rvPopupList.setLayoutManager(new GridLayoutManager(this, 2));
    }

    private void setListener() {
        rvPopupList.setOnRefreshListener(() -> {
            // Refresh starts over at the first page.
            page = 0;
            presenter.searchResource("", level, "", page, size, type, true);
        });
        rvPopupList.setOnLoadMoreListener(() -> {
            // Pre-increment, so the first load-more asks for page 1, the next for page 2, and so
            // on.
            presenter.searchResource("", level, "", ++page, size, type, true);
        });
        popupPlazaAdapter.setOnItemClickListener((view) -> {
                    ResourceInfo resourceInfo = (ResourceInfo) view.getTag();
                    Intent intent = new Intent(this, LoadPopupPreViewActivity.class);
                    // Passes the config as it stands now, which popupStyleChangeEvent may have
                    // refreshed.
                    intent.putExtras(LoadPopupPreViewActivity.buildBundle(mHeadsetConfig, resourceInfo));
                    startActivity(intent);
                }
        );
    }

    @Override
    public PopupPlazaPagerPresenter initPresenter() {
        return new PopupPlazaPagerPresenter(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        level = getIntent().getStringExtra("level");
        // Null is normalised to an empty string so that the level checks and requests never see
        // null.
        level = TextUtils.isEmpty(level) ? "" : level;
        setContentView(R.layout.activity_rankinglist);
        initActionBar();
        initView();
        mHeadsetConfig = (HeadsetDataConfig) getIntent().getSerializableExtra("HeadsetConfig");
        // Type must be read before initData, which sends it in the first request.
        type = getIntent().getStringExtra("type");
        type = type == null ? "3" : type;
        initData(mHeadsetConfig);
        setListener();

    }

    @Override
    public void showLoading() {
        // The loading view only replaces an empty list, so items already shown stay visible while
        // more pages load.
        if (popupPlazaAdapter.getItemCount() == 0) {
            rvPopupList.setStateView(LayoutInflater.from(this).inflate(R.layout.loading_view, rvPopupList, false));
        }
    }

    @Override
    public void onError(int code, Throwable message) {
        if (rvPopupList.isRefreshing()) {
            rvPopupList.setRefreshing(false);
        }
        if (rvPopupList.isLoadingMore()) {
            rvPopupList.loadMoreComplete();
        }
        // a failed later page is asked for again by the next load-more
        if (code > 0) {
            page = code - 1;
        }
        // Only code 0 replaces the list with the error view; other codes leave the current items
        // in place.
        if (code == 0) {
            if (errorView == null) {
                errorView = LayoutInflater.from(this).inflate(R.layout.error_view, rvPopupList, false);
                errorView.findViewById(R.id.tvReTry).setOnClickListener((view) -> {
                    // The retry asks for page 0 (code is always 0 on this path) of the same type.
                    presenter.searchResource("", level, "", code, size, type, true);
                });
            }
            // The data is cleared so that the error view is what the list shows.
            popupPlazaAdapter.setNewData(null);
            rvPopupList.setStateView(errorView);
        }
    }

    @Override
    public void onSearchResourceSuccess(int page, List<ResourceInfo> resourceInfoList, int totalCount) {
        // page == 0 marks the first page; the empty_view layout is given for when the result has
        // no items.
        popupPlazaAdapter.setPageData(page == 0, resourceInfoList, R.layout.empty_view);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void popupStyleChangeEvent(PopupStyleChangeEvent popupStyleChangeEvent) {
        // Keeps the stored config in step with the new popup style before the next preview is
        // opened.
        this.mHeadsetConfig = HeadsetUtil.refresh(mHeadsetConfig);
    }

}
