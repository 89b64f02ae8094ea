package cn.galvito.andpodsop.view;

/**
 * The location page of one headset (PLocationHeadset).
 */
public interface ILocationHeadset extends ILoadingView {
}
