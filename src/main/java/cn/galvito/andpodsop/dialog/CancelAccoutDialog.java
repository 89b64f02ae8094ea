/*
 * Shows an account-cancellation confirmation that slides up from the bottom of the screen. The
 * submit button is gated by an agreement row: while that row is not selected, tapping submit shows
 * a shaking tooltip under the agreement icon instead of calling the submit listener. Tapping the
 * row flips its selected state and closes any open tooltip. initView sizes the window, finds the
 * views and only then attaches the click handlers. The listeners set from outside are read at
 * click time, so they may be set before or after the views exist.
 */
package cn.galvito.andpodsop.dialog;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.util.ViewTooltip;

public class CancelAccoutDialog extends BaseAnimDialog {

    private LinearLayout llAgreement;
    private ImageView ivAgreement;
    private TextView tvSubmit, tvCancel;
    private View.OnClickListener mOnSubmitClickListener;
    private View.OnClickListener mOnCancelClickListener;
    /**
     * Swing size of the tooltip shake, used as the translationX value of each keyframe, so it is
     * in pixels.
     */
    private final int delta = 10;

    public CancelAccoutDialog(Context context) {
        super(context, R.style.ActionSheetPopupDialogStyle);
    }

    private void setListener() {
        // Nothing happens while no submit listener is set. The agreement check runs before the
        // listener, so the listener only ever sees clicks made with the row selected.
        tvSubmit.setOnClickListener(view -> {
            if (mOnSubmitClickListener != null) {
                if (!llAgreement.isSelected()) {
                    showTipView(ivAgreement, mContext.getString(R.string.text_cancel_account_need_known_tips));
                    return;
                }
                mOnSubmitClickListener.onClick(view);
            }
        });
        tvCancel.setOnClickListener(view -> {
            if (null != mOnCancelClickListener) {
                mOnCancelClickListener.onClick(view);
            }
        });
        // The row's own selected state is the flag submit checks; closing the tooltip first keeps
        // a stale warning from staying up after the user agrees.
        llAgreement.setOnClickListener(view -> {
            if (viewTooltipView != null) {
                viewTooltipView.close();
            }
            view.setSelected(!view.isSelected());
        });
    }

    /**
     * At most one tooltip is kept; showTipView closes the old one before replacing it.
     */
    private ViewTooltip viewTooltipView;

    private void showTipView(View view, String content) {
        if (viewTooltipView != null) {
            viewTooltipView.close();
        }
        // The cast needs the dialog to be built with an Activity context, or it throws
        // ClassCastException; contentView is the root the tooltip is placed in.
        viewTooltipView = ViewTooltip
                .on((Activity) mContext, contentView, view)
                .animation(new ViewTooltip.TooltipAnimation() {
                    @Override
                    public void animateEnter(View view, Animator.AnimatorListener listener) {
                        // Keyframes alternate every tenth of the run: 0, -10, +10, … -10 at 0.9,
                        // then 0 at 1.0. With 1000 ms that is nine swings about 100 ms apart,
                        // ending back at rest.
                        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view,
                                PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
                                        Keyframe.ofFloat(0f, 0),
                                        Keyframe.ofFloat(.1f, -delta),
                                        Keyframe.ofFloat(.2f, delta),
                                        Keyframe.ofFloat(.3f, -delta),
                                        Keyframe.ofFloat(.4f, delta),
                                        Keyframe.ofFloat(.5f, -delta),
                                        Keyframe.ofFloat(.6f, delta),
                                        Keyframe.ofFloat(.7f, -delta),
                                        Keyframe.ofFloat(.8f, delta),
                                        Keyframe.ofFloat(.9f, -delta),
                                        Keyframe.ofFloat(1f, 0f)));
                        objectAnimator.setDuration(1000);

                        objectAnimator.start();
                    }

                    @Override
                    public void animateExit(View view, Animator.AnimatorListener listener) {

                    }
                })
                .color(mContext.getResources().getColor(R.color.main_blue))
                .corner(30)
                .align(ViewTooltip.ALIGN.CENTER)
                .position(ViewTooltip.Position.BOTTOM)
                .text(content);
        viewTooltipView.show();
    }


    @Override
    public View getContentView(LayoutInflater inflater) {
        // Kept in a field because showTipView passes it to the tooltip as its root view.
        contentView = inflater.inflate(R.layout.dialog_cancel_account, null, false);
        return contentView;
    }
    private View contentView;
    @Override
    public void initView(View view) {
        Window window = getWindow();
        if (window != null) {
            // Zero decor padding together with MATCH_PARENT width lets the sheet span the full
            // screen width. BOTTOM gravity pins it to the bottom edge, and FLAG_DIM_BEHIND makes
            // dimAmount 0.5 darken what lies behind it.
            window.getDecorView().setPadding(0, 0, 0, 0);
//=======调整宽度需要调用此方法，宽度才能占满==============================================================================================================
            WindowManager.LayoutParams lp = window.getAttributes();
            if (lp != null) {
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.dimAmount = 0.5f;// 背景透明度
                lp.gravity = Gravity.BOTTOM;//显示的位置
                window.setAttributes(lp);
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }


        llAgreement = view.findViewById(R.id.llAgreement);
        ivAgreement = view.findViewById(R.id.ivAgreement);
        tvSubmit = view.findViewById(R.id.tvSubmit);
        tvCancel = view.findViewById(R.id.tvCancel);
        // Must come after the findViewById calls, since the handlers dereference these fields.
        setListener();
    }

    public void setOnCancelClickListener(View.OnClickListener mOnCancelClickListener) {
        this.mOnCancelClickListener = mOnCancelClickListener;
    }

    public void setOnSubmitClickListener(View.OnClickListener listener) {
        this.mOnSubmitClickListener = listener;
    }

}
