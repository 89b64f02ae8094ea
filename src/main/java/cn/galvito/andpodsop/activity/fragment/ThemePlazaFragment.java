/*
 * Builds the theme plaza screen: a guide banner, a carousel of featured popup themes, a horizontal
 * row of resource-level filters, and tabs paired with a ViewPager2 of per-tag pages. onViewCreated
 * reads the headset config from the arguments, binds the views, sets up both banners and wires the
 * listeners. onResume asks the presenter for the tag list and square info only while they are not
 * yet cached, and a login event refetches both. Presenter callbacks fill the banner, rebuild the
 * tabs and pager, or swap a loading or error overlay into clContent. Level and headset-config
 * changes are pushed to every PopupPlazaPagerFragment held by the parent fragment manager, and
 * most buttons open an activity with a bundle built from the headset config.
 */
package cn.galvito.andpodsop.activity.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.activity.LoadPopupPreViewActivity;
import cn.galvito.andpodsop.activity.MineThemeListActivity;
import cn.galvito.andpodsop.activity.PopupStyleSettingActivity;
import cn.galvito.andpodsop.activity.PopupThemeSearchActivity;
import cn.galvito.andpodsop.activity.RankingListActivity;
import cn.galvito.andpodsop.activity.SuperPopupListActivity;
import cn.galvito.andpodsop.activity.WebActivity;
import cn.galvito.andpodsop.adapter.HChooseItemAdapter;
import cn.galvito.andpodsop.adapter.ThemePlazaPagerAdapter;
import cn.galvito.andpodsop.app.AppContext;
import cn.galvito.andpodsop.entity.BannerAdapter;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.PlazaInfo;
import cn.galvito.andpodsop.entity.PlazaTag;
import cn.galvito.andpodsop.entity.ResourceLevelEnum;
import cn.galvito.andpodsop.entity.SuperPopupAdapter;
import cn.galvito.andpodsop.entity.event.LoginSuccessEvent;
import cn.galvito.andpodsop.entity.net.ResourceInfo;
import cn.galvito.andpodsop.network.manager.TokenManager;
import cn.galvito.andpodsop.presenter.BasePlazaPresenter;
import cn.galvito.andpodsop.util.ContactUsUtil;
import cn.galvito.andpodsop.view.IBasePlazaView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.bannerview.transform.OverlapPageTransformer;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ThemePlazaFragment extends BaseFragment<BasePlazaPresenter> implements IBasePlazaView {
    /**
     * Taken from the arguments on the first onViewCreated, or replaced by setData; it goes into
     * every bundle this screen builds and into the pager adapter.
     */
    private HeadsetDataConfig mHeadsetConfig;


    private CoordinatorLayout clContent;
    /**
     * Holds whichever overlay, error or loading, was last added to clContent; each presenter
     * callback removes it first, so this field tracks at most one attached overlay.
     */
    private View errorView;
    private TabLayout tbPopupPlaza;
    private ViewPager2 vpPopupPlaza;
    private RecyclerView rvType;
    private LinearLayout llTagPlaza, llSuperPopup, llCustom, llRanking, llMinePopup, llShareGuide, llFreeTheme, llSearch;
    private BannerViewPager bvGuide;
    private BannerViewPager bvSuperPopup;
    private ThemePlazaPagerAdapter themePlazaPagerAdapter;
    private BannerAdapter bannerAdapter;
    private SuperPopupAdapter superPopupAdapter;
    /**
     * Cached presenter result; initData refetches only while this is null or empty, so a later
     * onResume does not reload the tabs.
     */
    private List<PlazaTag> plazaTagList;

    /**
     * Cached square info; the guide banner's click handler indexes into its banner list, and
     * initData refetches while it is null.
     */
    private PlazaInfo plazaInfo;
    private HChooseItemAdapter typeAdapter;

    private TextView tvMore;

    /**
     * Sets up both banners; they are given the fragment lifecycle and set to loop.
     */
    private void initBanner() {
        bannerAdapter = new BannerAdapter();
        bvGuide.setLifecycleRegistry(getLifecycle())
                .setCanLoop(true)
                .setAdapter(bannerAdapter).create();

        superPopupAdapter = new SuperPopupAdapter();
        float windowWidth = AppContext.getContext().getResources().getDisplayMetrics().widthPixels;
        // Worked example for a 1080 px wide screen: realWidth 982.8, offPadding 134.68, padding
        // 155.28, and since offPadding is positive the overlap is -155.28 - 0.134 * 134.68 ≈
        // -173.33. On a 1440 px screen offPadding is -192.92, the 0.12 branch applies, and the
        // overlap is about -183.89.
        float realWidth = windowWidth - 0.09f * windowWidth;
        double offPadding = 1117.48 - realWidth;
        float padding = realWidth * 0.158f; //设置 viewPager padding 预留出的空间
        //页面之间的重叠间距
        float finalP = (float) (-padding - (offPadding > 0 ? 0.134f : 0.12f) * offPadding);
        // The reveal width shows part of the neighbouring pages on each side, and the negative
        // final value passed to OverlapPageTransformer makes adjacent pages overlap rather than
        // leave a gap.
        bvSuperPopup.setLifecycleRegistry(getLifecycle())
                .setAdapter(superPopupAdapter)
                .setCanLoop(true)
                .setRevealWidth((int) padding)
                .setPageTransformer(new OverlapPageTransformer(0, 0.8f, 0, 1f, finalP))
                .create();
    }


    /**
     * Called from each onResume; each request is made only while its cached result is missing, so
     * returning to the screen does not reload data that has already arrived.
     */
    private void initData() {
        if (plazaTagList == null || plazaTagList.size() == 0) {
            presenter.getTagList();
        }
        if (plazaInfo == null) {
            presenter.getSquareInfo();
        }
    }

    private void initView(View view) {
        clContent = view.findViewById(R.id.clContent);
        tbPopupPlaza = view.findViewById(R.id.tbPopupPlaza);
        llTagPlaza = view.findViewById(R.id.llTagPlaza);
        llSuperPopup = view.findViewById(R.id.llSuperPopup);
        vpPopupPlaza = view.findViewById(R.id.vpPopupPlaza);
        // The pager does not save or restore its own state with the view hierarchy;
        // onGetTagListSuccess gives it a new adapter each time the tag list arrives.
        vpPopupPlaza.setSaveEnabled(false);
        llCustom = view.findViewById(R.id.llCustom);
        llFreeTheme = view.findViewById(R.id.ll_free_theme);
        rvType = view.findViewById(R.id.rvType);
        llRanking = view.findViewById(R.id.llRanking);
        llMinePopup = view.findViewById(R.id.llMinePopup);
        llSearch = view.findViewById(R.id.llSearch);
        llShareGuide = view.findViewById(R.id.llShareGuide);
        bvSuperPopup = view.findViewById(R.id.bvSuperPopup);
        bvGuide = view.findViewById(R.id.bvGuide);
        tvMore = view.findViewById(R.id.tvMore);
        rvType.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        final AppBarLayout appBarLayout = view.findViewById(R.id.appBarLayout);
        // Posted so it runs after the first layout, when CoordinatorLayout has normally attached
        // the AppBarLayout's default behavior; if the behavior is still null, no drag callback is
        // set.
        appBarLayout.post(() -> {
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
            AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();
            if (behavior != null) {
                behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                    @Override
                    public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                        //始终允许拖动
                        return true;
                    }
                });
            }
        });
        initBanner();
        typeAdapter = new HChooseItemAdapter();
        typeAdapter.setViewType(HChooseItemAdapter.VIEW_TYPE_TEXT_NO_BACKGROUND);
        // One filter item per ResourceLevelEnum constant, in declaration order; the click handler
        // reads the enum back from the item view's tag.
        typeAdapter.setChooseItems(Arrays.asList(ResourceLevelEnum.values()));
        rvType.setAdapter(typeAdapter);
    }

    /**
     * The config travels in the arguments under "headsetConfig" so it can be read back in
     * onViewCreated.
     */
    public static ThemePlazaFragment newInstance(HeadsetDataConfig headsetDataConfig) {
        Bundle args = new Bundle();
        ThemePlazaFragment fragment = new ThemePlazaFragment();
        args.putSerializable("headsetConfig", headsetDataConfig);
        fragment.setArguments(args);
        return fragment;
    }

    private void setListener() {
        // Tab selection drives the pager here; the reverse direction, pager to tab, is registered
        // in onGetTagListSuccess.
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
        llCustom.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), PopupStyleSettingActivity.class);
            intent.putExtras(PopupStyleSettingActivity.buildBundle(mHeadsetConfig));
            getActivity().startActivity(intent);
        });

        llRanking.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), RankingListActivity.class);
            intent.putExtras(RankingListActivity.buildBundle(mHeadsetConfig));
            getActivity().startActivity(intent);
        });
        llMinePopup.setOnClickListener(v -> {
            MineThemeListActivity.intent(getActivity(), MineThemeListActivity.buildBundle(mHeadsetConfig));
        });
        llShareGuide.setOnClickListener(v -> {
            WebActivity.launch(getActivity(), getString(R.string.url_share_guide), "");
        });

        tvMore.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), SuperPopupListActivity.class);
            intent.putExtras(SuperPopupListActivity.buildBundle(mHeadsetConfig));
            startActivity(intent);
        });
        // The click position indexes plazaInfo's banner list, which is the same list passed to
        // refreshData. When logged in, the cached token is appended with "&" if the link already
        // has a query, so "a?b=1" becomes "a?b=1&token=…" and "a" becomes "a?token=…".
        bvGuide.setOnPageClickListener((clickedView, position) -> {
            String url = plazaInfo.getBannerList().get(position).getLink();
            if (ContactUsUtil.checkIsLogin()) {
                url = url + (url.contains("?") ? "&" : "?") + "token=" + TokenManager.getInstance().getTokenFromCacheString();
            }
            WebActivity.launch(getActivity(), url, "");
        }, true);
        bvSuperPopup.setOnPageClickListener((clickedView, position) -> {
            // The cast relies on the carousel's data items being ResourceInfo objects.
            ResourceInfo info = (ResourceInfo) bvSuperPopup.getData().get(position);
            Intent intent = new Intent(getActivity(), LoadPopupPreViewActivity.class);
            intent.putExtras(LoadPopupPreViewActivity.buildBundle(mHeadsetConfig, info));
            startActivity(intent);
        });

        // The chosen level is sent to every PopupPlazaPagerFragment currently held by the parent
        // fragment manager, not only to the visible page.
        typeAdapter.setOnItemClickListener(view -> {
            final String level = ((ResourceLevelEnum) view.getTag()).getValue();
            List<Fragment> fragments = getParentFragmentManager().getFragments();
            for (Fragment fragment : fragments) {
                if (fragment instanceof PopupPlazaPagerFragment) {
                    ((PopupPlazaPagerFragment) fragment).setLevel(level);
                }
            }

        });
        llSearch.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), PopupThemeSearchActivity.class);
            intent.putExtras(PopupThemeSearchActivity.buildBundle(mHeadsetConfig));
            startActivity(intent);
        });
        // Opens the same list activity as "more", with extra "type" and "level" values set to "0"
        // for level.
        llFreeTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SuperPopupListActivity.class);
                intent.putExtras(SuperPopupListActivity.buildBundle(mHeadsetConfig));
                intent.putExtra("type", "免费");
                intent.putExtra("level", "0");
                startActivity(intent);
            }
        });
    }

    @Override
    public String getPageName() {
        return AppContext.getContext().getString(R.string.page, AppContext.getContext().getString(R.string.personal));
    }

    /**
     * Runs on the main thread; unlike initData it refetches both requests even when results are
     * already cached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(LoginSuccessEvent event) {
        presenter.getTagList();
        presenter.getSquareInfo();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_theme_plaza, container, false);
    }

    /**
     * The info is stored even when it is null, so the next onResume asks for it again. The banner
     * is shown only for a non-empty list; otherwise its visibility is left unchanged.
     */
    @Override
    public void onGetPlazaInfoSuccess(PlazaInfo plazaInfo) {
        if (errorView != null) {
            clContent.removeView(errorView);
        }
        this.plazaInfo = plazaInfo;

        if (plazaInfo != null) {
            if (plazaInfo.getBannerList() != null && plazaInfo.getBannerList().size() > 0) {
                bvGuide.setVisibility(View.VISIBLE);
                bvGuide.refreshData(plazaInfo.getBannerList());
            }
            if (plazaInfo.getSquare() != null) {
                plazaInfo.getSquare().size();
            }

        }
    }

    /**
     * Rebuilds all tabs from scratch for the given list, which must not be null because it is
     * iterated directly.
     */
    @Override
    public void onGetTagListSuccess(List<PlazaTag> plazaTagList) {
        if (errorView != null) {
            clContent.removeView(errorView);
        }
        llTagPlaza.setVisibility(View.VISIBLE);
        this.plazaTagList = plazaTagList;
        tbPopupPlaza.removeAllTabs();
        for (PlazaTag plazaTag : plazaTagList) {
            TabLayout.Tab tab = tbPopupPlaza.newTab();
            tab.setText(plazaTag.getName());
            // Long-click is disabled and, on API 26 and later, the tooltip is cleared, so
            // long-pressing a tab does nothing.
            tab.view.setLongClickable(false);
            tbPopupPlaza.addTab(tab);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                tab.view.setTooltipText(null);
            }

        }
        // Keeps the selected tab in step with pager swipes, mirroring the tab listener set in
        // setListener.
        vpPopupPlaza.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                tbPopupPlaza.selectTab(tbPopupPlaza.getTabAt(position));
            }
        });
        // Keeps two pages on each side of the current one alive, so nearby tag pages are not
        // recreated while swiping.
        vpPopupPlaza.setOffscreenPageLimit(2);
        // A new adapter is built from the latest tag list each time and also stored in
        // themePlazaPagerAdapter, which setData checks before pushing a config to the pages.
        vpPopupPlaza.setAdapter(themePlazaPagerAdapter = new ThemePlazaPagerAdapter(getActivity(), mHeadsetConfig, plazaTagList));
        vpPopupPlaza.getAdapter().notifyDataSetChanged();
    }


    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A config already supplied through setData is kept instead of being overwritten by the
        // argument value.
        if (mHeadsetConfig == null) {
            mHeadsetConfig = (HeadsetDataConfig) getArguments().get("headsetConfig");
        }
        initView(view);
        setListener();
    }

    /**
     * The config is always stored. It is pushed to the existing pager pages only when the fragment
     * is attached, the config is non-null and the pager adapter exists, meaning the tag list has
     * loaded.
     */
    public void setData(HeadsetDataConfig headsetConfig) {
        this.mHeadsetConfig = headsetConfig;
        if (isAdded()) {
            if (this.mHeadsetConfig != null && themePlazaPagerAdapter != null) {
                List<Fragment> fragments = getParentFragmentManager().getFragments();
                for (Fragment fragment : fragments) {
                    if (fragment instanceof PopupPlazaPagerFragment) {
                        ((PopupPlazaPagerFragment) fragment).setHeadsetConfig(headsetConfig);
                    }
                }
            }
        }
    }

    /**
     * Replaces any overlay with a fresh error view. Retry hides it and re-requests only the tag
     * list; the view is removed by the next success or error callback.
     */
    @Override
    public void showErrorView() {
        if (errorView != null) {
            clContent.removeView(errorView);
        }
        errorView = LayoutInflater.from(getContext()).inflate(R.layout.error_view, clContent, false);
        errorView.findViewById(R.id.tvReTry).setOnClickListener(v -> {
            errorView.setVisibility(View.GONE);
            presenter.getTagList();
        });
        clContent.addView(errorView);
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * The loading view is stored in the same field as the error view, so the next success or error
     * callback removes it.
     */
    @Override
    public void showLoadingView() {
        if (errorView != null) {
            clContent.removeView(errorView);
        }
        errorView = LayoutInflater.from(getContext()).inflate(R.layout.loading_view, clContent, false);
        clContent.addView(errorView);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public BasePlazaPresenter initPresenter() {
        return new BasePlazaPresenter(this);
    }
}
