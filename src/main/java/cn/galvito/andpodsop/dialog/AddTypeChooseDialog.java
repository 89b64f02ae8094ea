/*
 * A bottom-anchored action sheet offers two ways to add an item, and the caller registers a click
 * listener for each row. The base dialog's onCreate inflates the layout and then calls initView,
 * which restyles the window and wires the rows. Each row forwards its click to the registered
 * listener and then dismisses the sheet.
 */
package cn.galvito.andpodsop.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.galvito.andpodsop.R;

public class AddTypeChooseDialog extends BaseAnimDialog {

    private LinearLayout llScanAdd;
    private LinearLayout llCommonAdd;

    private View.OnClickListener onScanAddClickListener;
    private View.OnClickListener onCommonAddClickListener;

    public AddTypeChooseDialog(Context context) {
        super(context, R.style.ActionSheetPopupDialogStyle);
    }

    /**
     * If a row's listener was never set, tapping that row does nothing and the sheet stays open.
     * Dismiss runs only after the caller's listener returns.
     */
    private void setListener() {
        llScanAdd.setOnClickListener(v -> {
            if (onScanAddClickListener != null) {
                onScanAddClickListener.onClick(v);
                dismiss();
            }
        });

        llCommonAdd.setOnClickListener(v -> {
            if (onCommonAddClickListener != null) {
                onCommonAddClickListener.onClick(v);
                dismiss();
            }
        });
    }

    @Override
    public View getContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.dialog_add_headset_type, null);
    }

    @Override
    public void initView(View contentView) {
        // This runs after the base class centres the window, so the BOTTOM gravity set here is the
        // one that takes effect. Full width with wrap-content height makes the sheet span the
        // screen edge to edge at the bottom.
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            //去掉系统默认的内边距
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            if (lp != null) {
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.dimAmount = 0.5f;
                lp.gravity = Gravity.BOTTOM;
                dialogWindow.setAttributes(lp);
                dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
        //获取控件
        llScanAdd = contentView.findViewById(R.id.llScanAdd);
        llCommonAdd = contentView.findViewById(R.id.llCommonAdd);
        setListener();
    }

    /**
     * Listeners can be set before or after show, because the row lambdas read these fields at tap
     * time.
     */
    public void setOnScanAddClickListener(View.OnClickListener onScanAddClickListener) {
        this.onScanAddClickListener = onScanAddClickListener;
    }

    public void setOnCommonAddClickListener(View.OnClickListener onCommonAddClickListener) {
        this.onCommonAddClickListener = onCommonAddClickListener;
    }

}
