/*
 * Lazily loaded, paged grid of user-made themes for one tag and resource level, shown in two
 * columns. The arguments supply the headset config, the tag and the level; InitLazy requests page
 * 0, and each load-more increments the page counter before requesting. Results are wrapped as
 * PopupThemeDO items marked as user-made and handed to the adapter along with whether they belong
 * to the first page. onError rolls back the page counter for a failed load-more and, for failType
 * 0, clears the list and shows a retry view. refresh and setLevel restart from page 0, and tapping
 * an item opens its preview.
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
import cn.galvito.andpodsop.adapter.ThemeEntryAdapter;
import cn.galvito.andpodsop.app.AppContext;
import cn.galvito.andpodsop.db.entity.PopupThemeDO;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.net.ResourceInfo;
import cn.galvito.andpodsop.presenter.PopupPlazaPagerPresenter;
import cn.galvito.andpodsop.view.IPopupPlazaView;

import java.util.ArrayList;
import java.util.List;

import me.jingbin.library.ByRecyclerView;

/**
 * 用户作品
 */
public class UserThemeFragment extends BaseLazyFragment<PopupPlazaPagerPresenter> implements IPopupPlazaView {
    private HeadsetDataConfig mHeadsetConfig;
    private ByRecyclerView rvPopupList;
    private ThemeEntryAdapter popupPlazaAdapter;
    /**
     * -1 means no tag has been read yet; setLevel fetches only for a tag of 0 or more. page is the
     * zero-based index of the last requested page, and size is the number of items per request.
     */
    private int tag = -1;
    private int page = 0;
    private int size = 10;
    private String level = "";
    private View errorView;

    /**
     * Always asks for page 0 and leaves the page field unchanged.
     */
    private void initData(int tag, String level) {
        presenter.searchResource("", level, tag, 0, size, false);
    }

    private void initView(View view) {
        rvPopupList = view.findViewById(R.id.rvPopupList);
        popupPlazaAdapter = new ThemeEntryAdapter();
        rvPopupList.setAdapter(popupPlazaAdapter);
        rvPopupList.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // The list starts with a loading state view; onError swaps in the error view for failType
        // 0.
        View stateView = LayoutInflater.from(getActivity()).inflate(R.layout.loading_view_top, rvPopupList, false);
        rvPopupList.setStateView(stateView);
    }

    public static UserThemeFragment newInstance(HeadsetDataConfig headsetDataConfig, int tag, String level) {
        Bundle args = new Bundle();
        UserThemeFragment fragment = new UserThemeFragment();
        args.putSerializable("headsetConfig", headsetDataConfig);
        args.putInt("tag", tag);
        args.putString("level", level);
        fragment.setArguments(args);
        return fragment;
    }

    private void setListener() {
        // The counter is advanced before the request. If the request fails, onError steps it back
        // so the same page is asked for again.
        rvPopupList.setOnLoadMoreListener(() -> {
            page++;
            presenter.searchResource("", level, tag, page, size, false);
        });
        rvPopupList.setOnItemChildClickListener(new ByRecyclerView.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(View view, int position) {
                // The position indexes the adapter data, whose items are the PopupThemeDO wrappers
                // built in onSearchResourceSuccess.
                ResourceInfo info = ((PopupThemeDO) popupPlazaAdapter.getData().get(position)).getResourceInfo();
                Intent intent = new Intent(getActivity(), LoadPopupPreViewActivity.class);
                intent.putExtras(LoadPopupPreViewActivity.buildBundle(mHeadsetConfig, info));
                startActivity(intent);
            }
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
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_popup_plaza, container, false);
    }

    /**
     * Both spinners are stopped on any failure. For example, if page 2 fails during load-more,
     * page goes back to 1, so the next load-more asks for 2 again. Only failType 0 resets to page
     * 0, clears the data and shows the error view, which is inflated once and then reused.
     */
    @Override
    public void onError(int failType, Throwable e) {
        if (rvPopupList.isRefreshing()) {
            rvPopupList.setRefreshing(false);
        }
        if (rvPopupList.isLoadingMore()) {
            if (page > 0) {
                page--;
            }
            rvPopupList.loadMoreComplete();
        }
        if (failType == 0) {
            if (errorView == null) {
                errorView = LayoutInflater.from(getContext()).inflate(R.layout.error_view, rvPopupList, false);
                errorView.findViewById(R.id.tvReTry).setOnClickListener(v -> {
                    // Retry uses the presenter's five-argument overload, starting again from page
                    // 0.
                    presenter.searchResource("", level, tag, 0, size);
                });
            }
            page = 0;
            popupPlazaAdapter.setNewData(null);
            rvPopupList.setStateView(errorView);
        }
    }

    /**
     * The page parameter here shadows the field; when it is 0, the adapter is told this is the
     * first page and is given the empty layout to use.
     */
    @Override
    public void onSearchResourceSuccess(int page, List<ResourceInfo> list, int total) {
        List<PopupThemeDO> entries = new ArrayList<>();
        if (list != null) {
            for (ResourceInfo info : list) {
                PopupThemeDO themeDO = new PopupThemeDO();
                themeDO.setUserMake(true);
                themeDO.setRsCover(info.getCoverImage());
                themeDO.setResourceInfo(info);
                themeDO.setLevel(info.getLevel());
                entries.add(themeDO);
            }
        }
        popupPlazaAdapter.setPageData(page == 0, entries, R.layout.empty_view);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments are re-read on every view creation; the int cast requires "tag" to be
        // present, which newInstance always puts.
        mHeadsetConfig = (HeadsetDataConfig) getArguments().get("headsetConfig");
        tag = (int) getArguments().get("tag");
        level = (String) getArguments().get("level");
        initView(view);
        setListener();
    }

    public void refresh() {
        page = 0;
        presenter.searchResource("", level, tag, 0, size, false);
    }

    /**
     * Ignored while the fragment is not attached, so a config sent before attachment is dropped
     * and the argument value remains in use.
     */
    public void setHeadsetConfig(HeadsetDataConfig mHeadsetConfig) {
        if (isAdded()) {
            this.mHeadsetConfig = mHeadsetConfig;
        }
    }

    /**
     * Does nothing when detached or when the level is unchanged, and level must not be null. For
     * example, switching from "" to "1" with tag 2 resets to page 0 and requests that tag at the
     * new level.
     */
    public void setLevel(String level) {
        if (isAdded() && !level.equals(this.level)) {
            this.level = level;
            if (this.tag >= 0) {
                page = 0;
                presenter.searchResource("", level, tag, 0, size);
            }
        }
    }

    @Override
    public PopupPlazaPagerPresenter initPresenter() {
        return new PopupPlazaPagerPresenter(this);
    }
}
