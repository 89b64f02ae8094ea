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

class VideoEditEncoderListener implements VideoEncode.OnEncoderListener {
    final VideoEditActivity activity;
    public VideoEditEncoderListener(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.showLoading(activity.getString(R.string.pref_on_handle));
    }
    @Override
    public void onProgress(int progress) {
        activity.runOnUiThread(() -> showProgress(this, progress));
    }
    private void showProgress(int progress) {
        activity.showLoading(activity.getString(R.string.video_edit_progress, progress));
    }
    /**
     * Takes the listener and a progress value, with the same parameters as onProgress; it runs on
     * the UI thread.
     */
    public static void showProgress(VideoEditEncoderListener listener, int progress) {
        listener.showProgress(progress);
    }
    @Override
    public void onFinish(String path) {
        activity.hideLoading();
        ImageItem source = VideoEditActivity.getImageItem(activity);
        ImageItem item = new ImageItem();
        item.setPath(path);
        item.setMimeType("video/mp4");
        item.setVideo(true);
        item.duration = source.duration > 0 ? Math.min(source.duration, VideoEditActivity.MAX_DURATION_MS) : VideoEditActivity.MAX_DURATION_MS;
        EventBus.getDefault().post(item);
        activity.finish();
    }
    @Override
    public void onError(String msg) {
        activity.hideLoading();
        activity.showToast(msg);
    }
}
