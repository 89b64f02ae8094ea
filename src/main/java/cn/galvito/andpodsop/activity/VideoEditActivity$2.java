/*
 * Receives VideoEncode callbacks for one VideoEditActivity: start, integer progress, finish with
 * an output path, and error with a message, all native. The static block calls vmppro.init with
 * 185 down to 180 when the class is initialized.
 */
package cn.galvito.andpodsop.activity;

import cn.galvito.andpodsop.util.VideoEncode;

import shellsuperv.vmppro;

class VideoEditActivity$2 implements VideoEncode.OnEncoderListener {
    final VideoEditActivity this$0;
    public VideoEditActivity$2(VideoEditActivity activity) {
        this.this$0 = activity;
    }

    static {
        vmppro.init(185);
        vmppro.init(184);
        vmppro.init(183);
        vmppro.init(182);
        vmppro.init(181);
        vmppro.init(180);
    }

    @Override
    public native void onStart();
    @Override
    public native void onProgress(int progress);
    private native void _lambda$onProgress$0(int progress);
    /**
     * A static native that takes the listener and a progress value, with the same parameters as
     * onProgress.
     */
    public static native void a(VideoEditActivity$2 listener, int progress);
    @Override
    public native void onFinish(String path);
    @Override
    public native void onError(String msg);
}
