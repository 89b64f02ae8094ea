/*
 * Lets the user browse and save home-screen widget styles in three sizes, one page per size in a
 * ViewPager2 paired with a TabLayout. onCreate reads the headset config, a saved AppWidgetStyle, a
 * size and a widget id from the intent extras, and these fields steer every later step.
 * initActionBar must run before initView, which uses the tab layout it finds. initView builds the
 * tabs and fragment list, initData jumps to the page for the relevant size, and setListener links
 * tab taps to the pager. A positive widget id shows one fragment with a fixed title instead of
 * tabs, and a help button opens a dialog linking to per-vendor instructions.
 */
package cn.galvito.andpodsop.activity;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.viewpager2.widget.ViewPager2;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.activity.fragment.AppWidgetFragment;
import cn.galvito.andpodsop.adapter.DeviceListPagerAdapter;
import cn.galvito.andpodsop.db.entity.AppWidgetStyle;
import cn.galvito.andpodsop.dialog.HintDialog;
import cn.galvito.andpodsop.entity.AppWidgetSizeEnum;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.HeadsetEnum;
import cn.galvito.andpodsop.presenter.BasePresenter;
import cn.galvito.andpodsop.util.AppUtil;
import cn.galvito.andpodsop.util.HeadsetUtil;
import cn.galvito.andpodsop.util.SystemPermissionHandler;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class SaveWidgetListActivity extends BaseThemeActivity {
    private ViewPager2 vpAppWidgets;
    private HeadsetDataConfig headsetDataConfig;
    private AppWidgetStyle currentAppWidgetStyle;
    /**
     * Size taken from the intent; initData overwrites it with the saved style's size whenever a
     * style is present.
     */
    public AppWidgetSizeEnum widgetSizeEnum;
    /**
     * Defaults to 0 when the intent has no EXTRA_APPWIDGET_ID; only a value above 0 switches
     * initView into single-widget mode.
     */
    private int currentAppWidgetId;
    private TabLayout tbMyWidgets;
    private TextView tvTitle;
    private ImageView ivBtnRight;
    /**
     * Created on the first help tap and reused for later taps.
     */
    private HintDialog widgetAddHintDialog;

    private void initActionBar() {
        View view = findViewById(R.id.statusView);
        tbMyWidgets = findViewById(R.id.tbMyWidgets);
        tvTitle = findViewById(R.id.tvTitle);
        ivBtnRight = findViewById(R.id.ivBtnRight);
        findViewById(R.id.ivBtnLeft).setOnClickListener(v -> finish());
        // The status bar placeholder takes the top system-bar inset as its height, so a 24 px
        // status bar makes it 24 px tall; the insets are returned unchanged rather than consumed.
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, windowInsets) -> {
            Insets systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            layoutParams.height = systemBars.top;
            v.setLayoutParams(layoutParams);
            return windowInsets;
        });
    }

    private void initData() {
        // A saved style's own size takes priority over the size extra, so the pager opens on the
        // size that was just saved.
        if (currentAppWidgetStyle != null) {
            widgetSizeEnum = currentAppWidgetStyle.getWidgetType().getAppWidgetSizeEnum();
        }
        if (widgetSizeEnum != null) {
            // Page indices follow the order initView builds: 0 for 2x2, 1 for 4x2 (middle), 2 for
            // 4x1, and any other size falls to page 0. With a null size nothing is selected, so
            // the pager stays on its first page.
            switch (widgetSizeEnum) {
                case APP_WIDGET_SIZE_MIDDLE:
                    tbMyWidgets.selectTab(tbMyWidgets.getTabAt(1));
                    vpAppWidgets.setCurrentItem(1);
                    break;
                case APP_WIDGET_SIZE_4X1:
                    tbMyWidgets.selectTab(tbMyWidgets.getTabAt(2));
                    vpAppWidgets.setCurrentItem(2);
                    break;
                default:
                    tbMyWidgets.selectTab(tbMyWidgets.getTabAt(0));
                    vpAppWidgets.setCurrentItem(0);
                    break;
            }
        }
    }

    private void initView() {
        vpAppWidgets = findViewById(R.id.vpAppWidgets);
        // These titles also serve as the single-widget title in initView; their order must match
        // the fragment order below and the indices in initData.
        String[] strings = new String[]{"2x2", "4x2", "4x1"};
        for (int i = 0; i < strings.length; i++) {
            tbMyWidgets.addTab(tbMyWidgets.newTab());
            TabLayout.Tab tabAt = tbMyWidgets.getTabAt(i);
            tabAt.setText(strings[i]);
            tabAt.view.setLongClickable(false);
            if (Build.VERSION.SDK_INT >= 26) {
                tabAt.view.setTooltipText(null);
            }
        }

        List fragments = new ArrayList<>();
        // Falls back first to the last connected headset and then to an UNKNOWN config, so every
        // fragment receives a non-null config.
        if (headsetDataConfig == null) {
            headsetDataConfig = HeadsetUtil.getLastConnectHeadset();
        }
        if (headsetDataConfig == null) {
            headsetDataConfig = new HeadsetDataConfig(HeadsetEnum.UNKNOWN);
        }
        // Keeps the selected tab in step with swipes; setListener handles the other direction,
        // from tab taps to pages.
        vpAppWidgets.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                tbMyWidgets.selectTab(tbMyWidgets.getTabAt(position));
            }
        });
        // A limit of 3 keeps every page of the three-page pager alive once created.
        vpAppWidgets.setOffscreenPageLimit(3);
        // Single-widget mode hides the tabs and shows one fragment for widgetSizeEnum and this
        // widget id. The title comes from strings, and any size other than small or middle, null
        // included, shows "4x1".
        if (currentAppWidgetId > 0) {
            tvTitle.setVisibility(View.VISIBLE);
            tbMyWidgets.setVisibility(View.GONE);
            vpAppWidgets.setAdapter(new DeviceListPagerAdapter(this, fragments));
            fragments.add(AppWidgetFragment.newInstance(headsetDataConfig, widgetSizeEnum, currentAppWidgetId));
            if (widgetSizeEnum == AppWidgetSizeEnum.APP_WIDGET_SIZE_SMALL) {
                tvTitle.setText(strings[0]);
            } else if (widgetSizeEnum == AppWidgetSizeEnum.APP_WIDGET_SIZE_MIDDLE) {
                tvTitle.setText(strings[1]);
            } else {
                tvTitle.setText(strings[2]);
            }
        } else {
            // After a save, a toast is shown and only the page of the saved style's size receives
            // it, so that page alone pins it.
            if (currentAppWidgetStyle != null) {
                showToast(getString(R.string.save_widget_success));
                if (currentAppWidgetStyle.getWidgetType().getAppWidgetSizeEnum() == AppWidgetSizeEnum.APP_WIDGET_SIZE_MIDDLE) {
                    fragments.add(AppWidgetFragment.newInstance(headsetDataConfig, AppWidgetSizeEnum.APP_WIDGET_SIZE_SMALL, currentAppWidgetId));
                    fragments.add(AppWidgetFragment.newInstance(headsetDataConfig, AppWidgetSizeEnum.APP_WIDGET_SIZE_MIDDLE, currentAppWidgetId, currentAppWidgetStyle));
                    fragments.add(AppWidgetFragment.newInstance(headsetDataConfig, AppWidgetSizeEnum.APP_WIDGET_SIZE_4X1, currentAppWidgetId));
                } else if (currentAppWidgetStyle.getWidgetType().getAppWidgetSizeEnum() == AppWidgetSizeEnum.APP_WIDGET_SIZE_4X1) {
                    fragments.add(AppWidgetFragment.newInstance(headsetDataConfig, AppWidgetSizeEnum.APP_WIDGET_SIZE_SMALL, currentAppWidgetId));
                    fragments.add(AppWidgetFragment.newInstance(headsetDataConfig, AppWidgetSizeEnum.APP_WIDGET_SIZE_MIDDLE, currentAppWidgetId));
                    fragments.add(AppWidgetFragment.newInstance(headsetDataConfig, AppWidgetSizeEnum.APP_WIDGET_SIZE_4X1, currentAppWidgetId, currentAppWidgetStyle));
                } else {
                    fragments.add(AppWidgetFragment.newInstance(headsetDataConfig, AppWidgetSizeEnum.APP_WIDGET_SIZE_SMALL, currentAppWidgetId, currentAppWidgetStyle));
                    fragments.add(AppWidgetFragment.newInstance(headsetDataConfig, AppWidgetSizeEnum.APP_WIDGET_SIZE_MIDDLE, currentAppWidgetId));
                    fragments.add(AppWidgetFragment.newInstance(headsetDataConfig, AppWidgetSizeEnum.APP_WIDGET_SIZE_4X1, currentAppWidgetId));
                }
            } else {
                // With no saved style, all three pages are created without a style, in 2x2, 4x2,
                // 4x1 order.
                fragments.add(AppWidgetFragment.newInstance(headsetDataConfig, AppWidgetSizeEnum.APP_WIDGET_SIZE_SMALL, currentAppWidgetId));
                fragments.add(AppWidgetFragment.newInstance(headsetDataConfig, AppWidgetSizeEnum.APP_WIDGET_SIZE_MIDDLE, currentAppWidgetId));
                fragments.add(AppWidgetFragment.newInstance(headsetDataConfig, AppWidgetSizeEnum.APP_WIDGET_SIZE_4X1, currentAppWidgetId));
            }
        }
        // The adapter is set here after the list is filled, so the pager shows the final fragment
        // list in both modes.
        vpAppWidgets.setAdapter(new DeviceListPagerAdapter(this, fragments));
        vpAppWidgets.getAdapter().notifyDataSetChanged();

    }

    private void setListener() {
        tbMyWidgets.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                vpAppWidgets.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        ivBtnRight.setImageResource(R.drawable.ic_faq);
        ivBtnRight.setOnClickListener(v -> showAddWidgetFailDialog());
    }

    /**
     * Builds the help dialog once and shows it. Its submit button opens a web page whose URL
     * resource is picked by the first matching vendor check in SystemPermissionHandler, with a
     * generic URL as the fallback, and then dismisses the dialog.
     */
    private void showAddWidgetFailDialog() {
        if (widgetAddHintDialog == null) {
            widgetAddHintDialog = new HintDialog.Builder(this)
                    .setTitleText(getString(R.string.how_to_add_app_widget))
                    .setContent(Html.fromHtml(getString(R.string.app_widget_tip)))
                    .setCancelText(getString(R.string.text_known))
                    .setSubmitText(getString(R.string.text_operator_detail))
                    .setOnSubmitClickListener(v -> {
                        if (SystemPermissionHandler.isVIVO()) {
                            WebActivity.launch(this, getString(R.string.url_appwidget_vivo), "loading...");
                        } else if (SystemPermissionHandler.isXiaomi()) {
                            WebActivity.launch(this, getString(R.string.url_appwidget_mi), "loading...");
                        } else if (SystemPermissionHandler.isOPPO()) {
                            WebActivity.launch(this, getString(R.string.url_appwidget_oppo), "loading...");
                        } else if (SystemPermissionHandler.isHuawei()) {
                            WebActivity.launch(this, getString(R.string.url_appwidget_hw), "loading...");
                        } else {
                            WebActivity.launch(this, getString(R.string.url_appwidget_other), "loading...");
                        }
                        widgetAddHintDialog.dismiss();
                    })
                    .setOnCancelClickListener(v -> widgetAddHintDialog.dismiss())
                    .create();
        }
        // The isShowing check keeps repeated taps from showing the same dialog twice.
        if (!widgetAddHintDialog.isShowing()) {
            widgetAddHintDialog.show();
        }
    }


    @Override
    public String getPageName() {
        return "";
    }

    @Override
    public BasePresenter initPresenter() {
        // This screen loads nothing through a presenter; its data comes from the intent extras and
        // HeadsetUtil.
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_widget_list);
        headsetDataConfig = (HeadsetDataConfig) getIntent().getSerializableExtra("HeadsetConfig");
        currentAppWidgetStyle = (AppWidgetStyle) getIntent().getSerializableExtra("appWidgetStyle");
        widgetSizeEnum = (AppWidgetSizeEnum) getIntent().getSerializableExtra("appWidgetSizeEnum");
        // All four fields are read before initView and initData, which both depend on them.
        currentAppWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        initActionBar();
        initView();
        initData();
        setListener();
        AppUtil.startService(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent, but the extras are only
        // read in onCreate, so the pages are not rebuilt from it here.
        setIntent(intent);
    }
}
