/*
 * Shows the user's published themes as tag tabs over a paged list, with a horizontal level
 * selector that filters every page. initView builds the views and the selector adapter.
 * initListener wires them and needs that adapter to exist already. initData asks the presenter for
 * the tag list and the square info only when they are not cached. The presenter answers through
 * onGetTagListSuccess, which builds the tabs and the pager together, or through showErrorView,
 * which puts a retry view inside the pager until a later success or loading call removes it.
 */
package cn.galvito.andpodsop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.activity.fragment.PopupPlazaPagerFragment;
import cn.galvito.andpodsop.adapter.HChooseItemAdapter;
import cn.galvito.andpodsop.adapter.ThemePlazaPagerAdapter;
import cn.galvito.andpodsop.app.AppContext;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.PlazaInfo;
import cn.galvito.andpodsop.entity.PlazaTag;
import cn.galvito.andpodsop.entity.ResourceLevelEnum;
import cn.galvito.andpodsop.entity.event.LoginSuccessEvent;
import cn.galvito.andpodsop.presenter.PUserTheme;
import cn.galvito.andpodsop.util.HeadsetUtil;
import cn.galvito.andpodsop.view.IUserTheme;

import com.google.android.material.tabs.TabLayout;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @describe 用户发布的主题
 */
public class UserThemeActivity extends BaseActivity<IUserTheme.IVUserTheme, PUserTheme> implements IUserTheme.IVUserTheme {
    private TabLayout tbPopupPlaza;
    private ViewPager2 vpPopupPlaza;
    /**
     * Set by setData (initData passes the selected headset's config) and handed to
     * ThemePlazaPagerAdapter when the tag list arrives.
     */
    private HeadsetDataConfig mHeadsetConfig;
    /**
     * Holds only the most recently inflated error view, so removeView in the success and loading
     * callbacks removes that one and no earlier copy.
     */
    private View errorView;
    /**
     * Doubles as a cache flag: while it is null or empty, initData asks for the tags again.
     */
    private List<PlazaTag> plazaTagList;
    /**
     * Only stored here; its one use in this class is to stop initData from fetching the square
     * info again.
     */
    private PlazaInfo plazaInfo;
    private ThemePlazaPagerAdapter themePlazaPagerAdapter;
    private RecyclerView rvType;
    private HChooseItemAdapter typeAdapter;
    private String mLevel = "";


    /**
     * No extras are sent; the new screen fetches everything it shows in initData.
     */
    public static void intent(Context context) {
        Intent intent = new Intent(context, UserThemeActivity.class);
        context.startActivity(intent);
    }


