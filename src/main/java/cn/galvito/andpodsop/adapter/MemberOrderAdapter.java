/*
 * Binds one member order per row: it builds the membership name, price, status colours, payer
 * text, avatar and timestamp from a GiftOrderItem, then masks the order number and wires a copy
 * button. The orderType passed at construction picks the layout branch for every row. If it equals
 * the gift-order string resource, rows describe the receiver. Otherwise each row is split by
 * whether the item has a receiver uid.
 */
package cn.galvito.andpodsop.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.app.AppContext;
import cn.galvito.andpodsop.entity.GiftOrderItem;
import cn.galvito.andpodsop.util.ImageLoadUtil;

import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.TimeUtils;

import me.jingbin.library.adapter.BaseRecyclerAdapter;
import me.jingbin.library.adapter.BaseByViewHolder;

public class MemberOrderAdapter extends BaseRecyclerAdapter<GiftOrderItem> {
    /**
     * Compared on every bind against the text of R.string.text_gift_order, so a mismatch in
     * wording silently routes every row to the own-order branch.
     */
    private String orderType;
    private int uid;

    public MemberOrderAdapter(String orderType, int uid) {
        super(R.layout.item_memer_order_list);
        this.orderType = orderType;
        this.uid = uid;
    }

    @Override
    public void bindView(BaseByViewHolder<GiftOrderItem> holder, GiftOrderItem item, int position) {
        TextView orderNumView = holder.getView(R.id.tvOrderNum);
        TextView statusView = holder.getView(R.id.tvStatusName);
        TextView moneyView = holder.getView(R.id.tvMoney);
        TextView payByView = holder.getView(R.id.tvPayBy);
        TextView payTimeView = holder.getView(R.id.tvPayTime);
        TextView memberTypeView = holder.getView(R.id.tvMemberType);
        ImageView photoView = holder.getView(R.id.imgUserPhoto);
        ImageView copyView = holder.getView(R.id.imgCopy);
        // An empty or null item name leaves the label blank. The "会员" suffix is added only when
        // missing, so "X" becomes "X会员" while "X会员" is shown as is.
        if (!TextUtils.isEmpty(item.getItemName())) {
            if (item.getItemName().endsWith("会员")) {
                memberTypeView.setText(item.getItemName());
            } else {
                memberTypeView.setText(item.getItemName() + "会员");
            }
        } else {
            memberTypeView.setText("");
        }
        statusView.setText(item.getStatusName());
        moneyView.setText("￥" + item.getItemPrice()+"元");

        // Gift orders show who received the gift, with their uid in brackets, and use the orange
        // status style.
        if (AppContext.getString(R.string.text_gift_order).equals(orderType)) {
            payByView.setText(item.getReceiveName() + "\t(" + item.getReceiveUid() + ")");
            ImageLoadUtil.loadCircleImage(item.getReceiveImg(), photoView);
            statusView.setTextColor(ContextCompat.getColor(getRecyclerView().getContext(), R.color.color_ff8f1f));
            statusView.setBackgroundResource(R.drawable.bg_solid_fff3e6_r100);
            payTimeView.setText("赠送时间：" + TimeUtils.millis2String(item.getCreateTime(), "yyyy-MM-dd HH:mm"));
        } else {//自己订单
            // In the own-order list a null receiver uid marks an order the user paid for (blue
            // style). Any non-null uid means someone else gave it to the user (orange style), and
            // the sender's name and avatar are shown instead.
            if (item.getReceiveUid() == null) {//自己支付的
                statusView.setTextColor(ContextCompat.getColor(getRecyclerView().getContext(), R.color.color_2563eb));
                statusView.setBackgroundResource(R.drawable.bg_solid_eff6ff_r100);
                payByView.setText("自己支付");
                ImageLoadUtil.loadCircleImage(item.getFromImg(), photoView);
                payTimeView.setText("支付时间：" + TimeUtils.millis2String(item.getCreateTime(), "yyyy-MM-dd HH:mm"));
            } else {//别人赠送的
                statusView.setTextColor(ContextCompat.getColor(getRecyclerView().getContext(), R.color.color_ff8f1f));
                statusView.setBackgroundResource(R.drawable.bg_solid_fff3e6_r100);
                ImageLoadUtil.loadCircleImage(item.getFromImg(), photoView);
                payByView.setText(item.getFromName() + "\t赠送给自己");
                payTimeView.setText("赠送时间：" + TimeUtils.millis2String(item.getCreateTime(), "yyyy-MM-dd HH:mm"));
            }
        }
        String orderNo = item.getOrderNo();
        // Numbers of nine or more characters show only their last four after a mask, e.g.
        // "ABCDEFGHIJ" becomes "****GHIJ". Shorter ones such as an eight-character number are
        // shown whole. A null order number would throw here.
        if (orderNo.length() >= 9) {//只显示后四位
            orderNumView.setText("订单号：****" + orderNo.substring(orderNo.length() - 4));
        } else {
            orderNumView.setText("订单号：" + orderNo);
        }
        copyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the full order number, not the masked text shown in the row.
                ClipboardUtils.copyText(item.getOrderNo());
                Toast.makeText(getRecyclerView().getContext(), "复制成功", Toast.LENGTH_SHORT).show();
            }
        });

    }
}
