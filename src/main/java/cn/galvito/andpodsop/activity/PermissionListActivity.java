/*
 * Shows a settings screen of permission and background-running items with a grant state for each.
 * Each row opens a system battery optimisation prompt, a web guide picked by device vendor, or
 * PermissionGuideActivity for one permission type with startMain false. Two toggle rows flip their
 * selected state and write the change to cached config: one for SystemConfig and one for the
 * selected headset's HeadsetDataConfig. onResume re-checks each permission through
 * PermissionManager, so the labels are current after returning from any of those screens.
 * onActivityResult handles the answer to the battery optimisation prompt by restarting
 * BackgroundService or opening the battery settings list.
 */
package cn.galvito.andpodsop.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.app.AppContext;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.SystemConfig;
import cn.galvito.andpodsop.notification.NotificationHelper;
import cn.galvito.andpodsop.presenter.BasePresenter;
import cn.galvito.andpodsop.service.BackgroundService;
import cn.galvito.andpodsop.util.AppUtil;
import cn.galvito.andpodsop.util.HeadsetUtil;
import cn.galvito.andpodsop.util.PermissionManager;
import cn.galvito.andpodsop.util.SPHelp;
import cn.galvito.andpodsop.util.SystemPermissionHandler;
import cn.galvito.andpodsop.util.SystemUtil;
import cn.galvito.andpodsop.widget.RoundLinearLayout;

public class PermissionListActivity extends BaseThemeActivity {
    private RelativeLayout rlIgnoreBattery;
    private RelativeLayout rlBackgroundAliveSetting;
    private RelativeLayout rlHideFromRecent;
    private RelativeLayout rlBatteryExchange;
    /**
     * Loaded and re-cached in initData, then changed and re-cached by the hide-from-recents
     * toggle.
     */
    private SystemConfig systemConfig;
    /**
     * May be null when no headset config is selected, in which case initData hides the battery
     * settings section.
     */
    private HeadsetDataConfig headsetDataConfig;
    private TextView tvIgnoreBatteryState;
    private RelativeLayout rlLocationPermission;
    private RelativeLayout rlBluetoothPermission;
    private RelativeLayout rlPopupPermission;
    private TextView tvLocationPermissionState;
    private TextView tvBluetoothPermissionState;
    private TextView tvPopupPermissionState;
    private TextView tvBatterySetting;
    private RoundLinearLayout rllBatterySetting;

    /**
     * Passes this screen's title values from getCenterTitle and the other getters to edgeAdapter.
     */
    private void initActionBar() {
        edgeAdapter(getCenterTitle(), getRightTitle(), getRightImage());
    }

