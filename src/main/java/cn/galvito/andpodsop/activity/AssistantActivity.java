/*
 * Lets the user adjust settings for one headset, whose HeadsetDataConfig arrives as the
 * Serializable "HeadsetConfig" extra. It shows the headset name, and shows the battery-exchange
 * toggle only for HQB-protocol headsets. It also links to the image settings screen and to the
 * system Bluetooth settings for renaming. Toggling battery exchange changes the config in place
 * and persists it through HeadsetUtil.cacheConfig. A HeadsetStateReceiver on alias changes keeps
 * the name summary current for the matching address. onCreate order matters: initView assigns the
 * cards that initData uses, and initData sets mHeadsetConfig, which the receiver callback compares
 * against.
 */
package cn.galvito.andpodsop.activity;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.dialog.HintDialog;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.ProtocolEnum;
import cn.galvito.andpodsop.presenter.BasePresenter;
import cn.galvito.andpodsop.receiver.HeadsetStateReceiver;
import cn.galvito.andpodsop.util.HeadsetUtil;

public class AssistantActivity extends BaseThemeActivity {
    private CardView cvCustomStick;
    private CardView cvBatteryExchange;
    private RelativeLayout rlDeviceName;
    private HeadsetDataConfig mHeadsetConfig;
    private TextView tvHeadsetNameSummary;
    private HintDialog modifyNameDialog;// 修改耳机名称
    private BroadcastReceiver headsetStateReceiver;

    /**
     * The key "HeadsetConfig" must match the one read in initData.
     */
    public static Bundle buildBundle(HeadsetDataConfig dataConfig) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("HeadsetConfig", dataConfig);
        return bundle;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assistant);
        initActionBar();
        initView();
        initData();
        initReceiver();
        setListener();
    }

    @Override
    public String getCenterTitle() {
        return getResources().getString(R.string.assistant_setting);
    }

    private void initActionBar() {
        edgeAdapter(getCenterTitle(), getRightTitle(), getRightImage());
    }

    private void initData() {
        // The extra is required. If it is absent, mHeadsetConfig is null and the next line throws.
        mHeadsetConfig = (HeadsetDataConfig) getIntent().getSerializableExtra("HeadsetConfig");
        // The battery-exchange summary and card are visible only when the headset's protocol is
        // HQB; they are hidden for every other protocol.
        if (mHeadsetConfig.getHeadsetEnum().getProtocolEnum() == ProtocolEnum.HQB) {
            findViewById(R.id.tvBatteryExchangeSummary).setVisibility(View.VISIBLE);
            cvBatteryExchange.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tvBatteryExchangeSummary).setVisibility(View.GONE);
            cvBatteryExchange.setVisibility(View.GONE);
        }
        // The selected state is restored even when the card is hidden, so it always mirrors the
        // stored config.
        cvBatteryExchange.setSelected(mHeadsetConfig.isBatteryExchange());
        tvHeadsetNameSummary.setText(mHeadsetConfig.getHeadsetName());
    }

    private void initView() {
        cvCustomStick = findViewById(R.id.cvCustomStick);
        cvBatteryExchange = findViewById(R.id.cvBatteryExchange);
        rlDeviceName = findViewById(R.id.rlDeviceName);
        tvHeadsetNameSummary = findViewById(R.id.tvHeadsetNameSummary);
    }

    private void setListener() {
        cvCustomStick.setOnClickListener(v -> {
            Intent intent = new Intent(AssistantActivity.this, HeadsetImageSettingActivity.class);
            // This uses HeadsetUtil.getsSelectHeadsetDataConfig() rather than the mHeadsetConfig
            // received by this page.
            intent.putExtras(HeadsetImageSettingActivity.buildBundle(HeadsetUtil.getsSelectHeadsetDataConfig()));
            startActivity(intent);
        });
        cvBatteryExchange.setOnClickListener(v -> {
            // The card's selected state is the toggle. For example, selected false becomes true,
            // the config's batteryExchange becomes true, and the whole config is cached. Any other
            // change to mHeadsetConfig is saved by this same call.
            boolean select = !v.isSelected();
            mHeadsetConfig.setBatteryExchange(select);
            v.setSelected(select);
            HeadsetUtil.cacheConfig(mHeadsetConfig);
        });
        rlDeviceName.setOnClickListener(v -> showModifyNameDialog());
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    /**
     * The dialog is created lazily and reused on later taps. The name is not edited here: submit
     * dismisses the dialog and opens the system Bluetooth settings screen.
     */
    public void showModifyNameDialog() {
        if (modifyNameDialog == null) {
            modifyNameDialog = new HintDialog(this);
            modifyNameDialog.setTitle(getString(R.string.popupmore_modify_name));
            modifyNameDialog.setButtonText(getResources().getString(R.string.dialog_cancel), getResources().getString(R.string.dialog_submit));
            modifyNameDialog.setOnSubmitClickListener(v -> {
                modifyNameDialog.dismiss();
                startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
            });
            modifyNameDialog.setOnCancelClickListener(v -> {
                modifyNameDialog.dismiss();
            });
            modifyNameDialog.setContent(getString(R.string.popupmore_modify_name_tips));
        }
        modifyNameDialog.show();
    }

    /**
     * The filter holds only ACTION_ALIAS_CHANGED, so onNameChange is the only callback this page
     * implements.
     */
    private void initReceiver() {
        headsetStateReceiver = new HeadsetStateReceiver(new HeadsetStateReceiver.DeviceSearchListener() {
            @Override
            public void onNameChange(BluetoothDevice device) {
                // Alias changes for other devices are ignored. Only the headset whose address
                // equals the config's address updates the summary.
                if (device.getAddress().equals(mHeadsetConfig.getHeadsetAddress())) {
                    tvHeadsetNameSummary.setText(HeadsetUtil.getAliasName(device));
                }
            }
        });
        IntentFilter intentFilter = new IntentFilter(BluetoothDevice.ACTION_ALIAS_CHANGED);
        registerReceiver(headsetStateReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(headsetStateReceiver);
    }
}
