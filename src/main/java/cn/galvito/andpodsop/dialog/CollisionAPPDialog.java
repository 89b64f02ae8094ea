/*
 * Shows a dialog listing a given set of ResolveInfo entries in a vertical RecyclerView, with a
 * title, an optional message and submit and cancel buttons. Title and message text are cached in
 * fields, so they can be set before the views exist and are applied in initView. Button text and
 * click listeners are written straight to the views, so those setters only take effect once
 * initView has found the buttons.
 */
package cn.galvito.andpodsop.dialog;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.adapter.CollisionAdapter;

import java.util.List;

public class CollisionAPPDialog extends BaseAnimDialog {
    private String titleText;
    private String contentText;
    private TextView tvTitle;
    private TextView tvContent;

    private TextView tvSubmit, tvCancel;


    private RecyclerView rvItems;
    private CollisionAdapter adapter = new CollisionAdapter();
    private List<ResolveInfo> infos;


    /**
     * The list is held by reference and passed to the adapter only when initView runs.
     */
    public CollisionAPPDialog(Context context,List<ResolveInfo> infos) {
        super(context);
        this.infos=infos;
    }


    @Override
    public View getContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.dialog_app_collision, null, false);
    }

    @Override
    public void initView(View view) {
        tvTitle = view.findViewById(R.id.tvTitle);
        tvSubmit = view.findViewById(R.id.tvSubmit);
        tvCancel = view.findViewById(R.id.tvCancel);
        tvTitle.setText(titleText);
        tvContent = view.findViewById(R.id.tvContent);
        // The message view is touched only for non-empty text; otherwise it keeps whatever
        // visibility the layout gives it.
        if (!TextUtils.isEmpty(contentText)) {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(contentText);
        }
        rvItems = view.findViewById(R.id.rvItems);
        rvItems.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rvItems.setAdapter(adapter);
        adapter.setNewData(infos);
    }

    /**
     * A null listener is ignored rather than clearing an existing one.
     */
    public void setCancelClickListener(View.OnClickListener click) {
        if (null != tvCancel && null != click) {
            tvCancel.setOnClickListener(click);
        }
    }

    public void setCancelText(String text) {
        if (null != tvCancel) {
            // Null or empty text hides the button completely, so passing "" removes the button.
            tvCancel.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            tvCancel.setText(text);
        }
    }

    /**
     * Unlike initView, this always makes the view visible, even for empty text.
     */
    public void setContentText(String text) {
        contentText = text;
        if (null != tvContent) {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(text);
        }
    }


    public void setSubmitClickListener(View.OnClickListener click) {
        if (null != tvSubmit && null != click) {
            tvSubmit.setOnClickListener(click);
        }
    }

    public void setSubmitText(String text) {
        if (null != tvSubmit) {
            tvSubmit.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            tvSubmit.setText(text);
        }
    }

    public void setTitleText(String text) {
        titleText = text;
        if (null != tvTitle) {
            tvTitle.setText(text);
        }
    }
}
