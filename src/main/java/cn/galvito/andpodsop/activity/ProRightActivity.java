/*
 * Shows the membership screen: a user card, a horizontal list of prices loaded by the presenter,
 * and a list of RightEnum benefits. onCreate makes the window draw under a transparent status bar,
 * then binds the views, starts the price and user-info requests and wires the listeners; results
 * come back through the IProRightView callbacks. Paying needs a login and a selected price and
 * opens a PayDialog whose choice goes to presenter.pay. payFinish reloads the user info, a
 * WXPayEvent starts an order check, and a failed check shows a confirmation hint. setUserInfo is
 * the one place that redraws the card and pay button from an AccountInfo; initData, the user-info
 * callback and the login event all call it.
 */
package cn.galvito.andpodsop.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.adapter.PriceAdapter;
import cn.galvito.andpodsop.adapter.RightAdapter;
import cn.galvito.andpodsop.dialog.HintDialog;
import cn.galvito.andpodsop.dialog.PayDialog;
import cn.galvito.andpodsop.entity.PayMethodEnum;
import cn.galvito.andpodsop.entity.RightEnum;
import cn.galvito.andpodsop.entity.event.LoginSuccessEvent;
import cn.galvito.andpodsop.entity.event.WXPayEvent;
import cn.galvito.andpodsop.entity.net.AccountInfo;
import cn.galvito.andpodsop.entity.net.PriceInfo;
import cn.galvito.andpodsop.network.manager.AccountManager;
import cn.galvito.andpodsop.presenter.ProRightPresenter;
import cn.galvito.andpodsop.util.ImageLoadUtil;
import cn.galvito.andpodsop.util.LogUtil;
import cn.galvito.andpodsop.util.MatomoLogUtil;
import cn.galvito.andpodsop.util.TimeUtil;
import cn.galvito.andpodsop.util.UmEventUtil;
import cn.galvito.andpodsop.view.IProRightView;
import cn.galvito.andpodsop.widget.GridSpaceItemDecoration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

import org.greenrobot.eventbus.ThreadMode;

public class ProRightActivity extends BaseThemeActivity<ProRightPresenter> implements IProRightView {
    private TextView tvUserName;
    private TextView tvVipDescribe;
    private TextView tvPriceRemark;
    private TextView tvPrice;
    private ImageView ivUserImg;
    private RecyclerView rvProRight;
    private RecyclerView rvPrice;
    private RightAdapter rightAdapter;
    private PriceAdapter priceAdapter;
    private TextView tvPay;
    private LinearLayout llPay;
    private PayDialog payDialog;
    private RelativeLayout rlCard;
    private TextView tvRight;
    private HintDialog hintDialog;
    private HintDialog orderCheckDialog;
    private ImageView ivProDiamond;
    /**
     * Name of the screen that opened this one, read from the Intent extra keyed by TAG; it is null
     * when the extra is absent, and then no jump event is logged.
     */
    private String fromClass;
    public static final String TAG = "ProRightActivity";

    /**
     * All three static launchers forward to MemberActivity with the same arguments, so calling
     * them opens that screen and not this one.
     */
    public static void intentAct(Activity activity, String fromClass, int code) {
        MemberActivity.intentAct(activity, fromClass, code);
    }

    public static void intentSource(Context context, String android_accessibility) {
        MemberActivity.intentSource(context, android_accessibility);
    }

    public static void intentAct(Context context, String fromClass) {
        MemberActivity.intentAct(context, fromClass);
    }

    @Override
    public String getPageName() {
        return getString(R.string.page, getString(R.string.text_pro));
    }

    @Override
    public ProRightPresenter initPresenter() {
        return new ProRightPresenter(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_right);
        // The layout-fullscreen and stable flags, together with a transparent status bar, let the
        // content draw behind the status bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        initView();
        initData();
        setListener();
    }

    private void initData() {
        this.fromClass = getIntent().getStringExtra(TAG);
        LogUtil.d(TAG, fromClass + "");
        if (fromClass != null) {
            MatomoLogUtil.even("会员", "跳转", fromClass);
        }
        // The cached account is read before any network call so the card can be drawn at once;
        // when logged in, presenter.getUserInfo(false) later redraws it through
        // getUserInfoSuccess.
        AccountInfo info = AccountManager.getInstance().getAccountInfoFromCache();
        presenter.getPriceList();
        priceAdapter = new PriceAdapter();
        rvPrice.addItemDecoration(new GridSpaceItemDecoration(100, 3, AutoSizeUtils.dp2px(this, 12)));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvPrice.setLayoutManager(linearLayoutManager);
        rvPrice.setAdapter(priceAdapter);

        rightAdapter = new RightAdapter();
        // Benefits are the fixed RightEnum values in declaration order, not server data.
        rightAdapter.setItems(Arrays.asList(RightEnum.values()));
        rvProRight.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        rvProRight.setAdapter(rightAdapter);

        if (AccountManager.getInstance().checkIsLogin()) {
            presenter.getUserInfo(false);
        }
        setUserInfo(info);
    }

