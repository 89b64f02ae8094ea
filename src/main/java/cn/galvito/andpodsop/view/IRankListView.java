/*
 * Callbacks to the ranking list screen: a loaded list of resources, or a failure that names its
 * page.
 */
package cn.galvito.andpodsop.view;

import cn.galvito.andpodsop.entity.net.ResourceInfo;

import java.util.List;

/**
 * The popup ranking list (RankListPresenter).
 */
public interface IRankListView extends ILoadingView {

    void onGetRankListSuccess(List<ResourceInfo> resourceInfos);

    void onError(int page, Throwable throwable);
}
