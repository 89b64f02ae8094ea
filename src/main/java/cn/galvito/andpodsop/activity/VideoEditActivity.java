/*
 * Hosts a video editing screen built around an ExoPlayer instance, a custom player view, a cut
 * view over a layout, and a VideoEncode helper. Nearly all behaviour, including the lifecycle
 * callbacks, permission results, titles and confirm, runs in native methods. The static block
 * calls vmppro.init once per number when the class is first initialized, before any of those
 * methods can run. The static _access$ methods take the activity and return or accept the same
 * types as its private fields, and they are the entry points used with the nested player and
 * encoder listeners.
 */
package cn.galvito.andpodsop.activity;

import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import cn.galvito.andpodsop.presenter.BasePresenter;
import cn.galvito.andpodsop.util.VideoEncode;
import cn.galvito.andpodsop.widget.CustomPlayerView;
import cn.galvito.andpodsop.widget.CutView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.ypx.imagepicker.bean.ImageItem;

import shellsuperv.vmppro;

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
     * An int that only native code touches; _access$000 and _access$012 have int signatures that
     * match it.
     */
    private int firstTime;
    static {
        vmppro.init(216);
        vmppro.init(215);
        vmppro.init(214);
        vmppro.init(213);
        vmppro.init(212);
        vmppro.init(211);
        vmppro.init(210);
        vmppro.init(209);
        vmppro.init(208);
        vmppro.init(207);
        vmppro.init(206);
        vmppro.init(205);
        vmppro.init(204);
        vmppro.init(203);
        vmppro.init(202);
        vmppro.init(201);
        vmppro.init(200);
        vmppro.init(199);
        vmppro.init(198);
        vmppro.init(197);
        vmppro.init(196);
        vmppro.init(195);
        vmppro.init(194);
        vmppro.init(193);
        vmppro.init(192);
        vmppro.init(191);
        vmppro.init(190);
        vmppro.init(189);
        vmppro.init(188);
        vmppro.init(187);
        vmppro.init(186);
    }
    /**
     * Static native bridges that each take the activity as their first argument; their return and
     * parameter types match the fields above.
     */
    public static native int _access$000(VideoEditActivity activity);
    public static native int _access$012(VideoEditActivity activity, int value);
    public static native SimpleExoPlayer _access$100(VideoEditActivity activity);
    public static native void _access$200(VideoEditActivity activity);
    public static native CutView _access$300(VideoEditActivity activity);
    public static native CutView _access$302(VideoEditActivity activity, CutView cutView);
    public static native RelativeLayout _access$400(VideoEditActivity activity);
    public static native VideoEncode _access$500(VideoEditActivity activity);
    public static native ImageItem _access$600(VideoEditActivity activity);
    @Override
    public native void onCreate(Bundle savedInstanceState);
    @Override
    public native BasePresenter initPresenter();
    @Override
    public native void onResume();
    @Override
    public native void onStop();
    @Override
    public native void onDestroy();
    private native void initActionBar();
    private native void handlePause();
    private native void enableDisableButtons();
    private native void _lambda$initActionBar$0(View v);
    private native void _lambda$new$2(View button);
    public static native void u(VideoEditActivity activity, View v);
    private native void onPlay();
    @Override
    public native void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
    @Override
    public native String getCenterTitle();
    @Override
    public native String getRightTitle();
    private native void loadGui();
    public native void onConfirm();
    private static native void lambda$loadGui$1(View view);
    public static native void v(View view);
    public static native void w(VideoEditActivity activity, View view);
    @Override
    public native String getPageName();
    /**
     * Initialized during construction, so it captures this; each click is forwarded to the static
     * native u together with the activity.
     */
    private View.OnClickListener mPlayListener = v -> u(this, v);
    /**
     * Takes two width and height pairs and returns a RectF; the calculation is done natively.
     */
    public native RectF viewportSize(int rlW, int rlH, int vpW, int vpH);
}
