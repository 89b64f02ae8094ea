package cn.galvito.andpodsop.view;

import cn.galvito.andpodsop.entity.PlazaInfo;
import cn.galvito.andpodsop.entity.PlazaTag;

import java.util.List;

/**
 * The plaza pages with tags and square info (BasePlazaPresenter).
 */
public interface IBasePlazaView extends ILoadingView {

    void showLoadingView();

    void showErrorView();

    void onGetTagListSuccess(List<PlazaTag> plazaTagList);

    void onGetPlazaInfoSuccess(PlazaInfo plazaInfo);
}
