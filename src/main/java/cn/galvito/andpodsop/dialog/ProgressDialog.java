/*
 * Modal progress dialog with an optional message. The static show overloads create it, store the
 * text and the cancelable flag, then show it, so onCreate can read those fields when it builds the
 * view.
 */
package cn.galvito.andpodsop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.galvito.andpodsop.R;


public class ProgressDialog extends Dialog {
    private TextView tvProgress;
    private String progressText;
    /**
     * Defaults to false, so the overloads without a flag make a dialog that the back key cannot
     * dismiss.
     */
    boolean cancelAble;

    public static ProgressDialog show(Context context) {
        return show(context,null);
    }

    public static ProgressDialog show(Context context, String progressText) {
        return show(context,progressText,false);
    }

    public static ProgressDialog show(Context context, String progressText,boolean cancelAble) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.progressText=progressText;
        progressDialog.cancelAble=cancelAble;
        progressDialog.show();
        return progressDialog;
    }

    public ProgressDialog(Context context) {
        super(context, R.style.ProgressDialogTheme);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_progress);
        tvProgress = findViewById(R.id.text);
        setLoadText(progressText);
        setCancelable(cancelAble);
    }

    /**
     * Must run after onCreate, which assigns tvProgress. The text view is shown only when the
     * trimmed text is non-empty: "  " is hidden but still set, and null is hidden and leaves the
     * old text in place.
     */
    public void setLoadText(String text) {
        tvProgress.setVisibility(!TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.trim()) ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(text) ) {
            tvProgress.setText(text);
        }
    }
}
