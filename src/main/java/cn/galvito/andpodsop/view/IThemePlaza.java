package cn.galvito.andpodsop.view;

/**
 * The theme plaza screen (PThemePlaza).
 */
public interface IThemePlaza {

    interface IVThemePlaza extends ILoadingView {
    }

    interface IPThemePlaza {
    }
}
