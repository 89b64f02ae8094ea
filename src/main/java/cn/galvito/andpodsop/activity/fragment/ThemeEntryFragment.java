/*
 * Shows the theme home screen: a looping banner, shortcut entries, a recent-themes strip, type
 * sections of themes and a tabbed pager of plaza tags. initView binds the views and builds the
 * adapters, initListener wires the clicks, and initData asks the presenter for the home data and
 * the tag list. The presenter answers through getThemeHomeSuc, getUserThemeSuc,
 * onGetTagListSuccess or error, which fill the adapters or show an error state. Pull-to-refresh on
 * srl resets pageNum and reloads both the home data and the page of the selected tag. setData and
 * setShowBack store values that the other methods read later.
 */
package cn.galvito.andpodsop.activity.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.activity.LoadPopupPreViewActivity;
import cn.galvito.andpodsop.activity.MineThemeListActivity;
import cn.galvito.andpodsop.activity.PopupStyleSettingActivity;
import cn.galvito.andpodsop.activity.PopupThemeSearchActivity;
import cn.galvito.andpodsop.activity.ThemeDetailActivity;
import cn.galvito.andpodsop.activity.ThemeListActivity;
import cn.galvito.andpodsop.activity.ThemeRankingListActivity;
import cn.galvito.andpodsop.activity.ThemeTypeActivity;
import cn.galvito.andpodsop.activity.UserThemeActivity;
import cn.galvito.andpodsop.activity.WebActivity;
import cn.galvito.andpodsop.adapter.RVTabAdapter;
import cn.galvito.andpodsop.adapter.ThemeEntryAdapter;
import cn.galvito.andpodsop.adapter.ThemeEntryHeaderAdapter;
import cn.galvito.andpodsop.adapter.UserThemePageAdapter;
import cn.galvito.andpodsop.app.AppContext;
import cn.galvito.andpodsop.db.entity.PopupThemeDO;
import cn.galvito.andpodsop.entity.BannerAdapter;
import cn.galvito.andpodsop.entity.BannerInfo;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.PlazaTag;
import cn.galvito.andpodsop.entity.ThemeHomeEntry;
import cn.galvito.andpodsop.entity.ThemeType;
import cn.galvito.andpodsop.entity.net.ResourceInfo;
import cn.galvito.andpodsop.network.manager.TokenManager;
import cn.galvito.andpodsop.presenter.PThemeEntry;
import cn.galvito.andpodsop.util.ContactUsUtil;
import cn.galvito.andpodsop.view.IThemeEntry;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.zhpan.bannerview.BannerViewPager;

import java.util.ArrayList;
import java.util.List;

import me.jingbin.library.ByRecyclerView;

/**
 * Acts as its own view contract, load-more listener for rvTheme and refresh listener for srl, so
 * the presenter and both widgets call back into this one instance.
 */
public class ThemeEntryFragment extends BaseTypeFragment<IThemeEntry.IVThemeEntry, PThemeEntry> implements IThemeEntry.IVThemeEntry, ByRecyclerView.OnLoadMoreListener, OnRefreshListener {

    //banner
    private BannerViewPager<BannerInfo> bvGuide;
    /**
     * Shown in the numbered code only as a declared field; it is never assigned or read here.
     */
    private RVTabAdapter rvTabAdapter;
    /**
     * Holds the tags from the last onGetTagListSuccess; onRefresh maps the selected tab position
     * to a tag through it, so the list order must match the tab order.
     */
    private List<PlazaTag> plazaTagList;
    /**
     * Stays null until onGetTagListSuccess runs, which onRefresh checks before refreshing a tag
     * page.
     */
    private UserThemePageAdapter adapter;
    private SmartRefreshLayout srl;

    /**
     * Inflated once in initView and added to rvTheme as a header only while the recent-themes list
     * is non-empty.
     */
    private View headerView;
    private ByRecyclerView headerRv;

    // 顶部入口
    private LinearLayout llCustom, llRanking, llMinePopup, llShareGuide, llFreeTheme;
    // 返回按钮(true显示,false隐藏)
    private boolean hideTitle;

    //个人中心模块
    private ByRecyclerView rvTheme;
    private LinearLayout llSearch;

    //需要传递的参数
    private HeadsetDataConfig mHeadsetConfig;
    private TabLayout tbPopupPlaza;
    private ViewPager2 vpPopupPlaza;
    private ImageView imgBack;
    /**
     * Holds the flattened list of section headers and themes shown in rvTheme, and
     * entryHeaderAdapter holds the horizontal recent-themes strip.
     */
    private ThemeEntryAdapter entryAdapter;
    private ThemeEntryHeaderAdapter entryHeaderAdapter;

