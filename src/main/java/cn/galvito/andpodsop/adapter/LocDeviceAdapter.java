/*
 * Lists headsets with their last known location, showing name, last update time, distance from the
 * current position, online status and device images. setScanResults supplies the rows, and
 * setCurrentPosition supplies the reference point and refreshes. Each bind reads the stored
 * account info to decide whether a real distance or a masked "**" is shown. Row taps go to one
 * listener with the HeadsetDataConfig as the view tag.
 */
package cn.galvito.andpodsop.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.galvito.andpodsop.R;

import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.net.AccountInfo;
import cn.galvito.andpodsop.util.ImageLoadUtil;
import cn.galvito.andpodsop.util.LocationUtil;
import cn.galvito.andpodsop.util.SPHelp;

import com.google.gson.Gson;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class LocDeviceAdapter extends RecyclerView.Adapter<LocDeviceAdapter.ViewHolder> {
    /**
     * Null until setCurrentPosition is called; it is read only when the account is active.
     */
    private LatLng mLatLng;
    private List<HeadsetDataConfig> mDeviceLocInfos = new ArrayList<>();
    private View.OnClickListener mOnItemClickListener;
    /**
     * Two decimal places with at least one integer digit: 3.14159 becomes "3.14" and 0.5 becomes
     * "0.50".
     */
    private final DecimalFormat df = new DecimalFormat("#0.00");

    /**
     * Returns the live list, not a copy.
     */
    public List<HeadsetDataConfig> getDeviceLocInfos() {
        return mDeviceLocInfos;
    }

    @Override
    public int getItemCount() {
        return mDeviceLocInfos.size();
    }

    public void setCurrentPosition(LatLng currentPosition) {
        this.mLatLng = currentPosition;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setScanResults(List<HeadsetDataConfig> scanResults) {
        // Replaces the list without notifying, so the rows redraw on the next notification, such
        // as the one setCurrentPosition sends.
        this.mDeviceLocInfos = scanResults;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.setData(mDeviceLocInfos.get(position), position);

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_headset_loc_item, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView ivSingle;
        private final TextView tvDeviceName;
        private final ImageView ivLeft;
        private final ImageView ivRight;
        private final TextView tvDistance;
        private final TextView tvLastUpdateTime;
        private final TextView tvOnlineStatus;

        public ViewHolder(View itemView) {
            super(itemView);
            ivSingle = itemView.findViewById(R.id.ivSingle);
            ivLeft = itemView.findViewById(R.id.ivLeft);
            ivRight = itemView.findViewById(R.id.ivRight);
            tvDeviceName = itemView.findViewById(R.id.tvDeviceName);
            tvDistance = itemView.findViewById(R.id.tvDistance);
            tvLastUpdateTime = itemView.findViewById(R.id.tvLastUpdateTime);
            tvOnlineStatus = itemView.findViewById(R.id.tvOnlineStatus);
        }

        public void setData(final HeadsetDataConfig headsetDataConfig, final int position) {
            // Hides the divider under the last row only. Both branches run so recycled rows are
            // reset.
            if (position == mDeviceLocInfos.size() - 1) {
                itemView.findViewById(R.id.vDivider).setVisibility(View.GONE);
            } else {
                itemView.findViewById(R.id.vDivider).setVisibility(View.VISIBLE);
            }
            tvDeviceName.setText(headsetDataConfig.getHeadsetName());
            tvLastUpdateTime.setText(headsetDataConfig.getDeviceLocInfo().getLastUpdateTime());
            // Account info is reread from preferences on every bind, so a change in active state
            // shows once rows rebind. When nothing is stored, the default JSON parses to an
            // inactive account.
            String json = (String) SPHelp.getUserParam("key_account_info", "{\"active\":false}");
            AccountInfo accountInfo = new AccountInfo();
            // Stays inactive when the stored string is empty, since parsing is skipped then.
            accountInfo.active = false;
            Gson gson = new Gson();
            if (!TextUtils.isEmpty(json)) {
                accountInfo = gson.fromJson(json, AccountInfo.class);
            }
            if (accountInfo.active) {

                // Distance from the device's stored latitude and longitude to mLatLng, formatted
                // with df and inserted into the metre_distance string.
                String distance = df.format(LocationUtil.getDistance(new LatLng(headsetDataConfig.getDeviceLocInfo().getLat(), headsetDataConfig.getDeviceLocInfo().getLng()), mLatLng));
                tvDistance.setText(itemView.getContext().getString(R.string.metre_distance, distance));
            } else {
                // Inactive accounts see the same label with "**" in place of the number.
                tvDistance.setText(itemView.getContext().getString(R.string.metre_distance, "**"));
            }
            // Online rows are selected, drawn fully opaque (alpha 255) and coloured main_blue.
            // Offline rows are unselected, drawn at alpha 120 out of 255 and use the normal text
            // colour. All three images get an alpha because which ones are visible depends on the
            // TWS check below.
            if (headsetDataConfig.getDeviceLocInfo().isOnLine()) {
                tvOnlineStatus.setText(R.string.text_online);
                itemView.setSelected(true);
                ivLeft.setImageAlpha(255);
                ivRight.setImageAlpha(255);
                ivSingle.setImageAlpha(255);
                tvOnlineStatus.setTextColor(itemView.getContext().getResources().getColor(R.color.main_blue));
            } else {
                tvOnlineStatus.setText(R.string.text_offline);
                itemView.setSelected(false);
                ivLeft.setImageAlpha(120);
                ivRight.setImageAlpha(120);
                ivSingle.setImageAlpha(120);
                tvOnlineStatus.setTextColor(itemView.getContext().getResources().getColor(R.color.normal_text_color));

            }
            // TWS devices show left and right images, and other devices show a single display
            // image. Every visibility is set so recycled rows of the other kind are reset.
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


            // Reattached on each bind so the tag matches the item this row currently shows.
            itemView.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    v.setTag(headsetDataConfig);
                    mOnItemClickListener.onClick(v);
                }
            });
        }
    }
}
