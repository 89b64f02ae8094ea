/*
 * Shows purchasable membership prices as selectable cards, drawing the price with digit images
 * rather than text. For the selected card with a label, bindView shows a badge, and a "kill_24"
 * condition makes that badge pulse through a pair of looping scale animators. The animator pair is
 * kept in fields so stopAnimation can cancel it later. setImageView turns the numeric price into
 * up to three digit images for tens, units and a fraction digit.
 */
package cn.galvito.andpodsop.adapter;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.entity.net.PriceInfo;
import cn.galvito.andpodsop.presenter.PMemberAct;

import com.blankj.utilcode.util.SpanUtils;

import me.jingbin.library.adapter.BaseRecyclerAdapter;
import me.jingbin.library.adapter.BaseByViewHolder;

public class MemberPriceAdapter extends BaseRecyclerAdapter<PriceInfo> {

    public MemberPriceAdapter() {
        super(R.layout.item_pro_price);
    }

    /**
     * Condition value that switches the selected card's badge to the pulsing style and kill
     * background.
     */
    public static final String STR_KILL = "kill_24";
    /**
     * Hold only the pair from the most recent startAnimation call, which is what stopAnimation
     * cancels.
     */
    private ObjectAnimator scaleXAnimator;
    private ObjectAnimator scaleYAnimator;

    /**
     * Splits the price's decimal text into digit characters and maps each through
     * PMemberAct.getDrawableRes. Prices from 10 to below 100 use all three images and prices from
     * 0 to below 10 use two. Anything else leaves every image hidden. Any exception is caught and
     * printed, leaving whatever images were already set.
     */
    private void setImageView(PriceInfo priceInfo, ImageView img_decade, ImageView img_digit, ImageView img_quantile) {
        try {
            // All three start hidden so a recycled row never keeps digits from a previous, longer
            // price.
            img_decade.setVisibility(View.GONE);
            img_digit.setVisibility(View.GONE);
            img_quantile.setVisibility(View.GONE);
            if (priceInfo == null) {
                return;
            }
            // For a fractional price such as 19.9 this gives '1','9','.','9', so index 1 is the
            // units digit and index 3 skips the decimal point.
            char[] charArray = String.valueOf(priceInfo.getPrice()).toCharArray();
            if (priceInfo.getPrice() < 100 && priceInfo.getPrice() >= 10) {// 二位数
                img_decade.setVisibility(View.VISIBLE);
                img_digit.setVisibility(View.VISIBLE);
                img_quantile.setVisibility(View.VISIBLE);
                img_decade.setImageResource(PMemberAct.getDrawableRes(charArray[0] - '0'));
                img_digit.setImageResource(PMemberAct.getDrawableRes(charArray[1] - '0'));

                // A fraction digit exists only when the text reaches index 3; otherwise the
                // fraction image shows zero.
                if (charArray.length >= 4) {
                    img_quantile.setImageResource(PMemberAct.getDrawableRes(charArray[3] - '0'));
                } else {
                    img_quantile.setImageResource(PMemberAct.getDrawableRes(0));
                }
            } else if (priceInfo.getPrice() < 10 && priceInfo.getPrice() >= 0) {// 个位数
                img_digit.setVisibility(View.VISIBLE);
                img_quantile.setVisibility(View.VISIBLE);
                img_digit.setImageResource(PMemberAct.getDrawableRes(charArray[0] - '0'));
                if (charArray.length >= 3) {
                    img_quantile.setImageResource(PMemberAct.getDrawableRes(charArray[2] - '0'));
                } else {
                    img_quantile.setImageResource(PMemberAct.getDrawableRes(0));
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Scales the view between 1.1 and 0.9 on both axes over 700 ms, reversing forever until
     * cancelled.
     */
    private void startAnimation(View ll_des_info) {
        // The pair of an earlier bind is cancelled first, so only one pair ever runs and
        // stopAnimation stops it.
        stopAnimation();
        scaleXAnimator = ObjectAnimator.ofFloat(ll_des_info, "scaleX", 1.1f, 0.9f);
        scaleXAnimator.setDuration(700);
        scaleXAnimator.setRepeatMode(ValueAnimator.REVERSE);
        scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scaleYAnimator = ObjectAnimator.ofFloat(ll_des_info, "scaleY", 1.1f, 0.9f);
        scaleYAnimator.setDuration(700);
        scaleYAnimator.setRepeatMode(ValueAnimator.REVERSE);
        scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scaleXAnimator.start();
        scaleYAnimator.start();
    }

    @Override
    public void bindView(BaseByViewHolder<PriceInfo> holder, PriceInfo priceInfo, int position) {
        LinearLayout ll_des_info = holder.getView(R.id.ll_des_info);
        FrameLayout fl_bg = holder.getView(R.id.fl_bg);
        TextView tv_con = holder.getView(R.id.tv_con);
        TextView tv_name = holder.getView(R.id.tv_name);
        ImageView img_decade = holder.getView(R.id.img_decade);
        ImageView img_digit = holder.getView(R.id.img_digit);
        ImageView img_quantile = holder.getView(R.id.img_quantile);

        TextView tv_price_ori = holder.getView(R.id.tv_price_ori);
        ImageView img_price_select = holder.getView(R.id.img_price_select);

        tv_con.setText(priceInfo.label);
        if (null != scaleXAnimator && scaleXAnimator.getTarget() == ll_des_info) {
            stopAnimation();
        }
        ll_des_info.setScaleX(1f);
        ll_des_info.setScaleY(1f);
        // The badge appears only on the selected card and only when it has a label.
        if (priceInfo.select && !TextUtils.isEmpty(priceInfo.label)) {
            ll_des_info.setVisibility(View.VISIBLE);
            if (STR_KILL.equals(priceInfo.condition)) {//秒杀特效
                startAnimation(ll_des_info);
                ll_des_info.setBackgroundResource(R.drawable.bg_pro_price_kill);
            } else {//普通价格
                ll_des_info.setBackgroundResource(R.drawable.bg_pro_price_c);
            }
        } else {
            // INVISIBLE rather than GONE keeps the badge's space, so cards keep the same height
            // whether or not they show it.
            ll_des_info.setVisibility(View.INVISIBLE);
        }


        // Selection also swaps the card background to the stroked variant and shows the check
        // image.
        if (priceInfo.select) {
            img_price_select.setVisibility(View.VISIBLE);
            fl_bg.setBackgroundResource(R.drawable.bg_stroke_4fb0ff_solid_232d61);
        } else {
            fl_bg.setBackgroundResource(R.drawable.bg_solid_232d61);
            img_price_select.setVisibility(View.GONE);
        }

        tv_name.setText(priceInfo.name);

        tv_price_ori.setText(priceInfo.des);
        // With a positive original price, SpanUtils is run on tv_price_ori with "原价" plus that
        // price. With no original price the view keeps the plain des text set just above.
        if (priceInfo.originPrice > 0) {
            SpanUtils spanUtils = SpanUtils.with(tv_price_ori);
            spanUtils.append("原价" + priceInfo.originPrice).setStrikethrough().create();
        }
        setImageView(priceInfo, img_decade, img_digit, img_quantile);
    }

    /**
     * Cancels only animators that are still running, so calling it twice or before any bind is
     * harmless.
     */
    public void stopAnimation() {
        if (null != scaleXAnimator && scaleXAnimator.isRunning()) {
            scaleXAnimator.cancel();
        }
        if (null != scaleYAnimator && scaleYAnimator.isRunning()) {
            scaleYAnimator.cancel();
        }
    }
}
