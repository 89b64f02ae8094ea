/*
 * Shows a list of NotificationStyleBean choices, each row previewing left pod, right pod, case and
 * display images, with one row marked selected. The caller supplies the list through setBeanList,
 * marks the chosen row through upDataList, and receives taps through an NSItemClickListener
 * carrying the position and bean. Selection lives in each bean's flag, and every bind copies that
 * flag onto the row's root layout.
 */
package cn.galvito.andpodsop.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.entity.NotificationStyleBean;
import cn.galvito.andpodsop.util.ImageLoadUtil;

import java.util.List;

public class NotificationStyleAdapter extends RecyclerView.Adapter<NotificationStyleAdapter.NSViewHolder> {
    private List<NotificationStyleBean> beanList;
    private NSItemClickListener onClickListener;

    @Override
    public int getItemCount() {
        // Returns 0 until setBeanList has supplied a list, so binding never runs against a null
        // list.
        return beanList == null ? 0 : beanList.size();
    }

    public void setBeanList(List<NotificationStyleBean> beanList) {
        // Keeps the caller's list itself rather than a copy, so flag changes made by upDataList
        // land on the caller's beans too.
        this.beanList = beanList;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(NSItemClickListener listener) {
        this.onClickListener = listener;
    }

    /**
     * Single selection: every bean's flag is cleared, then only the one at position is set, and
     * position must lie within 0..size-1. With no list yet, nothing happens. Rebinding all rows
     * refreshes both the old and the new highlight.
     */
    public void upDataList(int position) {
        if (beanList != null) {
            for (NotificationStyleBean bean : beanList) {
                bean.setmSelected(false);
            }
            beanList.get(position).setmSelected(true);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull NSViewHolder holder, int position) {
        NotificationStyleBean nsBean = beanList.get(position);
        // Positions 0, 1 and 2 each have their own pair of groups in the row layout; a TWS device
        // shows the air-style group and any other device shows the beats group. Both groups of a
        // pair are set every time because a recycled row may still show the other one. Rows past
        // position 2 change no group visibility.
        if (position == 0) {
            if (nsBean.getHeadsetDataConfig().getDeviceConfig().isTWS()) {
                holder.gpAirStyle1.setVisibility(View.VISIBLE);
                holder.gpBeats1.setVisibility(View.GONE);
            } else {
                holder.gpBeats1.setVisibility(View.VISIBLE);
                holder.gpAirStyle1.setVisibility(View.GONE);
            }
        } else if (position == 1) {
            if (nsBean.getHeadsetDataConfig().getDeviceConfig().isTWS()) {
                holder.gpAirStyle2.setVisibility(View.VISIBLE);
                holder.gpBeats2.setVisibility(View.GONE);
            } else {
                holder.gpBeats2.setVisibility(View.VISIBLE);
                holder.gpAirStyle2.setVisibility(View.GONE);
            }
        } else if (position == 2) {
            if (nsBean.getHeadsetDataConfig().getDeviceConfig().isTWS()) {
                holder.gpAirStyle3.setVisibility(View.VISIBLE);
                holder.gpBeats3.setVisibility(View.GONE);
            } else {
                holder.gpBeats3.setVisibility(View.VISIBLE);
                holder.gpAirStyle3.setVisibility(View.GONE);
            }
        }
        ImageLoadUtil.loadImage(nsBean.getImageItem().getLeftImage(), holder.podLeftImg);
        ImageLoadUtil.loadImage(nsBean.getImageItem().getRightImage(), holder.podRightImg);
        ImageLoadUtil.loadImage(nsBean.getImageItem().getCaseImage(), holder.podCaseImg);
        // The display image comes from the device's headset image item, not from the style's own
        // image item used for the three pod images.
        ImageLoadUtil.loadImage(nsBean.getHeadsetDataConfig().getHeadsetImageItem().getDisplayImage(), holder.imgBeats3);
        holder.cl.setSelected(nsBean.ismSelected());
        // The position captured here is the bind-time position, and it is what the listener
        // receives.
        holder.cl.setOnClickListener(v -> onClickListener.onClick(position, nsBean));
    }

    @NonNull
    @Override
    public NSViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification_style, parent, false);
        return new NSViewHolder(inflate);
    }

    public class NSViewHolder extends RecyclerView.ViewHolder {
        Group gpAirStyle1, gpAirStyle2, gpAirStyle3, gpBeats1, gpBeats2, gpBeats3;
        ConstraintLayout cl;
        ImageView podLeftImg, podRightImg, podCaseImg, imgBeats3;

        public NSViewHolder(View itemView) {
            super(itemView);
            gpAirStyle1 = itemView.findViewById(R.id.gp_air_style1);
            gpAirStyle2 = itemView.findViewById(R.id.gp_air_style2);
            gpAirStyle3 = itemView.findViewById(R.id.gp_air_style3);
            gpBeats1 = itemView.findViewById(R.id.gp_beats_1);
            gpBeats2 = itemView.findViewById(R.id.gp_beats_2);
            gpBeats3 = itemView.findViewById(R.id.gp_beats_3);
            cl = itemView.findViewById(R.id.cl);
            podLeftImg = itemView.findViewById(R.id.podLeftImg);
            podRightImg = itemView.findViewById(R.id.podRightImg);
            podCaseImg = itemView.findViewById(R.id.podCaseImg);
            imgBeats3 = itemView.findViewById(R.id.img_beats3);
        }
    }

    public interface NSItemClickListener {
        void onClick(int position, NotificationStyleBean nsBean);
    }
}
