package cn.galvito.andpodsop.view;

/**
 * The nearby scan list (PNearbySearchList).
 */
public interface INearbySearchList extends ILoadingView {
}
