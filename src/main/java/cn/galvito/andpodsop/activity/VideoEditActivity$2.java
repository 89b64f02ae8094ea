/*
 * Receives VideoEncode callbacks for one VideoEditActivity: start and progress show the loading
 * dialog with the percentage, finish posts the new clip as an ImageItem on EventBus and closes the
 * editor, and an error is shown as a toast.
 */
package cn.galvito.andpodsop.activity;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.util.VideoEncode;

import com.ypx.imagepicker.bean.ImageItem;

import org.greenrobot.eventbus.EventBus;

class VideoEditActivity$2 implements VideoEncode.OnEncoderListener {
    final VideoEditActivity this$0;
    public VideoEditActivity$2(VideoEditActivity activity) {
        this.this$0 = activity;
    }

    @Override
    public void onStart() {
        this$0.showLoading(this$0.getString(R.string.pref_on_handle));
    }
    @Override
    public void onProgress(int progress) {
        this$0.runOnUiThread(() -> a(this, progress));
    }
    private void _lambda$onProgress$0(int progress) {
        this$0.showLoading(this$0.getString(R.string.video_edit_progress, progress));
    }
    /**
     * Takes the listener and a progress value, with the same parameters as onProgress; it runs on
     * the UI thread.
     */
    public static void a(VideoEditActivity$2 listener, int progress) {
        listener._lambda$onProgress$0(progress);
    }
    @Override
    public void onFinish(String path) {
        this$0.hideLoading();
        ImageItem source = VideoEditActivity._access$600(this$0);
        ImageItem item = new ImageItem();
        item.setPath(path);
        item.setMimeType("video/mp4");
        item.setVideo(true);
        item.duration = source.duration > 0 ? Math.min(source.duration, VideoEditActivity.MAX_DURATION_MS) : VideoEditActivity.MAX_DURATION_MS;
        EventBus.getDefault().post(item);
        this$0.finish();
    }
    @Override
    public void onError(String msg) {
        this$0.hideLoading();
        this$0.showToast(msg);
    }
}
