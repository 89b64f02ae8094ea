/*
 * Shows payment methods as icon-and-name rows, with single selection kept in each PayMethodEnum's
 * select flag. setItems replaces the rows, a tap moves the flag to the tapped method, and
 * getSelectItem reports which method is chosen.
 */
package cn.galvito.andpodsop.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.entity.PayMethodEnum;

import java.util.ArrayList;
import java.util.List;

public class PayMethodAdapter extends RecyclerView.Adapter<PayMethodAdapter.ViewHolder> {

    private final List<PayMethodEnum> mPayMethodEnumList = new ArrayList<>();

    @Override
    public int getItemCount() {
        return mPayMethodEnumList.size();
    }

    /**
     * Returns null for an empty list and the first flagged method otherwise. When no method is
     * flagged it falls back to the first one, so with items [A, B] and no flag set, A is returned.
     */
    public PayMethodEnum getSelectItem() {
        if (mPayMethodEnumList != null && mPayMethodEnumList.size() == 0) {
            return null;
        }
        for (PayMethodEnum pme : mPayMethodEnumList) {
            if (pme.isSelect()) {
                return pme;
            }
        }
        return mPayMethodEnumList.get(0);
    }


    /**
     * A null list leaves the current rows unchanged; otherwise the rows are replaced by a copy of
     * the given entries.
     */
    public void setItems(List<PayMethodEnum> list) {
        if (list == null) {
            return;
        }
        mPayMethodEnumList.clear();
        mPayMethodEnumList.addAll(list);
        notifyDataSetChanged();

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.setData(mPayMethodEnumList.get(position));

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pay, parent, false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView ivPayIcon;
        private final TextView tvPayName;

        public ViewHolder(View itemView) {
            super(itemView);
            ivPayIcon = itemView.findViewById(R.id.ivPayIcon);
            tvPayName = itemView.findViewById(R.id.tvPayName);
        }


        /**
         * Clears the flag on every method in the adapter's list, not only the one bound to this
         * row.
         */
        public void resetSelectItem() {
            for (PayMethodEnum pme : mPayMethodEnumList) {
                if (pme.isSelect()) {
                    pme.setSelect(false);
                }
            }
        }

        public void setData(PayMethodEnum pme) {
            itemView.setSelected(pme.isSelect());
            ivPayIcon.setImageResource(pme.getImgRes());
            tvPayName.setText(pme.getNameRes());
            itemView.setOnClickListener(v -> {
                // A tap on a row that is already selected does nothing. Otherwise all flags are
                // cleared before the tapped method is flagged, and the full rebind makes every
                // row's selected state match the flags again.
                if (!v.isSelected()) {
                    v.setSelected(true);
                    resetSelectItem();
                    pme.setSelect(true);
                    notifyDataSetChanged();

                }
            });
        }
    }
}
