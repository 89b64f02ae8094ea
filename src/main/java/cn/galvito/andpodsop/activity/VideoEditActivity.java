/*
 * Hosts a video editing screen built around an ExoPlayer instance, a custom player view, a cut
 * view over a layout, and a VideoEncode helper. The picked video ("pickerResult") plays in
 * pvPreview; once the player knows the picture size, videoView is fitted to it and a CutView is
 * laid over it. Confirm maps the cut box to video pixels and re-encodes the clip (at most
 * MAX_DURATION_MS, with or without its sound as llVideoAudio says); the result is posted on
 * EventBus as an ImageItem, which PopupStyleSettingActivity.onImageSelect takes. The static
 * accessors take the activity and return or accept the same types as its private fields, and
 * they are the entry points used with the player and encoder listeners
 * (VideoEditPlayerListener, VideoEditEncoderListener).
 */
package cn.galvito.andpodsop.activity;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.presenter.BasePresenter;
import cn.galvito.andpodsop.util.PermissionUtil;
import cn.galvito.andpodsop.util.VideoEncode;
import cn.galvito.andpodsop.util.VideoPlayerUtil;
import cn.galvito.andpodsop.widget.CustomPlayerView;
import cn.galvito.andpodsop.widget.CutView;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.ypx.imagepicker.bean.ImageItem;

import java.io.File;

public class VideoEditActivity extends BaseThemeActivity {
    private SimpleExoPlayer simpleExoPlayer;
    private CustomPlayerView pvPreview;
    private ImageButton mPlayButton;
    private LinearLayout llVideoAudio;
    private ImageItem imageItem;
    private VideoEncode videoEncode;
    private RelativeLayout videoView;
    private CutView cutView;
    /**
     * Counts the player's READY reports that VideoEditPlayerListener has handled; the first one
     * sizes the view and places the cut box.
     */
    private int readyCount;
    /**
     * Longest clip kept, in milliseconds: the popup background limit. The picker only offers
     * popup-animation videos under 10 s, so this cap covers both uses.
     */
    static final long MAX_DURATION_MS = 30_000;

    /**
     * Static bridges that each take the activity as their first argument; their return and
     * parameter types match the fields above.
     */
    public static int getReadyCount(VideoEditActivity activity) {
        return activity.readyCount;
    }

    public static int addToReadyCount(VideoEditActivity activity, int value) {
        return activity.readyCount += value;
    }

    public static SimpleExoPlayer getPlayer(VideoEditActivity activity) {
        return activity.simpleExoPlayer;
    }

    public static void updatePlayButton(VideoEditActivity activity) {
        activity.updatePlayButton();
    }

    public static CutView getCutView(VideoEditActivity activity) {
        return activity.cutView;
    }

    public static CutView setCutView(VideoEditActivity activity, CutView cutView) {
        return activity.cutView = cutView;
    }

    public static RelativeLayout getVideoView(VideoEditActivity activity) {
        return activity.videoView;
    }

    public static VideoEncode getVideoEncode(VideoEditActivity activity) {
        return activity.videoEncode;
    }

    public static ImageItem getImageItem(VideoEditActivity activity) {
        return activity.imageItem;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_edit);
        imageItem = getIntent().getParcelableExtra("pickerResult");
        videoEncode = new VideoEncode();
        loadGui();
        initActionBar();
        simpleExoPlayer = VideoPlayerUtil.buildSimpleExoPlayer(this, VideoPlayerUtil.buildMediaSource(this, imageItem.getPath()), true);
        simpleExoPlayer.addListener(new VideoEditPlayerListener(this));
        pvPreview.setPlayer(simpleExoPlayer);
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (simpleExoPlayer != null) {
            onPlay();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (simpleExoPlayer != null) {
            handlePause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        videoEncode.cancel();
        if (simpleExoPlayer != null) {
            simpleExoPlayer.release();
        }
    }

    private void initActionBar() {
        edgeAdapter(getCenterTitle(), getRightTitle(), getRightImage());
        tvRight.setOnClickListener(v -> onConfirmClick(this, v));
    }

    private void handlePause() {
        simpleExoPlayer.pause();
        updatePlayButton();
    }

    /**
     * The button offers the opposite of what the player does: pause while it plays.
     */
    private void updatePlayButton() {
        mPlayButton.setImageResource(simpleExoPlayer.isPlaying() ? R.drawable.ic_video_pause : R.mipmap.ic_play);
    }

    private void onConfirmClick(View v) {
        onConfirm();
    }

    private void onPlayButtonClick(View button) {
        if (simpleExoPlayer.isPlaying()) {
            handlePause();
        } else {
            onPlay();
        }
    }

    public static void onPlayButtonClick(VideoEditActivity activity, View v) {
        activity.onPlayButtonClick(v);
    }

    private void onPlay() {
        simpleExoPlayer.play();
        updatePlayButton();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PermissionUtil.IMAGE_PERMISSION_CODE) {
            if (PermissionUtil.hasImagePermission(this)) {
                onConfirm();
            } else {
                showToast(getString(R.string.need_storage_permission));
            }
        }
    }

