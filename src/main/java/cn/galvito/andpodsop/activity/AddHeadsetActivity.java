/*
 * Hosts the add-headset flow as a bottom sheet, with its own slide-in and slide-out animations.
 * initView chooses the first view of AddHeadsetViewManager from the Intent extras. A scan result
 * that HeadsetUtil recognises leads to the discovery view, then a headsetInfo with a device type
 * does the same, and anything else falls back to the generic add view. The page closes itself on a
 * HeadsetAddEvent unless the manager is showing the battery display, and it also closes when the
 * pairing page returns HeadsetPairListActivity.RESULT_HEADSET_PAIRED. The manager's onDestroy is
 * tied to the activity's onDestroy.
 */
package cn.galvito.andpodsop.activity;

import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.entity.HeadsetEnum;
import cn.galvito.andpodsop.entity.HeadsetInfo;
import cn.galvito.andpodsop.entity.event.HeadsetAddEvent;
import cn.galvito.andpodsop.presenter.BasePresenter;
import cn.galvito.andpodsop.util.DisplayHelper;
import cn.galvito.andpodsop.util.HeadsetUtil;
import cn.galvito.andpodsop.widget.AddHeadsetViewManager;
import cn.galvito.andpodsop.widget.RoundFrameLayout;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public class AddHeadsetActivity extends BaseThemeActivity {
    private AddHeadsetViewManager addHeadsetViewManager;
    private boolean startFromSetting;
    private DisplayHelper displayHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The enter animation replaces the default transition. finish() applies the matching exit
        // animation, so the sheet slides in and out symmetrically.
        overridePendingTransition(R.anim.actionsheet_main_in, 0);
        getWindow().setGravity(Gravity.BOTTOM);
        // Zero decor padding lets the sheet reach the screen edges, together with the MATCH_PARENT
        // width set below.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        // 接收窗口外部的触摸事件
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        // Full width, with height wrapping the content, combined with BOTTOM gravity, anchors the
        // window to the bottom as a sheet instead of a centred dialog.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(layoutParams);
        setContentView(R.layout.activity_add_device);
        initView();
    }

    private void initView() {
        displayHelper = new DisplayHelper();
        RoundFrameLayout mCardContainer = findViewById(R.id.flAddDevice);
        displayHelper.resizeLayoutAndSetRound(mCardContainer);
        startFromSetting = getIntent().getBooleanExtra("startFromSettingsRecognize", false);
        boolean startFromHeadsetType = getIntent().getBooleanExtra("startFromHeadsetType", false);
        ScanResult scanResult = getIntent().getParcelableExtra("scanResult");
        HeadsetInfo headsetInfo = getIntent().getParcelableExtra("headsetInfo");

        addHeadsetViewManager = new AddHeadsetViewManager(this, mCardContainer, startFromSetting);
        addHeadsetViewManager.setNightMode(isNightMode());
        // A scan result takes precedence. When one is present but getDeviceEnum returns null, the
        // code falls back to the add view and never consults headsetInfo.
        if (scanResult == null) {
            // headsetInfo alone is not enough; its device type must also be non-null to reach the
            // discovery view.
            if (headsetInfo != null
                    && headsetInfo.getDeviceType() != null) {
                addHeadsetViewManager.changeViewToDiscoveryView(headsetInfo.getDeviceType().getHeadsetEnum());
            } else {
                addHeadsetViewManager.changeViewToAddHeadsetView(startFromHeadsetType);
            }
        } else {
            HeadsetEnum headsetEnum = HeadsetUtil.getDeviceEnum(scanResult);
            if (headsetEnum == null) {
                addHeadsetViewManager.changeViewToAddHeadsetView(startFromHeadsetType);
            } else {
                addHeadsetViewManager.changeViewToDiscoveryView(headsetEnum);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so that this exit animation replaces the default close
        // transition.
        overridePendingTransition(0, R.anim.actionsheet_main_out);
    }

    /**
     * Runs on the main thread. While the manager reports the battery display, the event is ignored
     * and the page stays open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void HeadsetAdd(HeadsetAddEvent groupEvent) {
        if (!addHeadsetViewManager.isOnBatteryDisplay()) {
            finish();
        }
    }

    @Override
    public String getPageName() {
        return getString(R.string.page, getString(R.string.add_headset));
    }

    @Override
    public BasePresenter initPresenter() {
        // This page has no presenter, so null is returned.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        addHeadsetViewManager.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this exact request code and result pair closes the page. Any other result is left
        // to the base class handling above.
        if (requestCode == SettingActivity2.REQUEST_CODE_PAIR_HEADSET && resultCode == HeadsetPairListActivity.RESULT_HEADSET_PAIRED) {
            // 配对页面返回该结果时，关闭当前页面
            finish();
        }
    }
}