    private void initData() {
        // The location row is hidden on versions below Android 12 (API 31, S).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            rlLocationPermission.setVisibility(View.GONE);
        }
        systemConfig = SystemUtil.getCacheConfig();
        // Opening this screen clears the permission tip flag and saves it straight back to the
        // cache.
        systemConfig.setPermissionTip(false);
        rlHideFromRecent.setSelected(systemConfig.isHideFromRecent());
        SystemUtil.cacheConfig(systemConfig);
        headsetDataConfig = HeadsetUtil.getsSelectHeadsetDataConfig();
        // With a null config the toggle shows as unselected, and the section holding it is hidden
        // just below.
        rlBatteryExchange.setSelected(headsetDataConfig != null && headsetDataConfig.isBatteryExchange());
        if (headsetDataConfig != null) {
            tvBatterySetting.setVisibility(View.VISIBLE);
            rllBatterySetting.setVisibility(View.VISIBLE);
        } else {
            tvBatterySetting.setVisibility(View.GONE);
            rllBatterySetting.setVisibility(View.GONE);
        }

    }

    private void initView() {
        rlIgnoreBattery = findViewById(R.id.rlIgnoreBattery);
        rlBackgroundAliveSetting = findViewById(R.id.rlBackgroundAliveSetting);
        rlLocationPermission = findViewById(R.id.rlLocationPermission);
        rlBluetoothPermission = findViewById(R.id.rlBluetoothPermission);
        rlPopupPermission = findViewById(R.id.rlPopupPermission);
        tvLocationPermissionState = findViewById(R.id.tvLocationPermissionState);
        tvBluetoothPermissionState = findViewById(R.id.tvBluetoothPermissionState);
        tvPopupPermissionState = findViewById(R.id.tvPopupPermissionState);
        tvIgnoreBatteryState = findViewById(R.id.tvIgnoreBatteryState);
        rlHideFromRecent = findViewById(R.id.rlHideFromRecent);
        rlBatteryExchange = findViewById(R.id.rlBatteryExchange);
        tvBatterySetting = findViewById(R.id.tv_battery_setting);
        rllBatterySetting = findViewById(R.id.rll_battery_setting);
    }

    private void setListener() {
        rlIgnoreBattery.setOnClickListener((v) -> {
            // Does nothing when the permission is already held. Request code 1 is used, though
            // onActivityResult handles any result without checking the code. When no activity can
            // handle the request, "battery-ignore" is set to true without showing any prompt.
            if (PermissionManager.lackBackgroundServicePermission(this)) {
                //请求忽略电量优化
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(intent, 1);
                } else {
                    SPHelp.setAppParam("battery-ignore", Boolean.TRUE);
                }
            }
        });
        rlBackgroundAliveSetting.setOnClickListener((v) -> {
            // Vendor checks run in a fixed order, and the first match picks the guide URL. Devices
            // matching none get the generic page.
            if (SystemPermissionHandler.isVIVO()) {
                WebActivity.launch(this, getString(R.string.url_alive_vivo), "loading...");
            } else if (SystemPermissionHandler.isXiaomi()) {
                WebActivity.launch(this, getString(R.string.url_alive_mi), "loading...");
            } else if (SystemPermissionHandler.isOPPO()) {
                WebActivity.launch(this, getString(R.string.url_alive_oppo), "loading...");
            } else if (SystemPermissionHandler.isHuawei()) {
                WebActivity.launch(this, getString(R.string.url_alive_hw), "loading...");
            } else {
                WebActivity.launch(this, getString(R.string.url_alive_other), "loading...");
            }
        });
        rlLocationPermission.setOnClickListener((view)->{
            // false means the guide only returns here when done and does not launch the main
            // screen.
            PermissionManager.startPermissionActivity(this,false,PermissionGuideActivity.PERMISSION_LOCATION);
        });
        rlBluetoothPermission.setOnClickListener((view)->{
            PermissionManager.startPermissionActivity(this,false,PermissionGuideActivity.PERMISSION_SCAN);
        });
        rlPopupPermission.setOnClickListener((view)->{
            PermissionManager.startPermissionActivity(this,false,PermissionGuideActivity.PERMISSION_PLAY_TOP);
        });
        rlHideFromRecent.setOnClickListener((v) -> {
            // The new state is the inverse of the row's current selection. It is saved to config,
            // shown on the row and then applied to the recents entry.
            boolean selected = !v.isSelected();
            systemConfig.setHideFromRecent(selected);
            v.setSelected(selected);
            SystemUtil.cacheConfig(systemConfig);
            AppUtil.checkAndRemoveRecent(this, systemConfig.isHideFromRecent());
        });
        rlBatteryExchange.setOnClickListener((v) -> {
            boolean selected = !v.isSelected();
            // Uses the config loaded in initData; the change is cached through HeadsetUtil, not
            // SystemConfig.
            headsetDataConfig.setBatteryExchange(selected);
            v.setSelected(selected);
            HeadsetUtil.cacheConfig(headsetDataConfig);
        });
    }

    /**
     * true marks the item as lacking access in red; false shows it as granted in the normal text
     * colour.
     */
    private void setTextState(TextView textView, boolean needShow) {
        if (needShow) {
            textView.setText(R.string.permission_no_access);
            textView.setTextColor(getResources().getColor(R.color.red));
        } else {
            textView.setText(R.string.permission_access);
            textView.setTextColor(getResources().getColor(R.color.normal_text_color));
        }
    }

    @Override
    public String getCenterTitle() {
        return getResources().getString(R.string.fz_setting);
    }

    @Nullable
    @Override
    public String getPageName() {
        return getString(R.string.page, getString(R.string.fz_setting));
    }


    @Nullable
    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs only on API 23+ (M). A non-OK result while the permission is still missing shows a
        // toast and opens the general battery optimisation settings when something can handle that
        // intent. Any other outcome, such as RESULT_OK, restarts the service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (resultCode != RESULT_OK && PermissionManager.lackBackgroundServicePermission(this)) {
                Toast.makeText(this, getString(R.string.battery_reject_hint), Toast.LENGTH_LONG).show();
                //跳转到省电管理进行设置
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            } else {
                //重启服务
                stopService(new Intent(this, BackgroundService.class));
                NotificationHelper.getInstance().clear();
                SPHelp.setAppParam("battery-ignore", Boolean.TRUE);
                setTextState(tvIgnoreBatteryState, false);
                // The restart is posted 1000 ms after stopService, using the application context
                // instead of this activity.
                new Handler().postDelayed(() -> AppUtil.startService(AppContext.getContext()), 1000);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_list);
        // The action bar is set up before views are looked up. initData must follow initView
        // because it reads several of those views.
        initActionBar();
        initView();
        initData();
        setListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume, not only in onCreate, so states changed in system settings or
        // the guide screens show up on return.
        setTextState(tvIgnoreBatteryState, PermissionManager.lackBackgroundServicePermission(this));
        setTextState(tvBluetoothPermissionState, PermissionManager.isLackBluetoothPermissionList(this));
        setTextState(tvPopupPermissionState, PermissionManager.isLackBackGroundPopupNeedPermission(this));
        setTextState(tvLocationPermissionState, PermissionManager.isLackLocationNeedPermission(this));

    }
}
