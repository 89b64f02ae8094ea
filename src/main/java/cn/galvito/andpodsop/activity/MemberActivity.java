/*
 * Shows the membership purchase screen: the account's status, the benefit links, the price tiers
 * and a time-limited offer popup. initView inflates the layout and builds the popup, initListener
 * wires the clicks, and initData asks the presenter for user info. The presenter calls back into
 * getUserInfoSuccess, which fills the header and then requests prices; getPriceSuccess fills the
 * list and starts a countdown for any "kill_24" item. The selected PriceInfo is stored as
 * tvPayPrice's tag, and the buy button, pay dialog and payFinish all read it from there. After a
 * payment, payFinish reloads user info with the thanks flag, which opens the upgrade-success
 * screen and finishes.
 */
package cn.galvito.andpodsop.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.adapter.MemberPriceAdapter;
import cn.galvito.andpodsop.dialog.DialogForPay;
import cn.galvito.andpodsop.dialog.HintDialog;
import cn.galvito.andpodsop.dialog.TimeLimitedDiscount;
import cn.galvito.andpodsop.entity.PayMethodEnum;
import cn.galvito.andpodsop.entity.event.LoginSuccessEvent;
import cn.galvito.andpodsop.entity.event.WXPayEvent;
import cn.galvito.andpodsop.entity.net.AccountInfo;
import cn.galvito.andpodsop.entity.net.PriceInfo;
import cn.galvito.andpodsop.network.manager.AccountManager;
import cn.galvito.andpodsop.presenter.PMemberAct;
import cn.galvito.andpodsop.util.ImageLoadUtil;
import cn.galvito.andpodsop.util.MatomoLogUtil;
import cn.galvito.andpodsop.util.StrUtils;
import cn.galvito.andpodsop.util.TimeUtil;
import cn.galvito.andpodsop.util.UmEventUtil;
import cn.galvito.andpodsop.view.IMemberAct;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jingbin.library.ByRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * View side of the member presenter and listener of the time-limited popup; presenter results
 * arrive through setUserInfo, getPriceSuccess, payFinish and onCheckOrderFail.
 */
public class MemberActivity extends BaseActivity<IMemberAct.IVMember, PMemberAct> implements IMemberAct.IVMember, TimeLimitedDiscount.PopupListener {

    /**
     * Root of the inflated ViewStub; most benefit views are looked up under it, so initView must
     * run before initListener.
     */
    private View inflate;
    private ByRecyclerView rvPrice;
    private DialogForPay payDialog;
    /**
     * Created in getPriceSuccess when a "kill_24" price exists; cancelled in onDestroy and when an
     * active account is shown.
     */
    private CountDownTimer countDownTimer;
    private FrameLayout flBottom;
    private ImageView imgUserPhoto, imgUpdate, imgNoAd, imgInfoBg;
    private TextView tvUserName, tvProDesc, tvPayPrice, tvRecoverBuy;
    /**
     * Also the Intent extra key for the entry-source label that initData reads into fromClass.
     */
    public static final String TAG = "MemberActivity";
    /**
     * Entry-source label for analytics; may be null, and payFinish's string concatenation then
     * logs the text "null".
     */
    private String fromClass;
    private TimeLimitedDiscount timeLimitedDiscount;
    private MemberPriceAdapter priceAdapter;
    private HintDialog orderCheckDialog;
    private HintDialog hintDialog;

    /**
     * Converts the caller's class name to a title through MatomoLogUtil.getActivityTitle and
     * stores it under TAG.
     */
    public static void intentAct(Context context, String className) {
        Intent intent = new Intent(context, MemberActivity.class);
        intent.putExtra(TAG, MatomoLogUtil.getActivityTitle(className).getTitle());
        context.startActivity(intent);
    }

