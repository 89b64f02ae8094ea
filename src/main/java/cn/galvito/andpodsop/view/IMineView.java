package cn.galvito.andpodsop.view;

/**
 * The "mine" tab (MinePresenter).
 */
public interface IMineView extends ILoginView {
}
