/*
 * Shows a full-width banner pinned to the bottom of the window; its upgrade area opens
 * ProRightActivity. show does nothing while the banner is already visible. dismiss runs the bottom
 * animation and removes the window in the same call, and the host is never dimmed.
 */
package cn.galvito.andpodsop.dialog.popup;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.activity.ProRightActivity;
import cn.galvito.andpodsop.widget.AnimationUtil;

/**
 * Description 解锁Pro功能
 */

public class PopupUpgradePro extends PopupWindow {
    private final Context mContext;
    private final View contentView;

    public PopupUpgradePro(Activity context) {
        super(context);
        mContext = context;
        contentView = View.inflate(context, R.layout.layout_unlock, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside touches do not close it and it is not set focusable, so it stays up until
        // dismiss is called.
        setOutsideTouchable(false);
        setBackgroundDrawable(null);
        initView(contentView);
    }

    private void initView(View contentView) {
        contentView.findViewById(R.id.flUpgrade).setOnClickListener(v ->
                ProRightActivity.intentAct(mContext, mContext.getClass().getSimpleName()));
    }

    @Override
    public void dismiss() {
        AnimationUtil.createAnimationBottom(true, null, contentView, null);
        // The window is removed at once, not from an animation callback as in the drop-downs.
        super.dismiss();

    }

    public void show(View view) {
        if (!isShowing()) {
            // Offsets are 0, so the banner sits flush with the bottom edge of the anchor's window.
            showAtLocation(view, Gravity.BOTTOM, 0, 0);
            AnimationUtil.createAnimationBottom(false, null, contentView, null);
        }
    }
}
