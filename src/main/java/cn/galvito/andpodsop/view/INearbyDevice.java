package cn.galvito.andpodsop.view;

/**
 * The "find nearby headset" screen (PNearbyDevice).
 */
public interface INearbyDevice extends ILoadingView {

    void startPlay();

    void stopPlay();

    void vibrator(boolean selected);
}
