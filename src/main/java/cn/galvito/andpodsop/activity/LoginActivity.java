/*
 * Runs a login screen where the user must first tick an agreement box before a WeChat
 * authorization request is sent. In onCreate the window is set edge to edge, the WeChat API handle
 * is created, the agreement text gets its clickable links, and then the click listeners are
 * attached. A WXLoginEvent arriving on the main thread passes its code to the presenter. When
 * account info comes back, the screen records analytics, sets a push alias, broadcasts
 * LoginSuccessEvent and closes. The checkbox state lives in the selected flag of flAgreementRead,
 * and the warning tooltip is created once and then reused.
 */
package cn.galvito.andpodsop.activity;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.jpush.android.api.JPushInterface;
import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.app.AppContext;
import cn.galvito.andpodsop.dialog.InputTextDialog;
import cn.galvito.andpodsop.entity.ClickItem;
import cn.galvito.andpodsop.entity.event.LoginSuccessEvent;
import cn.galvito.andpodsop.entity.event.WXLoginEvent;
import cn.galvito.andpodsop.entity.net.AccountInfo;
import cn.galvito.andpodsop.network.manager.TokenManager;
import cn.galvito.andpodsop.presenter.LoginPresenter;
import cn.galvito.andpodsop.util.AppUtil;
import cn.galvito.andpodsop.util.ClickSpanUtil;
import cn.galvito.andpodsop.util.UmEventUtil;
import cn.galvito.andpodsop.util.ViewTooltip;
import cn.galvito.andpodsop.view.ILoginView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseThemeActivity<LoginPresenter> implements ILoginView {
    private FrameLayout flAgreementRead;
    private ImageView ivAgreementRead;
    private TextView tvAgreementRead;

    /**
     * Set by registToWx in onCreate; loginWeChat relies on it, so it must be created before any
     * login click.
     */
    private IWXAPI iwxapi;
    /**
     * Created on the first login click made without agreement, then reused; null until then.
     */
    private ViewTooltip viewTooltipView;
    private InputTextDialog inputTextDialog;
    /**
     * Shake offset in pixels for the tooltip entry animation, alternating between -10 and +10.
     */
    private final int delta = 10;

    private void initView() {
        flAgreementRead = findViewById(R.id.flAgreementRead);
        ivAgreementRead = findViewById(R.id.ivAgreementRead);
        tvAgreementRead = findViewById(R.id.tvAgreementRead);
        List<ClickItem> clickItems = new ArrayList<>();
        // Both links open WebActivity, each titled with its own link text and showing its own
        // URL.
        clickItems.add(new ClickItem(getString(R.string.text_agreement_read), v -> WebActivity.launch(LoginActivity.this, getString(R.string.privacy_service_url), getString(R.string.text_agreement_read))));
        clickItems.add(new ClickItem(getString(R.string.text_private_policy), v -> WebActivity.launch(LoginActivity.this, getString(R.string.privacy_policy_url), getString(R.string.text_private_policy))));
        tvAgreementRead.setText(ClickSpanUtil.getClickableSpan(clickItems, getString(R.string.text_agree)));
        // Without LinkMovementMethod the spans would render but their click handlers would never
        // fire.
        tvAgreementRead.setMovementMethod(LinkMovementMethod.getInstance());
    }


    @Override
    public String getPageName() {
        return getString(R.string.page, getString(R.string.text_login_type));
    }

    /**
     * Static, so one debounce window is shared by every instance of this activity.
     */
    private static long lastClickTime;
    private static final int MIN_CLICK_DELAY_TIME = 500;

    /**
     * Returns true if the previous accepted click was less than 500 ms ago; only accepted clicks
     * update the timestamp. Example: accepted at 1000, a click at 1300 gives 300 < 500, so true
     * and 1000 is kept; a click at 1600 gives 600, so false and 1600 is stored.
     */
    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        boolean isClick = true;
        if (currentTime - lastClickTime < MIN_CLICK_DELAY_TIME) {
            isClick = true;
        } else {
            lastClickTime = currentTime;
            isClick = false;
        }
        return isClick;
    }

    /**
     * The dialog is dismissed in every case; the view's tag carries the token text. A null or
     * empty tag caches nothing and sends no request.
     */
    private void confirmToken(View view) {
        inputTextDialog.dismiss();
        if (!TextUtils.isEmpty((String) view.getTag())) {
            TokenManager.getInstance().cacheToken((String) view.getTag());
            presenter.getAccountInfo();
        }
    }

    /**
     * Sends a login event every time, plus a registration event only when the account is new, and
     * then finishes the activity after posting LoginSuccessEvent.
     */
    @Override
    public void getUserInfoSuccess(AccountInfo accountInfo, boolean accountRegist) {
        UmEventUtil.customEvent("AndPods_Event_LoginAccount");

        if (accountInfo.isNewUser())//注册用户成功
            UmEventUtil.customEvent("AndPods_Event_RegisteredAccount");
        // The alias is the account name; the sequence number comes from
        // AppUtil.generateUniqueSequence.
        JPushInterface.setAlias(this, AppUtil.generateUniqueSequence(), accountInfo.getAccount());
        EventBus.getDefault().post(new LoginSuccessEvent());
        finish();
    }

    @Override
    public void bindToWxSuccess(AccountInfo accountInfo) {

    }

    @Override
    public void logoutSuccess() {

    }

    @Override
    public LoginPresenter initPresenter() {
        return new LoginPresenter(this);
    }

    /**
     * Only sends the authorization request when WeChat is installed; otherwise it shows a toast
     * and does nothing else.
     */
    private void loginWeChat() {
        if (iwxapi.isWXAppInstalled()) {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // The current time in milliseconds is sent as the request's state value.
            req.state = String.valueOf(System.currentTimeMillis());
            iwxapi.sendReq(req);
        } else {
            showToast(getString(R.string.text_wechat_no_install));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //如果isNightMode()是true, 说明是在黑暗模式下打开的App
        // 如果isNightMode()是false, 说明是在日间模式下打开的App
        getWindow().getDecorView().setSystemUiVisibility(isNightMode()
                ?
                (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
                :
                // 日间模式下状态栏使用深色图标
                (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR));
        // setStatusBarColor only takes effect when FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, so
        // this line must come first.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        setContentView(R.layout.activity_login);

        // Must run before setListener so that iwxapi exists when a login click calls loginWeChat.
        registToWx();
        initView();

        UmEventUtil.eventPageView(getPageName(), getSourcePageName());
        setListener();
    }

    private void registToWx() {
        iwxapi = WXAPIFactory.createWXAPI(AppContext.getContext(), "WX_APP_ID_PLACEHOLDER", true);
        iwxapi.registerApp("WX_APP_ID_PLACEHOLDER");
    }

    private void setListener() {
        // The selected flag of this frame is the agreement state. Toggling it also hides any open
        // warning tooltip.
        flAgreementRead.setOnClickListener(v -> {
            if (viewTooltipView != null) {
                viewTooltipView.close();
            }
            v.setSelected(!v.isSelected());
        });
        findViewById(R.id.llLogin).setOnClickListener(v -> {
            // Clicks within 500 ms of the last accepted click are dropped, so a double tap sends
            // only one WeChat request.
            if (isFastClick())
                return;
            if (flAgreementRead.isSelected()) {
                loginWeChat();
                return;
            } else {
                // An existing tooltip is closed and then shown again below, so repeated clicks
                // restart it; on the first click it is built here instead.
                if (viewTooltipView != null) {
                    viewTooltipView.close();
                } else {
                    viewTooltipView = ViewTooltip.on(ivAgreementRead).animation(new ViewTooltip.TooltipAnimation() {
                        @Override
                        public void animateEnter(View view, Animator.AnimatorListener startListener) {
                            // Ten keyframes spaced 0.1 apart alternate between -10 and +10 px and
                            // start and end at 0, so over 1000 ms the view shakes every 100 ms and
                            // comes back to its place.
                            ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view,
                                    PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X
                                            , Keyframe.ofFloat(0f, 0), Keyframe.ofFloat(.1f, -delta)
                                            , Keyframe.ofFloat(.2f, delta), Keyframe.ofFloat(.3f, -delta)
                                            , Keyframe.ofFloat(.4f, delta), Keyframe.ofFloat(.5f, -delta)
                                            , Keyframe.ofFloat(.6f, delta), Keyframe.ofFloat(.7f, -delta)
                                            , Keyframe.ofFloat(.8f, delta), Keyframe.ofFloat(.9f, -delta)
                                            , Keyframe.ofFloat(1f, 0)
                                    ));
                            objectAnimator.setDuration(1000);
                            objectAnimator.start();
                        }

                        @Override
                        public void animateExit(View view, Animator.AnimatorListener endListener) {

                        }
                    }).color(getResources().getColor(R.color.main_blue)).corner(30).position(ViewTooltip.Position.BOTTOM)
                            .text(getString(R.string.login_unselect_tips));
                }
                viewTooltipView.show();
                // The toast repeats the tooltip text, so the hint appears both at the checkbox and
                // as a toast.
                showToast(getString(R.string.login_unselect_tips));
            }
        });
        findViewById(R.id.ivClose).setOnClickListener(v -> finish());
        findViewById(R.id.ivLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Every error reported to this view is also logged as a failed login, whatever its cause.
     */
    @Override
    public void showError(Throwable throwable) {
        super.showError(throwable);
        UmEventUtil.eventModularClick(getString(R.string.event_complete_login_fail), getPageName());
    }

    /**
     * Runs on the main thread; the event's code goes straight to the presenter, whose result comes
     * back through getUserInfoSuccess or showError.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wxLogin(final WXLoginEvent event) {
        presenter.getWeChatInfo(event.getCode());
    }
}
