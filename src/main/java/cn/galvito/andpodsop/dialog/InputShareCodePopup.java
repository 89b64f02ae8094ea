/*
 * Gives the same share-code entry UI as the dialog variant, but inside a BasePopupWindow centered
 * on screen. The constructor sets the layout and gravity. onViewCreated then binds the views,
 * attaches the listeners and applies the stored or default labels. Setters may run before or after
 * the views are bound, because they keep values in fields and touch a view only when it exists.
 * Cancel and import clicks go to caller listeners, and the import click passes the typed code as
 * the view's tag.
 */
package cn.galvito.andpodsop.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.activity.WebActivity;

import razerdp.basepopup.BasePopupWindow;

public class InputShareCodePopup extends BasePopupWindow {

    private TextView tvTitle;
    private EditText etContent;
    private ImageView ivCrown;
    private TextView tvCancel;
    private TextView tvSubmit;
    private LinearLayout llImportPopup;
    private View.OnClickListener mOnCancelClickListener;
    private View.OnClickListener mOnSubmitClickListener;
    private String title;
    private String cancelText;
    private String submitText;
    private LinearLayout llJoinCommunication;

    public InputShareCodePopup(Context context) {
        super(context);
        // The view fields stay null until onViewCreated binds them, which is why every setter
        // below checks for null.
        setContentView(R.layout.dialog_input_share_code);
        setPopupGravity(Gravity.CENTER);
    }

    @Override
    public void onViewCreated(@NonNull View contentView) {
        super.onViewCreated(contentView);
        tvTitle = contentView.findViewById(R.id.tvTitle);
        tvCancel = contentView.findViewById(R.id.tvCancel);
        tvSubmit = contentView.findViewById(R.id.tvSubmit);
        etContent = contentView.findViewById(R.id.etContent);
        llImportPopup = contentView.findViewById(R.id.llImportPopup);
        ivCrown = contentView.findViewById(R.id.ivCrown);
        etContent.requestFocus();
        llJoinCommunication = contentView.findViewById(R.id.llJoinCommunication);
        setListener();
        // A null label falls back to the string resource here, whether it was never set or was set
        // to null.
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
        // The popup is not dismissed here; closing it is left to the cancel listener.
        tvCancel.setOnClickListener(v -> {
            if (mOnCancelClickListener != null) {
                mOnCancelClickListener.onClick(v);
            }
        });
        llJoinCommunication.setOnClickListener(v -> {
            // Opens the channel page with an empty title. It works whether or not either caller
            // listener is set.
            WebActivity.launch(getContext(), getContext().getString(R.string.url_QQ_channel_notify), "");
        });
        llImportPopup.setOnClickListener(v -> {
            if (mOnSubmitClickListener != null) {
                // The tag carries the entry text as a String, "" when empty. Without a submit
                // listener the tap does nothing.
                v.setTag(etContent.getText().toString());
                mOnSubmitClickListener.onClick(v);
            }
        });
    }

    public void setTitle(String title) {
        // Before onViewCreated the view is null, so only the field is updated for later use.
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


}