    /**
     * Same as the one above, but the caller gets requestCode back in its own onActivityResult.
     */
    public static void intentAct(Activity context, String className, int requestCode) {
        Intent intent = new Intent(context, MemberActivity.class);
        intent.putExtra(TAG, MatomoLogUtil.getActivityTitle(className).getTitle());
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Stores the given source string unchanged, without a title lookup.
     */
    public static void intentSource(Context context, String source) {
        Intent intent = new Intent(context, MemberActivity.class);
        intent.putExtra(TAG, source);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_member;
    }

    @Override
    public void initView() {
        flBottom = findViewById(R.id.fl_bottom);
        imgUpdate = findViewById(R.id.img_update);
        tvRecoverBuy = findViewById(R.id.tv_recover_buy);
        // A ViewStub can be inflated only once, because it leaves the hierarchy, so initView must
        // not run twice on the same layout.
        inflate = ((ViewStub) findViewById(R.id.pro_view_stub)).inflate();
        rvPrice = inflate.findViewById(R.id.rv_price);
        imgInfoBg = inflate.findViewById(R.id.img_info_bg);
        imgUserPhoto = inflate.findViewById(R.id.img_user_photo);
        tvProDesc = inflate.findViewById(R.id.tv_pro_desc);
        tvUserName = inflate.findViewById(R.id.tv_user_name);
        priceAdapter = new MemberPriceAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Price tiers are laid out as a horizontally scrolling row of cards.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvPrice.setLayoutManager(layoutManager);
        rvPrice.setAdapter(priceAdapter);
        // The popup reports back to this activity; the settings below centre it and stop outside
        // touches and back presses from closing it.
        timeLimitedDiscount = new TimeLimitedDiscount(this, this);
        ((Router.Route) Router.instance().get(Targets.ENABLED_ROUTE)).enable();
        ((Router.Route) Router.instance().get(Targets.DISABLED_ROUTE)).disable();
        timeLimitedDiscount.setPopupGravity(Gravity.CENTER);
        timeLimitedDiscount.setOutSideDismiss(false);
        timeLimitedDiscount.setBackPressEnable(false);
        timeLimitedDiscount.setBackgroundColor(getResources().getColor(R.color.color_65f9f9fb_65000));
    }

    @Override
    public void initListener() {
        ImageView imgBack = findViewById(R.id.iv_back);
        tvPayPrice = findViewById(R.id.tv_pay_price);
        // Same rule as onBackPressed: if showPopup puts up the offer, the screen stays open.
        imgBack.setOnClickListener(v -> {
            if (showPopup()) {
                return;
            }
            finish();
        });
        // Each benefit image opens a web page whose URL comes from string resources, passing an
        // empty title.
        inflate.findViewById(R.id.img_no_ad).setOnClickListener(v -> WebActivity.launch(this, getString(R.string.url_right_unlock_no_ad), ""));
        inflate.findViewById(R.id.img_make_popup).setOnClickListener(v -> WebActivity.launch(this, getString(R.string.url_more_custom), ""));
        inflate.findViewById(R.id.img_tts).setOnClickListener(v -> WebActivity.launch(this, getString(R.string.url_voice_broadcast), ""));
        inflate.findViewById(R.id.img_pro_eq).setOnClickListener(v -> WebActivity.launch(this, getString(R.string.url_sound_effect), ""));
        inflate.findViewById(R.id.img_pro_notify).setOnClickListener(v -> WebActivity.launch(this, getString(R.string.url_right_more_battery_notification), ""));
        inflate.findViewById(R.id.img_pro_desk_weight).setOnClickListener(v -> WebActivity.launch(this, getString(R.string.url_right_more_battery_widget), ""));
        inflate.findViewById(R.id.img_pro_more).setOnClickListener(v -> WebActivity.launch(this, getString(R.string.url_right_more_feather), ""));
        inflate.findViewById(R.id.img_location).setOnClickListener(v -> WebActivity.launch(this, getString(R.string.url_right_find_my_headset), ""));
        inflate.findViewById(R.id.imageView12).setOnClickListener(v -> WebActivity.launch(this, getString(R.string.url_theme_plaza), ""));
        // Buying requires login and a selected tier; a null tag means no prices have arrived yet,
        // so the tap does nothing.
        imgUpdate.setOnClickListener(v -> {
            if (!AccountManager.getInstance().checkIsLogin()) {
                startActivity(new Intent(this, LoginActivity.class));
                showToast(getString(R.string.need_login));
                return;
            }
            if (tvPayPrice.getTag() == null) {
                return;
            }
            PriceInfo priceInfo = (PriceInfo) tvPayPrice.getTag();
            // The dialog is built once; its pay handler reads the tag again at click time, so the
            // tier selected at that moment is the one paid for.
            if (payDialog == null) {
                payDialog = new DialogForPay(MemberActivity.this, 1);
                payDialog.setOnPayClick(view -> {
                    PriceInfo priceInfo1 = (PriceInfo) tvPayPrice.getTag();
                    // The clicked view's tag carries the chosen PayMethodEnum.
                    PayMethodEnum payMethodEnum = (PayMethodEnum) view.getTag();
                    presenter.pay(payMethodEnum, priceInfo1, "");
                    MatomoLogUtil.even(priceInfo1.name + "会员", "paying", "点击支付按钮", priceInfo1.price);
                });
            }
            MatomoLogUtil.even(priceInfo.name + "会员", "click", "点击购买会员", priceInfo.price);
            MatomoLogUtil.content("会员详情", priceInfo.name + "-" + StrUtils.float2Str(priceInfo.price), null,"立即支付");
            payDialog.show(priceInfo);
        });
        // Moves the selection: finds the selected index, clears it, marks the tapped item and
        // mirrors its price and tag into tvPayPrice. With item 0 selected and item 2 tapped, items
        // 0 and 2 are redrawn.
        rvPrice.setOnItemClickListener((itemView, position) -> {
            int beforePosition = -1;
            for (int i = 0; i < priceAdapter.getData().size(); i++) {
                PriceInfo data = (PriceInfo) priceAdapter.getData().get(i);
                if (data.select) {
                    beforePosition = i;
                    break;
                }
            }
            ((PriceInfo) priceAdapter.getData().get(beforePosition)).select = false;
            priceAdapter.notifyItemChanged(beforePosition);
            ((PriceInfo) priceAdapter.getData().get(position)).select = true;
            tvPayPrice.setText(String.valueOf(((PriceInfo) priceAdapter.getData().get(position)).getPrice()));
            tvPayPrice.setTag(priceAdapter.getData().get(position));
            priceAdapter.notifyItemChanged(position);
        });
        // Tapping the header does something only when logged out.
        imgInfoBg.setOnClickListener(v -> {
            if (!AccountManager.getInstance().checkIsLogin()) {
                startActivity(new Intent(this, LoginActivity.class));
            }
        });
        // When logged in, opens the order list with this page name; otherwise shows a toast and
        // goes to login.
        tvRecoverBuy.setOnClickListener(v -> {
            if (AccountManager.getInstance().checkIsLogin()){
                MemberOrderActivity.intent(MemberActivity.this,getPageName());
            }else{
                showToast(getString(R.string.text_need_login_contact));
                startActivity(new Intent(this, LoginActivity.class));
            }
        });
    }

    @Override
    public void initData() {
        fromClass = getIntent().getStringExtra(TAG);
        if (fromClass != null) {
            MatomoLogUtil.even("会员", "跳转", fromClass);
        }
        // The false flag means no thanks screen; the result comes back through getUserInfoSuccess,
        // which then loads prices.
        presenter.getUserInfo(false);
    }

    @Override
    public PMemberAct initPresenter() {
        return new PMemberAct(this);
    }

    /**
     * Confirmation dialog is built lazily once; submit launches checkAliPayOrder and then
     * dismisses.
     */
    private void showOrderCheckDialog() {
        if (orderCheckDialog == null) {
            orderCheckDialog = new HintDialog.Builder(this)
                    .setTitleText(getString(R.string.text_recover_vip))
                    .setSubmitText(getString(R.string.dialog_submit))
                    .setCancelText(getString(R.string.dialog_cancel))
                    .setContent(Html.fromHtml(getString(R.string.text_order_check_tips)))
                    .setOnSubmitClickListener(v -> {
                        checkAliPayOrder();
                        orderCheckDialog.dismiss();
                    }).setOnCancelClickListener(v -> orderCheckDialog.dismiss())
                    .create();
        }
        orderCheckDialog.show();
    }

    /**
     * 打开支付宝授权页以绑定账号，返回后刷新用户信息
     */
    public void checkAliPayOrder() {
        // Builds an intent from an intent-scheme URI with the cached account appended to the
        // redirect parameter. A parse failure leaves it null and nothing happens; if no activity
        // resolves it, a not-installed toast is shown. Request code 102 is matched in
        // onActivityResult.
        Intent intent;
        try {
            intent = Intent.parseUri("intent://platformapi/startapp?appId=20000067&url=https%3A%2F%2Fopenauth.alipay.com%2Foauth2%2FpublicAppAuthorize.htm%3Fapp_id%3DYOUR_ALIPAY_APP_ID%26scope%3Dauth_base%26redirect_uri%3Dhttps%253A%252F%252Fpay.example%252Fwhite%252Falibind%253Faccount%253D"
                    + AccountManager.getInstance().getAccountInfoFromCache().getAccount()
                    + "#Intent;scheme=alipays;package=com.eg.android.AlipayGphone;end", Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            intent = null;
        }
        if (intent != null) {
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(intent, 102);
            } else {
                showToast(getString(R.string.alipay_no_install));
            }
        }
    }

    @Override
    public void setUserInfo(AccountInfo accountInfo) {
        // The bottom buy bar starts visible and is hidden below only for permanent members.
        flBottom.setVisibility(View.VISIBLE);
        // A null account is shown as logged out, and the restore-purchase link is hidden.
        if (accountInfo == null) {
            tvUserName.setText(getString(R.string.text_un_login));
            tvProDesc.setText(getString(R.string.settings_auth_title));
            tvRecoverBuy.setVisibility(View.GONE);
        } else {
            tvRecoverBuy.setVisibility(View.VISIBLE);
            ImageLoadUtil.loadCircleImage(accountInfo.getHeadImgUrl(), imgUserPhoto);
            tvUserName.setText(accountInfo.getNickname());
            // For an active account, an expiry above zero shows its date; zero or less counts as
            // permanent, which hides the buy bar and price list. showPopup checks the permanent
            // text later.
            if (accountInfo.active) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                if (accountInfo.getExpired() > 0) {
                    tvProDesc.setText(getString(R.string.expired_time, TimeUtil.timeStamp2Date(accountInfo.getExpired())));
                } else {
                    tvProDesc.setText(R.string.text_permanent_member);
                    flBottom.setVisibility(View.GONE);
                    rvPrice.setVisibility(View.GONE);
                }
            } else {
                // For an inactive account, a past expiry date is shown, otherwise the default
                // authorization title.
                if (accountInfo.getExpired() > 0) {
                    tvProDesc.setText(getString(R.string.already_expired, TimeUtil.timeStamp2Date(accountInfo.getExpired())));
                } else {
                    tvProDesc.setText(getString(R.string.settings_auth_title));
                }
            }
        }

    }

