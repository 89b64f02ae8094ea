/*
 * Same message-and-button content as ConnectDisplayDialog, shown centred as a BasePopupWindow,
 * with a title taken from the constructor. The content view is set in the constructor;
 * onViewCreated then finds the views, wires the button and applies the cached title and message.
 * On click, the button passes the shown message to the listener through its tag.
 */
package cn.galvito.andpodsop.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.galvito.andpodsop.R;

import razerdp.basepopup.BasePopupWindow;

public class ConnectDisplayPopup extends BasePopupWindow {

    private TextView tvSubmit;
    private View.OnClickListener mOnSubmitClickListener;
    private TextView tvContent;
    private TextView tvTitle;

    private String contentText;
    private String title;

    public ConnectDisplayPopup(Context context, String name) {
        super(context);
        this.title = name;
        // The gravity is set after the content view; onViewCreated is where the view fields are
        // filled in.
        setContentView(R.layout.dialog_connect_display);
        setPopupGravity(Gravity.CENTER);
    }

    private void setListener() {
        tvSubmit.setOnClickListener(view -> {
            if (mOnSubmitClickListener != null) {
                // The listener gets the text currently displayed by reading view.getTag().
                view.setTag(tvContent.getText().toString());
                mOnSubmitClickListener.onClick(view);
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View contentView) {
        super.onViewCreated(contentView);
        tvSubmit = contentView.findViewById(R.id.tvSubmit);
        tvContent = contentView.findViewById(R.id.tvContent);
        tvTitle = contentView.findViewById(R.id.tvTitle);
        setListener();
        // Only non-empty values replace the layout's default text, so a null or empty name leaves
        // the layout title in place.
        if (!TextUtils.isEmpty(contentText)) tvContent.setText(contentText);
        if (!TextUtils.isEmpty(title)) tvTitle.setText(title);
    }

    public void setOnSubmitClickListener(View.OnClickListener listener) {
        this.mOnSubmitClickListener = listener;
    }

    public void setText(String text) {
        contentText = text;
        if (null != tvContent) {
            tvContent.setText(text);
        }
    }


}
