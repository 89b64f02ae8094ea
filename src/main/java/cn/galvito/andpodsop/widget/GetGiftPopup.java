/*
 * A centred popup that shows a received gift: the sender's photo, the quoted message, and a styled
 * line naming the sender and the item. onViewCreated binds the views and buttons, then sets
 * created. setData stores the cancel visibility and whether confirming opens MemberActivity, and
 * it fills the views only when created is already true. Cancel dismisses and then notifies iClick;
 * confirm notifies, dismisses, then may navigate.
 */
package cn.galvito.andpodsop.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.activity.MemberActivity;
import cn.galvito.andpodsop.entity.GiftOrderItem;
import cn.galvito.andpodsop.util.ImageLoadUtil;

import com.blankj.utilcode.util.SpanUtils;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class GetGiftPopup extends BasePopupWindow {
    private TextView tvGiftInfo, tvCancel, btnSure, tvGiftContent;
    private ImageView imgPhoto;
    /**
     * Set at the end of onViewCreated; before that the view fields are null and setData touches
     * none of them.
     */
    private boolean created;
    /**
     * When true, the confirm button also starts MemberActivity after dismissing.
     */
    private boolean intent;

    public GetGiftPopup(Context context) {
        super(context);
        setContentView(R.layout.popup_get_gift);
        setPopupGravity(Gravity.CENTER);
    }

    private IClick iClick;

    /**
     * This popup passes an empty string to both callbacks.
     */
    public interface IClick {
        void iSubmitClick(String cancel);

        void iCancelClick(String cancel);
    }

    /**
     * Stored so onViewCreated can apply it when setData ran first.
     */
    private boolean showCancel;

    @Override
    public void onViewCreated(@NonNull View contentView) {
        super.onViewCreated(contentView);
        tvCancel = findViewById(R.id.tvCancel);
        btnSure = findViewById(R.id.btnSure);
        tvGiftContent = findViewById(R.id.tvGiftContent);
        tvGiftInfo = findViewById(R.id.tvGiftInfo);
        imgPhoto = findViewById(R.id.imgPhoto);
        // The popup is dismissed before the listener runs, the reverse of the confirm button's
        // order.
        findViewById(R.id.tvCancel).setOnClickListener(v -> {
            dismiss(true);
            if (iClick != null) {
                iClick.iCancelClick("");
            }
        });
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iClick != null) {
                    iClick.iSubmitClick("");
                }
                dismiss();
                if (intent) {
                    MemberActivity.intentAct(getContext(), "赠送会员");
                }
            }
        });
        // Applies a showCancel value given before the views existed.
        tvCancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        created = true;
    }

    /**
     * Only the first list element is shown, and an empty list makes get(0) throw. When created is
     * still false, only the two flags are stored.
     */
    public void setData(List<GiftOrderItem> list, boolean showCancel, boolean intent) {
        this.showCancel = showCancel;
        this.intent = intent;
        if (created) {
            tvCancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);
            GiftOrderItem giftInfoBean = list.get(0);
            ImageLoadUtil.loadCircleImage(giftInfoBean.getFromImg(), imgPhoto);
            tvGiftContent.setText("“" + giftInfoBean.getContent() + "”");
            // Every "会员" in the item name is removed and one is added back at the end. Example:
            // "X会员" gives module "X", which shows as "X会员".
            String module = giftInfoBean.getItemName().replace("会员", "");
            // Builds the line from the sender name, a fixed phrase and module + "会员". Each part
            // uses a colour from resources and setFontSize(15, true).
            SpanUtils.with(tvGiftInfo)
                    .append(giftInfoBean.getFromName() + "\t")
                    .setForegroundColor(ContextCompat.getColor(getContext(), R.color.color_1890ff))
                    .setFontSize(15, true)
                    .append("送给您\t")
                    .setForegroundColor(ContextCompat.getColor(getContext(), R.color.color_4e5969))
                    .setFontSize(15, true)
                    .append(module + "会员")
                    .setBold()
                    .setFontSize(15, true)
                    .setForegroundColor(ContextCompat.getColor(getContext(), R.color.color_4e5969))
                    .create();
        }

    }
}
