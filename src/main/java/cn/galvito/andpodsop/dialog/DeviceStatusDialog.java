/*
 * Shows the signal of a scanned Bluetooth device: an estimated distance from its RSSI, a near or
 * far hint, its name and a running radar animation. Buttons open the system Bluetooth settings or
 * play a looping sound at full media volume to help find the device. The media volume is saved
 * before playback and put back in stopPlay, which runs on dismiss and on detach from the window.
 * setData caches the scan result, so it can come before the views exist.
 */
package cn.galvito.andpodsop.dialog;

import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.util.HeadsetUtil;
import cn.galvito.andpodsop.widget.RadarScanView;

import java.io.IOException;

/**
 * 蓝牙信号强度查看
 */
public class DeviceStatusDialog extends BaseAnimDialog {

    private RadarScanView rvScan;
    private TextView tvDistance;
    private TextView tvHintText;
    private TextView tvOpenBluetooth;
    private TextView tvPlaySounds;
    private TextView tvTitle;
    private TextView tvClose;

    public DeviceStatusDialog(Context context) {
        super(context);
    }

    @Override
    public View getContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.dialog_deviceinfo, null, false);
    }

    /**
     * Cached by setData and applied again in initView, so it must be set, and not null, before the
     * dialog builds its views.
     */
    private ScanResult scanResult;

    public ScanResult getScanResult() {
        return scanResult;
    }

    @Override
    public void initView(View view) {
        tvClose = view.findViewById(R.id.tvClose);
        rvScan = view.findViewById(R.id.rvScan);
        tvDistance = view.findViewById(R.id.tvDistance);
        tvHintText = view.findViewById(R.id.tvHintText);
        tvTitle = view.findViewById(R.id.tvTitle);
        tvOpenBluetooth = view.findViewById(R.id.tvOpenBluetooth);
        tvPlaySounds = view.findViewById(R.id.tvPlaySounds);
        rvScan.setColor(mContext.getResources().getColor(R.color.main_blue));
        rvScan.startScan();//开始扫描
        rvScan.startSweep();
        tvOpenBluetooth.setOnClickListener(view1 -> mContext.startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS)));
        tvPlaySounds.setOnClickListener(view12 -> startPlay());
        tvClose.setOnClickListener(v -> {

            dismiss();

        });
        setData(scanResult);
    }

    private MediaPlayer mMediaPlayer;
    private int currentVolume;

    private void startPlay() {
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // Playback only starts while audio is routed over Bluetooth A2DP; otherwise a toast is
        // shown and nothing changes.
        if (!mAudioManager.isBluetoothA2dpOn()) {
            Toast
                    .makeText(mContext, mContext.getResources().getString(R.string.pref_bluetooth_output_hint), Toast.LENGTH_LONG)
                    .show();
            return;
        }
        stopPlay();
        // Saves the user's media volume so stopPlay can restore it after forcing the maximum.
        currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        mAudioManager.setSpeakerphoneOn(false);
        if (null != mAudioManager) {
            // The flag value 0 sets the volume without showing the system volume UI.
            int volumeToSet = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeToSet, 0);
        }
        // bundled raw audio resource, referenced by its numeric id
        Uri uri = Uri.parse("android.resource://" + mContext.getPackageName() + "/2131755026");
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.reset();
        mMediaPlayer.setVolume(1f, 1f);
        try {
            mMediaPlayer.setDataSource(mContext, uri);
            mMediaPlayer.setOnCompletionListener(mediaPlayer -> {

            });
            mMediaPlayer.setOnErrorListener((mediaPlayer, what, extra) -> false);
            mMediaPlayer.prepare();
            // A looping player does not fire completion, so in practice playback ends through
            // stopPlay from dismiss or detach.
            mMediaPlayer.setLooping(true);
            mMediaPlayer.start();
            mMediaPlayer.setOnCompletionListener(mediaPlayer -> stopPlay());
        } catch (IllegalStateException | IOException illegalStateException) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * The null check and the reset to null make repeat calls harmless: dismiss followed by detach
     * restores the volume and releases the player only once.
     */
    private void stopPlay() {
        if (null != mMediaPlayer) {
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

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopPlay();
    }

    private AudioManager mAudioManager;

    public void setData(ScanResult scanResult) {
        this.scanResult = scanResult;
        if (null != tvDistance) {
            // Views exist only after initView; before that the result is only cached. The distance
            // is printed with two decimals, e.g. 2.456 becomes "2.46".
            double distance = HeadsetUtil.getDistance(scanResult.getRssi());
            tvDistance.setText(mContext.getResources().getString(R.string.metre, String.format("%.2f", distance)));
            // Values below 3 count as nearby: 2.5 gives the nearby hint, while 3.0 or more gives
            // the far hint.
            if (distance < 3) {
                tvHintText.setText(mContext.getResources().getString(R.string.hint_device_nearby));
            } else {
                tvHintText.setText(mContext.getResources().getString(R.string.hint_device_far));
            }
        }
        if (null != tvTitle) {
            tvTitle.setText(HeadsetUtil.getDeviceName(scanResult));
        }
    }


}
