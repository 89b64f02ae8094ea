/*
 * Shows a time-limited discount popup with a countdown, the special and original prices and a
 * pulsing buy button. The constructor sets the layout, onViewCreated binds the views and starts
 * the pulse, and callers then push data through setPriceInfo and updateTime, which need the views
 * to exist first. Both close controls notify the PopupListener with an empty string and dismiss,
 * while the buy button hands back the PriceInfo last stored. dismiss always cancels the two scale
 * animators before closing, so the endless pulse ends with the popup.
 */
package cn.galvito.andpodsop.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.entity.net.PriceInfo;
import cn.galvito.andpodsop.util.MatomoLogUtil;
import cn.galvito.andpodsop.util.StrUtils;
import cn.galvito.andpodsop.widget.RoundFrameLayout;

import com.blankj.utilcode.util.SpanUtils;

import me.jessyan.autosize.utils.AutoSizeUtils;

import razerdp.basepopup.BasePopupWindow;

/**
 * 限时秒杀弹窗
 */
public class TimeLimitedDiscount extends BasePopupWindow {

    private TextView tvHour;
    private TextView tvMinute;
    private TextView tvSec;
    private TextView tvGoBuy;
    private PopupListener listener;
    private ImageView imgClose;
    private LinearLayout llClose;
    private TextView tvPriceOri;
    /**
     * Last value passed to setPriceInfo; null until then, and goBuy receives whatever is held at
     * click time.
     */
    private PriceInfo priceInfo;

    /**
     * Kept as fields so stopAnimation can cancel the same animators that startAnimation(View)
     * created.
     */
    private ObjectAnimator scaleXAnimator;
    private ObjectAnimator scaleYAnimator;

    /**
     * The listener may be null; every callback site checks it before calling.
     */
    public TimeLimitedDiscount(Context context, PopupListener listener) {
        super(context);
        setContentView(R.layout.layout_time_limite_discount);
        this.listener = listener;
    }

    @Override
    public void onViewCreated(@NonNull View contentView) {
        super.onViewCreated(contentView);
        RoundFrameLayout fl = findViewById(R.id.fl);
        // Rounds the container corners by 20dp converted to pixels for the current screen.
        fl.setRadius(AutoSizeUtils.dp2px(fl.getContext(), 20F));
        imgClose = findViewById(R.id.img_close);
        tvHour = findViewById(R.id.tv_hour);
        tvMinute = findViewById(R.id.tv_minute);
        tvSec = findViewById(R.id.tv_sec);
        tvGoBuy = findViewById(R.id.tv_go_buy);
        tvPriceOri = findViewById(R.id.tv_price_ori);
        llClose = findViewById(R.id.ll_close);
        // The pulse starts as soon as the views are bound and runs until dismiss calls
        // stopAnimation.
        startAnimation(tvGoBuy);
        // The close icon and the close row behave the same, and this.dismiss runs the overridden
        // dismiss, so the animation stop and close log happen too.
        imgClose.setOnClickListener(v -> {
            if (listener != null) {
                listener.iClose("");
            }
            this.dismiss();
        });
        llClose.setOnClickListener(v -> {
            if (listener != null) {
                listener.iClose("");
            }
            this.dismiss();
        });
        tvGoBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is logged even when no listener is set.
                MatomoLogUtil.content("限时秒杀", "弹窗内点击支付", "点击支付");
                if (listener != null) {
                    listener.goBuy(priceInfo);
                }
            }
        });
    }

    @SuppressLint("SetTextI18n")
    public void setPriceInfo(PriceInfo priceInfo) {
        this.priceInfo = priceInfo;
        tvGoBuy.setText("特价购买 ¥" + priceInfo.price);
        SpanUtils.with(tvPriceOri).append("¥" + priceInfo.getOriginPrice())
                .setStrikethrough()
                .create();
    }

    /**
     * 启动缩放动画
     */
    private void startAnimation(View mask) {
        // With 700 ms and REVERSE the button shrinks from 1.05x to 0.9x over 700 ms, grows back
        // over the next 700 ms, and repeats, so one full pulse takes 1.4 s.
        scaleXAnimator = ObjectAnimator.ofFloat(mask, "scaleX",1.05f ,0.9f);
        scaleXAnimator.setDuration(700);
        // 设置动画模式为往返重复
        scaleXAnimator.setRepeatMode(ValueAnimator.REVERSE);
        // 设置动画次数为无限次
        scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);

        // Same values and timing as the X animator, and both are started back to back, so width
        // and height scale together and the button keeps its proportions.
        scaleYAnimator = ObjectAnimator.ofFloat(mask, "scaleY",1.05f ,0.9f);
        scaleYAnimator.setDuration(700);
        // 设置动画模式为往返重复
        scaleYAnimator.setRepeatMode(ValueAnimator.REVERSE);
        // 设置动画次数为无限次
        scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);

        scaleXAnimator.start();
        scaleYAnimator.start();
    }

    /**
     * Restarts the existing animators without creating new ones, so startAnimation(View) must have
     * run first.
     */
    private void startAnimation() {
        scaleXAnimator.start();
        scaleYAnimator.start();
    }

    @Override
    public void onShowing() {
        super.onShowing();
        MatomoLogUtil.content("限时秒杀", "显示弹窗", "显示弹窗");
    }

    public void stopAnimation(){
        // The null checks cover a call before onViewCreated created the animators; only running
        // animators are cancelled.
        if (scaleXAnimator != null && scaleXAnimator.isRunning()) {
            scaleXAnimator.cancel();
        }
        if(scaleYAnimator != null && scaleYAnimator.isRunning()){
            scaleYAnimator.cancel();
        }
    }

    /**
     * @param h   当前小时
     * @param m   分钟
     * @param s   秒钟
     * @param rst 未使用
     */
    public void updateTime(long h, long m, long s, boolean rst) {
        // Hours, minutes and seconds arrive already split by the caller and are each formatted
        // separately by StrUtils.time2Str.
        tvHour.setText(StrUtils.time2Str(h));
        tvMinute.setText(StrUtils.time2Str(m));
        tvSec.setText(StrUtils.time2Str(s));
    }

    @Override
    public void dismiss() {
        // Stops the pulse first so the endless animators do not keep running on a view that is no
        // longer shown, then logs and closes.
        stopAnimation();
        MatomoLogUtil.content("限时秒杀", "关闭弹窗", "关闭弹窗");
        super.dismiss();
    }

    /**
     * From this popup iClose is always given an empty string, and goBuy gets the stored PriceInfo,
     * which is null if setPriceInfo never ran.
     */
    public interface PopupListener {
        void iClose(String url);

        void goBuy(PriceInfo priceInfo);
    }
}
