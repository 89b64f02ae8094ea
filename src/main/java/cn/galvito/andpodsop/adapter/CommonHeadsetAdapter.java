/*
 * Shows common headsets with an image, a name and a select button. The caller replaces the whole
 * list through setStickInfos, which redraws everything. A tap on a row's select button, not on the
 * row itself, sends that row's StickInfo on the view tag to one shared listener.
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
import cn.galvito.andpodsop.entity.StickInfo;
import cn.galvito.andpodsop.util.ImageLoadUtil;

import java.util.ArrayList;
import java.util.List;

public class CommonHeadsetAdapter extends RecyclerView.Adapter<CommonHeadsetAdapter.ViewHolder> {
    /**
     * Held by reference after setStickInfos, so the adapter reflects the caller's list.
     */
    private List<StickInfo> stickInfos = new ArrayList<>();

    @Override
    public int getItemCount() {
        return stickInfos.size();
    }

    private View.OnClickListener mOnSelectClickListener;

    /**
     * Unlike the other adapters here, null is accepted and turns selection clicks off.
     */
    public void setOnSelectClickListener(View.OnClickListener onSelectClickListener) {
        this.mOnSelectClickListener = onSelectClickListener;
    }

    public void setStickInfos(List<StickInfo> headsets) {
        this.stickInfos = headsets;
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder,
                                 int position) {
        holder.setData(stickInfos.get(position), position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                         int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_common_item, parent, false);
        return new ViewHolder(itemView);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivDevice;
        private TextView tvDeviceName;
        private TextView tvSelect;

        public ViewHolder(View itemView) {
            super(itemView);
            ivDevice = itemView.findViewById(R.id.ivDevice);
            tvDeviceName = itemView.findViewById(R.id.tvDeviceName);
            tvSelect = itemView.findViewById(R.id.tvSelect);
        }

        public void setData(StickInfo headsetInfo, int position) {
            ImageLoadUtil.loadImage(headsetInfo.getHeadsetImg(), ivDevice);
            tvDeviceName.setText(headsetInfo.getHeadsetName());
            // Only the select button is clickable. The listener is read at tap time, so one set
            // after binding still works.
            tvSelect.setOnClickListener(v -> {
                if (mOnSelectClickListener != null) {
                    v.setTag(headsetInfo);
                    mOnSelectClickListener.onClick(v);
                }
            });
        }

    }
}
