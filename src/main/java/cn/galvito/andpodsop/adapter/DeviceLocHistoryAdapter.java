/*
 * Lists a device's location history entries, each with an address and an update time. When the
 * stored account is not active, each address is cut to province and city and followed by
 * asterisks.
 */
package cn.galvito.andpodsop.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.entity.DeviceLocInfo;
import cn.galvito.andpodsop.entity.net.AccountInfo;
import cn.galvito.andpodsop.util.SPHelp;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceLocHistoryAdapter extends BaseQuickAdapter<DeviceLocInfo, BaseViewHolder> {
    /**
     * Set by notifyMember during construction; call notifyMember again after the account changes
     * so the rows refresh.
     */
    private boolean active;

    public DeviceLocHistoryAdapter() {
        super(R.layout.item_device_loc_history);
        notifyMember();
    }

    /**
     * 匹配省市地址
     *
     * @param address 原始地址
     * @return 省市地址
     */
    public static String extractProvinceCity(String address) {
        // 正则表达式：匹配省市信息
        String regex = "^((.*?(?:省|自治区|直辖市))?.*?(?:市|自治州|地区|盟))";
        // Group 1 is the shortest prefix that ends in a city-level suffix, optionally preceded by
        // a province-level part, so "广东省深圳市南山区" yields "广东省深圳市".
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(address);

        if (matcher.find()) {
            // 返回匹配到的省市信息
            return matcher.group(1);
        }
        // When there is no city-level suffix, for example "北京", the whole address is returned.
        return address; // 返回原始地址（未匹配到时）
    }


    @SuppressWarnings("deprecation")
    public void notifyMember() {
        // Uses the same stored-account rule as the scan list: a missing key reads as inactive.
        String userParam = (String) SPHelp.getUserParam("key_account_info", "{\"active\":" + false + "}");
        // 没有用户信息，默认关闭
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.active = false;
        Gson gson = new Gson();
        AccountInfo account = !TextUtils.isEmpty(userParam) ? gson.fromJson(userParam, AccountInfo.class) : accountInfo;
        active = account.active;
        notifyDataSetChanged();
    }

    @Override
    public void convert(BaseViewHolder helper, DeviceLocInfo bean) {
        TextView tvAddress = helper.getView(R.id.tvAddress);
        TextView tvTime = helper.getView(R.id.tvTime);
        tvAddress.setText(R.string.lbl_tv_address);
        if (active) {
            if (!TextUtils.isEmpty(bean.getAddress())) {
                tvAddress.setText(bean.getAddress());
            }
        } else if (!TextUtils.isEmpty(bean.getAddress())) {
            // In the hidden form, "广东省深圳市南山区" shows as "广东省深圳市****".
            tvAddress.setText(extractProvinceCity(bean.getAddress()) + "****");
        }
        tvTime.setText(bean.getLastUpdateTime());

    }
}
