/*
 * Presenter for the theme plaza view; it adds no behaviour of its own to BasePresenter.
 */
package cn.galvito.andpodsop.presenter;

import cn.galvito.andpodsop.view.IThemePlaza;

public class PThemePlaza extends BasePresenter<IThemePlaza.IVThemePlaza> implements IThemePlaza.IPThemePlaza {
    public PThemePlaza(IThemePlaza.IVThemePlaza view) {
        super(view);
    }
}
