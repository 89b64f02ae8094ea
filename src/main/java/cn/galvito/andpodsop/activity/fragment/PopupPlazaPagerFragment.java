/*
 * Shows one tab of a two-column, paged grid of resources, loaded lazily. newInstance stores the
 * headset config, tag and level as arguments, and onViewCreated reads them back before building
 * the view and listeners. InitLazy triggers the first request for page 0. Pull-to-refresh resets
 * the page, load-more advances it, and the presenter answers through onSearchResourceSuccess or
 * onError. setLevel reloads from page 0 when the level changes.
 */
package cn.galvito.andpodsop.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.activity.LoadPopupPreViewActivity;
import cn.galvito.andpodsop.adapter.PopupPlazaAdapter;
import cn.galvito.andpodsop.app.AppContext;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.net.ResourceInfo;
import cn.galvito.andpodsop.presenter.PopupPlazaPagerPresenter;
import cn.galvito.andpodsop.view.IPopupPlazaView;

import java.util.List;

import me.jingbin.library.ByRecyclerView;

public class PopupPlazaPagerFragment extends BaseLazyFragment<PopupPlazaPagerPresenter> implements IPopupPlazaView {

    private PopupPlazaAdapter popupPlazaAdapter;
    private HeadsetDataConfig mHeadsetConfig;

    private View errorView;
    private ByRecyclerView rvPopupList;
    /**
     * Stays -1 until onViewCreated reads the argument; setLevel skips the reload while it is
     * negative.
     */
    private int tag = -1;
    /**
     * Zero-based page index, reset by refresh and level changes and incremented before each
     * load-more request.
     */
    private int page = 0;
    private String level = "";
    private int size = 10;

    public static PopupPlazaPagerFragment newInstance(HeadsetDataConfig headsetConfig, int tag, String level) {
        PopupPlazaPagerFragment fragment = new PopupPlazaPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("headsetConfig", headsetConfig);
        bundle.putInt("tag", tag);
        bundle.putString("level", level);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setHeadsetConfig(HeadsetDataConfig newConfig) {
        // Changes are ignored when the fragment is not added, so the preview keeps the previous
        // config.
        if (!isAdded()) {
            return;
        }
        mHeadsetConfig = newConfig;
    }

    public void setLevel(String level) {
        // Reloads only on an actual change: with level "" and a new value "A", it resets to page 0
        // and requests again; calling again with "A" does nothing.
        if (isAdded() && !level.equals(this.level)) {
            this.level = level;
            if (tag >= 0) {
                page = 0;
                presenter.searchResource("", level, tag, 0, size);
            }
        }
    }

    @Override
    public PopupPlazaPagerPresenter initPresenter() {
        return new PopupPlazaPagerPresenter(this);
    }

    private void initData(int tag, String level) {
        presenter.searchResource("", level, tag, 0, size, false);
    }

    private void initView(View view) {
        rvPopupList = view.findViewById(R.id.rvPopupList);
        popupPlazaAdapter = new PopupPlazaAdapter();
        rvPopupList.setAdapter(popupPlazaAdapter);
        rvPopupList.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // The loading layout is shown as the state view until a result or an error replaces it.
        rvPopupList.setStateView(LayoutInflater.from(getActivity()).inflate(R.layout.loading_view_top, rvPopupList, false));
    }

    private void setListener() {
        rvPopupList.setOnRefreshListener(() -> {
            page = 0;
            presenter.searchResource("", level, tag, 0, size, false);
        });
        rvPopupList.setOnLoadMoreListener(() -> {
            page++;
            presenter.searchResource("", level, tag, page, size, false);
        });
        popupPlazaAdapter.setOnItemClickListener(v -> {
            ResourceInfo info = (ResourceInfo) v.getTag();
            Intent intent = new Intent(getActivity(), LoadPopupPreViewActivity.class);
            // The preview gets the current mHeadsetConfig, which setHeadsetConfig may have
            // replaced since the fragment was created.
            intent.putExtras(LoadPopupPreViewActivity.buildBundle(mHeadsetConfig, info));
            startActivity(intent);
        });
    }

    @Override
    public void InitLazy() {
        initData(tag, level);
    }

    @Override
    public String getPageName() {
        return AppContext.getContext().getString(R.string.page, AppContext.getContext().getString(R.string.personal));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_popup_plaza, container, false);
    }

    @Override
    public void onError(int code, Throwable throwable) {
        // Refresh and load-more indicators are stopped for every error code.
        if (rvPopupList.isRefreshing()) {
            rvPopupList.setRefreshing(false);
        }

        if (rvPopupList.isLoadingMore()) {
            page--;
            rvPopupList.loadMoreComplete();
        }
        // Only code 0 swaps in the error view; the view is inflated once, and its retry button
        // requests page 0 with size 10 without resetting the page field.
        if (code == 0) {
            if (errorView == null) {
                errorView = LayoutInflater.from(getContext()).inflate(R.layout.error_view, rvPopupList, false);
                errorView.findViewById(R.id.tvReTry).setOnClickListener(v -> presenter.searchResource("", level, tag, 0, 10));
            }
            popupPlazaAdapter.setNewData(null);
            rvPopupList.setStateView(errorView);
        }
    }

    @Override
    public void onSearchResourceSuccess(int currentPage, List<ResourceInfo> infoS, int count) {
        // The first argument is true only for page 0, which separates a first page from later
        // pages; R.layout.empty_view is passed along with the data.
        popupPlazaAdapter.setPageData(currentPage == 0, infoS, R.layout.empty_view);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requires the arguments set by newInstance; casting "tag" to int unboxes the stored
        // Integer.
        mHeadsetConfig = (HeadsetDataConfig) getArguments().get("headsetConfig");
        tag = (int) getArguments().get("tag");
        level = (String) getArguments().get("level");
        initView(view);
        setListener();
    }
}
