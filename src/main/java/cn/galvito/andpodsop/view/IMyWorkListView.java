package cn.galvito.andpodsop.view;

import cn.galvito.andpodsop.entity.net.ResourceInfo;

import java.util.List;

/**
 * The list of the user's shared works (MyWorkListPresenter).
 */
public interface IMyWorkListView extends ILoadingView {

    void onGetWorkListSuccess(List<ResourceInfo> resource);

    void onError(int page, Throwable throwable);
}