    //增加 Banner
    private void initBanner() {
        // The banner is sized to the screen width minus 16dp on each side, with its height at 33%
        // of that width; e.g. a 1080px screen at density 3 gives 1080 - 96 = 984px wide and
        // (int)(984 * 0.33) = 324px high.
        BannerAdapter guideAdapter = new BannerAdapter();
        bvGuide
                .setLifecycleRegistry(getLifecycle())
                .setCanLoop(true)
                .setAdapter(guideAdapter)
                .create();
        int width = (ScreenUtils.getAppScreenWidth() - SizeUtils.dp2px(32.0f));
        // The cast assumes the banner sits inside a FrameLayout in the layout file.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bvGuide.getLayoutParams();
        params.width = width;
        params.height = (int) (width * 0.33);
        params.leftMargin = SizeUtils.dp2px(16.0f);
        params.rightMargin = SizeUtils.dp2px(16.0f);
        bvGuide.setLayoutParams(params);

    }

    @Override
    public void error() {
        // Stops the refresh spinner first so a failed reload does not leave it running.
        if (srl.isRefreshing()) {
            srl.finishRefresh();
        }
        // The error state replaces the list only on a first page with both adapters empty, so a
        // failure while content is already shown keeps that content; the retry button then reloads
        // only the home data.
        if (pageNum == 0
                && entryHeaderAdapter.getData().isEmpty()
                && entryAdapter.getData().isEmpty()) {
            rvTheme.removeAllHeaderView();
            rvTheme.setStateView(getDataErrorView());
            tvReTry.setOnClickListener(v -> presenter.getThemeHome());
        }
    }


    @Override
    public String getPageName() {
        return AppContext.getContext().getString(R.string.page, AppContext.getContext().getString(R.string.personal));
    }

    @Override
    public void getThemeHomeSuc(ThemeHomeEntry entry) {
        // The spinner is stopped even when entry is null, so a refresh always finishes.
        if (srl.isRefreshing()) {
            srl.finishRefresh();
        }
        if (entry == null) {
            return;
        }
        // An empty or missing banner list leaves the banner's visibility as it was.
        if (entry.banner != null && !entry.banner.isEmpty()) {
            bvGuide.setVisibility(View.VISIBLE);
            bvGuide.refreshData(entry.banner);
        }
        // Removing the header before re-adding it keeps repeated refreshes from stacking several
        // copies of headerView.
        rvTheme.removeAllHeaderView();
        if (!entry.recently.isEmpty()) {
            rvTheme.addHeaderView(headerView);
        }
        //设置item
        entryHeaderAdapter.setNewData(entry.recently);
        // Flattens typeList into one list: each type becomes a row with item type 1, followed by
        // its themes tagged with the type's id, channel and name so a row can lead back to its
        // section. For example, two types with 3 and 2 themes give 1 + 3 + 1 + 2 = 7 rows.
        List<PopupThemeDO> list = new ArrayList<>();

        if (entry.typeList != null) {
            for (ThemeType themeType : entry.typeList) {
                PopupThemeDO type = new PopupThemeDO();
                type.setTypeId(themeType.getTypeId());
                type.setChannelId(themeType.getChannelId());
                type.setParentName(themeType.getName());
                type.setTidArr(themeType.getTidArr());
                type.setItemType(1);
                list.add(type);
                for (PopupThemeDO popupThemeDO : themeType.getThemeList()) {
                    popupThemeDO.setTypeId(themeType.getTypeId());
                    popupThemeDO.setChannelId(themeType.getChannelId());
                    popupThemeDO.setParentName(themeType.getName());
                    list.add(popupThemeDO);
                }
            }
        }
        entryAdapter.setNewData(list);
    }

    @Override
    public void getUserThemeSuc(List<PopupThemeDO> data) {
        // A true first argument, pageNum of 0, replaces the list; any other page is appended to
        // it.
        entryAdapter.setPageData(pageNum == 0, data);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        presenter.getThemeHome();
        presenter.getTagList();
    }

