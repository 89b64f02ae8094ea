/*
 * Shows a bottom popup for phone verification, with a phone field, a send-code button, a code
 * field and a next button. Both clicks first validate the phone number and show a toast through
 * the host activity when it fails. A valid send click starts a TimeCount on the send button and
 * passes the phone number to the send listener as the view's tag. A valid next click also needs a
 * non-empty code, then passes that code to the next listener and closes the popup.
 */
package cn.galvito.andpodsop.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.activity.PopupPreViewActivity;
import cn.galvito.andpodsop.util.AppUtil;
import cn.galvito.andpodsop.util.TimeCount;

import razerdp.basepopup.BasePopupWindow;

public class PhoneVerifyDialog extends BasePopupWindow {



    private EditText etPhone;
    private EditText etVerifyCode;
    private TextView tvSendMessage;
    private LinearLayout llNext;
    /**
     * Listener for the send-code button. Without it that button does nothing, not even validation.
     */
    private View.OnClickListener mOnItemClickListener;
    private View.OnClickListener onNextClick;

    public PhoneVerifyDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_input_phone);
        setPopupGravity(Gravity.BOTTOM);
        // keep the verify code field visible above the soft keyboard
        setKeyboardAdaptive(true).
                setKeyboardAdaptionMode(findViewById(R.id.etVerifyCode), 655360);

    }

    @Override
    public void onViewCreated(@NonNull View contentView) {
        super.onViewCreated(contentView);
        etPhone = contentView.findViewById(R.id.etPhone);
        etVerifyCode = contentView.findViewById(R.id.etVerifyCode);
        llNext = contentView.findViewById(R.id.llNext);
        tvSendMessage = contentView.findViewById(R.id.tvSendMessge);
        setListener();

    }

    private void setListener() {
        tvSendMessage.setOnClickListener(v -> {

            // getContext() must be a PopupPreViewActivity, because every error path casts to it to
            // show a toast.
            if (mOnItemClickListener != null) {
                String text = etPhone.getText().toString();
                if (TextUtils.isEmpty(text)) {
                    ((PopupPreViewActivity) getContext()).showToast(getContext().getString(R.string.input_phone_number));
                    return;
                }
                if (!AppUtil.isMobile(text)) {
                    ((PopupPreViewActivity) getContext()).showToast(getContext().getString(R.string.phone_number_error));
                    return;
                }
                v.setTag(text);
                // TimeCount is started only after both checks pass, so an empty or rejected number
                // never starts it. It starts before the caller's listener runs.
                new TimeCount(tvSendMessage, 60000,1000).start();
                mOnItemClickListener.onClick(v);
            }
        });
        llNext.setOnClickListener(v -> {
            String text = etPhone.getText().toString();
            if (TextUtils.isEmpty(text)) {
                ((PopupPreViewActivity) getContext()).showToast(getContext().getString(R.string.input_phone_number));
                return;
            }
            // Unlike the send button, next validates the number and code even when no listener is
            // set.
            if (AppUtil.isMobile(text)) {
                String code = etVerifyCode.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    ((PopupPreViewActivity) getContext()).showToast(getContext().getString(R.string.input_message_code));
                    return;
                }
                // With a valid phone and code but no next listener, nothing happens and the popup
                // stays open.
                if (onNextClick != null) {
                    v.setTag(code);
                    onNextClick.onClick(v);
                    // The popup closes only after the caller has received the code.
                    dismiss();
                }
            } else {
                ((PopupPreViewActivity) getContext()).showToast(getContext().getString(R.string.phone_number_error));
            }
        });

    }

    public void setOnSendMessageClick(View.OnClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setOnNextClick(View.OnClickListener onNextClick) {
        this.onNextClick = onNextClick;
    }


}
