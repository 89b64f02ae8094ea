/*
 * Pairs the view and presenter contracts of the user themes screen. The presenter requests the
 * square info and the tag list. The view gets each result, plus its own loading and error calls.
 */
package cn.galvito.andpodsop.view;

import cn.galvito.andpodsop.entity.PlazaInfo;
import cn.galvito.andpodsop.entity.PlazaTag;

import java.util.List;

/**
 * The user themes screen (PUserTheme).
 */
public interface IUserTheme {

    interface IVUserTheme extends ILoadingView {
        void showLoadingView();

        void showErrorView();

        void onGetTagListSuccess(List<PlazaTag> plazaTagList);

        void onGetPlazaInfoSuccess(PlazaInfo plazaInfo);
    }

    interface IPUserTheme {
        void getSquareInfo();

        void getTagList();
    }
}