    @Override
    public void initListener(View view) {
        // The back button finishes the host activity.
        imgBack.setOnClickListener(v -> getActivity().finish());
        //点击入口监听事件
        llCustom.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), PopupStyleSettingActivity.class);
            intent.putExtras(PopupStyleSettingActivity.buildBundle(mHeadsetConfig));
            getActivity().startActivity(intent);
        });
        llRanking.setOnClickListener(v -> ThemeRankingListActivity.intent(getContext()));
        llMinePopup.setOnClickListener(v -> {
            MineThemeListActivity.intent(getActivity(), MineThemeListActivity.buildBundle(mHeadsetConfig));
        });
        llShareGuide.setOnClickListener(v -> {
            ThemeTypeActivity.intent(getActivity());
        });

        //引导页面
        bvGuide.setOnPageClickListener((view1, position) -> {
            // When the user is logged in, the token is added as a query parameter, joined with "&"
            // if the link already has a "?" and with "?" otherwise; e.g. "page?a=1" becomes
            // "page?a=1&token=...".
            String link = ((BannerInfo) bvGuide.getData().get(position)).getLink();
            if (ContactUsUtil.checkIsLogin()) {
                link = link + (link.contains("?") ? "&" : "?") + "token=" + TokenManager.getInstance().getTokenFromCacheString();
            }
            WebActivity.launch(getActivity(), link, "");
        }, true);

        //跳转主题搜索页面
        llSearch.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), PopupThemeSearchActivity.class);
            intent.putExtras(PopupThemeSearchActivity.buildBundle(mHeadsetConfig));
            startActivity(intent);
        });

        llFreeTheme.setOnClickListener(v -> {
            UserThemeActivity.intent(getActivity());
        });
        // The "more" link of the recent strip opens the theme list for the "recently" tag, built
        // from a throwaway PopupThemeDO.
        headerView.findViewById(R.id.tv_more).setOnClickListener(v -> {
            PopupThemeDO tabEntity = new PopupThemeDO();
            tabEntity.setName("最近上新");
            tabEntity.setmTags("recently");
            ThemeListActivity.intent(getActivity(), tabEntity);
        });
        //个人中心模块
        rvTheme.setOnItemChildClickListener((view1, position) -> {
            // The position indexes entryAdapter's data, so child clicks only work while rvTheme's
            // item positions line up with that list.
            PopupThemeDO bean = (PopupThemeDO) entryAdapter.getData().get(position);
            // The "more" link of a section opens the user-theme list for user-made sections and
            // the typed theme list otherwise. A click on a cover opens a preview built from the
            // resource info for user-made themes, and the detail page by id for the rest.
            if (view1.getId() == R.id.tv_more) {
                if (bean.isUserMake()) {
                    //用户主题列表
                    UserThemeActivity.intent(getActivity());
                } else {
                    ThemeListActivity.intent(getActivity(), bean);
                }
            } else if (view1.getId() == R.id.img_cover) {
                if (bean.isUserMake()) {
                    //跳转主题预览页面
                    ResourceInfo resourceInfo = bean.getResourceInfo();
                    Intent intent = new Intent(getActivity(), LoadPopupPreViewActivity.class);
                    intent.putExtras(LoadPopupPreViewActivity.buildBundle(mHeadsetConfig, resourceInfo));
                    startActivity(intent);
                } else {
                    ThemeDetailActivity.intent(getActivity(), bean.getId());
                }
            }
        });
        headerRv.setOnItemClickListener((v, p) -> {
            PopupThemeDO bean = (PopupThemeDO) entryHeaderAdapter.getData().get(p);
            ThemeDetailActivity.intent(getActivity(), bean.getId());
        });
        // Tab selection drives the pager here, and the page callback registered in
        // onGetTagListSuccess drives the tab back, keeping both in step.
        tbPopupPlaza.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                vpPopupPlaza.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        llCustom = view.findViewById(R.id.llCustom);
        llRanking = view.findViewById(R.id.llRanking);
        llMinePopup = view.findViewById(R.id.llMinePopup);
        llShareGuide = view.findViewById(R.id.llShareGuide);
        llFreeTheme = view.findViewById(R.id.ll_free_theme);
        bvGuide = view.findViewById(R.id.bvGuide);
        llSearch = view.findViewById(R.id.llSearch);
        rvTheme = view.findViewById(R.id.rv_theme);
        tbPopupPlaza = view.findViewById(R.id.tbPopupPlaza);
        vpPopupPlaza = view.findViewById(R.id.vpPopupPlaza);
        imgBack = view.findViewById(R.id.img_back);
        srl = view.findViewById(R.id.srl);

        // 不保存 ViewPager2 的状态
        vpPopupPlaza.setSaveEnabled(false);
        initBanner();

        //个人中心模块
        entryAdapter = new ThemeEntryAdapter();

        // A six-column grid; how many columns each row takes is left to entryAdapter's items.
        GridLayoutManager glm = new GridLayoutManager(getActivity(), 6, RecyclerView.VERTICAL, false);
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.header_theme_list, null);
        headerView.findViewById(R.id.img_title).setVisibility(View.VISIBLE);
        headerRv = headerView.findViewById(R.id.header_rv);
        headerRv.setVisibility(View.VISIBLE);
        entryHeaderAdapter = new ThemeEntryHeaderAdapter();
        // The recent strip scrolls horizontally inside the header, apart from the vertical grid.
        LinearLayoutManager fmLm = new LinearLayoutManager(getContext());
        fmLm.setOrientation(RecyclerView.HORIZONTAL);
        headerRv.setLayoutManager(fmLm);
        headerRv.setAdapter(entryHeaderAdapter);
        rvTheme.setLayoutManager(glm);
        //设置item
        rvTheme.setAdapter(entryAdapter);
        // rvTheme's own pull-to-refresh is disabled so only srl triggers onRefresh, while rvTheme
        // still triggers onLoadMore.
        rvTheme.setRefreshEnabled(false);
        srl.setOnRefreshListener(this);
        rvTheme.setOnLoadMoreListener(this);
        // hideTitle is read only here, so setShowBack must be called before the view is created;
        // true shows the back button and false hides it.
        if (!hideTitle) {
            imgBack.setVisibility(View.GONE);
        } else {
            imgBack.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onGetTagListSuccess(List<PlazaTag> list) {
        this.plazaTagList = list;
        for (PlazaTag plazaTag : list) {
            // Each tag gets a custom tab view with its name, and the extra badge image is shown
            // only for the tag named "免费".
            TabLayout.Tab tabAt = tbPopupPlaza.newTab();
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.theme_tab_item, null);
            TextView tvItem = view.findViewById(R.id.tv_item);
            tvItem.setText(plazaTag.getName());
            ImageView bgFree = view.findViewById(R.id.bg_free);
            if ("免费".equals(plazaTag.getName())) {
                bgFree.setVisibility(View.VISIBLE);
            } else {
                bgFree.setVisibility(View.GONE);
            }
            tabAt.setCustomView(view);
            // 屏蔽长按提示toast，
            tabAt.view.setLongClickable(false);
            tbPopupPlaza.addTab(tabAt);
            // 去掉长按 TabLayout 文本的灰色水滴提示
            if (Build.VERSION.SDK_INT >= 26) {
                tabAt.view.setTooltipText(null);
            }
        }

        // Each call to this method adds tabs and a page callback without removing earlier ones.
        vpPopupPlaza.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                tbPopupPlaza.selectTab(tbPopupPlaza.getTabAt(position));
            }
        });
        // Keeps two pages on each side of the current one alive.
        vpPopupPlaza.setOffscreenPageLimit(2);
        // The adapter gets the current mHeadsetConfig and tag list, so setData has to be called
        // before the tag list arrives for the pages to see it.
        adapter = new UserThemePageAdapter(getActivity(), mHeadsetConfig, plazaTagList);
        vpPopupPlaza.setAdapter(adapter);
        vpPopupPlaza.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting pageNum makes the next user-theme answer replace the list instead of appending
        // to it.
        pageNum = 0;
        presenter.getThemeHome();
        // The selected tab's position picks the tag, and that tag's id looks up its page fragment
        // in the adapter. A page that has not been created yet gives null and is skipped.
        if (adapter != null && plazaTagList != null) {
            int position = tbPopupPlaza.getSelectedTabPosition();
            // no tab is selected while the tag list is empty
            if (position >= 0 && position < plazaTagList.size()) {
                int id = plazaTagList.get(position).getId();
                UserThemeFragment userThemeFragment = (UserThemeFragment) adapter.getUserThemeFragments().get(id);
                if (userThemeFragment != null) {
                    userThemeFragment.refresh();
                }
            }
        }
    }

    @Override
    public void onLoadMore() {
        // the user themes follow the home sections page by page (page 0 with its header); pageNum
        // moves on first, so each answer is appended
        presenter.getThemeUser(pageNum++);
    }

    /**
     * The config is read each time an entry is clicked and when the pager adapter is built, so it
     * should be set before either happens.
     */
    public void setData(HeadsetDataConfig headsetConfig) {
        this.mHeadsetConfig = headsetConfig;
    }

    public void setShowBack(boolean hideTitle) {
        this.hideTitle = hideTitle;
    }

    @Override
    public PThemeEntry initPresenter() {
        // The presenter receives this fragment as its view and calls the callback methods above.
        return new PThemeEntry(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_theme_entry;
    }

}