    private void initView() {
        tvUserName = (TextView) findViewById(R.id.tvUserName);
        ivUserImg = (ImageView) findViewById(R.id.ivUserImg);
        tvVipDescribe = (TextView) findViewById(R.id.tvVipDescribe);
        rvProRight = (RecyclerView) findViewById(R.id.rvProRight);
        rvPrice = (RecyclerView) findViewById(R.id.rvPrice);
        tvPriceRemark = (TextView) findViewById(R.id.tvPriceRemark);
        tvPrice = (TextView) findViewById(R.id.tvPrice);
        tvPay = (TextView) findViewById(R.id.tvPay);
        llPay = (LinearLayout) findViewById(R.id.llPay);
        rlCard = (RelativeLayout) findViewById(R.id.rlCard);
        tvRight = (TextView) findViewById(R.id.tvRight);
        ivProDiamond = (ImageView) findViewById(R.id.ivProDiamond);
        findViewById(R.id.ivBtnLeft).setOnClickListener(v -> finish());
    }

    private void setListener() {
        // Tapping a price only updates the remark and price text; the pay button later reads the
        // choice from priceAdapter.getSelectItem().
        priceAdapter.setOnItemClickListener(v -> {
            PriceInfo price = (PriceInfo) v.getTag();
            setPrice(price);
        });
        llPay.setOnClickListener(v -> {
            // If not logged in, the handler opens the login screen, shows a toast and stops; if no
            // price is selected, it does nothing.
            if (!AccountManager.getInstance().checkIsLogin()) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                showToast(getString(R.string.need_login));
                return;
            }
            if (priceAdapter.getSelectItem() == null) {
                return;
            }
            // The PayDialog and its pay listener are made once; the listener reads the selection
            // when tapped, so a price changed afterwards is still the one paid for.
            if (payDialog == null) {
                payDialog = new PayDialog(this);
                payDialog.setOnPayClick(pay -> {
                    PayMethodEnum pme = (PayMethodEnum) pay.getTag();
                    presenter.pay(pme, priceAdapter.getSelectItem());
                    MatomoLogUtil.even(priceAdapter.getSelectItem().name + "会员", "paying", "点击支付按钮", priceAdapter.getSelectItem().price);
                });
            }
            MatomoLogUtil.even(priceAdapter.getSelectItem().name + "会员", "click", "点击购买会员", priceAdapter.getSelectItem().price);
            payDialog.show(priceAdapter.getSelectItem());

        });
        rightAdapter.setOnItemClickListener(v -> {
            RightEnum rightEnum = (RightEnum) v.getTag();
            // Only benefits with a positive URL resource id open a web page; taps on the others
            // are ignored.
            if (rightEnum.getUrlRes() > 0) {
                WebActivity.launch(ProRightActivity.this, getString(rightEnum.getUrlRes()), "");
            }
        });
        // tvRight offers membership recovery: logged-in users get the order-check dialog, others
        // get a toast and the login screen.
        tvRight.setOnClickListener(v -> {
            if (AccountManager.getInstance().checkIsLogin()) {
                showOrderCheckDialog();
            } else {
                showToast(getString(R.string.text_need_login_contact));
                startActivity(new Intent(this, LoginActivity.class));
            }
        });
    }

    private void setPrice(PriceInfo price) {
        tvPriceRemark.setText(price.remark);
        tvPrice.setText(price.getPriceString());
    }

    /**
     * Does nothing for a null AccountInfo. When not logged in, tapping the card opens login. When
     * logged in and active, it shows the diamond and the expiry date; if getExpired() is 0 or
     * less, it shows the permanent text and hides the price list, remark and pay bar. When logged
     * in but inactive, a positive expiry shows an expired date with renew text; otherwise it shows
     * the plain title.
     */
    private void setUserInfo(AccountInfo info) {
        if (info != null) {
            if (!AccountManager.getInstance().checkIsLogin()) {
                rlCard.setOnClickListener(view -> {
                    startActivity(new Intent(this, LoginActivity.class));
                });
                tvUserName.setText(getString(R.string.text_un_login));
                tvVipDescribe.setText(getString(R.string.settings_auth_title));
                tvPay.setText(getString(R.string.text_get_vip));
            } else {
                // The listener is cleared because an earlier call made while logged out may have
                // set the card to open login.
                rlCard.setOnClickListener(null);
                tvUserName.setText(info.getNickname());
                ImageLoadUtil.loadCircleImage(info.getHeadImgUrl(), ivUserImg);
                if (info.active) {
                    tvRight.setVisibility(View.GONE);
                    ivProDiamond.setVisibility(View.VISIBLE);
                    if (info.getExpired() > 0) {
                        // 有过期时间
                        tvVipDescribe.setText(getString(R.string.expired_time, TimeUtil.timeStamp2Date(info.getExpired())));
                    } else {
                        // 无过期时间-终身
                        tvVipDescribe.setText(R.string.text_permanent_member);
                        rvPrice.setVisibility(View.GONE);
                        tvPriceRemark.setVisibility(View.GONE);
                        llPay.setVisibility(View.GONE);
                    }
                    tvPay.setText(getString(R.string.text_renew));
                } else {
                    tvPay.setText(getString(R.string.text_get_vip));
                    ivProDiamond.setVisibility(View.GONE);
                    if (info.getExpired() > 0) {
                        tvPay.setText(getString(R.string.text_renew));
                        // 有过期时间
                        tvVipDescribe.setText(getString(R.string.already_expired, TimeUtil.timeStamp2Date(info.getExpired())));
                    } else {
                        tvVipDescribe.setText(getString(R.string.settings_auth_title));
                    }
                }
            }
        }
    }

    /**
     * Built on the first failed order check and reused afterwards; its submit lambda captures the
     * pme of that first call. Submitting checks the order again without dismissing; cancelling
     * dismisses; tapping outside does not close it.
     */
    private void showHintDailog(PayMethodEnum pme) {
        if (hintDialog == null) {
            (hintDialog = new HintDialog.Builder(ProRightActivity.this)
                    .setTitleText(getString(R.string.title_dialog_tips))
                    .setContent(getString(R.string.text_already_pay_content))
                    .setSubmitText(getString(R.string.text_already_pay))
                    .setCancelText(getString(R.string.text_un_pay))
                    .setOnSubmitClickListener((View.OnClickListener) view -> {
                        UmEventUtil.eventModularClick(getString(R.string.text_already_pay), getPageName());
                        presenter.checkOrder(pme);
                    })
                    .setOnCancelClickListener((View.OnClickListener) view -> {
                        UmEventUtil.eventModularClick(getString(R.string.text_un_pay), getPageName());
                        hintDialog.dismiss();
                    })
                    .create()).setCanceledOnTouchOutside(false);
        }
        hintDialog.show();
    }

    private void showOrderCheckDialog() {
        if (orderCheckDialog == null) {
            // Built once; confirming starts the external order check and closes the dialog.
            orderCheckDialog = new HintDialog.Builder(ProRightActivity.this)
                    .setTitleText(getString(R.string.text_recover_vip))
                    .setSubmitText(getString(R.string.dialog_submit))
                    .setCancelText(getString(R.string.dialog_cancel))
                    .setContent(Html.fromHtml(getString(R.string.text_order_check_tips)))
                    .setOnSubmitClickListener((View.OnClickListener) view -> {
                        checkAliPayOrder();
                        orderCheckDialog.dismiss();
                    })
                    .setOnCancelClickListener((View.OnClickListener) view -> {
                        orderCheckDialog.dismiss();
                    })
                    .create();
        }
        orderCheckDialog.show();
    }

    /**
     * Appends the cached account to an intent: URI, parses it with URI_INTENT_SCHEME and starts it
     * for result with request code 102, which onActivityResult answers by reloading user info. A
     * parse error leaves intent null, so nothing happens; if no installed app can handle it, a
     * not-installed toast is shown.
     */
    public void checkAliPayOrder() {
        Intent intent = null;
        try {
            intent = Intent.parseUri(
                    "intent://platformapi/startapp?appId=20000067&url=https%3A%2F%2Fopenauth.alipay.com%2Foauth2"
                            + "%2FpublicAppAuthorize.htm%3Fapp_id%3DYOUR_ALIPAY_APP_ID%26scope%3Dauth_base%26redirect_"
                            + "uri%3Dhttps%253A%252F%252Fapi.vendor.example%252Fwhite%252Falibind%253Faccount%253D"
                            + AccountManager.getInstance().getAccountInfoFromCache().getAccount()
                            + "#Intent;scheme=alipays;package=com.eg.android.AlipayGphone;end", Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            e.printStackTrace();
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
    public void getUserInfoSuccess(boolean needShowDialog, AccountInfo info) {
        if (needShowDialog) {
            startActivity(new Intent(this, UpgradeSuccessActivity.class));
            finish();
            EventBus.getDefault().post(new LoginSuccessEvent());
        }
        setUserInfo(info);
    }

    @Override
    public void getPriceListSuccess(List<PriceInfo> priceInfoList) {
        // A null or empty list leaves the adapter unchanged; otherwise the first price's text is
        // shown by default.
        if (priceInfoList != null && priceInfoList.size() > 0) {
            priceAdapter.setItems(priceInfoList);
            setPrice(priceInfoList.get(0));
        }
    }

    @Override
    public void payFinish(PayMethodEnum payMethodEnum) {
        MatomoLogUtil.even("" + fromClass, "Purchase", "购买成功" + priceAdapter.getSelectItem().name + "会员", priceAdapter.getSelectItem().price);
        presenter.getUserInfo(true);
    }


    @Override
    public void onCheckOrderFail(PayMethodEnum payMethodEnum, String msg) {
        showHintDailog(payMethodEnum);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 102) {
            presenter.getUserInfo(false);
        }
    }

    /**
     * Any WXPayEvent starts an order check for PayMethodEnum.WECHATPAY, whatever the event
     * carries.
     */
    @Subscribe
    public void wxPayResult(WXPayEvent event) {
        presenter.checkOrder(PayMethodEnum.WECHATPAY);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(LoginSuccessEvent event) {
        setUserInfo(AccountManager.getInstance().getAccountInfoFromCache());
    }
}
