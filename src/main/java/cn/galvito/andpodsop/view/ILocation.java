package cn.galvito.andpodsop.view;

/**
 * The headset location map (PLocation).
 */
public interface ILocation extends ILoadingView {
}
