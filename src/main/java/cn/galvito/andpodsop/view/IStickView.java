package cn.galvito.andpodsop.view;

import cn.galvito.andpodsop.entity.StickInfo;

import java.util.List;

/**
 * The sticker list of one model (StickPresenter).
 */
public interface IStickView extends ILoadingView {

    void onGetStickSuccess(List<StickInfo> stickInfoList);
}
