/*
 * Shows Bluetooth LE scan results as headset rows in a RecyclerView. For each result the holder
 * finds the headset type and its DeviceConfig, then fills in the name, estimated distance,
 * last-seen time, online state, and either one image or a left/right pair. The distance is hidden
 * unless the account info saved in preferences is active. The caller passes in results through
 * setScanResults and handles taps through setOnItemClickListener, which receives the tapped
 * ScanResult as the view's tag.
 */
package cn.galvito.andpodsop.adapter;

import android.annotation.SuppressLint;
import android.bluetooth.le.ScanResult;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.entity.DeviceConfig;
import cn.galvito.andpodsop.entity.HeadsetEnum;
import cn.galvito.andpodsop.entity.net.AccountInfo;
import cn.galvito.andpodsop.network.manager.PreDataManager;
import cn.galvito.andpodsop.util.HeadsetUtil;
import cn.galvito.andpodsop.util.ImageLoadUtil;
import cn.galvito.andpodsop.util.SPHelp;
import cn.galvito.andpodsop.util.TimeUtil;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描到设备列表的适配器
 */
public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.ViewHolder> {
    private List<ScanResult> mScanResults = new ArrayList<>();
    /**
     * Read when the row is tapped, not when it is bound, so a listener set after binding still
     * gets clicks; null means taps are ignored.
     */
    private View.OnClickListener mOnItemClickListener;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_headset_list, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.setData(mScanResults.get(position), position);
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setScanResults(List<ScanResult> scanResults) {
        // The caller's list is kept by reference, not copied, so it must not be null, because
        // getItemCount calls size on it.
        this.mScanResults = scanResults;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mScanResults.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView ivSingle;
        private final ImageView ivLeft;
        private final ImageView ivRight;
        private final TextView tvDeviceName;
        private final TextView tvDistance;
        private final TextView tvLastUpdateTime;
        private final TextView tvOnlineStatus;


        public ViewHolder(View view) {
            super(view);

            ivSingle = view.findViewById(R.id.ivSingle);
            ivLeft = view.findViewById(R.id.ivLeft);
            ivRight = view.findViewById(R.id.ivRight);
            tvDeviceName = view.findViewById(R.id.tvDeviceName);
            tvDistance = view.findViewById(R.id.tvDistance);
            tvLastUpdateTime = view.findViewById(R.id.tvLastUpdateTime);
            tvOnlineStatus = view.findViewById(R.id.tvOnlineStatus);

        }

        @SuppressLint("StringFormatMatches")
        @SuppressWarnings("deprecation")
        public void setData(ScanResult scanResult, int position) {
            // The headset type detected from the scan record selects the config that supplies the
            // fallback name, the TWS flag and the images.
            HeadsetEnum deviceEnum = HeadsetUtil.getDeviceEnum(scanResult);
            DeviceConfig config = PreDataManager.getInstance().getStickInfoByHeadsetEnum(deviceEnum);
            String name = scanResult.getDevice().getName();
            // The Bluetooth device name is used first; the configured headset name is used only
            // when the device reports no name or an empty one.
            if (!TextUtils.isEmpty(name)) {
                tvDeviceName.setText(name);
            } else {
                tvDeviceName.setText(config.getHeadsetName());
            }
            // A missing key yields the JSON {"active":false}, and an empty stored string falls
            // back to the inactive object below, so the distance stays hidden without account
            // data.
            String userParam = (String) SPHelp.getUserParam("key_account_info", "{\"active\":" + false + "}");
            // 没有用户信息，默认关闭
            AccountInfo accountInfo = new AccountInfo();
            accountInfo.active = false;
            Gson gson = new Gson();
            AccountInfo account = !TextUtils.isEmpty(userParam) ? gson.fromJson(userParam, AccountInfo.class) : accountInfo;
            // Active accounts see the RSSI converted to metres with two decimals, so 1.2345 shows
            // as 1.23; other accounts see "**" in place of the number.
            if (account.active) {
                tvDistance.setText(itemView.getContext().getResources().
                        getString(R.string.metre_distance, String.format("%.2f", HeadsetUtil.getDistance(scanResult.getRssi()))));

            } else {
                tvDistance.setText(itemView.getContext().getResources().
                        getString(R.string.metre_distance, "**"));
            }
            // Scan timestamps count nanoseconds since boot, so the wall-clock boot time (now minus
            // elapsedRealtime) is added to the timestamp in ms. Example: now 1,000,000 ms,
            // elapsedRealtime 500,000 and a timestamp of 499,000,000,000 ns give 500,000 + 499,000
            // = 999,000, which is one second ago.
            long time = System.currentTimeMillis() - SystemClock.elapsedRealtime()
                    + scanResult.getTimestampNanos() / 1000000;
            String text = TimeUtil.getTimeFormatText(time);
            // The device counts as online only when TimeUtil returns exactly the text_last_time
            // string; any other formatted time means offline, which dims all three images to alpha
            // 120 out of 255.
            if (itemView.getContext().getString(R.string.text_last_time).equals(text)) {
                itemView.setSelected(true);
                tvOnlineStatus.setText(R.string.text_online);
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
            tvLastUpdateTime.setText(text);
            // TWS headsets hide the single image and load separate left and right images; other
            // headsets show only the display image. Both branches set every visibility because
            // holders are reused across devices.
            if (config.isTWS()) {
                ivSingle.setVisibility(View.GONE);
                ivLeft.setVisibility(View.VISIBLE);
                ivRight.setVisibility(View.VISIBLE);
                ImageLoadUtil.loadImage(config.getHeadsetImageItem().getLeftImage(), ivLeft);
                ImageLoadUtil.loadImage(config.getHeadsetImageItem().getRightImage(), ivRight);
            } else {
                ivSingle.setVisibility(View.VISIBLE);
                ivLeft.setVisibility(View.GONE);
                ivRight.setVisibility(View.GONE);
                ImageLoadUtil.loadImage(config.getHeadsetImageItem().getDisplayImage(), ivSingle);

            }
            itemView.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    // The listener reads the tapped ScanResult back from the view tag.
                    v.setTag(scanResult);
                    mOnItemClickListener.onClick(v);
                }
            });
        }
    }


}
