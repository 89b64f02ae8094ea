/*
 * Pairs the view and presenter contracts for theme types: the presenter's themeType() request, and
 * a view callback taking the types as a list of PopupThemeDO.
 */
package cn.galvito.andpodsop.view;

import cn.galvito.andpodsop.db.entity.PopupThemeDO;

import java.util.List;

/**
 * The theme types (PThemeType).
 */
public interface IThemeType {

    interface IVThemeType extends ILoadingView {
        void getThemeTypeSuc(List<PopupThemeDO> themeTypes);
    }

    interface IPThemeType {
        void themeType();
    }
}
