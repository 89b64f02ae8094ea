/*
 * Bottom-sheet dialog that shows one headset's picture, online state, last update time and
 * distance from a given position. It lets the user connect the headset over A2DP, ring it at full
 * media volume, send the ring to the left or right earbud, or open navigation to its last known
 * location. setData fills the fields and any existing views and sets the initial play state.
 * initView, run from onCreate, binds the views, re-applies that data and registers the connection
 * listener and click handlers. A state number (0 closed, 1 connecting, 2 connected, 3 playing)
 * decides which panel is visible and, through the tag on cvPlay, what the play button does.
 * startPlay and stopPlay share mAudioManager, mMediaPlayer and currentVolume, which save and
 * restore the music volume around the ring.
 */
package cn.galvito.andpodsop.dialog;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.util.AppUtil;
import cn.galvito.andpodsop.util.BluetoothChatA2dpService;
import cn.galvito.andpodsop.util.ImageLoadUtil;
import cn.galvito.andpodsop.util.LocationUtil;
import cn.galvito.andpodsop.widget.MoveCloseLinearLayout;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.io.IOException;
import java.net.URISyntaxException;
import java.text.DecimalFormat;

/**
 * 播放提示音对话框
 */
public class PlaySoundDialog extends AlertDialog {
    private final Context mContext;
    private AudioManager mAudioManager;
    private HeadsetDataConfig headsetDataConfig;
    private LatLng mLatLng;
    private TextView tvDeviceName;
    private TextView tvLastUpdateTime;
    private ImageView ivSingle;
    private ImageView ivLeft;
    private ImageView ivRight;
    private CardView cvPlay;
    private TextView tvBack;
    private TextView tvOnlineStatus;
    /**
     * Formats distances with at least one integer digit and exactly two decimals, e.g. 3.14159
     * becomes "3.14" and 0.5 becomes "0.50".
     */
    private final DecimalFormat df = new DecimalFormat("#0.00");
    private TextView tvDistance;
    private TextView tvPlayState;
    private ImageView ivPlay;
    private CardView cvLeft;
    private CardView cvRight;
    private CardView cvPause;
    private MoveCloseLinearLayout moveCloseLinearLayout;
    private LinearLayout llConnected;
    private LinearLayout llNoConnected;
    private CardView cvGuide;
    private TextView tvPlay;
    /**
     * Music-stream volume read just before startPlay raises it to the maximum; stopPlay writes it
     * back.
     */
    private int currentVolume;
    /**
     * Non-null only between startPlay and stopPlay; stopPlay and updateVolume treat null as "not
     * playing".
     */
    private MediaPlayer mMediaPlayer;
    private BluetoothChatA2dpService bluetoothChatA2dpService;

    public PlaySoundDialog(Context context) {
        super(context, R.style.ActionSheetPopupDialogStyle);
        this.mContext = context;

    }

    /**
     * Asks the shared A2DP service to connect using the address stored in the headset's location
     * info. The outcome arrives later through the connection listener set in initView, not as a
     * return value.
     */
    private void connectToDevice(HeadsetDataConfig headsetDataConfig) {
        bluetoothChatA2dpService.connectA2dp(headsetDataConfig.getDeviceLocInfo().getDeviceAddress());
    }

    /**
     * Shows the not-connected panel with the play icon and stores state in cvPlay's tag, which the
     * play button's click handler reads to choose between connecting and playing. tvPlay only
     * marks that initView has run; before that this does nothing.
     */
    private void showDefaultView(int state) {
        if (tvPlay != null) {
            llNoConnected.setVisibility(View.VISIBLE);
            llConnected.setVisibility(View.GONE);
            ivPlay.setImageResource(R.mipmap.ic_play);
            cvPlay.setTag(state);
        }
    }

