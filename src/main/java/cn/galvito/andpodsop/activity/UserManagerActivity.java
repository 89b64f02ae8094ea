/*
 * Account settings page offering logout and account cancellation, each behind a confirmation
 * dialog. onCreate sets the layout and title bar directly, then wires the two rows to their
 * dialogs. Logout clears local account state at once, before it calls UserPresenter. Cancellation
 * changes nothing locally until the presenter reports back through cancelAccountSuccess().
 */
package cn.galvito.andpodsop.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import cn.jpush.android.api.JPushInterface;
import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.dialog.CancelAccoutDialog;
import cn.galvito.andpodsop.dialog.HintDialog;
import cn.galvito.andpodsop.entity.event.LogoutSuccessEvent;
import cn.galvito.andpodsop.network.manager.AccountManager;
import cn.galvito.andpodsop.presenter.UserPresenter;
import cn.galvito.andpodsop.util.AppUtil;
import cn.galvito.andpodsop.view.IUserView;

import org.greenrobot.eventbus.EventBus;

/**
 * 用户设置
 */
public class UserManagerActivity extends BaseThemeActivity<UserPresenter> implements IUserView {

    private ImageView ivBack;
    private RelativeLayout rlLogout;
    private RelativeLayout rlCancelAccount;
    /**
     * Both dialogs are built on first use and then reused, so their listeners are set only once.
     */
    private HintDialog logoutHintDialog;

    private CancelAccoutDialog cancelAccountDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        edgeAdapter(getCenterTitle(), getRightTitle(), getRightImage());
        initView();

    }

    @Override
    public String getCenterTitle() {
        return getString(R.string.title_account_manager);
    }

    private void initView() {
        rlLogout = findViewById(R.id.rlLogout);
        rlCancelAccount = findViewById(R.id.rlCancelAccount);

        rlLogout.setOnClickListener(v -> showLogoutHintDialog());
        rlCancelAccount.setOnClickListener(v -> showCancelAccountDialog());
    }

    private void startWeb(String url) {
        WebActivity.launch(this, url, "");
    }

    private void showLogoutHintDialog() {
        if (logoutHintDialog == null) {
            logoutHintDialog = new HintDialog.Builder(this)
                    .setTitleText(getString(R.string.text_logout))
                    .setSubmitText(getString(R.string.dialog_submit))
                    .setCancelText(getString(R.string.dialog_cancel))
                    .setContent(getString(R.string.text_logout_hint))
                    .setOnCancelClickListener(v -> logoutHintDialog.dismiss())
                    .setOnSubmitClickListener(v -> {
                        // Local sign-out comes first: the push alias for this device's generated
                        // sequence is deleted, stored account info is cleared and a
                        // LogoutSuccessEvent is posted, all before presenter.logout(). The screen
                        // closes in logoutSuccess(), once the server has answered, since closing
                        // detaches the presenter and would cancel the request.
                        JPushInterface.deleteAlias(UserManagerActivity.this,AppUtil.generateUniqueSequence());
                        AccountManager.getInstance().clearAccountInfo();
                        EventBus.getDefault().post(new LogoutSuccessEvent());
                        presenter.logout();
                        logoutHintDialog.dismiss();
                    })
                    .create();
        }
        logoutHintDialog.show();
    }

    /**
     * 注销账号
     */
    private void showCancelAccountDialog() {
        if (cancelAccountDialog == null) {
            cancelAccountDialog = new CancelAccoutDialog(this);
            cancelAccountDialog.setOnSubmitClickListener(v -> {
                // The dialog closes before the request is sent. Account data stays in place until
                // cancelAccountSuccess() confirms the cancellation.
                cancelAccountDialog.dismiss();
                presenter.cancelAccount();
            });
            cancelAccountDialog.setOnCancelClickListener(v -> cancelAccountDialog.dismiss());
        }
        cancelAccountDialog.show();
    }

    @Override
    public UserPresenter initPresenter() {
        return new UserPresenter(this);
    }

    @Override
    public String getPageName() {
        return getString(R.string.page, getString(R.string.title_account_manager));
    }

    @Override
    public void logoutSuccess() {
        finish();
    }

    @Override
    public void cancelAccountSuccess() {
        // Repeats the local clean-up from logout except the push alias removal, then closes the
        // page.
        AccountManager.getInstance().clearAccountInfo();
        EventBus.getDefault().post(new LogoutSuccessEvent());

        finish();
    }
}
