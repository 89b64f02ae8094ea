/*
 * Builds SpannableStrings in which chosen substrings are underlined and call a
 * View.OnClickListener when tapped. Each method finds the character range, puts a Clickable span
 * and an UnderlineSpan over it, and returns the text for a TextView. Clickable paints its range in
 * main_blue.
 */
package cn.galvito.andpodsop.util;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.app.AppContext;
import cn.galvito.andpodsop.entity.ClickItem;

import java.util.List;

/**
 * @Description:点击span工具类
 */
public class ClickSpanUtil {

    public static SpannableString getClickableSpan(View.OnClickListener clickListener, String prefix, String suffix,
                                                   String clickString) {
        // Example: prefix "Read ", clickString "terms" and suffix " now" give clickable and
        // underline spans over 5..10, and the pink color span over 10..14, which is the suffix.
        SpannableString builder = new SpannableString(prefix + clickString + suffix);
        //设置下划线
        UnderlineSpan underlineSpan = new UnderlineSpan();
        int startPosition_ = prefix.length();
        int endPosition_ = prefix.length() + clickString.length();

        //设置后半句文字颜色
        int endPosition = builder.length();
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#ff59aa"));

        //设置可点击部分
        ClickSpanUtil.Clickable span1 = new ClickSpanUtil.Clickable(clickListener);
        builder.setSpan(span1, startPosition_, endPosition_, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(underlineSpan, startPosition_, endPosition_, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(colorSpan, endPosition_, endPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * 同意用户协议文字
     */
    public static SpannableString getClickableSpanAgreement(View.OnClickListener clickListener, String string,
                                                            String clickString) {
        SpannableString builder = new SpannableString(string);

        //设置下划线
        UnderlineSpan underlineSpan = new UnderlineSpan();
        // Only the first occurrence is used. clickString must occur in string, because setSpan
        // rejects the -1 start that indexOf returns otherwise.
        int startPosition_ = string.indexOf(clickString);
        int endPosition_ = clickString.length() + startPosition_;


        //设置可点击部分
        ClickSpanUtil.Clickable span1 = new ClickSpanUtil.Clickable(clickListener);
        builder.setSpan(span1, startPosition_, endPosition_, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(underlineSpan, startPosition_, endPosition_, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Acts both as the span and as a plain click listener. onClick forwards to the wrapped
     * listener, which must not be null.
     */
    public static class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener onClickListener) {
            mListener = onClickListener;
        }

        @Override
        public void onClick(View view) {
            mListener.onClick(view);
        }

        @Override
        public void updateDrawState(TextPaint tpaint) {
            // Sets only the color and never calls super, so ClickableSpan's own link styling is
            // dropped; the underline comes from the separate UnderlineSpan.
            tpaint.setColor(ContextCompat.getColor(AppContext.getContext(), R.color.main_blue));
        }
    }

    public static SpannableString getClickableSpan(List<ClickItem> clickItemList, CharSequence charSequence) {
        SpannableString builder = new SpannableString(charSequence);

        for (ClickItem clickItem : clickItemList) {

            // Each item marks only the first place its clickString appears, under the same -1 rule
            // as above. Two items with the same string get the same range.
            int startPosition_ = charSequence.toString().indexOf(clickItem.getClickString());
            int endPosition_ = clickItem.getClickString().length() + startPosition_;

            //设置可点击部分
            ClickSpanUtil.Clickable span1 = new ClickSpanUtil.Clickable(clickItem.getOnClickListener());
            builder.setSpan(span1, startPosition_, endPosition_, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //设置下划线
            UnderlineSpan underlineSpan = new UnderlineSpan();
            builder.setSpan(underlineSpan, startPosition_, endPosition_, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;

    }
}
