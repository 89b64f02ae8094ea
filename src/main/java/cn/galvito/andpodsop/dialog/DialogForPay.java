/*
 * Bottom-sheet payment dialog that shows an item's price, lets the user pick a payment method from
 * every PayMethodEnum value, and hands the choice to a listener the caller supplies. The caller
 * passes PAY_FOR_MINE or PAY_FOR_GIFT at construction, may call setAccountInfo and setOnPayClick,
 * and then calls show(PriceInfo). initView builds the views and reads priceInfo, so show stores
 * the price before it calls super.show(). After that, show refreshes the price, pay button,
 * original price, discount badge and item name, and pressing pay puts the selected method on the
 * clicked view's tag before the listener runs.
 */
package cn.galvito.andpodsop.dialog;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.activity.WebActivity;
import cn.galvito.andpodsop.adapter.PayMethodAdapter;
import cn.galvito.andpodsop.entity.ClickItem;
import cn.galvito.andpodsop.entity.PayMethodEnum;
import cn.galvito.andpodsop.entity.net.AccountInfo;
import cn.galvito.andpodsop.entity.net.PriceInfo;
import cn.galvito.andpodsop.util.ClickSpanUtil;
import cn.galvito.andpodsop.util.ImageLoadUtil;
import cn.galvito.andpodsop.util.StrUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class DialogForPay extends BaseAnimDialog {
    /**
     * Values for payForType; any other value leaves the gift rows at their layout defaults in
     * initView.
     */
    public static final int PAY_FOR_MINE = 1;
    public static final int PAY_FOR_GIFT = 2;
    //1当前购买 2 赠送
    private int payForType;
    private TextView tvPrice;
    private TextView tvItemName;
    private RecyclerView rvPayMethod;
    private PayMethodAdapter payMethodAdapter;
    private TextView tvPay;
    private TextView tvCancel;
    private ImageView imgClose;
    private TextView tvUserProtocol;
    private ImageView imgUserPhoto;
    private TextView tvUserName;
    private TextView tvGiftDesc;
    private TextView tvPrices;
    private TextView tvOriginPrice;
    private TextView tvDiscountsPrice;
    private LinearLayout llGiftDesc;
    private FrameLayout flDiscount;
    private LinearLayout llGiftUser;

    public DialogForPay(Context context, int payForType) {
        super(context, R.style.ActionSheetPopupDialogStyle);
        this.payForType = payForType;
    }

    /**
     * Called once from initView, after the views are bound, because every listener here needs a
     * non-null view.
     */
    private void setListener() {
        tvCancel.setOnClickListener(v -> dismiss());
        imgClose.setOnClickListener(v -> dismiss());
        // The listener reads the selected method through v.getTag(). With no listener set,
        // pressing pay neither reports anything nor dismisses the dialog.
        tvPay.setOnClickListener(v -> {
            if (onPayClick != null) {
                v.setTag(payMethodAdapter.getSelectItem());
                onPayClick.onClick(v);
                dismiss();
            }
        });
    }


    @Override
    public View getContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.dialog_for_pay, null);
    }

    /**
     * Set by show(PriceInfo). initView dereferences it, so it must be non-null before the dialog's
     * view is built.
     */
    private PriceInfo priceInfo;
    private View.OnClickListener onPayClick;

    @Override
    public void initView(View contentView) {
        // Stretches the window to full width, pins it to the bottom and dims what lies behind it
        // by half, which gives a bottom-sheet look. Clearing the decor padding lets the content
        // reach the screen edges.
        Window window = getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            decorView.setPadding(0, 0, 0, 0);

            WindowManager.LayoutParams attributes = window.getAttributes();
            if (attributes != null) {
                attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
                attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                attributes.dimAmount = 0.5f;
                attributes.gravity = Gravity.BOTTOM;
                window.setAttributes(attributes);
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }


        tvPrice = contentView.findViewById(R.id.tvPrice);
        tvItemName = contentView.findViewById(R.id.tvItemName);
        rvPayMethod = contentView.findViewById(R.id.rvPayMethod);
        tvPay = contentView.findViewById(R.id.tvPay);
        tvCancel = contentView.findViewById(R.id.tvCancel);
        imgClose = contentView.findViewById(R.id.imgClose);
        tvUserProtocol = contentView.findViewById(R.id.tvUserProtocol);
        imgUserPhoto = contentView.findViewById(R.id.imgUserPhoto);
        tvUserName = contentView.findViewById(R.id.tvUserName);
        tvGiftDesc = contentView.findViewById(R.id.tvGiftDesc);
        tvPrices = contentView.findViewById(R.id.tvPrices);
        tvOriginPrice = contentView.findViewById(R.id.tvOriginPrice);
        tvDiscountsPrice = contentView.findViewById(R.id.tvDiscountsPrice);
        llGiftDesc = contentView.findViewById(R.id.llGiftDesc);
        flDiscount = contentView.findViewById(R.id.flDiscount);
        llGiftUser = contentView.findViewById(R.id.llGiftUser);
        rvPayMethod.setLayoutManager(new LinearLayoutManager(mContext));
        payMethodAdapter = new PayMethodAdapter();
        rvPayMethod.setAdapter(payMethodAdapter);
        // Lists every PayMethodEnum constant in declaration order, and the adapter tracks which
        // one is selected.
        payMethodAdapter.setItems(Arrays.asList(PayMethodEnum.values()));
        tvPrice.setText(priceInfo.getPriceString());
        tvItemName.setText(priceInfo.name);
        // Each ClickItem pairs a phrase of the protocol text with an action, and each action opens
        // WebActivity on its URL string with its own title.
        List<ClickItem> clickItemList = new ArrayList<>();
        clickItemList.add(new ClickItem(mContext.getString(R.string.text_agreement_read), v -> {
            WebActivity.launch(mContext, mContext.getString(R.string.privacy_service_url), mContext.getString(R.string.text_agreement_read));
        }));
        clickItemList.add(new ClickItem(mContext.getString(R.string.text_private_policy), v -> {
            WebActivity.launch(mContext, mContext.getString(R.string.privacy_policy_url), mContext.getString(R.string.text_private_policy));
        }));
        tvUserProtocol.setText(ClickSpanUtil.getClickableSpan(clickItemList, Html.fromHtml(mContext.getString(R.string.user_protocol))));
        // Without LinkMovementMethod the clickable spans would still render, but taps would not
        // reach them.
        tvUserProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        setListener();
        // Gift purchases show the description and recipient rows that setAccountInfo fills, and
        // own purchases hide them.
        if (payForType == PAY_FOR_MINE) {
            llGiftDesc.setVisibility(View.GONE);
            llGiftUser.setVisibility(View.GONE);
        } else if (payForType == PAY_FOR_GIFT) {
            llGiftDesc.setVisibility(View.VISIBLE);
            llGiftUser.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Fills the recipient row shown for gifts. Null views are skipped and nothing is stored, so a
     * call made before initView has no lasting effect. A null accountInfo is ignored.
     */
    public void setAccountInfo(AccountInfo accountInfo, String giftDesc) {
        if (accountInfo == null) {
            return;
        }
        if (imgUserPhoto != null) {
            ImageLoadUtil.loadCircleImage(accountInfo.getHeadImgUrl(), imgUserPhoto);
        }
        if (tvUserName != null) {
            String mPhone = accountInfo.getNickname();
            // Produces text such as "<nickname>\t(<id>)", with the nickname first passed through
            // StrUtils.getNickName.
            tvUserName.setText(StrUtils.getNickName(mPhone) + "\t" + "(" + accountInfo.getId() + ")");
        }
        if (tvGiftDesc != null) {
            tvGiftDesc.setText(giftDesc);
        }
    }

    /**
     * The listener runs when pay is pressed, and the dialog then dismisses itself.
     */
    public void setOnPayClick(View.OnClickListener onPayClick) {
        this.onPayClick = onPayClick;
    }

    public void show(PriceInfo priceInfo) {
        this.priceInfo = priceInfo;
        super.show();
        // tvPrice is null until initView has run. Until then only the stored priceInfo changes.
        if (tvPrice != null) {
            tvPrice.setText(priceInfo.getPriceString());
            tvPay.setText("支付￥" + priceInfo.getPriceString());
            tvOriginPrice.setText("￥" + priceInfo.getOriginPriceString());
            // An original price that parses as zero or less falls back to the current price
            // string, shown without the currency prefix. A string that is not a number makes
            // parseFloat throw NumberFormatException.
            if (Float.parseFloat(priceInfo.getOriginPriceString()) <= 0) {
                tvOriginPrice.setText(priceInfo.getPriceString());
            } else {
                tvOriginPrice.setText("￥" + priceInfo.getOriginPriceString());
            }
            // Example: getCalOri() of 30 and getPrice() of 25 give 5.0, so the badge is shown with
            // "立减￥5.00". An equal or lower original hides the badge.
            float calDecline = priceInfo.getCalOri() - priceInfo.getPrice();
            if (calDecline > 0) {
                flDiscount.setVisibility(View.VISIBLE);
                tvDiscountsPrice.setText("立减￥" + String.format(Locale.US, "%.2f", calDecline));
            } else {
                flDiscount.setVisibility(View.GONE);
            }

            // Appends the 会员 suffix only when it is missing, so "年卡" becomes "年卡会员" while "年卡会员"
            // stays as it is.
            tvItemName.setText(priceInfo.name.endsWith("会员") ? priceInfo.name : (priceInfo.name + "会员"));
        }
    }


}