    @Override
    public String getCenterTitle() {
        return getString(R.string.title_video_edit);
    }

    @Override
    public String getRightTitle() {
        return getString(R.string.lbl_tv_finish);
    }

    private void loadGui() {
        pvPreview = findViewById(R.id.pvPreview);
        mPlayButton = findViewById(R.id.mPlayButton);
        llVideoAudio = findViewById(R.id.llVideoAudio);
        videoView = findViewById(R.id.videoView);
        mPlayButton.setOnClickListener(mPlayListener);
        // Selected means the clip keeps its sound.
        llVideoAudio.setSelected(true);
        llVideoAudio.setOnClickListener(VideoEditActivity::onAudioClick);
    }

    /**
     * Maps the cut box onto the video's pixels and re-encodes the clip; VideoEditEncoderListener
     * reports back.
     */
    public void onConfirm() {
        if (!PermissionUtil.hasImagePermission(this)) {
            PermissionUtil.requestImagePermission(this);
            return;
        }
        handlePause();
        Rect crop = null;
        Format format = simpleExoPlayer.getVideoFormat();
        if (cutView != null && format != null) {
            boolean rotated = format.rotationDegrees == 90 || format.rotationDegrees == 270;
            int videoW = rotated ? format.height : format.width;
            int videoH = rotated ? format.width : format.height;
            RectF fitted = viewportSize(cutView.getRectWidth(), cutView.getRectHeight(), videoW, videoH);
            float scale = videoW / fitted.width();
            float[] cut = cutView.getCutArr();
            crop = new Rect(Math.round((cut[0] - fitted.left) * scale), Math.round((cut[1] - fitted.top) * scale),
                    Math.round((cut[2] - fitted.left) * scale), Math.round((cut[3] - fitted.top) * scale));
        }
        File dir = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (dir == null) {
            dir = getFilesDir();
        }
        dir.mkdirs();
        String outPath = new File(dir, "popup_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
        videoEncode.encode(imageItem.getPath(), outPath, crop, MAX_DURATION_MS * 1000, llVideoAudio.isSelected(),
                new VideoEditEncoderListener(this));
    }

    private static void toggleSelected(View view) {
        view.setSelected(!view.isSelected());
    }

    public static void onAudioClick(View view) {
        toggleSelected(view);
    }

    public static void onConfirmClick(VideoEditActivity activity, View view) {
        activity.onConfirmClick(view);
    }

    @Override
    public String getPageName() {
        return getString(R.string.page, getString(R.string.title_video_edit));
    }

    /**
     * Initialized during construction, so it captures this; each click is forwarded to the static
     * onPlayButtonClick together with the activity.
     */
    private View.OnClickListener mPlayListener = v -> onPlayButtonClick(this, v);

    /**
     * The largest rectangle of the video's proportions that fits the rlW x rlH area, centred in
     * it (letterboxed).
     */
    public RectF viewportSize(int rlW, int rlH, int vpW, int vpH) {
        float scale = Math.min((float) rlW / vpW, (float) rlH / vpH);
        float width = vpW * scale;
        float height = vpH * scale;
        float left = (rlW - width) / 2f;
        float top = (rlH - height) / 2f;
        return new RectF(left, top, left + width, top + height);
    }
}
