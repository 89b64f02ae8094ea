package cn.galvito.andpodsop.view;

import cn.galvito.andpodsop.entity.net.ResourceInfo;

import java.util.List;

/**
 * One page of the popup plaza (PopupPlazaPagerPresenter).
 */
public interface IPopupPlazaView extends ILoadingView {

    void onSearchResourceSuccess(int page, List<ResourceInfo> list, int total);

    void onError(int page, Throwable throwable);
}
