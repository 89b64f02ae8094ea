/*
 * Shows a list of headset configurations in a RecyclerView, one row per HeadsetDataConfig, with
 * the headset name, its images, a connection icon and a selected highlight. setHeadsetList orders
 * and stores the data, and setSelectItem marks one entry. Both force a full rebind, which runs
 * through onBindViewHolder into ViewHolder.setData. Row taps and taps on the connecting-state text
 * go to two separate listeners. Each listener receives the clicked view with that row's
 * HeadsetDataConfig stored as its tag.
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

import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.util.ImageLoadUtil;

import java.util.Collections;
import java.util.List;

public class HeadsetListAdapter extends RecyclerView.Adapter<HeadsetListAdapter.ViewHolder> {
    private View.OnClickListener mOnItemClickListener;
    /**
     * Null until setHeadsetList is first called. getItemCount treats null as an empty list, so
     * onBindViewHolder is never reached while it is null.
     */
    private List<HeadsetDataConfig> mHeadsetDataConfigs;
    private View.OnClickListener onMoreClickListener;
    /**
     * Compared by reference in setData, so only this exact object instance is highlighted, not an
     * equal copy.
     */
    private HeadsetDataConfig selectItem;

    @Override
    public int getItemCount() {
        return mHeadsetDataConfigs == null ? 0 : mHeadsetDataConfigs.size();
    }

    public void setHeadsetList(List<HeadsetDataConfig> headsetList) {
        // Sorts the caller's list in place by descending connect state, so states [0, 2, 1] become
        // [2, 1, 0]. The sort is stable, so equal states keep their original order. The same list
        // object is then kept, not a copy.
        Collections.sort(headsetList, (o1, o2) -> o2.getConnectState() - o1.getConnectState());
        this.mHeadsetDataConfigs = headsetList;
        notifyDataSetChanged();
    }

    public void setMoreClickListener(View.OnClickListener listener) {
        this.onMoreClickListener = listener;
    }

    public void setOnItemClickListener(View.OnClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public void setSelectItem(HeadsetDataConfig item) {
        selectItem = item;
        // A full refresh is used because both the previously selected row and the newly selected
        // row need rebinding.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.setData(mHeadsetDataConfigs.get(position), position);

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_headset_item, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView ivSingle;
        private final TextView tvHeadsetName;
        private final ImageView ivLeft;
        private final ImageView ivRight;
        private final TextView tvConnectingState;
        private final ImageView imgStatus;


        public ViewHolder(View itemView) {
            super(itemView);
            ivSingle = itemView.findViewById(R.id.ivSingle);
            ivLeft = itemView.findViewById(R.id.ivLeft);
            ivRight = itemView.findViewById(R.id.ivRight);
            tvHeadsetName = itemView.findViewById(R.id.tvHeadsetName);
            tvConnectingState = itemView.findViewById(R.id.tvConnectingState);
            imgStatus = itemView.findViewById(R.id.img_status);
        }

        public void setData(final HeadsetDataConfig headsetDataConfig, final int position) {
            tvHeadsetName.setText(headsetDataConfig.getHeadsetName());
            // Hides the divider only under the last row: with four entries, position 3 hides it
            // and positions 0 to 2 show it. Both branches set visibility because a recycled row
            // keeps its previous state.
            if (position == mHeadsetDataConfigs.size() - 1) {
                itemView.findViewById(R.id.vDivider).setVisibility(View.GONE);
            } else {
                itemView.findViewById(R.id.vDivider).setVisibility(View.VISIBLE);
            }
            itemView.setSelected(selectItem == headsetDataConfig);
            // TWS devices show separate left and right images, and other devices show one display
            // image. Each branch sets all three visibilities so a row recycled from the other kind
            // is reset.
            if (headsetDataConfig.getDeviceConfig().isTWS()) {
                ivSingle.setVisibility(View.GONE);
                ivLeft.setVisibility(View.VISIBLE);
                ivRight.setVisibility(View.VISIBLE);
                ImageLoadUtil.loadImage(headsetDataConfig.getHeadsetImageItem().getLeftImage(), ivLeft);
                ImageLoadUtil.loadImage(headsetDataConfig.getHeadsetImageItem().getRightImage(), ivRight);
            } else {
                ivSingle.setVisibility(View.VISIBLE);
                ivLeft.setVisibility(View.GONE);
                ivRight.setVisibility(View.GONE);
                ImageLoadUtil.loadImage(headsetDataConfig.getHeadsetImageItem().getDisplayImage(), ivSingle);
            }
            // Only state 2 gets the connected icon; every other value, including 1, shows the
            // unconnected icon.
            if (headsetDataConfig.getConnectState() == 2) {
                imgStatus.setImageResource(R.drawable.icon_connected);
            } else {
                imgStatus.setImageResource(R.drawable.icon_unconnect);
            }
            // Listeners are reattached on every bind because a recycled holder would otherwise
            // report the data of the row it showed before. The listener fields are read at click
            // time, so listeners set after binding still apply.
            tvConnectingState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onMoreClickListener != null) {
                        v.setTag(headsetDataConfig);
                        onMoreClickListener.onClick(v);
                    }
                }
            });
            itemView.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    v.setTag(headsetDataConfig);
                    mOnItemClickListener.onClick(v);
                }
            });
        }
    }
}
