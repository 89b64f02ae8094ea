/*
 * Presents a centered popup for editing one text value, optionally tied to a caller's TextView.
 * setText stores the starting text and the target view. onViewCreated fills the field and shows or
 * hides the title. On submit, the edited text is written back to the target and passed to the
 * caller's listener as the view's tag.
 */
package cn.galvito.andpodsop.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.galvito.andpodsop.R;

import razerdp.basepopup.BasePopupWindow;

public class InputTextDialog extends BasePopupWindow {
    private TextView tvTitle;
    private TextView tvSubmit;
    private TextView tvContent;
    private View.OnClickListener mOnSubmitClickListener;
    private String contentText;
    private TextView textView;
    private String title;

    public InputTextDialog(Context context, String title) {
        super(context);
        this.title = title;
        setContentView(R.layout.input_text_dialog);
        setPopupGravity(Gravity.CENTER);
        setKeyboardAdaptive(true);
    }

    @Override
    public void onViewCreated(@NonNull View contentView) {
        tvSubmit = contentView.findViewById(R.id.tvSubmit);
        tvContent = contentView.findViewById(R.id.tvContent);
        tvTitle = contentView.findViewById(R.id.tvTitle);
        setListener();
        // A null or empty stored text leaves the layout's own content untouched.
        if (!TextUtils.isEmpty(contentText)) {
            tvContent.setText(contentText);
        }
        // A null or empty title hides the title row entirely, rather than showing a blank one.
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }
    }

    private void setListener() {
        tvSubmit.setOnClickListener(v -> {
            if (mOnSubmitClickListener != null) {
                String text = tvContent.getText().toString();
                v.setTag(text);
                // The bound TextView gets the edited text only when a submit listener exists,
                // because this whole block runs only then.
                if (textView != null) {
                    textView.setText(text);
                }
                mOnSubmitClickListener.onClick(v);
            }
        });
    }

    public void setText(String text, TextView textView) {
        this.contentText = text;
        this.textView = textView;
        // Before onViewCreated only the fields are kept, and onViewCreated applies contentText.
        if (tvContent != null) {
            tvContent.setText(text);
        }
    }

    public void setEditLength(int length) {
        // This works only once the views exist, and the length is not stored, so an earlier call
        // has no effect. A negative length is ignored. The new array replaces any filters already
        // on the field; for example, length 20 caps input at 20 characters.
        if (length >= 0 && tvContent != null) {
            InputFilter[] contentFilters = new InputFilter[1];
            contentFilters[0] = new InputFilter.LengthFilter(length);
            tvContent.setFilters(contentFilters);
        }
    }


    public void setOnSubmitClickListener(View.OnClickListener onItemClickListener) {
        mOnSubmitClickListener = onItemClickListener;
    }

}
