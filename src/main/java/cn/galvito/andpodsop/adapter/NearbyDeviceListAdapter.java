/*
 * Lists nearby Bluetooth LE scan results, each with a headset image, a name and a distance
 * readout. HeadsetUtil maps each result to a HeadsetEnum, and PreDataManager supplies that model's
 * config for image and fallback name. Distance and a closeness percentage are shown in full only
 * when the cached account is active. notifyMember reloads that flag and redraws every row, and the
 * constructor calls it so the flag is set before the first bind.
 */
package cn.galvito.andpodsop.adapter;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.entity.DeviceConfig;
import cn.galvito.andpodsop.entity.HeadsetEnum;
import cn.galvito.andpodsop.entity.net.AccountInfo;
import cn.galvito.andpodsop.network.manager.PreDataManager;
import cn.galvito.andpodsop.util.HeadsetUtil;
import cn.galvito.andpodsop.util.ImageLoadUtil;
import cn.galvito.andpodsop.util.SPHelp;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;

public class NearbyDeviceListAdapter extends BaseQuickAdapter<ScanResult, BaseViewHolder> {
    /**
     * Membership flag read by notifyMember; it gates the exact distance, the percentage and the
     * signal image on every row.
     */
    private boolean active;

    public NearbyDeviceListAdapter() {
        super(R.layout.item_nearby_list);
        notifyMember();
    }

    @Override
    public void convert(BaseViewHolder helper, ScanResult scanResult) {
        HeadsetEnum deviceEnum = HeadsetUtil.getDeviceEnum(scanResult);
        DeviceConfig stickInfoByHeadsetEnum = PreDataManager.getInstance().getStickInfoByHeadsetEnum(deviceEnum);
        TextView tv_name = helper.getView(R.id.tv_name);
        TextView distanceDesc = helper.getView(R.id.tv_distance_desc);
        ImageView headsetImg = helper.getView(R.id.img_headset);
        ImageView imgDistance = helper.getView(R.id.imgDistance);
        TextView distance = helper.getView(R.id.tv_distance);
        // Unrecognised devices (COMMON) get a bundled unknown-device icon. Others use the display
        // image from the model's config.
        if (deviceEnum.equals(HeadsetEnum.COMMON)) {
            ImageLoadUtil.loadImage(R.mipmap.icon_unkown_device, headsetImg);
        } else {
            ImageLoadUtil.loadImage(stickInfoByHeadsetEnum.getHeadsetImageItem().getDisplayImage(), headsetImg);
        }
        BluetoothDevice device = scanResult.getDevice();
        String deviceName = device.getName();
        // Falls back to the config's model name when the device advertises no name.
        tv_name.setText(TextUtils.isEmpty(deviceName) ? stickInfoByHeadsetEnum.getHeadsetName() : deviceName);
        if (active) {
            distanceDesc.setText(mContext.getResources().getString(R.string.metre_distance, String.format("%.2f", HeadsetUtil.calculateDistance(scanResult.getRssi()))));
        } else {
            // Non-members see the distance string with "**" in place of the number.
            distanceDesc.setText(mContext.getResources().getString(R.string.metre_distance, "**"));
        }

        try {
            // Turns the estimated distance into a closeness ratio of 1 minus a tenth of the
            // metres, floored at zero. For example, 2.5 m gives 0.75 (75%) and 8 m gives 0.2 (20%).
            float v = Math.max(0f, (float) (1 - (HeadsetUtil.calculateDistance(scanResult.getRssi()) * 0.1)));
            int distance1 = (int) (100 * v);
            distance.setText(distance1 + "%");
            // The percentage is always computed, but the text and its image are visible only for
            // active members.
            setVisibly(active ? View.VISIBLE : View.GONE, distance, imgDistance);
            // Thresholds: 0.7 or more is the green three-bar state, 0.3 up to 0.7 is orange
            // two-bar, and anything lower is red one-bar. So 75% is green and 20% is red.
            if (v >= 0.7f) {
                imgDistance.setImageResource(R.drawable.distance_state_3);
                distance.setTextColor(ContextCompat.getColor(mContext, R.color.color_7cd955));
            } else if (v < 0.7f && v >= 0.3f) {
                distance.setTextColor(ContextCompat.getColor(mContext, R.color.color_e79d4a));
                imgDistance.setImageResource(R.drawable.distance_state_2);
            } else {
                distance.setTextColor(ContextCompat.getColor(mContext, R.color.color_dc3d1d));
                imgDistance.setImageResource(R.drawable.distance_state_1);
            }
        } catch (Exception e) {

        }

    }

    public void notifyMember() {
        // Reads the cached account JSON, with a stored default that parses to an inactive account.
        // An empty cached string is treated as inactive without parsing.
        String cacheToken = (String) SPHelp.getUserParam("key_account_info", "{\"active\":false}");
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.active = false;
        Gson gson = new Gson();
        AccountInfo info = TextUtils.isEmpty(cacheToken) ? accountInfo : gson.fromJson(cacheToken, AccountInfo.class);
        active = info.active;
        // Redraws all rows so each row's distance display matches the new flag.
        notifyDataSetChanged();
    }

    private void setVisibly(int visibly, View... views) {
        for (View v : views) {
            if (null != v) {
                v.setVisibility(visibly);
            }
        }
    }
}