    /**
     * Rings the headset. It refuses with a toast unless media audio is routed over Bluetooth A2DP.
     * Otherwise it saves the current music volume, turns the speakerphone off, raises the music
     * stream to its maximum and plays a bundled resource on a loop.
     */
    private void startPlay() {
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        boolean output = mAudioManager.isBluetoothA2dpOn();
        if (!output) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.pref_bluetooth_output_hint), Toast.LENGTH_LONG).show();
            return;
        }
        stopPlay();
        // Must be read before the volume is raised below, or stopPlay would restore the maximum
        // instead of the user's level.
        currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        mAudioManager.setSpeakerphoneOn(false);
        if (mAudioManager !=null){
            int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
        }
        // Addresses a resource in this app's own package by numeric id through the
        // android.resource scheme.
        Uri uri = Uri.parse("android.resource://" + mContext.getPackageName() + "/2131755026");
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.reset();
        mMediaPlayer.setVolume(1, 1);
        // Exceptions from setDataSource, prepare or start are caught below, where the volume is
        // restored and the player released, so the panel stays in the connected state.
        try {
            mMediaPlayer.setDataSource(mContext, uri);
            mMediaPlayer.setOnCompletionListener(mp -> {
            });
            mMediaPlayer.setOnErrorListener((mp, what, extra) -> false);
            // prepare() is synchronous, so playback can start right after it; with looping on, the
            // sound repeats until stopPlay runs from pause, disconnect, dismiss or detach.
            mMediaPlayer.prepare();
            mMediaPlayer.setLooping(true);
            mMediaPlayer.start();
            mMediaPlayer.setOnCompletionListener(mediaPlayer -> {
                stopPlay();
            });
        } catch (IllegalStateException | IOException ignored) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Restores the saved music volume, then stops and releases the player and clears the field.
     * Because of the null check, repeated calls, such as dismiss followed by onDetachedFromWindow,
     * do nothing after the first.
     */
    private void stopPlay() {
        if (mMediaPlayer != null) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        stopPlay();
    }

    public View getContentView(LayoutInflater inflater) {

        return inflater.inflate(R.layout.dialog_play_sound, null);
    }

    /**
     * Binds the views, then calls setData with the stored headsetDataConfig. setData must
     * therefore have been called before the dialog is first created, or the headset-type check
     * there fails on a null config.
     */
    public void initView(View view) {
        tvDeviceName = view.findViewById(R.id.tvDeviceName);
        tvLastUpdateTime = view.findViewById(R.id.tvLastUpdateTime);
        ivSingle = view.findViewById(R.id.ivSingle);
        ivLeft = view.findViewById(R.id.ivLeft);
        ivRight = view.findViewById(R.id.ivRight);
        cvPlay = view.findViewById(R.id.cvPlay);
        cvGuide = view.findViewById(R.id.cvGuide);
        tvBack = view.findViewById(R.id.tvBack);
        tvOnlineStatus = view.findViewById(R.id.tvOnlineStatus);
        tvDistance = view.findViewById(R.id.tvDistance);
        tvPlay = view.findViewById(R.id.tvPlay);
        tvPlayState = view.findViewById(R.id.tvPlayState);
        ivPlay = view.findViewById(R.id.ivPlay);
        cvLeft = view.findViewById(R.id.cvLeft);
        cvRight = view.findViewById(R.id.cvRight);
        cvPause = view.findViewById(R.id.cvPause);
        llConnected = view.findViewById(R.id.llConnected);
        llNoConnected = view.findViewById(R.id.llNoConnected);
        moveCloseLinearLayout = view.findViewById(R.id.llContent);
        setData(headsetDataConfig, mLatLng);
        bluetoothChatA2dpService = BluetoothChatA2dpService.getInstance();
        // Connection events arrive for any device. Each case acts only when the device address
        // equals this headset's address, so other Bluetooth devices don't change the panel.
        bluetoothChatA2dpService.setOnConnectionListener((device, state) -> {
            switch (state) {
                case 2://已连接
                    if (device != null && headsetDataConfig != null && headsetDataConfig.getHeadsetAddress().equals(device.getAddress())) {
                        setPlayState(2);
                    }
                    break;
                // A disconnect stops the ring first, which also restores the music volume, and
                // then shows the closed state.
                case 0://已断开
                    if (device != null && headsetDataConfig != null && headsetDataConfig.getHeadsetAddress().equals(device.getAddress())) {
                        stopPlay();
                        setPlayState(0);
                    }
                    break;
                case 1://连接中
                    if (device != null && headsetDataConfig != null && headsetDataConfig.getHeadsetAddress().equals(device.getAddress())) {
                        setPlayState(1);
                    }
                    break;
                default:
            }
        });
        cvPlay.setOnClickListener(view13 -> {
            // The tag set by showDefaultView selects the action, and an untagged button counts as
            // state 0. State 1 (connecting) has no case, so taps are ignored while a connection is
            // pending. State 3 does not change the tag, so it stays 2 while playing.
            Object tag = view13.getTag() == null ? 0 : (int) view13.getTag();
            switch ((int) tag) {
                case 0:
                    /**未连接**/
                    connectToDevice(headsetDataConfig);
                    break;
                case 2:
                    /**连接成功，获取状态*/

                    startPlay();
                    // Switches to the playing panel with both earbuds selected, so the ring starts
                    // in stereo.
                    if (mMediaPlayer != null) setPlayState(3);
                    break;

            }
        });
        // Tries four navigation apps by package name in a fixed order and launches the first one
        // installed, with the headset's stored latitude and longitude as destination. If none is
        // installed, a toast says so. Each app takes its own URI format, so the coordinate and
        // name parameters differ per branch.
        cvGuide.setOnClickListener(view13 -> {
            if (AppUtil.isAppAvilible(mContext, "com.autonavi.minimap")) {
                try {
                    // Intent.parseUri with flags 0 turns the URI string into a view intent for
                    // that scheme; a malformed string only prints the stack trace.
                    Intent intent = Intent.parseUri("androidamap://navi?sourceApplication=AndPods&lat=" + headsetDataConfig.getDeviceLocInfo().getLat()
                            + "&lon=" + headsetDataConfig.getDeviceLocInfo().getLng() + "&poiname=" + headsetDataConfig.getHeadsetName() + "&dev=0", 0);
                    mContext.startActivity(intent); //启动调用
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            } else if (AppUtil.isAppAvilible(mContext, "com.tencent.map")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("qqmap://map/routeplan?type=drive&fromcoord=CurrentLocation" + "&to=" + headsetDataConfig.getHeadsetName()
                        + "&tocoord=" + headsetDataConfig.getDeviceLocInfo().getLat() + "," + headsetDataConfig.getDeviceLocInfo().getLng() + "&refer=YOUR_TENCENT_MAP_KEY"));
                mContext.startActivity(intent);
            } else if (AppUtil.isAppAvilible(mContext, "com.baidu.BaiduMap")) {
                try {
                    String uria = "baidumap://map/direction?origin=&" + "destination=name:"
                            + headsetDataConfig.getHeadsetName() + "|latlng:" + headsetDataConfig.getDeviceLocInfo().getLat() + ","
                            + headsetDataConfig.getDeviceLocInfo().getLng() + "&mode=walking&" + "coord_type=gcj02&" + "src="
                            + getContext().getApplicationInfo().packageName;
                    Intent intenta = Intent.parseUri(uria, 0);
                    mContext.startActivity(intenta); //启动调用

                } catch (URISyntaxException e) {
                }
            } else if (AppUtil.isAppAvilible(mContext, "com.google.android.apps.maps")) {
                Uri gmmIntentUri = Uri.parse("google.navigation:q=" + headsetDataConfig.getDeviceLocInfo().getLat() + "," + headsetDataConfig.getDeviceLocInfo().getLng());
                // 创建Intent并设置动作为Intent.ACTION_VIEW
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                // 指定要处理的包为Google地图
                mapIntent.setPackage("com.google.android.apps.maps");
                // 启动活动
                mContext.startActivity(mapIntent);
            } else {
                Toast.makeText(mContext, mContext.getString(R.string.text_map_no_install), Toast.LENGTH_LONG).show();
            }
        });
        // Tapping a selected side deselects it and forces the other side on, so once either side
        // is selected these taps never leave both deselected. From both selected, tapping left
        // gives left off and right on, which is volume (0, 1); tapping left again gives (1, 1).
        cvLeft.setOnClickListener(view12 -> {
            if (cvLeft.isSelected()) {
                cvLeft.setSelected(false);
                cvRight.setSelected(true);
            } else {
                cvLeft.setSelected(true);
            }
            updateVolume();
        });
        // Pause releases the player rather than pausing it, which restores the volume. It then
        // returns to the connected panel, so the next play tap starts a fresh ring.
        cvPause.setOnClickListener(view1 -> {
            stopPlay();
           setPlayState(2);
        });
        cvRight.setOnClickListener(view1 -> {
            if (cvRight.isSelected()) {
                cvRight.setSelected(false);
                cvLeft.setSelected(true);
            } else {
                cvRight.setSelected(true);
            }
            updateVolume();
        });
        tvBack.setOnClickListener(view12 -> dismiss());
        // Swiping the content closed dismisses the dialog, which also stops any ring.
        moveCloseLinearLayout.setOnFinishListener(() -> {
            dismiss();
        });
    }

    /**
     * Maps each selected earbud card to a channel gain of 1 and an unselected one to 0, e.g. only
     * right selected gives setVolume(0, 1), and keeps the player running. Does nothing when no
     * ring is active.
     */
    private void updateVolume() {
        if (mMediaPlayer != null) {
            int left = cvLeft.isSelected() ? 1 : 0;
            int right = cvRight.isSelected() ? 1 : 0;
            mMediaPlayer.setVolume(left, right);
            mMediaPlayer.start();
        }
    }

    /**
     * Builds and binds the content before setContentView. It then makes the window a full-width,
     * content-height sheet pinned to the bottom with no decor padding; if the window or its
     * attributes are missing, the default layout is kept.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = getContentView(inflater);
        initView(view);
        setContentView(view);
        Window dialogWindow = getWindow();
        if (dialogWindow == null) {
            return;
        }
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        if (lp == null) {
            return;
        }
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
    }

    /**
     * Stops the ring when the dialog is detached from its window, in addition to the stop in
     * dismiss.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopPlay();
    }

    /**
     * Stores the headset and the reference position and fills whichever views already exist; every
     * view is null-checked because this runs both before onCreate and again from initView.
     * headsetDataConfig must not be null, since the final play-state line always reads it. A TWS
     * headset shows separate left and right images, any other a single display image. Distance
     * runs from the headset's stored location to latLng and appears in the metre string with two
     * decimals. An online headset starts in state 2 (ready to ring) and an offline one in state 0.
     */
    public void setData(HeadsetDataConfig headsetDataConfig, LatLng latLng) {
        if (ivSingle != null) {
            if (headsetDataConfig.getDeviceConfig().isTWS()) {
                ivSingle.setVisibility(View.GONE);
                ivLeft.setVisibility(View.VISIBLE);
                ivRight.setVisibility(View.VISIBLE);
                ImageLoadUtil.loadImage(headsetDataConfig.getHeadsetImageItem().getLeftImage(), ivLeft);
                ImageLoadUtil.loadImage(headsetDataConfig.getHeadsetImageItem().getRightImage(), ivRight);
            } else {
                ivSingle.setVisibility(View.VISIBLE);
                ivLeft.setVisibility(View.GONE);
                ivRight.setVisibility(View.GONE);
                ImageLoadUtil.loadImage(headsetDataConfig.getHeadsetImageItem().getDisplayImage(), ivSingle);
            }
        }
        this.mLatLng = latLng;
        this.headsetDataConfig = headsetDataConfig;
        if (tvDeviceName != null) {
            tvDeviceName.setText(headsetDataConfig.getHeadsetName());
        }

        if (tvLastUpdateTime != null) {
            tvLastUpdateTime.setText(this.headsetDataConfig.getDeviceLocInfo().getLastUpdateTime());
        }
        if (tvDistance != null) {
            tvDistance.setText(
                    mContext.getString(
                            R.string.metre,
                            df.format(
                                    LocationUtil.getDistance(
                                            new LatLng(
                                                    this.headsetDataConfig.getDeviceLocInfo().getLat(),
                                                    this.headsetDataConfig.getDeviceLocInfo().getLng()
                                            ), this.mLatLng
                                    )
                            )
                    )
            );
        }
        if (tvOnlineStatus != null) {
            if (headsetDataConfig.getDeviceLocInfo().isOnLine()) {
                tvOnlineStatus.setSelected(true);
                tvOnlineStatus.setText(R.string.text_online);
                tvOnlineStatus.setTextColor(getContext().getResources().getColor(R.color.main_blue));
            } else {
                tvOnlineStatus.setText(R.string.text_offline);
                tvOnlineStatus.setSelected(false);
                tvOnlineStatus.setTextColor(getContext().getResources().getColor(R.color.normal_text_color));
            }
        }
        setPlayState(headsetDataConfig.getDeviceLocInfo().isOnLine()?2:0);
    }


    /**
     * Applies a state. 0, 1 and 2 show the not-connected panel, record the state in cvPlay's tag
     * and set the matching label. 3 shows the playing panel with both earbuds selected and leaves
     * the tag as it was. Other values are ignored. Case 3 uses views without null checks, so it
     * needs initView to have run.
     */
    public void setPlayState(int value) {
        switch (value) {
            case 0://关闭

                showDefaultView(value);
                if (tvPlayState != null) {
                    tvPlayState.setText(mContext.getString(R.string.text_close));
                }

                break;
            case 1://连接中
                showDefaultView(value);
                if (tvPlayState != null) {
                    tvPlayState.setText(mContext.getString(R.string.text_connecting));
                }
                break;
            case 2://已连接

                showDefaultView(value);
                if (tvPlayState != null) {
                    tvPlayState.setText(mContext.getString(R.string.text_connected));
                }

                break;
            case 3://播放中

                llNoConnected.setVisibility(View.GONE);
                llConnected.setVisibility(View.VISIBLE);
                cvLeft.setSelected(true);
                cvRight.setSelected(true);

                break;
        }
    }

    /**
     * Resets both earbud selections and the swipe position before each show, so a dialog reopened
     * after a swipe-close starts unshifted and in stereo. On the first show the views don't exist
     * yet and are skipped.
     */
    @Override
    public void show() {
        if (cvLeft != null) {
            cvLeft.setSelected(true);
            cvRight.setSelected(true);
        }
        if (moveCloseLinearLayout != null) {
            moveCloseLinearLayout.scrollOrigin();
        }

        super.show();
    }
}
