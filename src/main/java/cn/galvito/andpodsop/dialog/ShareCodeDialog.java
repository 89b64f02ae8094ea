/*
 * Dialog that shows a share code with a copy button and a cancel button. The title, button texts
 * and code can be set before or after initView. Each setter stores its value and also updates the
 * view once it exists, and initView fills any unset text from string resources. On submit, the
 * text currently shown in tvContent is attached to the clicked view as its tag for the submit
 * listener.
 */
package cn.galvito.andpodsop.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.galvito.andpodsop.R;


public class ShareCodeDialog extends BaseAnimDialog {


    private String title;
    private TextView tvTitle;
    private TextView tvCancel;
    private TextView tvSubmit;
    private TextView tvContent;

    private String cancelText;
    private String submitText;
    private View.OnClickListener mOnSubmitClickListener;
    private View.OnClickListener mOnCancelClickListener;
    /**
     * Kept so that a code set before initView can be shown once the views are bound.
     */
    private String shareCode;

    public ShareCodeDialog(Context context) {
        super(context);
    }

    private void setListener() {
        // Submit and cancel do nothing when the matching listener is unset.
        tvSubmit.setOnClickListener(v -> {
            if (mOnSubmitClickListener != null) {
                // Reads the displayed text rather than the shareCode field, so the listener gets
                // exactly what the user sees. If the code was null, this is "".
                v.setTag(tvContent.getText().toString());
                mOnSubmitClickListener.onClick(v);
            }
        });
        tvCancel.setOnClickListener(v -> {
            if (mOnCancelClickListener != null) {
                mOnCancelClickListener.onClick(v);
            }
        });
    }

    @Override
    public View getContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.dialog_share_code, null);
    }

    @Override
    public void initView(View view) {
        tvTitle = view.findViewById(R.id.tvTitle);
        tvCancel = view.findViewById(R.id.tvCancel);
        tvSubmit = view.findViewById(R.id.tvSubmit);
        tvContent = view.findViewById(R.id.tvContent);
        setListener();
        // A null field means no setter ran before initView, so the resource default fills in.
        // Later setter calls change the bound view directly.
        if (title == null) {
            title = getContext().getResources().getString(R.string.share_code);
        }
        tvTitle.setText(title);

        if (cancelText == null) {
            cancelText = getContext().getResources().getString(R.string.dialog_cancel);
        }
        tvCancel.setText(cancelText);

        if (submitText == null) {
            submitText = getContext().getResources().getString(R.string.copy_share_code);
        }
        tvSubmit.setText(submitText);
        tvContent.setText(shareCode);
    }

    public void setCancelText(String cancelText) {
        if (tvCancel != null) {
            tvCancel.setText(cancelText);
        }
        this.cancelText = cancelText;
    }

    public void setOnCancelClickListener(View.OnClickListener onClickListener) {
        this.mOnCancelClickListener = onClickListener;
    }

    public void setOnSubmitClickListener(View.OnClickListener onClickListener) {
        this.mOnSubmitClickListener = onClickListener;
    }

    public void setShareCode(String str) {
        this.shareCode = str;
        if (tvContent != null) {
            tvContent.setText(str);
        }
    }

    public void setSubmitText(String submitText) {
        if (tvSubmit != null) {
            tvSubmit.setText(submitText);
        }
        this.submitText = submitText;
    }

    public void setTitle(String title) {
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
        this.title = title;
    }
}
