/*
 * Lists StickInfo items with an image and title, highlighting the one held in selectStickInfo.
 * Selection is compared by object identity, so a caller must pass the very instance held in the
 * list. A row click stores that item as selected, rebinds all rows and hands the row view, tagged
 * with its StickInfo, to the listener.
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

public class StickListAdapter extends RecyclerView.Adapter<StickListAdapter.ViewHolder> {
    /**
     * Holds the caller's list itself, so changes to that list show after the next notify.
     */
    private List<StickInfo> stickInfoList = new ArrayList<>();
    private View.OnClickListener mOnItemClickListener;
    private StickInfo selectStickInfo;

    @Override
    public int getItemCount() {
        return stickInfoList.size();
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Doesn't notify the adapter; rows show the new selection only after the next rebind, such as
     * one from setStickInfoList.
     */
    public void setSelectStickInfo(StickInfo selectStickInfo) {
        this.selectStickInfo = selectStickInfo;
    }

    public void setStickInfoList(List<StickInfo> mStickInfoList) {
        this.stickInfoList = mStickInfoList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull StickListAdapter.ViewHolder holder, int position) {
        StickInfo stickInfo = stickInfoList.get(position);
        holder.setData(stickInfo);
    }

    @NonNull
    @Override
    public StickListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StickListAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_stick_item, parent, false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivImage;
        private TextView tvColor;

        public ViewHolder(View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.ivImage);
            tvColor = itemView.findViewById(R.id.tvColor);
        }

        public void setData(final StickInfo info) {
            ImageLoadUtil.loadImage(info.getHeadsetImg(), ivImage);
            tvColor.setText(info.getTitle());
            // Identity check: an equal but separate StickInfo object is not highlighted.
            if (info == selectStickInfo) {
                itemView.setSelected(true);
                tvColor.setTextColor(ivImage.getContext().getResources().getColor(R.color.main_blue));
            } else {
                itemView.setSelected(false);
                tvColor.setTextColor(ivImage.getContext().getResources().getColor(R.color.normal_text_color));
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Selection changes only when a listener is set; notifyDataSetChanged runs
                    // before selectStickInfo is updated, which works because RecyclerView rebinds
                    // in a later layout pass and reads the new value then.
                    if (mOnItemClickListener != null) {
                        notifyDataSetChanged();
                        view.setTag(info);
                        selectStickInfo = info;
                        mOnItemClickListener.onClick(view);
                    }
                }
            });
        }
    }
}
