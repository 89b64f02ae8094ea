/*
 * Shows the selected headset's last known location, its online state and its distance from the
 * user, and lets the user navigate to it or make it play a looping sound. setCurrentInfo rebuilds
 * the screen from the stored selected headset config and the LatLng passed in, but only after
 * initView has set created. Taps on the play button either post a connection request over EventBus
 * or start playback. Connection results come back through blueConnectListener, which moves the
 * button between state 0 (not connected), 1 (connecting) and 2 (connected); state 3 opens the
 * volume panel. Playback raises the music stream to its maximum, and stopPlay restores the saved
 * level, releases the player and posts a ChangeLocationHeightEvent.
 */
package cn.galvito.andpodsop.activity.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.activity.LocationActivity;
import cn.galvito.andpodsop.activity.WebActivity;
import cn.galvito.andpodsop.adapter.DeviceLocHistoryAdapter;
import cn.galvito.andpodsop.entity.DeviceLocInfo;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.event.BlueConnectListener;
import cn.galvito.andpodsop.entity.event.ChangeLocationHeightEvent;
import cn.galvito.andpodsop.entity.event.RequestConnectEvent;
import cn.galvito.andpodsop.presenter.PLocationHeadset;
import cn.galvito.andpodsop.util.AppUtil;
import cn.galvito.andpodsop.util.HeadsetUtil;
import cn.galvito.andpodsop.util.ImageLoadUtil;
import cn.galvito.andpodsop.util.LocationUtil;
import cn.galvito.andpodsop.util.LogUtil;
import cn.galvito.andpodsop.view.ILocationHeadset;
import cn.galvito.andpodsop.widget.HintCancelHelper;
import cn.galvito.andpodsop.widget.HintPopup;

import com.blankj.utilcode.util.VolumeUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the ILocationHeadset view for PLocationHeadset and receives the button clicks of the
 * HintPopup shown when the account is not active.
 */
public class LocationHeadsetFragment extends BaseTypeFragment<ILocationHeadset, PLocationHeadset> implements ILocationHeadset, HintPopup.IClick {

    /**
     * Distance formatter with two decimals and a kept leading zero, so 123.456 becomes "123.46"
     * and 0.5 becomes "0.50".
     */
    private final DecimalFormat df = new DecimalFormat("#0.00");
    private ImageView imgHeadset;
    private TextView tvName;
    private TextView tvDistance;
    private TextView tvTime;
    private LinearLayout llHeadsetOpr;
    private LinearLayout llNoDevices;
    private LinearLayout llVoice;
    private LinearLayout llHeadsetInfo;
    private TextView tvPlaySounds;
    private ImageView imgStatus;
    private TextView tvVolume;
    private CardView cvLeftSound;
    private CardView cvRightSound;
    private SeekBar sBarVolume;
    private HeadsetDataConfig headsetDataConfig;
    private HintPopup hintPopup;
    private LatLng currentLatlng;
    private boolean once = true;
    private Vibrator vibrator;
    private MediaPlayer mMediaPlayer;
    /**
     * Records whether llVoice was visible after the last showViewWithAnimation, so that
     * setCurrentInfo keeps an open playback panel open when it redraws the screen.
     */
    private boolean playSound = false;

    /**
     * Receives an absolute stream index computed by the seek bar listener, not a percentage, and
     * hands it to VolumeUtils for the music stream with the flag value given here.
     */
    private void setLlVoice(int progress) {
        VolumeUtils.setVolume(AudioManager.STREAM_MUSIC, progress,16);
    }

