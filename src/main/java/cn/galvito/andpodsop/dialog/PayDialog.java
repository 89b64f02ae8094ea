/*
 * Shows a bottom-sheet purchase dialog with the price and item name from a PriceInfo, a two-column
 * grid of every pay method, and an agreement line holding two clickable links to web pages.
 * Callers open it with show(PriceInfo), which stores the info before the base show runs, because
 * initView reads priceInfo to fill the labels. Pressing pay hands the adapter's selected method to
 * the caller as the view's tag, then closes the dialog. Cancel simply dismisses.
 */
package cn.galvito.andpodsop.dialog;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.activity.WebActivity;
import cn.galvito.andpodsop.adapter.PayMethodAdapter;
import cn.galvito.andpodsop.entity.ClickItem;
import cn.galvito.andpodsop.entity.PayMethodEnum;
import cn.galvito.andpodsop.entity.net.PriceInfo;
import cn.galvito.andpodsop.util.ClickSpanUtil;
import cn.galvito.andpodsop.widget.GridSpaceItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class PayDialog extends BaseAnimDialog {
    private TextView tvPrice;
    private TextView tvItemName;
    private RecyclerView rvPayMethod;
    private TextView tvPay;
    private TextView tvCancel;
    private TextView tvUserProtocol;

    /**
     * This must be non-null when initView runs, because its price string and name are read there.
     */
    private PriceInfo priceInfo;
    private View.OnClickListener onPayClick;
    private PayMethodAdapter payMethodAdapter;

    public PayDialog(Context context) {
        super(context, R.style.ActionSheetPopupDialogStyle);
    }

    @Override
    public View getContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.dialog_pay, null);
    }

    @Override
    public void initView(View contentView) {
        // Strips the decor padding and sizes the window to full width and content height. It
        // anchors the window at the bottom and dims the content behind it by half.
        Window window = getWindow();
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            if (lp != null) {
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.dimAmount = 0.5f;
                lp.gravity = Gravity.BOTTOM;
                window.setAttributes(lp);
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
        tvPrice = contentView.findViewById(R.id.tvPrice);
        tvItemName = contentView.findViewById(R.id.tvItemName);
        rvPayMethod = contentView.findViewById(R.id.rvPayMethod);
        tvPay = contentView.findViewById(R.id.tvPay);
        tvCancel = contentView.findViewById(R.id.tvCancel);
        tvUserProtocol = contentView.findViewById(R.id.tvUserProtocol);
        rvPayMethod.setLayoutManager(new GridLayoutManager(mContext, 2));
        rvPayMethod.addItemDecoration(new GridSpaceItemDecoration(2, 2, AutoSizeUtils.dp2px(mContext, 12)));
        rvPayMethod.setAdapter(payMethodAdapter = new PayMethodAdapter());
        // Every PayMethodEnum value is offered, in declaration order.
        List<PayMethodEnum> payMethodEnums = Arrays.asList(PayMethodEnum.values());
        payMethodAdapter.setItems(payMethodEnums);
        tvPrice.setText(priceInfo.getPriceString());
        tvItemName.setText(priceInfo.name);
        List<ClickItem> clickItems = new ArrayList<>();
        // Each ClickItem pairs a label string with a click action. ClickSpanUtil receives these
        // items together with the HTML-parsed protocol text.
        clickItems.add(new ClickItem(mContext.getString(R.string.text_agreement_read), v -> WebActivity.launch(mContext, mContext.getString(R.string.privacy_service_url), mContext.getString(R.string.text_agreement_read))));
        clickItems.add(new ClickItem(mContext.getString(R.string.text_private_policy), v -> WebActivity.launch(mContext, mContext.getString(R.string.privacy_policy_url), mContext.getString(R.string.text_private_policy))));
        tvUserProtocol.setText(ClickSpanUtil.getClickableSpan(clickItems, Html.fromHtml(mContext.getString(R.string.user_protocol))));
        // LinkMovementMethod lets clickable spans in the text receive taps.
        tvUserProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        setListener();
    }

    private void setListener() {
        tvCancel.setOnClickListener(v -> {
            dismiss();
        });
        tvPay.setOnClickListener(v -> {
            if (onPayClick != null) {
                // The tag is whatever getSelectItem returns. dismiss follows the callback, so the
                // dialog closes only when a pay listener is set; otherwise the pay button does
                // nothing.
                v.setTag(payMethodAdapter.getSelectItem());
                onPayClick.onClick(v);
                dismiss();
            }
        });
    }

    public void show(PriceInfo priceInfo) {
        // On a later show the views already exist, so the new price and name are written to them
        // here. On the first show tvPrice is null, and initView fills the labels from the stored
        // field.
        if (tvPrice != null) {
            tvPrice.setText(priceInfo.getPriceString());
            tvItemName.setText(priceInfo.name);
        }
        this.priceInfo = priceInfo;
        super.show();
    }

    public void setOnPayClick(View.OnClickListener onPayClick) {
        this.onPayClick = onPayClick;
    }
}
