package cn.galvito.andpodsop.view;

/**
 * The account manager (UserPresenter).
 */
public interface IUserView extends ILoadingView {

    void logoutSuccess();

    void cancelAccountSuccess();
}
