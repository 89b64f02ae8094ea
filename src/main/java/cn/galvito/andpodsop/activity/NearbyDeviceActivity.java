/*
 * Shows how close one Bluetooth device, passed in as a ScanResult, appears to be, and can guide
 * the user to it with sound and vibration. The intent extra is read in initData, which also pushes
 * that first result through scanResult so the screen fills before any later BlueScanEvent arrives.
 * Every event on the main thread updates the averaged distance text, the progress bar and the
 * shared rate field. startPlay and the vibrate toggle then read rate for loudness and pulse
 * spacing. stopPlay runs on onStop and the vibrator is cancelled in onDestroy, so leaving the
 * screen ends both.
 */
package cn.galvito.andpodsop.activity;

import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.entity.DeviceConfig;
import cn.galvito.andpodsop.entity.HeadsetEnum;
import cn.galvito.andpodsop.entity.event.BlueScanEvent;
import cn.galvito.andpodsop.entity.event.BlueScanStateEvent;
import cn.galvito.andpodsop.network.manager.PreDataManager;
import cn.galvito.andpodsop.presenter.PNearbyDevice;
import cn.galvito.andpodsop.util.FixedSizeQueue;
import cn.galvito.andpodsop.util.HeadsetUtil;
import cn.galvito.andpodsop.util.ImageLoadUtil;
import cn.galvito.andpodsop.view.INearbyDevice;
import cn.galvito.andpodsop.widget.ProgressDashedLineView;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.VibrateUtils;
import com.blankj.utilcode.util.VolumeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.IOException;
import java.util.Collections;
import java.util.Locale;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 附近设备data
 */
public class NearbyDeviceActivity extends BaseActivity<INearbyDevice, PNearbyDevice> implements INearbyDevice {

    private static final String TAG = "NearbyDeviceActivity";


    /**
     * The device being tracked; events for other addresses are ignored, and nothing is shown while
     * this stays null.
     */
    private ScanResult scanResult;
    /**
     * Linear closeness estimate, 1 - 0.1 * distance in metres, recomputed on every matching scan.
     */
    private float distanceRate = 0.01f;

    private ProgressDashedLineView issModel;
    private TextView tvSsi, tvDistance;
    private ImageView imgHeadset, imgVibrate, imgPlaySound;
    private LottieAnimationView lottieAnimationView;
    /**
     * floatQueue holds the percentage values and distanceQueue the raw distances; both are created
     * with capacity 5 and are read through getAverage() to steady the display.
     */
    private FixedSizeQueue floatQueue;
    private FixedSizeQueue distanceQueue;

    private static final String KEY_SCAN_RESULT = "NearbyDeviceActivity";
    private int tempProgress = 0;
    //震动
    private Vibrator vibrator;

    //声音
    private MediaPlayer mMediaPlayer;
    private AudioManager mAudioManager;
    private PlaybackParams params;
    //当前音量
    private int currentVolume;
    //最大音量
    private int maxVolume;

    //当前进度百分比
    private double rate;

    /**
     * The ScanResult goes in as a Parcelable extra; initData reads it back under the same key.
     */
    public static void intent(Context context, ScanResult o) {
        Intent intent = new Intent(context, NearbyDeviceActivity.class);
        intent.putExtra(KEY_SCAN_RESULT, o);
        context.startActivity(intent);
    }

    @Override
    public String getPageName() {
        return getString(R.string.str_nearby_devices_info);
    }