    private LinearLayout llLocationRoot;
    /**
     * Music volume saved by startPlay before it forces the maximum; stopPlay writes it back.
     */
    private int currentVolume;
    /**
     * Set once in initData; the seek bar listener multiplies by it, so it must be read before the
     * bar can move.
     */
    private int maxVolume;
    private RecyclerView rvHistory;
    private DeviceLocHistoryAdapter historyAdapter;
    private View layoutLocationHistoryList;
    private TextView tvHistoryTitle;
    private AudioManager mAudioManager;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_location_headset;
    }

    @Override
    public PLocationHeadset initPresenter() {
        return new PLocationHeadset(this);
    }

    @Override
    public void initData(Bundle bundle) {
        // Reads the upper bound of the music stream that later percent-to-index conversions scale
        // against.
        maxVolume = VolumeUtils.getMaxVolume(AudioManager.STREAM_MUSIC);
        // EventBus throws if the same subscriber registers twice, so the check lets initData run
        // again without failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void initListener(View contentView) {
        llLocationRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d("======");
            }
        });
        contentView.findViewById(R.id.llPlaySounds).setOnClickListener(v -> {
            if (!isActive()) {
                return;
            }
            // The label text stands in for the connecting state; while it reads "connecting", taps
            // are ignored.
            if (getString(R.string.text_connecting).equals(tvPlaySounds.getText().toString())) {
                LogUtil.d("连接中......................");
                return;
            }
            // A missing tag counts as 0. Any tag other than 0 or 2 matches no case, so the tap
            // does nothing.
            int tag = tvPlaySounds.getTag() == null ? 0 : (int) tvPlaySounds.getTag();
            switch (tag) {
                case 0:
                    //上一个状态可能是耳机未连接
                    connectToDevice(headsetDataConfig);
                    break;
                case 2:
                    //状态可能为耳机已经连接
                    startPlay();
                    if (mMediaPlayer != null) setPlayState(3);
                    break;
            }
        });

        // Stopping hides the volume panel, slides the operation row back in, releases the player
        // and returns the button to the connected state 2.
        contentView.findViewById(R.id.cvStop).setOnClickListener(v -> {
            llVoice.setVisibility(View.GONE);
            showViewWithAnimation(llHeadsetOpr);
            //暂停播放
            stopPlay();
            setPlayState(2);
        });
        contentView.findViewById(R.id.tvGuide).setOnClickListener(v -> {
            if (!isActive()) {
                return;
            }
            if (headsetDataConfig == null || headsetDataConfig.getDeviceLocInfo() == null) {
                return;
            }
            // Starts at 500 so that, without a known user location, the check below fails and the
            // non-walking routes are used. For example, a null location gives 500 and the general
            // navigation link, while a measured 120 m picks walking.
            double distance = 500;
            if (currentLatlng != null) {
                distance = LocationUtil.getDistance(new LatLng(headsetDataConfig.getDeviceLocInfo().getLat(), headsetDataConfig.getDeviceLocInfo().getLng()), currentLatlng);
            }
            // Checks installed navigation apps in a fixed order and launches only the first one
            // found; if none is installed, a toast is shown.
            if (AppUtil.isAppAvilible(requireActivity(), "com.autonavi.minimap")) {
                try {
                    Intent intent;
                    if (distance < 500) {
                        intent = new Intent(Intent.ACTION_VIEW);
                        String content = "amapuri://openFeature?featureName=OnFootNavi&sourceApplication=AndPods&lat=" +
                                headsetDataConfig.getDeviceLocInfo().getLat() + "&lon=" +
                                headsetDataConfig.getDeviceLocInfo().getLng();
                        intent.setData(Uri.parse(content));
                    } else {
                        String s = "androidamap://navi?sourceApplication=AndPods&lat=" + headsetDataConfig.getDeviceLocInfo().getLat() + "&lon=" +
                                headsetDataConfig.getDeviceLocInfo().getLng() + "&poiname=" + headsetDataConfig.getHeadsetName() + "&dev=0";
                        // parseUri with flags 0 turns the scheme string into a view intent; any
                        // exception, including URISyntaxException, is caught just below.
                        intent = Intent.parseUri(s, 0);
                    }
                    requireActivity().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (AppUtil.isAppAvilible(requireActivity(), "com.tencent.map")) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.addCategory("android.intent.category.DEFAULT");
                if (distance < 500) {
                    intent.setData(Uri.parse("qqmap://map/routeplan?type=walk&fromcoord=CurrentLocation&to=" + headsetDataConfig.getHeadsetName() + "&tocoord=" + headsetDataConfig.getDeviceLocInfo().getLat() + "," + headsetDataConfig.getDeviceLocInfo().getLng() + "&refer=YOUR-TENCENT-MAP-KEY"));
                } else {
                    intent.setData(Uri.parse("qqmap://map/routeplan?type=drive&fromcoord=CurrentLocation&to=" + headsetDataConfig.getHeadsetName() + "&tocoord=" + headsetDataConfig.getDeviceLocInfo().getLat() + "," + headsetDataConfig.getDeviceLocInfo().getLng() + "&refer=YOUR-TENCENT-MAP-KEY"));
                }
                requireActivity().startActivity(intent);
            } else if (AppUtil.isAppAvilible(requireActivity(), "com.baidu.BaiduMap")) {
                try {
                    // The empty origin leaves the starting point to the target app, and coord_type
                    // declares the stored coordinates as GCJ-02.
                    String url = "baidumap://map/direction?origin=&destination=name:" + headsetDataConfig.getHeadsetName() + "|latlng:" + headsetDataConfig.getDeviceLocInfo().getLat() + "," + headsetDataConfig.getDeviceLocInfo().getLng() + "&mode=walking&coord_type=gcj02&src=" + getContext().getApplicationInfo().packageName;
                    requireActivity().startActivity(Intent.parseUri(url, 0));
                } catch (URISyntaxException e) {
                }
            } else if (AppUtil.isAppAvilible(requireActivity(), "com.google.android.apps.maps")) {
                Uri mGmmIntent = Uri.parse("google.navigation:q=" + headsetDataConfig.getDeviceLocInfo().getLat() + "," + headsetDataConfig.getDeviceLocInfo().getLng());
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, mGmmIntent);
                mapIntent.setPackage("com.google.android.apps.maps");
                requireActivity().startActivity(mapIntent);
            } else {
                Toast.makeText(requireActivity(), requireActivity().getString(R.string.text_map_no_install), Toast.LENGTH_LONG).show();
            }
        });
        // Turning off the left channel always turns the right one on, so at least one channel
        // stays selected. From both selected, a tap gives right only, and a second tap gives both
        // again.
        cvLeftSound.setOnClickListener(v -> {
            if (cvLeftSound.isSelected()) {
                cvLeftSound.setSelected(false);
                cvRightSound.setSelected(true);
            } else {
                cvLeftSound.setSelected(true);
            }
            updateVolume();
        });
        cvRightSound.setOnClickListener(v -> {
            if (cvRightSound.isSelected()) {
                cvRightSound.setSelected(false);
                cvLeftSound.setSelected(true);
            } else {
                cvRightSound.setSelected(true);
            }
            updateVolume();
        });

        sBarVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps the 0–100 progress to a stream index. For example, progress 50 with
                // maxVolume 15 gives (int)(7.5) = 7. Only drags by the user change the system
                // volume, so startPlay's setProgress(100) just updates the label.
                int volume = (int) (progress * 0.01 * maxVolume);
                LogUtil.d("volume=" + volume + "\nprogress=" + progress);
                tvVolume.setText(progress + "%");
                if (fromUser) {
                    setLlVoice(volume);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar p1) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar p1) {
            }
        });
    }

    /**
     * Turns the channel selection into per-channel gains of 1 or 0, for example left only gives
     * (1, 0), and resumes playback. It does nothing when no player exists.
     */
    private void updateVolume() {
        if (mMediaPlayer != null) {
            boolean left = cvLeftSound.isSelected();
            boolean right = cvRightSound.isSelected();
            mMediaPlayer.setVolume((left ? 1 : 0), (right ? 1 : 0));
            mMediaPlayer.start();
        }
    }

    @Override
    public void initView(View contentView, Bundle bundle) {
        imgHeadset = contentView.findViewById(R.id.img_headset);
        tvName = contentView.findViewById(R.id.tv_name);
        tvDistance = contentView.findViewById(R.id.tv_distance);
        tvTime = contentView.findViewById(R.id.tv_time);
        llHeadsetOpr = contentView.findViewById(R.id.ll_headset_opr);
        llNoDevices = contentView.findViewById(R.id.llNoDevices);
        llVoice = contentView.findViewById(R.id.ll_voice);
        llHeadsetInfo = contentView.findViewById(R.id.llHeadsetInfo);
        tvPlaySounds = contentView.findViewById(R.id.tvPlaySounds);
        imgStatus = contentView.findViewById(R.id.imgStatus);
        cvLeftSound = contentView.findViewById(R.id.cvLeftSound);
        cvRightSound = contentView.findViewById(R.id.cvRightSound);
        tvVolume = contentView.findViewById(R.id.tvVolume);
        sBarVolume = contentView.findViewById(R.id.sBarVolume);
        llLocationRoot = contentView.findViewById(R.id.llLocationRoot);
        tvHistoryTitle = contentView.findViewById(R.id.tvHistoryTitle);
        hintPopup = new HintPopup(requireActivity(), this);
        // setCurrentInfo returns early while created is false, so this must be set before the call
        // below can fill the views.
        created = true;

        // With a null location the distance label shows "**" until a real position is passed in.
        setCurrentInfo(null);
    }

    /**
     * Gates features on the account's active flag. When inactive, it shows the CURRENT_FIND popup,
     * whose buttons come back through iSubmitClick and iCancelClick.
     */
    private boolean isActive() {
        if (!getAccountInfo().active) {
            hintPopup.setData(getString(R.string.str_current_device_find), getString(R.string.str_read_detail_doc), getString(R.string.dialog_cancel), Arrays.asList(LocationActivity.CURRENT_FIND), true);
            hintPopup.showPopupWindow();
            return false;
        }
        return true;
    }

    /**
     * Only posts the request. The outcome arrives later as BlueConnectListener events handled by
     * blueConnectListener.
     */
    private void connectToDevice(HeadsetDataConfig headsetDataConfig) {
        EventBus.getDefault().post(new RequestConnectEvent(headsetDataConfig));
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopPlay();
        // Matches the registration made in initData, so no events reach a destroyed fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    /**
     * Rereads the selected headset config on every call, so changes to the stored selection show
     * up on the next refresh.
     */
    public void setCurrentInfo(LatLng currentLatlng) {
        if (!created) {
            return;
        }
        this.currentLatlng = currentLatlng;
        headsetDataConfig = HeadsetUtil.getsSelectHeadsetDataConfig();
        // Clears the previous headset's history before deciding whether the new one has any.
        if (historyAdapter != null) {
            historyAdapter.setNewData(new ArrayList<>());

        }
        tvHistoryTitle.setVisibility(View.GONE);
        // With no headset or no stored location, only the empty-state panel is shown and
        // everything else is hidden.
        if (headsetDataConfig == null || headsetDataConfig.getDeviceLocInfo() == null) {
            llNoDevices.setVisibility(View.VISIBLE);
            llHeadsetOpr.setVisibility(View.GONE);
            llVoice.setVisibility(View.GONE);
            llHeadsetInfo.setVisibility(View.GONE);
            return;
        }

        ImageLoadUtil.loadImage(headsetDataConfig.getHeadsetImageItem().getDisplayImage(), imgHeadset);
        tvName.setText(headsetDataConfig.getHeadsetName());
        // The history is kept as a JSON string. When it is non-empty, the list view is built once
        // and then filled from the parsed entries.
        if (!TextUtils.isEmpty(headsetDataConfig.getDeviceLocInfoList())) {

            // The list is inflated and appended to llLocationRoot only on the first call; later
            // calls reuse it, so it is never added twice.
            if (rvHistory == null) {
                layoutLocationHistoryList = LayoutInflater.from(requireActivity()).inflate(R.layout.layout_location_history_list, null);
                rvHistory = layoutLocationHistoryList.findViewById(R.id.rvHistory);
                rvHistory.setLayoutManager(new LinearLayoutManager(requireActivity()));
                historyAdapter = new DeviceLocHistoryAdapter();
                rvHistory.setAdapter(historyAdapter);
                llLocationRoot.addView(layoutLocationHistoryList);
            }

            Gson gson = new Gson();
            Type type = new TypeToken<List<DeviceLocInfo>>() {
            }.getType();
            // Gson needs the TypeToken to keep the generic element type, so the entries come back
            // as DeviceLocInfo objects rather than maps.
            List<DeviceLocInfo> o = gson.fromJson(headsetDataConfig.getDeviceLocInfoList(), type);
            historyAdapter.setNewData(o);
            tvHistoryTitle.setVisibility(o == null || o.isEmpty() ? View.GONE : View.VISIBLE);
        }
        if (headsetDataConfig.getDeviceLocInfo() != null) {
            // Distance is shown only for an active account with a known user location; otherwise
            // "**" replaces the number.
            if (getAccountInfo().active && currentLatlng != null) {
                String distance = df.format(LocationUtil.getDistance(new LatLng(headsetDataConfig.getDeviceLocInfo().getLat(), headsetDataConfig.getDeviceLocInfo().getLng()), currentLatlng));
                tvDistance.setText(getString(R.string.metre_distance, distance));
            } else {
                tvDistance.setText(getString(R.string.metre_distance, "**"));
            }
            if (headsetDataConfig.getDeviceLocInfo().isOnLine()) {
                tvTime.setText(R.string.text_online);
                tvTime.setTextColor(getResources().getColor(R.color.main_blue));
                imgStatus.setVisibility(View.VISIBLE);
            } else {
                tvTime.setText(getString(R.string.text_offline) + "\t" + headsetDataConfig.getDeviceLocInfo().getLastUpdateTime());
                tvTime.setTextColor(getResources().getColor(R.color.color_993d_898a8d));
                imgStatus.setVisibility(View.GONE);
            }
            // An online headset can play right away (state 2), while an offline one makes the next
            // tap request a connection (state 0).
            setPlayState(headsetDataConfig.getDeviceLocInfo().isOnLine() ? 2 : 0);
        }

        llNoDevices.setVisibility(View.GONE);
        llHeadsetInfo.setVisibility(View.VISIBLE);
        // The operation row and the volume panel are mutually exclusive, and playSound decides
        // which one is visible.
        llHeadsetOpr.setVisibility(playSound ? View.GONE : View.VISIBLE);
        llVoice.setVisibility(!playSound ? View.GONE : View.VISIBLE);
    }

    /**
     * States 0 and 2 show the same label but store different tags, which the play-button click
     * reads to choose between connecting and playing. State 3 leaves the tag unchanged, opens the
     * volume panel and selects both channels to match the (1, 1) gain set by startPlay.
     */
    public void setPlayState(int playState) {
        switch (playState) {
            case 0://未连接耳机
                tvPlaySounds.setTag(playState);
                if (tvPlaySounds != null) {
                    tvPlaySounds.setText(getString(R.string.str_play_sound));
                }
                break;
            case 1:
                tvPlaySounds.setTag(playState);
                if (tvPlaySounds != null) {
                    tvPlaySounds.setText(getString(R.string.text_connecting));
                }
                break;
            case 2://已经连接耳机
                tvPlaySounds.setTag(playState);
                if (tvPlaySounds != null) {
                    tvPlaySounds.setText(getString(R.string.str_play_sound));
                }
                break;
            case 3://开始播放
                EventBus.getDefault().post(new ChangeLocationHeightEvent(true));
                llHeadsetOpr.setVisibility(View.GONE);
                showViewWithAnimation(llVoice);
                cvLeftSound.setSelected(true);
                cvRightSound.setSelected(true);
                break;
        }
    }

    private void hideViewWithAnimation(final View view) {
        view.animate().translationY(view.getMeasuredHeight()).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Places the view one measured height below its slot and slides it up over 300 ms. Clearing
     * the listener keeps an earlier end listener that sets GONE from firing on this animation.
     */
    private void showViewWithAnimation(final View view) {
        view.setTranslationY(view.getMeasuredHeight());
        view.setVisibility(View.VISIBLE);
        // Recorded for every view shown here, and it always reflects llVoice rather than the view
        // passed in.
        playSound = llVoice.getVisibility() == View.VISIBLE;
        view.animate().translationY(0).setDuration(300).setListener(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void blueConnectListener(BlueConnectListener device) {
        if (device != null) {
            int state = device.getState();
            BluetoothDevice bluetoothDevice = device.getBluetoothDevice();
            switch (state) {
                case 0:
                    if (null != bluetoothDevice && null != headsetDataConfig && headsetDataConfig.getHeadsetAddress().equals(bluetoothDevice.getAddress())) {
                        if (llVoice.getVisibility() == View.VISIBLE) {
                            llVoice.setVisibility(View.GONE);
                            showViewWithAnimation(llHeadsetOpr);
                        }
                        stopPlay();
                        setPlayState(0);
                    }
                    break;
                case 1:
                    if (null != bluetoothDevice && null != headsetDataConfig && headsetDataConfig.getHeadsetAddress().equals(bluetoothDevice.getAddress())) {
                        setPlayState(1);
                    }
                    break;
                case 2:
                    if (null != bluetoothDevice && null != headsetDataConfig && headsetDataConfig.getHeadsetAddress().equals(bluetoothDevice.getAddress())) {
                        setPlayState(2);
                    }
                    break;
            }
        }
    }

    /**
     * Plays only over Bluetooth A2DP. Without it, a toast is shown and no player is created.
     */
    private void startPlay() {

        //获得音频管理器
        mAudioManager = (AudioManager) requireActivity().getSystemService(Context.AUDIO_SERVICE);
        if (!mAudioManager.isBluetoothA2dpOn()) {
            Toast.makeText(requireActivity(), requireActivity().getResources().getString(R.string.pref_bluetooth_output_hint), Toast.LENGTH_LONG).show();
            return;
        }
        //获得当前音频流的音量
        currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        //设置为非扬声器外放
        mAudioManager.setSpeakerphoneOn(false);
        if (mAudioManager != null) {
            //设置音量
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
            sBarVolume.setProgress(100);
        }
        // Addresses a packaged resource by this app's package name and a numeric resource id.
        String url = "android.resource://" + requireActivity().getPackageName() + "/2131755026";
        Uri uri = Uri.parse(url);
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.reset();
        mMediaPlayer.setVolume(1.0f, 1.0f);
        try {
            mMediaPlayer.setDataSource(requireActivity(), uri);
            mMediaPlayer.setOnCompletionListener(p1 -> {

            });

            mMediaPlayer.setOnErrorListener((mp, what, extra) ->
                    false);

            // prepare runs synchronously, so start can follow at once. With looping on, playback
            // continues until stopPlay releases the player.
            mMediaPlayer.prepare();
            mMediaPlayer.setLooping(true);
            mMediaPlayer.start();
            mMediaPlayer.setOnCompletionListener(mediaPlayer -> stopPlay());
        } catch (IllegalStateException | IOException e) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

    }

    /**
     * Always posts the height event, even with no player. The saved volume is restored only when a
     * player exists, since only startPlay creates one after saving it.
     */
    private void stopPlay() {
        EventBus.getDefault().post(new ChangeLocationHeightEvent(false));
        if (mMediaPlayer != null) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
            mMediaPlayer.stop();
            mMediaPlayer.release();
            // Clearing the reference makes updateVolume and later stopPlay calls do nothing until
            // startPlay creates a new player.
            mMediaPlayer = null;
        }

    }

    @Override
    public void iSubmitClick(String cType) {
        // The popup's confirm button opens the documentation page in WebActivity.
        WebActivity.launch(requireActivity(), getString(R.string.str_current_find_url), "");
    }

    @Override
    public void iCancelClick(String cType) {
        // The popup's cancel button is handled by HintCancelHelper with the popup's type string.
        HintCancelHelper.onCancelClick(this, cType);
    }

}