    @Override
    public void getPriceSuccess(List<PriceInfo> list) {
        // A null or empty list leaves the previous prices and selection as they were.
        if (list == null || list.isEmpty()) {
            return;
        }
        // The first tier is preselected and mirrored into tvPayPrice before the adapter gets the
        // list, so the buy button works right away.
        list.get(0).select = true;
        tvPayPrice.setText(String.valueOf(list.get(0).getPrice()));
        tvPayPrice.setTag(list.get(0));
        priceAdapter.setNewData((List) list);
        PriceInfo priceInfo = null;
        for (Object data : priceAdapter.getData()) {
            PriceInfo data1 = (PriceInfo) data;
            if (data1 != null) {
                // Only the first "kill_24" item drives the countdown.
                if ("kill_24".equals(data1.condition)) {
                    priceInfo = data1;
                    break;
                }
            }
        }
        if (priceInfo != null) {
            // Remaining time comes from the server's expire minus currTime, not the device clock.
            // If it is zero or less, prices are fetched again and no timer starts.
            long time = priceInfo.expire - priceInfo.currTime;
            if (time <= 0) {
                presenter.getPrices("");
                return;
            }
            // Ticks every 50 ms but pushes the time to the popup only while it is showing.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            countDownTimer = new CountDownTimer(time, 50) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Splits the milliseconds into h:m:s; for 3,723,000 ms, second is 3723, hour
                    // is 1, minute is 123/60 = 2 and second ends as 3.
                    long second = millisUntilFinished / 1000L;
                    // 小时
                    long hour = second / 3600;
                    // 分钟
                    long minute = (second % 3600L) / 60;
                    second = second % 60;
                    if (timeLimitedDiscount != null && timeLimitedDiscount.isShowing()) {
                        timeLimitedDiscount.updateTime(hour, minute, second, false);
                    }
                }

                @Override
                public void onFinish() {
                    // At the end it sends zeros with the finished flag set to true.
                    if (timeLimitedDiscount.isShowing()) {
                        timeLimitedDiscount.updateTime(0, 0, 0, true);
                    }
                }
            };
            countDownTimer.start();
        } else {
            // With no "kill_24" item, any offer popup that is showing is closed.
            if (timeLimitedDiscount.isShowing()) {
                timeLimitedDiscount.dismiss();
            }
        }
    }

    @Override
    public void getUserInfoSuccess(boolean showThanks, AccountInfo accountInfo) {
        // With showThanks set (from payFinish), opens the success screen with the displayed price,
        // posts a LoginSuccessEvent through EventBus and finishes; prices are requested either
        // way.
        setUserInfo(accountInfo);
        if (showThanks) {
            UpgradeSuccessActivity.intent(this, tvPayPrice.getText().toString());
            EventBus.getDefault().post(new LoginSuccessEvent());
            finish();
        }
        presenter.getPrices("");
    }

    @Override
    public void payFinish(PayMethodEnum payMethodEnum) {
        // Without a selected tier there is no purchase log and no refresh.
        PriceInfo priceInfo = (PriceInfo) tvPayPrice.getTag();
        if (priceInfo == null) {
            return;
        }
        MatomoLogUtil.even(fromClass + "", "Purchase", "购买成功" + priceInfo.name + "会员", priceInfo.price);
        // The true flag sends the refresh down the thanks path in getUserInfoSuccess.
        presenter.getUserInfo(true);
        if (timeLimitedDiscount.isShowing()) {
            timeLimitedDiscount.dismiss();
        }
    }

    @Override
    public void showHintDialog(PayMethodEnum payMethodEnum) {
        // Built once; submit asks the presenter to check the order again, and a failed check
        // returns here through onCheckOrderFail.
        if (hintDialog == null) {
            (hintDialog = new HintDialog.Builder(this)
                    .setTitleText(getString(R.string.title_dialog_tips))
                    .setContent(getString(R.string.text_already_pay_content))
                    .setSubmitText(getString(R.string.text_already_pay))
                    .setCancelText(getString(R.string.text_un_pay))
                    .setOnSubmitClickListener(v -> {
                        UmEventUtil.eventModularClick(getString(R.string.text_already_pay), getPageName());
                        presenter.checkOrder(payMethodEnum);
                    }).setOnCancelClickListener(v -> {
                        UmEventUtil.eventModularClick(getString(R.string.text_un_pay), getPageName());
                        hintDialog.dismiss();
                    }).create())
                    .setCanceledOnTouchOutside(false);
        }
        hintDialog.show();
        // Rebuilds the price list with a fresh adapter that holds the same PriceInfo objects.
        // Their select flags and the tvPayPrice tag therefore stay consistent.
        List temp = new ArrayList<>(priceAdapter.getData());
        priceAdapter.stopAnimation();
        priceAdapter.getData().clear();
        priceAdapter.notifyDataSetChanged();
        priceAdapter = null;
        priceAdapter = new MemberPriceAdapter();
        rvPrice.setAdapter(priceAdapter);
        priceAdapter.setNewData(temp);
    }

    @Override
    public void iClose(String msg) {
        // Stops the card animation before closing.
        if (priceAdapter != null) {
            priceAdapter.stopAnimation();
        }
        finish();
    }

    @Override
    public void giftUserInfo(AccountInfo info, boolean canBuy) {
        // As GiftMemberActivity.giftUserInfo: the pay dialog opens for the selected tier with the
        // recipient's account. This screen never asks the presenter for a recipient.
        payDialog.show((PriceInfo) tvPayPrice.getTag());
        payDialog.setAccountInfo(info, "");
    }

    /**
     * Buy button of the time-limited popup: the offered tier becomes the selected one, as a tap
     * on it in the list would make it, and the screen's own buy button then runs the login check,
     * the pay dialog and presenter.pay for it.
     */
    @Override
    public void goBuy(PriceInfo priceInfo) {
        for (Object data : priceAdapter.getData()) {
            ((PriceInfo) data).select = data == priceInfo;
        }
        priceAdapter.notifyDataSetChanged();
        tvPayPrice.setText(String.valueOf(priceInfo.getPrice()));
        tvPayPrice.setTag(priceInfo);
        imgUpdate.performClick();
    }

    @Override
    public String getPageName() {
        // Used as the page name for analytics and for the order-list screen.
        return getString(R.string.str_member_detail);
    }

    /**
     * 登录成功回调更新用户信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(LoginSuccessEvent loginSuccessEvent) {
        // Updates the header from the cached account, then recreates the activity so initData and
        // the price load run again.
        setUserInfo(AccountManager.getInstance().getAccountInfoFromCache());
        recreate();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 102 is the request code used by checkAliPayOrder; user info is refreshed without the
        // thanks screen.
        if (requestCode == 102) {
            presenter.getUserInfo(false);
        }
    }

    @Override
    public void onBackPressed() {
        // The offer popup takes precedence over closing; finish runs only when showPopup shows
        // nothing.
        if (showPopup()) {
            return;
        }
        finish();
    }

    @Override
    public void onDestroy() {
        // Cancelling stops ticks from reaching the popup after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (timeLimitedDiscount != null) {
            timeLimitedDiscount.stopAnimation();
        }
        super.onDestroy();
    }

    /**
     * 微信支付回调
     */
    @Subscribe
    public void wxPayResult(WXPayEvent wxPayEvent) {
        // A payment-result event for PayMethodEnum.WECHATPAY triggers an order check through the
        // presenter.
        presenter.checkOrder(PayMethodEnum.WECHATPAY);
    }

    @Override
    public void onCheckOrderFail(PayMethodEnum payMethodEnum, String msg) {
        // A failed order check asks the user whether they have already paid.
        showHintDialog(payMethodEnum);
    }

    /**
     * 弹窗
     */
    @Override
    public boolean showPopup() {
        // Returns false for permanent members (judged by the displayed text), when no prices are
        // loaded, when there is no "kill_24" tier, or when the device clock is not strictly
        // between currTime and expire. With currTime 100, expire 200 and a clock of 150, the popup
        // shows and true tells callers to stay.
        if (getString(R.string.text_permanent_member).equals(tvProDesc.getText().toString())) {
            return false;
        }
        if (priceAdapter == null) {
            return false;
        }
        if (priceAdapter.getData() == null || priceAdapter.getData().isEmpty()) {
            return false;
        }
        PriceInfo priceInfo = null;
        for (Object data : priceAdapter.getData()) {
            PriceInfo data1 = (PriceInfo) data;
            if (data1 != null) {
                if ("kill_24".equals(data1.condition)) {
                    priceInfo = data1;
                    break;
                }
            }
        }
        if (priceInfo != null) {
            long time = System.currentTimeMillis();
            long time2 = priceInfo.expire - time;
            long time3 = time - priceInfo.currTime;
            if (time2 <= 0 || time3 <= 0) {
                return false;
            }
            // Shows the popup first, then hands it the offer's PriceInfo.
            timeLimitedDiscount.showPopupWindow();
            timeLimitedDiscount.setPriceInfo(priceInfo);
            return true;
        }
        return false;
    }

    /**
     * Stand-in for the router that initView toggles: named routes, each switched on or off. Nothing
     * else in the app looks a route up.
     */
    static final class Router {
        private static final Router INSTANCE = new Router();
        private final Map<String, Route> routes = new HashMap<>();

        static Router instance() {
            return INSTANCE;
        }

        Route get(String target) {
            Route route = routes.get(target);
            if (route == null) {
                route = new Route();
                routes.put(target, route);
            }
            return route;
        }

        static final class Route {
            private boolean enabled;

            void enable() {
                enabled = true;
            }

            void disable() {
                enabled = false;
            }
        }
    }

    static final class Targets {
        static final String ENABLED_ROUTE = "enabled";
        static final String DISABLED_ROUTE = "disabled";
    }
}
