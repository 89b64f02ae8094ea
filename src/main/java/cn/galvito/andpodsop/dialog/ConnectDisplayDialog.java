/*
 * Shows a one-button dialog with a message. When clicked, the button hands the message currently
 * on screen to the caller's listener. The text is cached so that setText works before or after the
 * views are created.
 */
package cn.galvito.andpodsop.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.galvito.andpodsop.R;

public class ConnectDisplayDialog extends BaseAnimDialog {

    private TextView tvSubmit;
    private View.OnClickListener mOnSubmitClickListener;

    private TextView tvContent;

    private String contentText;

    public ConnectDisplayDialog(Context context) {
        super(context);
    }

    private void setListener() {
        tvSubmit.setOnClickListener(view -> {
            if (mOnSubmitClickListener != null) {
                // The tag carries the text shown at click time, so the listener reads it with
                // view.getTag() and not from the dialog.
                view.setTag(tvContent.getText().toString());
                mOnSubmitClickListener.onClick(view);
            }

        });
    }

    @Override
    public View getContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.dialog_connect_display, null, false);
    }

    @Override
    public void initView(View view) {
        tvSubmit = view.findViewById(R.id.tvSubmit);
        tvContent = view.findViewById(R.id.tvContent);
        // Handlers are attached only after both views are found; the cached text is applied here
        // to cover setText calls made before the views existed.
        setListener();
        tvContent.setText(contentText);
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
