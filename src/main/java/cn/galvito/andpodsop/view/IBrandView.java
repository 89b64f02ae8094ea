/*
 * Adds to ILoadingView a callback taking the fetched BrandInfo list and one taking a Throwable.
 */
package cn.galvito.andpodsop.view;

import cn.galvito.andpodsop.entity.BrandInfo;

import java.util.List;

/**
 * The brand list (BrandPresenter).
 */
public interface IBrandView extends ILoadingView {

    void onGetBrandListSuccess(List<BrandInfo> brandInfos);

    void onError(Throwable throwable);
}
