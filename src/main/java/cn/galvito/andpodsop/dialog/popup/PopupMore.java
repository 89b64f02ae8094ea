/*
 * Shows a small "more" drop-down with a report row, anchored to a view with offsets and a gravity.
 * Opening dims the host activity window to half alpha and runs the enter animation. dismiss is
 * overridden to run the exit animation and call dismissPopup afterwards. The dismiss listener set
 * in the constructor restores full alpha whenever the window is actually removed.
 */
package cn.galvito.andpodsop.dialog.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.core.widget.PopupWindowCompat;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.widget.AnimationUtil;

/**
 * Description 更多点击的弹窗
 */

public class PopupMore extends PopupWindow {
    private Activity mContext;
    private LinearLayout llReport;
    private View.OnClickListener reportClickListener;

    private View contentView;

    @SuppressLint("InflateParams")
    public PopupMore(Activity context) {
        super(context);
        mContext = context;
        contentView = View.inflate(context, R.layout.layout_more, null);
        setContentView(contentView);
        //点击外部popueiwindow消失
        setOutsideTouchable(true);
        setFocusable(true);
        llReport = contentView.findViewById(R.id.llReport);
        setBackgroundDrawable(null);
        // Because the alpha reset is tied to the dismiss listener, it runs on every real removal,
        // whatever path calls super.dismiss.
        setOnDismissListener(() -> backgroundAlpha(1f));
        // Closes the popup before passing the click on. With no listener set, the row only closes
        // the popup.
        llReport.setOnClickListener(v -> {
            dismiss();
            if (null != reportClickListener) {
                reportClickListener.onClick(v);
            }
        });
    }


    // 设置手机屏幕透明度
    private void backgroundAlpha(float bgAlpha) {

        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mContext.getWindow().setAttributes(lp);
    }


    @Override
    public void dismiss() {
        // As in the headset drop-down, removal waits for AnimationUtil to call dismissPopup.
        AnimationUtil.createAnimation(false, null, contentView, this::dismissPopup);
    }

    public void dismissPopup() {
        super.dismiss();
    }

    public void setOnReportClickListener(View.OnClickListener reportClickListener) {
        this.reportClickListener = reportClickListener;
    }

    /**
     * xoff and yoff shift the popup from the anchor and gravity aligns it. Returns true if this
     * call opened the popup, false if it began closing it.
     */
    public boolean showOrHideOverflow(View view, int xoff, int yoff, int gravity) {
        boolean isShowing = isShowing();
        if (!isShowing) {
            backgroundAlpha(0.5f);
            //这里采用了Compat来适配所有的版本
            PopupWindowCompat.showAsDropDown(this, view, xoff, yoff, gravity);
            AnimationUtil.createAnimation(true, null, contentView, null);
        } else {
            dismiss();
        }
        return !isShowing;
    }
}
