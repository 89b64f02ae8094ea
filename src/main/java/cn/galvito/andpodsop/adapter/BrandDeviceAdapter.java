/*
 * Lists headset models for a brand, each with its image, brand name and device name. The caller
 * supplies the whole list through setHeadsetItems, which redraws everything. Each row sends its
 * HeadsetItem, on the view tag, to a single click listener.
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
import cn.galvito.andpodsop.entity.net.HeadsetItem;
import cn.galvito.andpodsop.util.ImageLoadUtil;

import java.util.ArrayList;
import java.util.List;

public class BrandDeviceAdapter extends RecyclerView.Adapter<BrandDeviceAdapter.ViewHolder> {
    /**
     * Replaced by reference in setHeadsetItems, so the adapter shows the caller's list.
     */
    private List<HeadsetItem> headsetItems = new ArrayList<>();
    private View.OnClickListener mOItemClickListener;

    @Override
    public int getItemCount() {
        return headsetItems.size();
    }

    public void setHeadsetItems(List<HeadsetItem> headsetItems) {
        this.headsetItems = headsetItems;
        this.notifyDataSetChanged();
    }

    public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
        // A null listener is ignored, so once set the listener cannot be cleared this way.
        if (onItemClickListener == null) return;
        this.mOItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.setData(headsetItems.get(position), position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_brand_device_item, parent, false);
        return new ViewHolder(itemView);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivDevice;
        private TextView tvDeviceName;
        private TextView tvBrandName;

        public ViewHolder(View itemView) {
            super(itemView);
            ivDevice = itemView.findViewById(R.id.ivDevice);
            tvDeviceName = itemView.findViewById(R.id.tvDeviceName);
            tvBrandName = itemView.findViewById(R.id.tvBrandName);
        }

        public void setData(HeadsetItem headsetItem, int position) {
            ImageLoadUtil.loadImage(headsetItem.getHeadsetImg(), ivDevice);
            // Name is stored as "<brand>_<device>"
            final String[] split = headsetItem.getName().split("_");
            // The name must contain an underscore. For "BrandA_Model_X", split gives ["BrandA",
            // "Model", "X"], so the brand is "BrandA" and the device is "Model", and later parts
            // are not shown.
            tvBrandName.setText(split[0]);
            tvDeviceName.setText(split[1]);
            itemView.setOnClickListener(v -> {
                if (mOItemClickListener != null) {
                    v.setTag(headsetItem);
                    mOItemClickListener.onClick(v);
                }
            });
        }

    }
}