    /**
     * 注册事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(LoginSuccessEvent event) {
    }

    @Override
    public String getCenterTitle() {
        return getString(R.string.theme_by_user);
    }

    @Override
    public String getPageName() {
        // Formats the page string resource, passing the personal string resource as its argument.
        return AppContext.getContext().getString(R.string.page, AppContext.getContext().getString(R.string.personal));
    }

    @Override
    public void initData() {
        setData(HeadsetUtil.getsSelectHeadsetDataConfig());
        // These guards let initData run more than once without repeating requests that already
        // succeeded.
        if (plazaTagList == null || plazaTagList.isEmpty()) {
            presenter.getTagList();
        }

        if (plazaInfo == null) {
            presenter.getSquareInfo();
        }
    }

    @Override
    public void initListener() {
        // Tab to page; the page-to-tab direction is set in onGetTagListSuccess. Tab index equals
        // page index because both come from the same plazaTagList in the same order.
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

        // The cast expects the clicked view's tag to hold a ResourceLevelEnum, the type passed to
        // setChooseItems in initView. The level reaches pager fragments already attached to
        // this activity's fragment manager; pages created later get it from the pager adapter.
        typeAdapter.setOnItemClickListener(v -> {
            ResourceLevelEnum typeEnum = (ResourceLevelEnum) v.getTag();
            String levelStr = typeEnum.getValue();
            mLevel = levelStr;
            if (themePlazaPagerAdapter != null) {
                themePlazaPagerAdapter.setLevel(levelStr);
            }
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            for (Fragment fragment : fragments) {
                if (fragment instanceof PopupPlazaPagerFragment) {
                    ((PopupPlazaPagerFragment) fragment).setLevel(levelStr);
                }
            }
        });
    }

    @Override
    public void initView() {
        tbPopupPlaza = findViewById(R.id.tbPopupPlaza);
        vpPopupPlaza = findViewById(R.id.vpPopupPlaza);
        // Turns off the pager's own saved state, so after recreation it does not restore pages or
        // the current item from the saved view state.
        vpPopupPlaza.setSaveEnabled(false);

        rvType = findViewById(R.id.rvType);
        // A horizontal list with one entry per ResourceLevelEnum constant, in declaration order.
        rvType.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        typeAdapter = new HChooseItemAdapter();
        typeAdapter.setViewType(HChooseItemAdapter.VIEW_TYPE_TEXT_NO_BACKGROUND);
        typeAdapter.setChooseItems(Arrays.asList(ResourceLevelEnum.values()));
        rvType.setAdapter(typeAdapter);

    }


    @Override
    public void onGetPlazaInfoSuccess(PlazaInfo plazaInfo) {
        // Takes down the retry view that showErrorView placed inside the pager.
        if (errorView != null) {
            vpPopupPlaza.removeView(errorView);
        }
        this.plazaInfo = plazaInfo;
    }

    @Override
    public void onGetTagListSuccess(List<PlazaTag> plazaTagList) {
        this.plazaTagList = plazaTagList;
        // One tab per tag in list order, so with tags A, B and C, tab 1 is B and maps to page 1.
        for (PlazaTag tag : plazaTagList) {
            TabLayout.Tab tab = tbPopupPlaza.newTab();
            tab.setText(tag.getName());
            // Turns off long-press on tabs; the tooltip is cleared only on API 26 and above,
            // because setTooltipText does not exist below that.
            tab.view.setLongClickable(false);
            tbPopupPlaza.addTab(tab);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                tab.view.setTooltipText(null);
            }
        }

        // With this callback and the tab listener, a swipe selects the tab and a tab click moves
        // the pager, keeping both on the same index.
        vpPopupPlaza.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                tbPopupPlaza.selectTab(tbPopupPlaza.getTabAt(position));
            }
        });
        // Pages within two positions of the current one stay created, so their fragments remain in
        // the fragment manager and receive setLevel and setHeadsetConfig.
        vpPopupPlaza.setOffscreenPageLimit(2);

        // The adapter takes the value of mHeadsetConfig at this moment; a later config arrives
        // only through setData.
        themePlazaPagerAdapter = new ThemePlazaPagerAdapter(this, mHeadsetConfig, plazaTagList);
        themePlazaPagerAdapter.setLevel(mLevel);
        vpPopupPlaza.setAdapter(themePlazaPagerAdapter);

        vpPopupPlaza.getAdapter().notifyDataSetChanged();
    }


    /**
     * Always stores the config for an adapter built later. Once the adapter exists, it also pushes
     * the config to the pager fragments that are already attached.
     */
    public void setData(HeadsetDataConfig headsetConfig) {
        this.mHeadsetConfig = headsetConfig;
        if (themePlazaPagerAdapter != null) {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            for (Fragment fragment : fragments) {
                if (fragment instanceof PopupPlazaPagerFragment) {
                    ((PopupPlazaPagerFragment) fragment).setHeadsetConfig(headsetConfig);
                }
            }
        }
    }


    @Override
    public void showErrorView() {
        // The pager is passed only for layout params; with attachToRoot false, the view is added
        // by hand below.
        errorView = LayoutInflater.from(this).inflate(R.layout.error_view, vpPopupPlaza, false);
        // Retry hides the view and asks only for the tag list again, not the square info.
        errorView.findViewById(R.id.tvReTry).setOnClickListener((v) -> {
            errorView.setVisibility(View.GONE);
            presenter.getTagList();
        });
        vpPopupPlaza.addView(errorView);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoadingView() {
        if (errorView != null) {
            vpPopupPlaza.removeView(errorView);
        }
    }


    @Override
    public PUserTheme initPresenter() {
        return new PUserTheme(this);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_user_theme;
    }

}
