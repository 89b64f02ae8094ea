/*
 * Binds a list of HeadsetItem entries into rows showing the device image and name, and forwards
 * row taps to one shared click listener. Each bound row hands its item to that listener as the
 * clicked view's tag, so the listener reads it back with getTag.
 */
package cn.galvito.andpodsop.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.entity.net.HeadsetItem;
import cn.galvito.andpodsop.util.ImageLoadUtil;

import me.jingbin.library.adapter.BaseByRecyclerViewAdapter;
import me.jingbin.library.adapter.BaseByViewHolder;

public class NewDeviceAdapter extends BaseByRecyclerViewAdapter {

    @NonNull
    @Override
    public BaseByViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_device_item, parent, false));
    }

    public class ViewHolder extends BaseByViewHolder<HeadsetItem> {

        private ImageView ivDevice;
        private TextView tvDeviceName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivDevice = itemView.findViewById(R.id.ivDevice);
            tvDeviceName = itemView.findViewById(R.id.tvDeviceName);
        }

        @Override
        public void onBaseBindView(BaseByViewHolder<HeadsetItem> holder, HeadsetItem item, int position) {
            ImageLoadUtil.loadImage(item.getHeadsetImg(), ivDevice);
            tvDeviceName.setText(item.getName());
            // The lambda reads mOnItemClickListener when the tap happens, not at bind time, so a
            // listener set after rows are bound still receives clicks; with none set, taps do
            // nothing.
            itemView.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    // The tag is set right before the call so the listener gets this row's item,
                    // even though the same view is reused for other positions.
                    v.setTag(item);
                    mOnItemClickListener.onClick(v);
                }
            });
        }
    }

    public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    private View.OnClickListener mOnItemClickListener;
}
