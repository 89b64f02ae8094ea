/*
 * Single-choice list of options that highlights the option whose display name matches the current
 * selection. The selection can be set from outside by name or by item, or by tapping a row, and
 * each way triggers a full redraw. Options with large integer values can carry a VIP badge, and a
 * flag can disable every row.
 */
package cn.galvito.andpodsop.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.entity.BaseChooseItem;

import java.util.ArrayList;
import java.util.List;

public class ChooseItemAdapter extends RecyclerView.Adapter<ChooseItemAdapter.ViewHolder> {
    /**
     * The selection is tracked by display name, not by position or object, so two items with the
     * same display name would both appear selected.
     */
    private String chooseItemName;
    private final List<BaseChooseItem> mChooseItems = new ArrayList<>();
    private boolean enable = true;
    /**
     * Starts true, so badges show until a caller turns them off.
     */
    private boolean vipTag = true;

    @Override
    public int getItemCount() {
        return mChooseItems.size();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setChooseItems(List<BaseChooseItem> chooseItems) {
        if (chooseItems == null) return;
        this.mChooseItems.clear();
        this.mChooseItems.addAll(chooseItems);
        this.notifyDataSetChanged();
    }

    /**
     * No redraw is requested here, so the change shows only when rows are next bound.
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    private View.OnClickListener mOItemClickListener;

    public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
        if (onItemClickListener == null) return;
        this.mOItemClickListener = onItemClickListener;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setSelectionItemName(String connectType) {
        this.chooseItemName = connectType;
        this.notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setVipTag(boolean vipTag){
        this.vipTag = vipTag;
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.setData(mChooseItems.get(position), position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_choose2, parent, false);
        return new ViewHolder(itemView);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setSelectionItemName(BaseChooseItem item) {
        this.chooseItemName = item.getDisplayName();
        this.notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvName;
        private final TextView tvSummary;
        private TextView tvVip;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvSummary = itemView.findViewById(R.id.tvSummary);
            tvVip = itemView.findViewById(R.id.tvVip);
        }

        @SuppressLint("NotifyDataSetChanged")
        public void setData(BaseChooseItem item, int position) {
            tvName.setText(item.getDisplayName());
            // While no name is set (null), no row is selected.
            itemView.setSelected(item.getDisplayName().equals(chooseItemName));
            // The summary is hidden when it is empty or just repeats the name.
            if (TextUtils.isEmpty(item.getSummary()) || item.getSummary().equals(item.getDisplayName())) {
                tvSummary.setVisibility(View.GONE);
            }else{
                tvSummary.setVisibility(View.VISIBLE);
                tvSummary.setText(item.getSummary());
            }
            // Integer values above 100000 mark VIP-only options
            if (vipTag && item.getValue() instanceof Integer && ((int)item.getValue()) > 100000){
                tvVip.setVisibility(View.VISIBLE);
                // The redraw requested here runs after the click handler returns, so the rebound
                // rows already see the new selected name.
                itemView.setOnClickListener(v -> {
                    if (mOItemClickListener != null) {
                        notifyDataSetChanged();
                        chooseItemName = item.getDisplayName();
                        v.setTag(item);
                        mOItemClickListener.onClick(v);
                    }
                });
            }else{
                tvVip.setVisibility(View.GONE);
                itemView.setOnClickListener(v -> {
                    if (mOItemClickListener != null) {
                        notifyDataSetChanged();
                        chooseItemName = item.getDisplayName();
                        v.setTag(item);
                        mOItemClickListener.onClick(v);
                    }
                });
            }
            // Applied on each bind; while the flag is false it blocks clicks on the row.
            if (!enable){
                itemView.setEnabled(false);
            }else{
                itemView.setEnabled(true);
            }
        }


    }
}
