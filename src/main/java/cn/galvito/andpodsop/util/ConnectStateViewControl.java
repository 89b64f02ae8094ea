/*
 * Switches one connection panel between four display states: default or failed, connecting,
 * connected while reading battery, and battery read timed out. The constructor looks up the views
 * once. Each setView method then sets visibility and text on them, so the last call decides what
 * is shown. Tap callbacks are kept in fields and read at tap time.
 */
package cn.galvito.andpodsop.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.galvito.andpodsop.R;

/**
 * 连接状态布局控制器
 */
public class ConnectStateViewControl {
    private final TextView tvConnectDevice;
    private final ProgressBar pbConnectLoading;
    private final LinearLayout llInformation;
    private final TextView tvInformation;
    private final ImageView ivBatteryFAQ;
    private final TextView tvConnectState;
    /**
     * Callbacks supplied by the caller; both stay null until set.
     */
    private View.OnClickListener mOnConnectClickListener;
    private View.OnClickListener mOnBatteryFaqClickListener;

    public ConnectStateViewControl(View rootView) {
        tvConnectDevice = rootView.findViewById(R.id.tvConnectDevice);
        pbConnectLoading = rootView.findViewById(R.id.pbConnectLoading);
        llInformation = rootView.findViewById(R.id.llInformation);
        tvInformation = rootView.findViewById(R.id.tvInformation);
        ivBatteryFAQ = rootView.findViewById(R.id.ivBatteryFAQ);
        tvConnectState = rootView.findViewById(R.id.tvConnectState);
        // These view listeners are installed once and read the fields only on a tap. The setters
        // can therefore be called at any time or again to replace a callback, and a null callback
        // makes the tap do nothing.
        tvConnectDevice.setOnClickListener((v) -> {
            if (mOnConnectClickListener != null) {
                mOnConnectClickListener.onClick(v);
            }
        });
        ivBatteryFAQ.setOnClickListener((v) -> {
            if (mOnBatteryFaqClickListener != null) {
                mOnBatteryFaqClickListener.onClick(v);
            }
        });
    }

    public void setOnBatteryFaqClickListener(View.OnClickListener onBatteryFaqClickListener) {
        mOnBatteryFaqClickListener = onBatteryFaqClickListener;
    }

    public void setOnConnectClickListener(View.OnClickListener onConnectClickListener) {
        mOnConnectClickListener = onConnectClickListener;
    }

    /**
     * 正在连接
     * 连接按钮 GONE
     * 连接进度条 VISIBLE
     * 连接状态 “正在连接“ VISIBLE
     * 隐藏信息布局
     */
    public void setViewConnecting() {
        // ivBatteryFAQ is not touched here, so it keeps whatever visibility the previous state
        // gave it.
        tvConnectDevice.setVisibility(View.GONE);
        tvConnectState.setText(R.string.text_connecting);
        pbConnectLoading.setVisibility(View.VISIBLE);
        llInformation.setVisibility(View.GONE);
    }

    /**
     * 默认或者连接失败
     * 连接按钮 VISIBLE
     * 连接进度条 GONE
     * 连接信息 "未连接"VISIBLE
     * 隐藏信息布局
     */
    public void setViewDefault() {
        // As in setViewConnecting, the FAQ icon keeps the visibility from the previous state; only
        // the information block is hidden.
        tvConnectDevice.setVisibility(View.VISIBLE);
        pbConnectLoading.setVisibility(View.GONE);
        tvConnectState.setText(R.string.device_no_connect);
        llInformation.setVisibility(View.GONE);

    }

    /**
     * 获取电量中
     * 连接按钮 GONE
     * 连接进度条 GONE
     * 显示信息布局 VISIBLE  battery_loading
     * 电量提醒按钮 GONE
     * 连接信息 "已连接"
     */
    public void setViewGetBattery() {
        tvConnectDevice.setVisibility(View.GONE);
        pbConnectLoading.setVisibility(View.GONE);
        llInformation.setVisibility(View.VISIBLE);
        tvConnectState.setText(R.string.text_connected);
        tvInformation.setText(tvInformation.getContext().getString(R.string.battery_loading));
        ivBatteryFAQ.setVisibility(View.GONE);
    }

    /**
     * 获取电量超时
     * 连接按钮 GONE
     * 显示信息布局 VISIBLE  battery_loading_out_of_time
     * 电量提醒按钮 VISIBLE
     * 连接信息 "已连接"
     * 连接进度条 GONE
     */
    public void setViewOutOfTime() {
        // Same button, spinner and information-block visibility as setViewGetBattery. The two
        // connected states differ only in the message text and in whether the FAQ icon shows.
        tvConnectDevice.setVisibility(View.GONE);
        pbConnectLoading.setVisibility(View.GONE);
        llInformation.setVisibility(View.VISIBLE);
        tvConnectState.setText(R.string.text_connected);
        tvInformation.setText(tvInformation.getContext().getString(R.string.battery_loading_out_of_time));
        ivBatteryFAQ.setVisibility(View.VISIBLE);
    }
}
