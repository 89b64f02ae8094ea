/*
 * Shows and edits the settings of one saved headset, whose HeadsetDataConfig arrives in the
 * "headsetConfig" intent extra. onCreate must run initView before initData, since setUpData writes
 * into the views, and initData before initReceiver and setListener, since both read
 * mHeadsetConfig. Each row opens a cached HintDialog: renaming hands off to the system Bluetooth
 * settings, the type dialog starts AddHeadsetActivity (request 77) or BrandListActivity (request
 * 66), and removal deletes the device and closes the screen. An alias-change receiver and
 * onActivityResult both redraw the summaries, the latter after reloading the config through
 * HeadsetUtil.refresh.
 */
package cn.galvito.andpodsop.activity;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.app.AppContext;
import cn.galvito.andpodsop.dialog.HintDialog;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.event.DeviceSelectEvent;
import cn.galvito.andpodsop.presenter.BasePresenter;
import cn.galvito.andpodsop.receiver.HeadsetStateReceiver;
import cn.galvito.andpodsop.util.HeadsetUtil;

import org.greenrobot.eventbus.EventBus;

public class HeadsetTypeActivity extends BaseThemeActivity {
    @Override
    public String getCenterTitle() {
        return getResources().getString(R.string.text_more_settings);
    }



    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    /**
     * Registered in initReceiver from onCreate and unregistered in onDestroy, so each happens once
     * per instance.
     */
    private BroadcastReceiver headsetStateReceiver;
    /**
     * The headset being edited and reassigned in onActivityResult; the type dialog's listeners
     * keep the object passed when that dialog was first built, while the remove dialog reads this
     * field at click time.
     */
    private HeadsetDataConfig mHeadsetConfig;
    private RelativeLayout rlDeviceName;
    private RelativeLayout rlHeadsetType;
    private TextView tvHeadsetTypeSummary;
    private RelativeLayout rlRemoveHeadset;
    /**
     * Each dialog is created on first use and then reused, so its text and listeners are set only
     * once.
     */
    private HintDialog modifyNameDialog;
    private HintDialog headsetTypeDialog;
    private HintDialog unRemoveHintDialog;
    private TextView tvHeadsetNameSummary;

    private void initActionBar(){
        edgeAdapter(getCenterTitle(),getRightTitle(),getRightImage());
        // The overriding finish() below calls setResult(RESULT_OK) afterwards, so the caller
        // receives RESULT_OK rather than RESULT_HEADSET_TYPE.
        ivBtnLeft.setOnClickListener(view->{
            setResult(RESULT_HEADSET_TYPE);
            finish();
        });
    }

    private void initData() {
        // The extra is required: setUpData dereferences the config at once and would throw a
        // NullPointerException if it is missing.
        mHeadsetConfig = (HeadsetDataConfig) getIntent().getSerializableExtra("headsetConfig");
        setUpData(mHeadsetConfig);
    }
    private void initReceiver() {
        headsetStateReceiver = new HeadsetStateReceiver(new HeadsetStateReceiver.DeviceSearchListener() {
            @Override
            public void onNameChange(BluetoothDevice device) {
                // The broadcast arrives for any device, so only an alias change on this screen's
                // headset address updates the name summary.
                if (device.getAddress().equals(mHeadsetConfig.getHeadsetAddress()))
                    tvHeadsetNameSummary.setText(HeadsetUtil.getAliasName(device));
            }
        });
        // Only alias changes are listened for; the rename itself is done in the system settings
        // opened by showModifyNameDialog.
        IntentFilter filter = new IntentFilter("android.bluetooth.device.action.ALIAS_CHANGED");
        registerReceiver(headsetStateReceiver, filter);
    }

    private void initView() {
        tvHeadsetTypeSummary = findViewById(R.id.tvHeadsetTypeSummary);
        rlDeviceName = findViewById(R.id.rlDeviceName);
        rlHeadsetType = findViewById(R.id.rlHeadsetType);
        rlRemoveHeadset = findViewById(R.id.rlRemoveHeadset);
        tvHeadsetNameSummary = findViewById(R.id.tvHeadsetNameSummary);
    }

    private void setListener() {
        rlDeviceName.setOnClickListener(view->showModifyNameDialog());
        rlHeadsetType.setOnClickListener(view->showHeadsetTypeDialog(mHeadsetConfig));
        rlRemoveHeadset.setOnClickListener(view->showRemoveHintDialog(R.string.popupmore_remove_headset,
                R.string.popupmore_remove_headset_tip, 0, 0));
    }

    @Override
    public String getPageName() {
        return getString(R.string.page, getString(R.string.text_more_settings));
    }

    private void setUpData(HeadsetDataConfig config) {
        // The type summary takes the name from the device configuration, while the name summary
        // shows the headset's own name.
        tvHeadsetTypeSummary.setText(config.getDeviceConfig().getHeadsetName());
        tvHeadsetNameSummary.setText(config.getHeadsetName());
    }