    @Override
    public void initData() {
        scanResult = getIntent().getParcelableExtra(KEY_SCAN_RESULT);
        floatQueue = new FixedSizeQueue(5);
        distanceQueue = new FixedSizeQueue(5);

        try {
            if (scanResult != null) {
                HeadsetEnum deviceEnu = HeadsetUtil.getDeviceEnum(scanResult);
                DeviceConfig deviceConfig = PreDataManager.getInstance().getStickInfoByHeadsetEnum(deviceEnu);
                setTvTitle(!TextUtils.isEmpty(scanResult.getDevice().getName()) ? scanResult.getDevice().getName() : deviceConfig.getHeadsetName() + "");
                // COMMON gets the generic unknown-device icon; other kinds use the image from
                // their DeviceConfig.
                if (deviceEnu.equals(HeadsetEnum.COMMON)) {
                    ImageLoadUtil.loadImage(R.mipmap.icon_unkown_device, imgHeadset);
                } else {
                    ImageLoadUtil.loadImage(deviceConfig.getHeadsetImageItem().getDisplayImage(), imgHeadset);
                }
            } else {
                setTvTitle("");
            }
            // From API 31 the vibrator comes from VibratorManager; older releases use the older
            // service.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                VibratorManager vibratorManager = (VibratorManager) getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
                vibrator = vibratorManager.getDefaultVibrator();
            } else {
                vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            }
            // Runs the passed result through the normal event path so distance and progress show
            // at once.
            scanResult(new BlueScanEvent(false, scanResult, Collections.singletonList(scanResult)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(new BlueScanStateEvent(true, TAG));
    }

    @Override
    public void initListener() {

        // The find button only closes the screen.
        findViewById(R.id.tv_find).setOnClickListener(v -> finish());

        imgVibrate.setOnClickListener(v -> {
            v.setSelected(!v.isSelected());
            vibrator(v.isSelected());
        });

        imgPlaySound.setOnClickListener(view -> {
            // The state is read before it flips: unselected starts the sound, selected stops it,
            // and then the state is inverted, staying unselected if playback did not start.
            if (!view.isSelected()) {
                startPlay();
            } else {
                stopPlay();
            }
            view.setSelected(!view.isSelected() && mMediaPlayer != null);
        });
    }

    @Override
    public void initView() {
        issModel = findViewById(R.id.progressDashedLineView);
        tvSsi = findViewById(R.id.tv_ssi);
        imgHeadset = findViewById(R.id.img_headset);
        imgVibrate = findViewById(R.id.imgVibrate);
        imgPlaySound = findViewById(R.id.imgPlaySound);
        tvDistance = findViewById(R.id.tvDistance);
        lottieAnimationView = findViewById(R.id.lottieAnimationView);
    }

    @Override
    public void onDestroy() {
        // Cancels any running waveform, since the repeating pattern would otherwise outlive the
        // screen.
        vibrator(false);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Chooses the dark or light animation and image folder from the current night-mode bits on
        // each resume.
        int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
            lottieAnimationView.setAnimation("bluetooth_detail.json");
            lottieAnimationView.setImageAssetsFolder("bluetooth_detail_images");
        } else {
            lottieAnimationView.setAnimation("bluetooth_detail_light.json");
            lottieAnimationView.setImageAssetsFolder("bluetooth_detail_images_light");
        }
        lottieAnimationView.playAnimation();
    }

    @Override
    public void onStop() {
        // Releases the player and restores the saved music volume whenever the screen leaves view.
        stopPlay();
        imgPlaySound.setSelected(false);
        VibrateUtils.cancel();
        super.onStop();
    }

    @Override
    public PNearbyDevice initPresenter() {
        return new PNearbyDevice(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_nearby_device;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void scanResult(BlueScanEvent event) {
        if (event != null && event.getScanResults() != null && scanResult != null) {
            for (ScanResult result : event.getScanResults()) {
                // Devices are matched by hardware address, so one event may carry many results,
                // but only the tracked one updates the screen.
                if (result != null && result.getDevice().getAddress().equals(scanResult.getDevice().getAddress())) {
                    double distance = HeadsetUtil.calculateDistance(result.getRssi());
                    // Example: an RSSI that gives 2.5 m makes distanceRate 0.75; at 10 m or more
                    // it drops to 0 or below.
                    distanceRate = (float) (1 - 0.1 * distance);

                    distanceQueue.add((float) distance);
                    SpanUtils.with(tvDistance)
                            .append("距离你")
                            .setForegroundColor(ContextCompat.getColor(this, R.color.color_993d_898a8d))
                            .append(String.format("%.2f", distanceQueue.getAverage()))
                            .setForegroundColor(ContextCompat.getColor(this, R.color.color_1890ff))
                            .append("m,请移动以增加信号的强度")
                            .setForegroundColor(ContextCompat.getColor(this, R.color.color_993d_898a8d))
                            .create();
                    float currentPro = distanceRate;
                    // Non-positive values skip the queue and show 0%, so the average only ever
                    // holds positive percentages. currentPro then stays at the raw negative
                    // distanceRate.
                    if (distanceRate > 0) {
                        floatQueue.add(distanceRate * 100);
                        currentPro = floatQueue.getAverage();
                        // Rounded to two decimals for the bar and label; the unrounded average is
                        // kept in the tag.
                        issModel.setProgress(Float.parseFloat(String.format(Locale.US, "%.2f", currentPro)));
                        tvSsi.setText(Float.parseFloat(String.format(Locale.US, "%.2f", currentPro)) + "%");
                        tvSsi.setTag(currentPro);
                    } else {
                        issModel.setProgress(0);
                        tvSsi.setText("0%");
                        tvSsi.setTag(0f);
                    }
                    // Maps the percentage to 0..1, treating 95% as full. Example: 75% gives rate
                    // about 0.789, so the player volume rate * rate is about 0.62.
                    rate = Math.min(1, currentPro / 95);
                    if (imgPlaySound.isSelected()) {
                        if (maxVolume <= 0) {
                            maxVolume = VolumeUtils.getMaxVolume(AudioManager.STREAM_MUSIC);
                        }
                        if (mAudioManager != null && mMediaPlayer != null) {
                            mMediaPlayer.setVolume((float) (rate * rate), (float) (rate * rate));
                        }
                    }
                    if (imgVibrate.isSelected()) {
                        VibrationEffect vibrationEffect = null;
                        int duration = 0;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // Closer means shorter gaps. With rate² of 0.62 the silent gap is
                            // about 339 ms, then 100 ms at full amplitude, repeating from index 0
                            // until cancelled.
                            duration = (int) (900 - rate * rate * 900);
                            vibrationEffect = VibrationEffect.createWaveform(new long[]{duration, 100}, new int[]{0, 255}, 0);
                        } else {
                            //noinspection deprecation
                            vibrator.vibrate(100);
                        }
                        if (vibrator != null && vibrator.hasVibrator()) {
                            // The running pattern is cancelled before the new one starts, so only
                            // one waveform plays at a time.
                            vibrator.cancel();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                vibrator.vibrate(vibrationEffect);
                            }

                        }
                        tempProgress = duration;

                    }
                }
            }
        }
    }


    @Override
    public void startPlay() {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        }
        // Saves the music stream volume so stopPlay can put it back.
        currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        mAudioManager.setSpeakerphoneOn(true);
        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/2131755024");
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }
        // reset returns a reused player to its idle state, which setDataSource requires.
        mMediaPlayer.reset();
        // Starts at the loudness matching the latest rate; later scan events adjust it.
        mMediaPlayer.setVolume((float) (rate * rate), (float) (rate * rate));
        try {
            mMediaPlayer.setDataSource(this, uri);
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {


                }
            });

            //失败监听
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    return false;
                }

            });
            // Synchronous prepare, so start below only runs once the sound is loaded.
            mMediaPlayer.prepare();
            mMediaPlayer.setLooping(true);
            mMediaPlayer.start();
            mMediaPlayer.setOnCompletionListener(mp -> stopPlay());

        } catch (IllegalStateException | IOException e) {
            e.printStackTrace();
            mAudioManager.setSpeakerphoneOn(false);
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

    }

    @Override
    public void stopPlay() {
        if (mMediaPlayer != null) {
            // Restores the volume saved in startPlay before the player is released.
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
            mAudioManager.setSpeakerphoneOn(false);
            mMediaPlayer.stop();
            mMediaPlayer.release();
            // Nulling the player makes the next startPlay build a new one and makes scanResult
            // skip volume updates.
            mMediaPlayer = null;
        }
    }

    @Override
    public void vibrator(boolean selected) {
        // The argument is not read: any vibration is cancelled, and a new pattern starts only on
        // the next matching scan event while the button is selected.
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.cancel();
        }
    }
}
