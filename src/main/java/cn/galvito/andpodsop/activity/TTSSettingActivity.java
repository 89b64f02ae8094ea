/*
 * Shows the text-to-speech announcement settings. initData loads the cached SystemConfig and its
 * TTSConfig, then fills the item list from the default items and the saved on/off map. It also
 * shows the switch value, volume, the two toggles and the announcement text. Every listener edits
 * the shared systemConfig in place and saves it with SystemUtil.cacheConfig. The master switch
 * acts as a gate: while it is CLOSE the list is disabled and both toggle rows show off and refuse
 * taps. Opening the switch dialog needs an active account from stored JSON and enabled
 * notifications.
 */
package cn.galvito.andpodsop.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.adapter.TTSConfigAdapter;
import cn.galvito.andpodsop.dialog.CommonChooseDialog;
import cn.galvito.andpodsop.dialog.ConnectDisplayDialog;
import cn.galvito.andpodsop.dialog.ConnectDisplayPopup;
import cn.galvito.andpodsop.dialog.HintDialog;
import cn.galvito.andpodsop.entity.NotificationTTSItem;
import cn.galvito.andpodsop.entity.SystemConfig;
import cn.galvito.andpodsop.entity.TTSConfig;
import cn.galvito.andpodsop.entity.TTSSwitchEnum;
import cn.galvito.andpodsop.entity.net.AccountInfo;
import cn.galvito.andpodsop.presenter.BasePresenter;
import cn.galvito.andpodsop.util.DataGenerateUtil;
import cn.galvito.andpodsop.util.SPHelp;
import cn.galvito.andpodsop.util.SettingUtil;
import cn.galvito.andpodsop.util.SystemUtil;
import cn.galvito.andpodsop.util.TTSSpeaker;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class TTSSettingActivity extends BaseThemeActivity {
    private RecyclerView rvTTSConfig;
    private RelativeLayout rlTTSSwitch;
    private LinearLayout llTestPlay;
    private RelativeLayout rlLowBatteryDisplay;
    private RelativeLayout rlHeadsetConnectDisplay;
    private RelativeLayout rlDisplayContent;
    private TextView tvDisplayContent;
    private TextView tvTTSSummary;
    private CommonChooseDialog ttsStateDialog;
    /**
     * Item order for the list, taken from the default item map's values; on/off state comes
     * separately from ttsConfigMap.
     */
    private List<NotificationTTSItem> ttsConfigList;
    /**
     * Map object returned by the stored TTSConfig, handed to the adapter together with
     * ttsConfigList.
     */
    private Map<String, Boolean> ttsConfigMap;
    private TTSConfigAdapter ttsConfigAdapter;
    private AppCompatSeekBar sbVolume;
    private SystemConfig systemConfig;
    private HintDialog hintDialog;
    private ConnectDisplayDialog connectDisplayDialog;
    private ConnectDisplayPopup connectDisplayPopup;
    private TextView tvVip;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tts_setting);
        initActionBar();
        // initView must run before initData, which writes into the popup and dialog created there;
        // setListener runs last because it uses ttsConfigAdapter, created in initData.
        initView();
        initData();
        setListener();
    }

    private void initActionBar() {
        edgeAdapter(getCenterTitle(), getRightTitle(), getRightImage());
    }

    private void initData() {
        systemConfig = SystemUtil.getCacheConfig();
        TTSConfig ttsConfig = systemConfig.getTtsConfig();
        ttsConfigAdapter = new TTSConfigAdapter();
        ttsConfigMap = ttsConfig.getTtsConfigMap();
        // The rows come from the default item values, not from the saved map's keys.
        ttsConfigList = new ArrayList<>(DataGenerateUtil.getTTSConfigDefault().values());
        ttsConfigAdapter.setItems(ttsConfigList, ttsConfigMap);
        TTSSwitchEnum ttsSwitchEnum = ttsConfig.getTtsSwitchEnum();
        sbVolume.setProgress(ttsConfig.getTtsVolume());
        // A saved toggle shows as off while the switch is CLOSE, but the stored flag itself is
        // left unchanged.
        rlLowBatteryDisplay.setSelected(ttsConfig.isLowBatteryTTS() && ttsSwitchEnum != TTSSwitchEnum.CLOSE);
        rlHeadsetConnectDisplay.setSelected(ttsConfig.isConnectDisplay() && ttsSwitchEnum != TTSSwitchEnum.CLOSE);
        tvDisplayContent.setText(ttsConfig.getConnectTTSText());
        connectDisplayPopup.setText(ttsConfig.getConnectTTSText());
        ttsConfigAdapter.setEnable(ttsSwitchEnum != TTSSwitchEnum.CLOSE);
        rvTTSConfig.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rvTTSConfig.setAdapter(ttsConfigAdapter);
        tvTTSSummary.setText(ttsSwitchEnum.getDisplayName());
        ttsStateDialog.setSelectionItemName(ttsSwitchEnum.getDisplayName());
    }

    private void initView() {
        rvTTSConfig = findViewById(R.id.rvTTSConfig);
        rlTTSSwitch = findViewById(R.id.rlTTSSwitch);
        tvTTSSummary = findViewById(R.id.tvTTSSummary);
        llTestPlay = findViewById(R.id.llTestPlay);
        rlLowBatteryDisplay = findViewById(R.id.rlLowBatteryDisplay);
        rlHeadsetConnectDisplay = findViewById(R.id.rlHeadsetConnectDisplay);
        tvDisplayContent = findViewById(R.id.tvDisplayContent);
        rlDisplayContent = findViewById(R.id.rlDisplayContent);
        sbVolume = findViewById(R.id.sbVolume);
        tvVip = findViewById(R.id.tvVip);
        ttsStateDialog = new CommonChooseDialog(this, Arrays.asList(TTSSwitchEnum.values()));
        ttsStateDialog.setTitleText(getString(R.string.pref_tts_switch));
        // Popup for editing the announcement text; its submit listener reads the new text from the
        // clicked view's tag.
        connectDisplayPopup = new ConnectDisplayPopup(this, getResources().getString(R.string.tts_display_content));


    }

    private void setListener() {
        ttsConfigAdapter.setOnItemClickListener(v -> {
            // Item toggles are saved by writing the whole systemConfig on every click.
            SystemUtil.cacheConfig(systemConfig);
        });
        rlTTSSwitch.setOnClickListener(v -> {
            // The account is read as JSON and defaults to inactive; an empty string also counts as
            // inactive. For example, stored {"active":true} lets the tap through, while anything
            // that parses to active=false opens ProRightActivity with this class's simple name.
            String acStr = (String) SPHelp.getUserParam("key_account_info", "{\"active\":false}");
            AccountInfo ac = new AccountInfo();
            ac.active = false;
            Gson gson = new Gson();
            AccountInfo accountInfo = TextUtils.isEmpty(acStr) ? ac : gson.fromJson(acStr, AccountInfo.class);
            if (!accountInfo.active) {
                ProRightActivity.intentAct(this, this.getClass().getSimpleName());
                return;
            }
            // When notifications are not enabled, a hint dialog offers the listener settings
            // instead of the switch dialog.
            if (SettingUtil.notificationsEnabled(this)) {
                ttsStateDialog.show();
            } else {
                showHintDialog(getResources().getString(R.string.title_dialog_tips),
                        getResources().getString(R.string.enable_notify_tts),
                        getResources().getString(R.string.text_do_nothing),
                        getResources().getString(R.string.text_go_setting),
                        (v1 -> {
                            SettingUtil.goToListenerSettings(this);
                        }));
            }
        });
        ttsStateDialog.setOnItemClickListener(v -> {
            TTSSwitchEnum ttsSwitchEnum = (TTSSwitchEnum) v.getTag();
            ttsStateDialog.setSelectionItemName(ttsSwitchEnum.getDisplayName());
            ttsStateDialog.dismiss();
            tvTTSSummary.setText(ttsSwitchEnum.getDisplayName());
            // The rows show the stored flags unless the switch is CLOSE, as initData shows them.
            ttsConfigAdapter.setEnable(ttsSwitchEnum != TTSSwitchEnum.CLOSE);
            rlLowBatteryDisplay.setSelected(systemConfig.getTtsConfig().isLowBatteryTTS() && ttsSwitchEnum != TTSSwitchEnum.CLOSE);
            rlHeadsetConnectDisplay.setSelected(systemConfig.getTtsConfig().isConnectDisplay() && ttsSwitchEnum != TTSSwitchEnum.CLOSE);
            // Only the switch value is stored; the toggle flags inside ttsConfig keep their
            // earlier values.
            systemConfig.getTtsConfig().setTtsSwitchEnum(ttsSwitchEnum);
            SystemUtil.cacheConfig(systemConfig);
        });
        sbVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Volume is saved only when the drag ends, giving one write per gesture instead of
                // one per progress step.
                systemConfig.getTtsConfig().setTtsVolume(seekBar.getProgress());
                SystemUtil.cacheConfig(systemConfig);
            }
        });
        rlLowBatteryDisplay.setOnClickListener(v -> {
            TTSConfig ttsConfig = systemConfig.getTtsConfig();
            // The gate reads the stored switch value, which the dialog listener updates before any
            // later tap.
            if (ttsConfig.getTtsSwitchEnum() == TTSSwitchEnum.CLOSE) {
                showToast("请先开启语音播报开关");
                return;
            }
            // The new selected state is written straight into the flag; an unselected row tapped
            // becomes selected, and lowBatteryTTS becomes true.
            boolean favorite = !v.isSelected();
            v.setSelected(favorite);
            ttsConfig.setLowBatteryTTS(favorite);
            SystemUtil.cacheConfig(systemConfig);

        });
        rlHeadsetConnectDisplay.setOnClickListener(v -> {
            TTSConfig ttsConfig = systemConfig.getTtsConfig();
            if (ttsConfig.getTtsSwitchEnum() == TTSSwitchEnum.CLOSE) {
                showToast("请先开启语音播报开关");
                return;
            }
            boolean favorite = !v.isSelected();
            v.setSelected(favorite);
            ttsConfig.setConnectDisplay(favorite);
            SystemUtil.cacheConfig(systemConfig);
        });
        rlDisplayContent.setOnClickListener(v -> {
            connectDisplayPopup.showPopupWindow();
        });
        connectDisplayPopup.setOnSubmitClickListener(v -> {
            connectDisplayPopup.dismiss();
            // The popup passes the entered text in the clicked view's tag.
            String text = (String) v.getTag();
            tvDisplayContent.setText(text);
            systemConfig.getTtsConfig().setConnectTTSText(text);
            SystemUtil.cacheConfig(systemConfig);
        });
        llTestPlay.setOnClickListener(v -> {
            // Speaks the stored announcement text; a false return is reported with the no-headset
            // toast.
            if (!TTSSpeaker.getInstance().speak(systemConfig.getTtsConfig().getConnectTTSText())) {
                showToast(getString(R.string.tts_no_headset_connected));
            }
        });
    }

    @Override
    public String getCenterTitle() {
        return getResources().getString(R.string.pref_tts);
    }

    @Override
    public BasePresenter initPresenter() {
        // This screen uses no presenter.
        return null;
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the account check from the switch row on every resume, so tvVip matches the
        // stored account state whenever the screen returns to the foreground.
        String acStr = (String) SPHelp.getUserParam("key_account_info", "{\"active\":false}");
        AccountInfo ac = new AccountInfo();
        ac.active = false;
        Gson gson = new Gson();
        AccountInfo accountInfo = TextUtils.isEmpty(acStr) ? ac : gson.fromJson(acStr, AccountInfo.class);
        if (!accountInfo.active) {
            tvVip.setVisibility(View.VISIBLE);
        } else {
            tvVip.setVisibility(View.GONE);
        }
    }

}