    private void showHeadsetTypeDialog(HeadsetDataConfig config) {
        // Built once: the listeners capture config from the first call, so later calls reuse that
        // object even after onActivityResult replaces mHeadsetConfig.
        if (this.headsetTypeDialog == null) {
            this.headsetTypeDialog = new HintDialog(this);
            this.headsetTypeDialog.setTitle(AppContext.getContext().getResources().getString(R.string.pref_headset_type));
            this.headsetTypeDialog.setButtonText(getString(R.string.dialog_cancel), AppContext.getContext().getResources().getString(R.string.pref_select_headset_type), AppContext.getContext().getResources().getString(R.string.pref_auto_discern_headset_type));
            this.headsetTypeDialog.setCenterButtonVisiblity(true);
            this.headsetTypeDialog.setOnSubmitClickListener((View.OnClickListener) view -> {
                headsetTypeDialog.dismiss();

                // The flag tells AddHeadsetActivity it was started from this screen; request code
                // 77 leads to a refresh in onActivityResult but never to an event.
                Intent intent = new Intent(this, AddHeadsetActivity.class);
                intent.putExtra("startFromSettingsRecognize", true);
                intent.putExtra("headsetConfig", config);
                startActivityForResult(intent, 77);

            });
            this.headsetTypeDialog.setOnCenterClickListener(view -> {
                // Request code 66 is the only one for which onActivityResult posts a
                // DeviceSelectEvent, and only when the result is RESULT_OK.
                Intent intent = new Intent(this, BrandListActivity.class);
                intent.putExtras(BrandListActivity.buildBundle(config));
                startActivityForResult(intent, 66);
                headsetTypeDialog.dismiss();
            });
            this.headsetTypeDialog.setContent(Html.fromHtml(getString(R.string.pref_headset_type_summary)));
        }
        this.headsetTypeDialog.show();
    }

    private void showRemoveHintDialog(int title, int content, int submitStringRes, int submitColorRes) {
        // title and content are applied only when the dialog is first built, so later calls with
        // other resources still show the first text.
        if (this.unRemoveHintDialog == null) {
            this.unRemoveHintDialog = new HintDialog(this);
            this.unRemoveHintDialog.setTitle(getString(title));
            this.unRemoveHintDialog.setButtonText(getResources().getString(R.string.dialog_cancel), getResources().getString(R.string.dialog_submit));
            this.unRemoveHintDialog.setOnSubmitClickListener((View.OnClickListener) view -> {
                // finish() here goes through the override below, so the caller sees RESULT_OK
                // after a removal.
                HeadsetUtil.removeDevice(mHeadsetConfig);
                unRemoveHintDialog.dismiss();
                finish();
            });
            this.unRemoveHintDialog.setOnCancelClickListener((View.OnClickListener) view -> unRemoveHintDialog.dismiss());
            this.unRemoveHintDialog.setContent(getString(content));
        }
        this.unRemoveHintDialog.show();
    }

    public void showModifyNameDialog() {
        if (this.modifyNameDialog == null) {
            this.modifyNameDialog = new HintDialog(this);
            this.modifyNameDialog.setTitle(getString(R.string.popupmore_modify_name));
            this.modifyNameDialog.setButtonText(getResources().getString(R.string.dialog_cancel), getResources().getString(R.string.dialog_submit));
            this.modifyNameDialog.setOnSubmitClickListener((View.OnClickListener) view -> {
                modifyNameDialog.dismiss();
                // The device is not renamed here; the alias-change receiver shows the new name
                // once the system settings change it.
                startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
            });
            this.modifyNameDialog.setOnCancelClickListener((View.OnClickListener) view -> modifyNameDialog.dismiss());
            this.modifyNameDialog.setContent(getString(R.string.popupmore_modify_name_tips));
        }
        this.modifyNameDialog.show();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every returning request reloads and redraws whatever its result: request 77 with
        // RESULT_CANCELED still refreshes, while request 66 with RESULT_OK also passes a new
        // DeviceSelectEvent to EventBus.getDefault().post.
        if(mHeadsetConfig!=null){
            mHeadsetConfig=HeadsetUtil.refresh(mHeadsetConfig);
            if( requestCode == 66 && resultCode == Activity.RESULT_OK){
                EventBus.getDefault().post(new DeviceSelectEvent());
            }
            setUpData(mHeadsetConfig);
        }

    }

    public static final int RESULT_HEADSET_TYPE=150;
    @Override
    public void finish() {
        // Every exit through finish(), including the action-bar back button and device removal,
        // reports RESULT_OK.
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // A back press also reports RESULT_OK before the default handling closes the screen.
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_headset_type);
        initActionBar();
        initView();
        initData();
        initReceiver();
        setListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
        unregisterReceiver(headsetStateReceiver);
    }
}
