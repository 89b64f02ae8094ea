/*
 * Lets the user buy a membership plan for another account, identified by the UID typed into
 * edUserId. initView waits 10 ms on the main looper before inflating the view stub. Inside that
 * delayed runnable it binds the views, builds the pay dialog, wires the listeners and asks the
 * presenter for "gift" prices, so every field set there stays null until then. The presenter
 * answers through the IVMember callbacks: getPriceSuccess fills the horizontal price list,
 * giftUserInfo opens the pay dialog once the recipient is known, and payFinish or showHintDialog
 * follow the payment. The chosen PriceInfo is kept as the tag of tvPayPrice, which the buy button,
 * the pay click and the analytics calls all read.
 */
package cn.galvito.andpodsop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.adapter.MemberPriceAdapter;
import cn.galvito.andpodsop.app.AppContext;
import cn.galvito.andpodsop.dialog.DialogForPay;
import cn.galvito.andpodsop.dialog.HintDialog;
import cn.galvito.andpodsop.entity.GiftSendEntry;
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

import com.blankj.utilcode.util.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

import me.jingbin.library.ByRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GiftMemberActivity extends BaseActivity<IMemberAct.IVMember, PMemberAct> implements IMemberAct.IVMember {
    /**
     * Also used as the intent extra key that carries the source name, written by intentSource and
     * read back in initData.
     */
    public static final String TAG = "MemberActivity";

    private FrameLayout flBottom;
    private ByRecyclerView rvPrice;
    private MemberPriceAdapter priceAdapter;
    private ImageView imgUpdate;
    private NestedScrollView nestedScrollView;
    private TextView tvPayPrice;
    private TextView tvRecoverBuy;
    /**
     * Account of the signed-in user, fetched in initView and used only for the header avatar and
     * nickname.
     */
    private AccountInfo accountInfo;
    private ImageView imgInfoBg;
    private ImageView imgUserPhoto;
    private TextView tvUserName;
    private TextView tvProDesc;
    private ImageView imageVie;
    /**
     * Source name from the launching intent, or null when no extra was given; payFinish then logs
     * the text "null" because of the "" + concatenation.
     */
    private String fromClass;

    /**
     * The tag of edUserId holds the AccountInfo of the last recipient the presenter resolved with
     * isCheck true, so the buy button can skip a second lookup for the same UID.
     */
    private EditText edUserId;
    private EditText edDesc;
    private TextView tvTextCount;

    private DialogForPay payDialog;
    private HintDialog hintDialog;
    /**
     * Avatar URL of the recipient, set in giftUserInfo and passed on to the success screen.
     */
    private String headImageUrl;

    /**
     * Reads the source from the intent, not from the parameter; the jump event is logged only when
     * an extra was supplied.
     */
    private void initData(String from) {
        fromClass = getIntent().getStringExtra(TAG);
        if (fromClass != null) {
            MatomoLogUtil.even(AppContext.getString(R.string.grantMembership), "跳转", fromClass);
        }
    }

    public static void intentSource(Context mContext, String source) {
        Intent starter = new Intent(mContext, GiftMemberActivity.class);
        starter.putExtra(TAG, source);
        mContext.startActivity(starter);
    }

    @Override
    public String getPageName() {
        return getString(R.string.grantMembership);
    }

    @Override
    public void getPriceSuccess(List<PriceInfo> priceInfos) {
        // A null or empty list leaves tvPayPrice without a tag, and the buy button then returns at
        // once.
        if (priceInfos == null || priceInfos.isEmpty()) {
            return;
        }
        // The first plan is preselected and stored as the tag. This keeps exactly one item with
        // select set, which the item click listener needs to find the old selection.
        priceInfos.get(0).select = true;
        tvPayPrice.setText(String.valueOf(priceInfos.get(0).getPrice()));
        tvPayPrice.setTag(priceInfos.get(0));
        priceAdapter.setNewData(priceInfos);
    }

    @Override
    public void getUserInfoSuccess(boolean isSuccess, AccountInfo accountInfo) {
        // As MemberActivity.getUserInfoSuccess, with this screen's gift prices.
        setUserInfo(accountInfo);
        if (isSuccess) {
            UpgradeSuccessActivity.intent(this, tvPayPrice.getText().toString());
            EventBus.getDefault().post(new LoginSuccessEvent());
            finish();
        }
        presenter.getPrices("gift");
    }


    @Override
    public void giftUserInfo(AccountInfo accountInfo, boolean isCheck) {
        // Called by the presenter after a lookup and directly by the buy button with isCheck
        // false; only lookup results are cached on edUserId.
        if (isCheck) {
            edUserId.setTag(accountInfo);
        }
        headImageUrl = accountInfo.getHeadImgUrl();
        // The selected plan; the buy button reaches here only when this tag is set.
        PriceInfo price = (PriceInfo) tvPayPrice.getTag();
        MatomoLogUtil.even(price.name + AppContext.getString(R.string.grantMembership),
                "click", "赠送会员-点击购买会员", price.price);
        MatomoLogUtil.content("赠送会员-会员详情", price.name + "-" + StrUtils.float2Str(price.price), null, "立即支付");
        payDialog.show(price);
        // An empty description falls back to the hint text, the same rule the pay click uses for
        // GiftSendEntry.
        payDialog.setAccountInfo(accountInfo,
                TextUtils.isEmpty(edDesc.getText().toString()) ? edDesc.getHint().toString() : edDesc.getText().toString());
    }

    /**
     * Root of the inflated stub. It is null until the delayed runnable in initView runs, and
     * listener() dereferences it.
     */
    private View inflate;

    @Override
    public void initView() {
        accountInfo = getAccountInfo();
        // The order inside matters. Views are bound and the adapter set first, payDialog is
        // created before listener() attaches its pay click, and listener() assigns tvPayPrice
        // before getPrices, whose callback writes to it.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            ViewStub stub = findViewById(R.id.proGiftView);
            // inflate stub
            inflate = stub.inflate();
            rvPrice = inflate.findViewById(R.id.rv_price);
            edUserId = inflate.findViewById(R.id.edUserId);
            tvTextCount = inflate.findViewById(R.id.tvTextCount);
            edDesc = inflate.findViewById(R.id.edDesc);
            imgInfoBg = inflate.findViewById(R.id.img_info_bg);
            imgUserPhoto = inflate.findViewById(R.id.img_user_photo);
            imageVie = inflate.findViewById(R.id.imageVie);
            tvProDesc = inflate.findViewById(R.id.tv_pro_desc);
            tvUserName = inflate.findViewById(R.id.tv_user_name);
            // These two views of the shared layout are hidden on this screen.
            inflate.findViewById(R.id.textView3).setVisibility(View.GONE);
            inflate.findViewById(R.id.imageView6).setVisibility(View.GONE);
            priceAdapter = new MemberPriceAdapter();
            LinearLayoutManager linearLayout = new LinearLayoutManager(this);
            linearLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
            rvPrice.setLayoutManager(linearLayout);
            rvPrice.setAdapter(priceAdapter);
            nestedScrollView = findViewById(R.id.nestedScrollView);
            flBottom = findViewById(R.id.fl_bottom);
            imgUpdate = findViewById(R.id.img_update);
            tvRecoverBuy = findViewById(R.id.tv_recover_buy);
            imgUpdate.setImageResource(R.mipmap.icon_btn_gift_now);
            // Created before listener(), which registers the pay click on it.
            payDialog = new DialogForPay(this, 2);
            initData("");
            listener();
            presenter.getPrices("gift");
            ImageLoadUtil.loadCircleImage(accountInfo.getHeadImgUrl(), imgUserPhoto);
            tvUserName.setText(accountInfo.getNickname());
            tvProDesc.setText(R.string.text_you_can_buy_for_other);

        }, 10L);
    }

    /**
     * A login event rebuilds the activity, so initView runs again and reloads the account header.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(LoginSuccessEvent loginSuccessEvent) {
        recreate();
    }

    @Override
    public void onCheckOrderFail(PayMethodEnum payMethod, String s) {
        // A failed order check shows the same prompt that asks whether the user has already paid.
        showHintDialog(payMethod);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void payFinish(PayMethodEnum payMethodEnum) {
        // When no plan tag is set, the analytics call is skipped, but the success screen still
        // opens with the displayed price text.
        PriceInfo tag = (PriceInfo) tvPayPrice.getTag();
        if (tag != null) {
            MatomoLogUtil.even("" + fromClass,
                    "Purchase", "购买成功" + tag.name + AppContext.getString(R.string.grantMembership),
                    tag.price);
        }
        UpgradeSuccessActivity.intent(this, tvPayPrice.getText().toString(), getPageName(), headImageUrl);

    }

    /**
     * Scrolls so the view's top lines up with the scroll view's top, using screen coordinates.
     * Example: view at screen y 900 and scroll view at y 200 give smoothScrollTo(0, 700). A zero
     * or negative distance scrolls nothing.
     */
    public void scrollToView(View view) {

        //init view location on screen
        int[] viewLocation = new int[2];
        view.getLocationOnScreen(viewLocation);

        //init scroll view location on screen
        int[] scrollViewLocation = new int[2];
        nestedScrollView.getLocationOnScreen(scrollViewLocation);

        int relativeViewTopDistance = viewLocation[1] - scrollViewLocation[1];

        if (relativeViewTopDistance > 0) {
            //scroll
            nestedScrollView.smoothScrollTo(0, relativeViewTopDistance);
        }
    }

    @Override
    public void setUserInfo(AccountInfo accountInfo) {
        // As MemberActivity.setUserInfo on the same views; this screen runs no countdown.
        flBottom.setVisibility(View.VISIBLE);
        if (accountInfo == null) {
            tvUserName.setText(getString(R.string.text_un_login));
            tvProDesc.setText(getString(R.string.settings_auth_title));
            tvRecoverBuy.setVisibility(View.GONE);
        } else {
            tvRecoverBuy.setVisibility(View.VISIBLE);
            ImageLoadUtil.loadCircleImage(accountInfo.getHeadImgUrl(), imgUserPhoto);
            tvUserName.setText(accountInfo.getNickname());
            if (accountInfo.active) {
                if (accountInfo.getExpired() > 0) {
                    tvProDesc.setText(getString(R.string.expired_time, TimeUtil.timeStamp2Date(accountInfo.getExpired())));
                } else {
                    tvProDesc.setText(R.string.text_permanent_member);
                    flBottom.setVisibility(View.GONE);
                    rvPrice.setVisibility(View.GONE);
                }
            } else if (accountInfo.getExpired() > 0) {
                tvProDesc.setText(getString(R.string.already_expired, TimeUtil.timeStamp2Date(accountInfo.getExpired())));
            } else {
                tvProDesc.setText(getString(R.string.settings_auth_title));
            }
        }
    }

    @Override
    public void showHintDialog(final PayMethodEnum payMethodEnum) {
        // The dialog is built once and reused. Its submit lambda keeps payMethodEnum from the call
        // that built it, so later calls show the same dialog with that method.
        if (hintDialog == null) {
            hintDialog = new HintDialog.Builder(this)
                    .setTitleText(getString(R.string.title_dialog_tips))
                    .setContent(getString(R.string.text_already_pay_content))
                    .setSubmitText(getString(R.string.text_already_pay))
                    .setCancelText(getString(R.string.text_un_pay))
                    .setOnSubmitClickListener(view -> {
                        UmEventUtil.eventModularClick(getString(R.string.text_already_pay), getPageName());
                        presenter.giftCheckOrder(payMethodEnum);
                    })
                    .setOnCancelClickListener(view -> {
                        UmEventUtil.eventModularClick(getString(R.string.text_un_pay), getPageName());
                        hintDialog.dismiss();
                    })
                    .create();
            // Touching outside does not close it, so the user must pick one of the two buttons.
            hintDialog.setCanceledOnTouchOutside(false);
        }
        hintDialog.show();

        // The items are copied first because clear() empties the adapter's own list. A fresh
        // adapter then gets the copy, so the same plans and select flags come back after the
        // animation has been stopped.
        final ArrayList<PriceInfo> data = new ArrayList<>(priceAdapter.getData());
        priceAdapter.stopAnimation();
        priceAdapter.getData().clear();
        priceAdapter.notifyDataSetChanged();
        priceAdapter = null;
        priceAdapter = new MemberPriceAdapter();
        rvPrice.setAdapter(priceAdapter);
        priceAdapter.setNewData(data);
    }

    @Override
    public boolean showPopup() {
        // MemberActivity.showPopup shows its time-limited offer popup. This screen builds no such
        // popup and its back arrow finishes at once, so there is never one to show.
        return false;
    }

    @Subscribe
    public void wxPayResult(WXPayEvent wxPayEvent) {
        presenter.giftCheckOrder(PayMethodEnum.WECHATPAY);
    }

    /**
     * Must run after the stub is inflated, since it uses inflate, imgUpdate, edDesc and the other
     * bound views; it also assigns tvPayPrice.
     */
    private void listener() {
        ImageView ivBack = findViewById(R.id.iv_back);
        tvPayPrice = findViewById(R.id.tv_pay_price);
        ivBack.setOnClickListener(v -> finish());

        // Each benefit image opens a web page whose URL comes from a string resource.
        inflate.findViewById(R.id.img_no_ad).setOnClickListener(v -> WebActivity.launch(GiftMemberActivity.this, getString(R.string.url_right_unlock_no_ad), ""));
        inflate.findViewById(R.id.img_make_popup).setOnClickListener(v -> WebActivity.launch(GiftMemberActivity.this, getString(R.string.url_more_custom), ""));
        inflate.findViewById(R.id.img_tts).setOnClickListener(v -> WebActivity.launch(GiftMemberActivity.this, getString(R.string.url_voice_broadcast), ""));
        inflate.findViewById(R.id.img_pro_eq).setOnClickListener(v -> WebActivity.launch(GiftMemberActivity.this, getString(R.string.url_sound_effect), ""));
        inflate.findViewById(R.id.img_pro_notify).setOnClickListener(v -> WebActivity.launch(GiftMemberActivity.this, getString(R.string.url_right_more_battery_notification), ""));
        inflate.findViewById(R.id.img_pro_desk_weight).setOnClickListener(v -> WebActivity.launch(GiftMemberActivity.this, getString(R.string.url_right_more_battery_widget), ""));
        inflate.findViewById(R.id.img_pro_more).setOnClickListener(v -> WebActivity.launch(GiftMemberActivity.this, getString(R.string.url_right_more_feather), ""));
        inflate.findViewById(R.id.img_location).setOnClickListener(v -> WebActivity.launch(GiftMemberActivity.this, getString(R.string.url_right_find_my_headset), ""));
        inflate.findViewById(R.id.imageView12).setOnClickListener(v -> WebActivity.launch(GiftMemberActivity.this, getString(R.string.url_theme_plaza), ""));
        // Buy flow: it needs a selected plan and a non-empty UID, then reuses a cached recipient
        // or asks the presenter to resolve the UID.
        imgUpdate.setOnClickListener(v -> {
            if (tvPayPrice.getTag() == null) {
                return;
            }
            if (TextUtils.isEmpty(edUserId.getText().toString())) {
                showToast("请输入用户UID");
                return;
            }
            // Example: cached recipient id 1234 and typed "1234" call giftUserInfo directly. Any
            // other UID goes through presenter.giftUserInfo, whose result comes back with isCheck
            // true.
            if (edUserId.getTag() != null) {
                if (!TextUtils.isEmpty(edUserId.getText().toString())) {
                    AccountInfo checkAccountInfo = (AccountInfo) edUserId.getTag();
                    if (checkAccountInfo.getId() != null && (Integer.parseInt(edUserId.getText().toString()) == checkAccountInfo.getId())) {
                        GiftMemberActivity.this.giftUserInfo(checkAccountInfo, false);
                        return;
                    }
                }
            }
            presenter.giftUserInfo(edUserId.getText().toString());
        });
        // Moves the selection: it finds the item with select set, clears it, marks the tapped one,
        // updates the price text and tag, and refreshes both rows.
        rvPrice.setOnItemClickListener((view, position) -> {
            int selectIndex = -1;
            for (int i = 0; i < priceAdapter.getData().size(); i++) {
                if (priceAdapter.getData().get(i).select) {
                    selectIndex = i;
                    break;
                }
            }
            priceAdapter.getData().get(selectIndex).select = false;
            priceAdapter.notifyItemChanged(selectIndex);
            priceAdapter.getData().get(position).select = true;
            tvPayPrice.setText(String.valueOf(priceAdapter.getData().get(position).getPrice()));
            tvPayPrice.setTag(priceAdapter.getData().get(position));
            priceAdapter.notifyItemChanged(position);
        });
        // Tapping the header card opens login only when the user is signed out.
        imgInfoBg.setOnClickListener(v -> {
            if (!AccountManager.getInstance().checkIsLogin()) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            }
        });
        // The order list needs a login; signed-out users get a toast and the login screen instead.
        tvRecoverBuy.setOnClickListener(v -> {
            if (AccountManager.getInstance().checkIsLogin()) {
                MemberOrderActivity.intent(this, getPageName());
            } else {
                showToast(getString(R.string.text_need_login_contact));
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            }
        });
        // The pay method comes from the tag of the clicked view in the dialog. The order entry
        // combines the selected plan, the typed UID and the message, and the item id and pay type
        // are sent as strings through concatenation.
        payDialog.setOnPayClick(v -> {
            PriceInfo priceInfo = (PriceInfo) tvPayPrice.getTag();
            PayMethodEnum payMethodEnum = (PayMethodEnum) v.getTag();
            GiftSendEntry giftSendEntry = new GiftSendEntry();
            giftSendEntry.setContent(TextUtils.isEmpty(edDesc.getText().toString()) ? edDesc.getHint().toString() : edDesc.getText().toString());
            giftSendEntry.setReceiveUid(edUserId.getText().toString());
            giftSendEntry.setItemId(priceInfo.id + "");
            giftSendEntry.setItemPrice(priceInfo.getPriceString());
            giftSendEntry.setPayType(payMethodEnum.getId() + "");
            presenter.giftSend(payMethodEnum, priceInfo, "gift", giftSendEntry);
            MatomoLogUtil.even(priceInfo.name + AppContext.getString(R.string.grantMembership),
                    "paying", "赠送会员-点击支付按钮", priceInfo.price);
        });
        edDesc.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Done action hides the keyboard and consumes the event; other actions are
                // passed on.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    KeyboardUtils.hideSoftInput(edDesc);
                    return true;
                }
                return false;
            }
        });

        edDesc.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the length over 50, for example 12 characters give "12/50"; no limit is
                // enforced here.
                tvTextCount.setText(edDesc.getText().toString().length() + "/50");
            }
        });

        //软件盘弹出监听
        KeyboardUtils.registerSoftInputChangedListener(this, height -> {
            // The bottom bar is hidden while the keyboard is shown and restored when it closes.
            // Each change then scrolls toward the price list.
            if (KeyboardUtils.isSoftInputVisible(GiftMemberActivity.this)) {
                flBottom.setVisibility(View.GONE);
            } else {
                flBottom.setVisibility(View.VISIBLE);
            }
            scrollToView(rvPrice);
        });

    }

    @Override
    public PMemberAct initPresenter() {
        // The presenter holds this view and calls back through the IVMember methods above.
        return new PMemberAct(this);
    }

    @Override
    public int getLayoutId() {
        // The layout that holds the proGiftView stub inflated in initView.
        return R.layout.activity_member;
    }
}
