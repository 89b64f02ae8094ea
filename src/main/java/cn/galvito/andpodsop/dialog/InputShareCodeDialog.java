/*
 * Shows a share-code entry dialog built on BaseAnimDialog, with a title, a text field, a cancel
 * button, an import button and a link row. Title and button labels may be set before or after the
 * views exist. The setters write to a view only when it exists, and they always keep the value in
 * a field. initView later applies each stored value, or a string-resource default when the value
 * is null. Clicks are handed to the caller's listeners, and the import click passes the typed text
 * as the view's tag.
 */
package cn.galvito.andpodsop.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.activity.WebActivity;

public class InputShareCodeDialog extends BaseAnimDialog {

    private TextView tvTitle;
    private EditText etContent;
    private ImageView ivCrown;
    private TextView tvCancel;
    private TextView tvSubmit;
    private LinearLayout llImportPopup;
    private View.OnClickListener mOnCancelClickListener;
    private View.OnClickListener mOnSubmitClickListener;
    /**
     * Stored labels for the title and the two buttons. A null value means initView puts in the
     * matching string resource.
     */
    private String title;
    private String cancelText;
    private String submitText;
    private LinearLayout llJoinCommunication;

    public InputShareCodeDialog(Context context) {
        super(context);
    }

    @Override
    public View getContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.dialog_input_share_code, null);
    }


    @Override
    public void initView(View parent) {
        tvTitle = parent.findViewById(R.id.tvTitle);
        tvCancel = parent.findViewById(R.id.tvCancel);
        tvSubmit = parent.findViewById(R.id.tvSubmit);
        etContent = parent.findViewById(R.id.etContent);
        llImportPopup = parent.findViewById(R.id.llImportPopup);
        ivCrown = parent.findViewById(R.id.ivCrown);
        // Focus goes to the entry field so typing lands there at once.
        etContent.requestFocus();
        llJoinCommunication = parent.findViewById(R.id.llJoinCommunication);
        // Listeners are attached before the texts are filled. They read the callback fields only
        // at click time, so callbacks set later still take effect.
        setListener();
        if (title == null) {
            title = getContext().getResources().getString(R.string.input_share_code);
        }
        tvTitle.setText(title);

        if (cancelText == null) {
            cancelText = getContext().getResources().getString(R.string.dialog_cancel);
        }
        tvCancel.setText(cancelText);
        if (submitText == null) {
            submitText = getContext().getResources().getString(R.string.import_popup);
        }
        tvSubmit.setText(submitText);
    }

    private void setListener() {
        // Cancel only forwards the click to the caller's listener. Nothing here dismisses the
        // dialog, so the caller must close it.
        tvCancel.setOnClickListener(v -> {
            if (mOnCancelClickListener != null) {
                mOnCancelClickListener.onClick(v);
            }
        });
        llJoinCommunication.setOnClickListener(v -> {
            WebActivity.launch(mContext, mContext.getString(R.string.url_QQ_channel_notify), "");
        });
        llImportPopup.setOnClickListener(v -> {
            if (mOnSubmitClickListener != null) {
                // The caller reads the code from v.getTag() as a String, which is "" when the
                // field is empty. With no submit listener the click is ignored entirely.
                v.setTag(etContent.getText().toString());
                mOnSubmitClickListener.onClick(v);
            }
        });
    }

    public void setTitle(String title) {
        // Before initView runs, the view fields are null, so only the field is kept and initView
        // applies it later.
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
        this.title = title;
    }

    public void setCancelText(String cancelText) {
        if (tvCancel != null) {
            tvCancel.setText(cancelText);
        }
        this.cancelText = cancelText;
    }

    public void setSubmitText(String submitText) {
        if (tvSubmit != null) {
            tvSubmit.setText(submitText);
        }
        this.submitText = submitText;
    }

    public void setOnCancelClickListener(View.OnClickListener onItemClickListener) {
        mOnCancelClickListener = onItemClickListener;
    }

    public void setOnSubmitClickListener(View.OnClickListener onItemClickListener) {
        mOnSubmitClickListener = onItemClickListener;
    }

    @Override
    public void show() {
        super.show();
    }


}
