/*
 * Shows price options in a RecyclerView and keeps at most one marked through the select flag on
 * each PriceInfo. setItems copies the list in and marks its first entry. Each bound row mirrors
 * that flag in its view's selected state, and a row click moves the flag to that row and rebinds
 * all rows. Callers read the choice with getSelectItem, and may also get clicks through
 * setOnItemClickListener as the row view tagged with its PriceInfo.
 */
package cn.galvito.andpodsop.adapter;

import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.entity.net.PriceInfo;

import java.util.ArrayList;
import java.util.List;

public class PriceAdapter extends RecyclerView.Adapter<PriceAdapter.ViewHolder> {
    /**
     * Owned by the adapter: setItems copies into it, so later changes to the caller's list aren't
     * seen.
     */
    private List<PriceInfo> mPriceInfoList = new ArrayList<>();

    @Override
    public int getItemCount() {
        return mPriceInfoList.size();
    }

    /**
     * Returns the first entry whose flag is set, falls back to the first entry when none is set,
     * and returns null when empty.
     */
    public PriceInfo getSelectItem() {
        if (mPriceInfoList != null && mPriceInfoList.size() == 0) {
            return null;
        }
        for (PriceInfo priceInfo : mPriceInfoList) {
            if (priceInfo.select) {
                return priceInfo;
            }
        }
        return mPriceInfoList.get(0);
    }

    public void setItems(List<PriceInfo> priceInfoList) {
        if (priceInfoList == null) {
            return;
        }
        // The list must hold at least one entry; marking it changes the caller's PriceInfo object
        // itself.
        priceInfoList.get(0).select = true;
        mPriceInfoList.clear();
        mPriceInfoList.addAll(priceInfoList);
        notifyDataSetChanged();
    }

    private View.OnClickListener mOnClickListener;

    public void setOnItemClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull PriceAdapter.ViewHolder holder, int position) {
        PriceInfo priceInfo = mPriceInfoList.get(position);
        holder.setData(priceInfo);
    }

    @NonNull
    @Override
    public PriceAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_price, parent, false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTime, tvYuan, tvPrice, tvOriginPrice, tvPriceDescribe, tvPriceTag;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvPrice = itemView.findViewById(R.id.tvPrice);
            tvYuan = itemView.findViewById(R.id.tvYuan);
            tvOriginPrice = itemView.findViewById(R.id.tvOriginPrice);
            tvPriceTag = itemView.findViewById(R.id.tvPriceTag);
            tvPriceDescribe = itemView.findViewById(R.id.tvPriceDescribe);
            // Struck through once here, since the holder's TextView is reused for every row it
            // binds.
            tvOriginPrice.getPaint().setFlags(tvOriginPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            tvOriginPrice.invalidate();
        }

        public void resetSelectItem() {
            for (PriceInfo priceInfo : mPriceInfoList) {
                if (priceInfo.select) {
                    priceInfo.select = false;
                }
            }
        }

        public void setData(final PriceInfo priceInfo) {
            itemView.setSelected(priceInfo.select);
            tvTime.setText(priceInfo.name);
            tvPrice.setText(priceInfo.getPriceString() + "");
            // A zero or negative original price gives empty text, so a recycled row drops the
            // earlier row's value.
            if (priceInfo.getOriginPrice() > 0) {
                tvOriginPrice.setText(itemView.getContext().getString(R.string.text_origin_price, priceInfo.getOriginPriceString()));
            } else {
                tvOriginPrice.setText("");
            }
            tvPriceDescribe.setText(priceInfo.des);
            if (TextUtils.isEmpty(priceInfo.label)) {
                tvPriceTag.setVisibility(View.GONE);
            } else {
                tvPriceTag.setVisibility(View.VISIBLE);
                tvPriceTag.setText(priceInfo.label);
            }
            int light_right_one = tvPrice.getResources().getColor(R.color.upgrade_pro_right_light);
            int light_right_two = tvPrice.getResources().getColor(R.color.upgrade_pro_right_light_80);
            // Vertical gradient from the top of the text to 1.25 times the text size, clamped
            // beyond; with a 40 px text size it ends at 50 px, and anything lower takes the second
            // colour.
            Shader shader = new LinearGradient(0, 0, 0, tvPrice.getTextSize() * 1.25f, light_right_one, light_right_two, Shader.TileMode.CLAMP);
            tvPrice.getPaint().setShader(shader);
            tvPrice.invalidate();
            shader = new LinearGradient(0, 0, 0, tvYuan.getTextSize() * 1.25f, light_right_one, light_right_two, Shader.TileMode.CLAMP);
            tvYuan.getPaint().setShader(shader);
            tvYuan.invalidate();
            // Replaced on each bind so the click refers to the PriceInfo now shown in this
            // recycled row.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only an unselected row changes selection: every flag is cleared, this one is
                    // set, and all rows rebind so their selected states match. Clicking the
                    // selected row skips this but still reaches the outer listener.
                    if (!view.isSelected()) {
                        view.setSelected(true);
                        resetSelectItem();
                        priceInfo.select = true;
                        notifyDataSetChanged();
                    }
                    if (mOnClickListener != null) {
                        view.setTag(priceInfo);
                        mOnClickListener.onClick(view);
                    }
                }
            });
        }
    }
}
