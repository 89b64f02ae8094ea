/*
 * Shows a full-width permission notice pinned to the top of the screen. onCreate inflates the
 * layout, binds the text view and applies any tip text stored earlier, then sets the content and
 * adjusts the window. setTipText may be called before or after creation, because it keeps the
 * value and updates the view only when it exists.
 */
package cn.galvito.andpodsop.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.galvito.andpodsop.R;

public class PermissionTipDialog extends AlertDialog {

    private final Context mContext;
    private TextView tvPermissionTip;
    private String tipText;

    public PermissionTipDialog(Context context) {
        super(context, R.style.ActionSheetPopupDialogStyle2);
        this.mContext=context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView runs before setContentView, so the stored tip is already in place when the
        // content is attached.
        View contentView = getContentView(LayoutInflater.from(mContext));
        initView(contentView);
        setContentView(contentView);
        Window window = getWindow();
        if (window != null) {
            // Removes the decor padding so the content spans the full width at wrap-content
            // height, anchored to the top.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            if (lp != null) {
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.gravity = Gravity.TOP;
                window.setAttributes(lp);
            }
        }

    }

    public View getContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.dialog_permissiontip, null);
    }

    private void initView(View contentView) {
        tvPermissionTip = contentView.findViewById(R.id.tvPermissionTip);
        // Applies the text kept by a setTipText call made before creation, or null if none was
        // made.
        setTipText(tipText);
    }

    public void setTipText(String tipText) {
        if (tvPermissionTip != null) {
            tvPermissionTip.setText(tipText);
        }
        this.tipText = tipText;
    }
}
