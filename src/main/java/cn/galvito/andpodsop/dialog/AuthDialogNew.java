/*
 * A centred dialog holds one text field for entering a code, prefilled from the value saved under
 * the "app-auth" user parameter and fillable from the clipboard through the field's drawable. The
 * title and button labels can be set before or after the views exist. The setters store the text
 * and update the view if it is already bound, and initView falls back to string resources only for
 * labels that are still null. Submit passes the typed text to the caller through the clicked
 * view's tag and leaves dismissal to the caller.
 */
package cn.galvito.andpodsop.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.util.SPHelp;
import cn.galvito.andpodsop.widget.DrawableClickEditText;

public class AuthDialogNew extends BaseAnimDialog {

    private View.OnClickListener mOnCancelClickListener;
    private View.OnClickListener mOnFaqClickListener;
    private View.OnClickListener mOnSubmitClickListener;

    private DrawableClickEditText etContent;
    private TextView tvCancel;
    private TextView tvSubmit;
    private TextView tvTitle;

    private String title;
    private String cancelText;
    private String submitText;

    public AuthDialogNew(Context context) {
        super(context);
    }

    private void setListener() {
        // The listener reads the entered text from v.getTag() as a String. The dialog stays open
        // after submit.
        tvSubmit.setOnClickListener(v -> {
            if (null != mOnSubmitClickListener) {
                v.setTag(etContent.getText().toString());
                mOnSubmitClickListener.onClick(v);
            }
        });

        // Tapping the field's drawable replaces the current text with the clipboard text rather
        // than appending to it.
        etContent.setOnDrawableClickListener(v -> {
            etContent.setText(getTextFromClip(mContext));
        });

        tvCancel.setOnClickListener(v -> {
            if (null != mOnCancelClickListener) {
                mOnCancelClickListener.onClick(v);
            }
        });
    }

    @Override
    public View getContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.dialog_input_trade_no, null);
    }

    /**
     * Returns the text of the first clip item. It returns an empty string when there is no primary
     * clip or when that item carries no text, as with a clip that holds only a URI.
     */
    public String getTextFromClip(Context mContext) {
        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        if (!cmb.hasPrimaryClip()) {
            return "";
        }
        ClipData clip = cmb.getPrimaryClip();
        if (clip.getItemAt(0).getText() == null) {
            return "";
        }
        return clip.getItemAt(0).getText().toString();

    }


    @Override
    public void initView(View contentView) {
        tvTitle = contentView.findViewById(R.id.tvTitle);
        tvCancel = contentView.findViewById(R.id.tvCancel);
        tvSubmit = contentView.findViewById(R.id.tvSubmit);
        etContent = contentView.findViewById(R.id.etContent);
        setListener();

        if (null == title) {
            title = getContext().getResources().getString(R.string.dialog_input_trade_no);
        }
        tvTitle.setText(title);

        if (null == cancelText) {
            cancelText = getContext().getResources().getString(R.string.dialog_cancel);
        }
        tvCancel.setText(cancelText);

        if (null == submitText) {
            submitText = getContext().getResources().getString(R.string.dialog_submit);
        }
        tvSubmit.setText(submitText);

        // The saved value is fetched with an empty string as the fallback. Only a non-empty value
        // overwrites what the layout put in the field.
        String appAuthCache = (String) SPHelp.getUserParam("app-auth", "");

        if (!TextUtils.isEmpty(appAuthCache)) {
            etContent.setText(appAuthCache);
        }
    }

    /**
     * Before onCreate the view is still null, so only the field is stored, and initView applies it
     * later.
     */
    public void setCancelText(String cancelText) {
        if (null != tvCancel) {
            tvCancel.setText(cancelText);
        }
        this.cancelText = cancelText;
    }

    public void setOnCancelClickListener(View.OnClickListener onCancelClickListener) {
        this.mOnCancelClickListener = onCancelClickListener;
    }

    public void setOnFaqClickListener(View.OnClickListener onFaqClickListener) {
        this.mOnFaqClickListener = onFaqClickListener;
    }

    public void setOnSubmitClickListener(View.OnClickListener onSubmitClickListener) {
        this.mOnSubmitClickListener = onSubmitClickListener;
    }

    public void setSubmitText(String submitText) {
        if (null != tvSubmit) {
            tvSubmit.setText(submitText);
        }
        this.submitText = submitText;
    }

    public void setTitle(String title) {
        if (null != tvTitle) {
            tvTitle.setText(title);
        }
        this.title = title;
    }

}
