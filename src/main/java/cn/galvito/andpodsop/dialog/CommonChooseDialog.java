/*
 * Shows a titled dialog whose body is a vertical list of BaseChooseItem rows drawn by
 * ChooseItemAdapter. The items are handed to the adapter in the constructor, so the list is ready
 * before any view exists. Title and message are cached and applied in initView, and the message
 * view is hidden when there is no text. Item clicks, the selected item and the VIP tag are all
 * passed through to the adapter, which draws the rows, so these calls work before or after the
 * dialog is shown.
 */
package cn.galvito.andpodsop.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.adapter.ChooseItemAdapter;
import cn.galvito.andpodsop.entity.BaseChooseItem;

import java.util.List;

public class CommonChooseDialog extends BaseAnimDialog {
    private String titleText;
    private String contentText;
    private TextView tvTitle;
    private TextView tvContent;
    private RecyclerView rvItems;
    /**
     * Created with the dialog and final, so every delegating setter below always has an adapter to
     * call.
     */
    private final ChooseItemAdapter mChooseItemAdapter = new ChooseItemAdapter();


    public CommonChooseDialog(Context context, List<BaseChooseItem> datas) {
        super(context);
        mChooseItemAdapter.setChooseItems(datas);
    }


    @Override
    public View getContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.dialog_selector, null, false);
    }

    @Override
    public void initView(View view) {
        tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText(titleText);
        tvContent = view.findViewById(R.id.tvContent);
        // Hidden explicitly when empty, so no blank gap is left under the title.
        if (!TextUtils.isEmpty(contentText)) {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(contentText);
        } else {
            tvContent.setVisibility(View.GONE);
        }

        rvItems = view.findViewById(R.id.rvItems);
        rvItems.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rvItems.setAdapter(mChooseItemAdapter);
    }


    /**
     * Unlike initView, this always shows the view, even for empty text.
     */
    public void setContentText(String text) {
        contentText = text;
        if (null != tvContent) {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(text);
        }
    }

    public void setDatas(List<BaseChooseItem> data) {
        if (null != mChooseItemAdapter) {
            mChooseItemAdapter.setChooseItems(data);
        }
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        if (null != mChooseItemAdapter) {
            mChooseItemAdapter.setOnItemClickListener(listener);
        }
    }
    /**
     * Selection is matched by item name, not by position.
     */
    public void setSelectionItemName(String itemName) {
        if (null != mChooseItemAdapter) {
            mChooseItemAdapter.setSelectionItemName(itemName);
        }
    }

    public void setTitleText(String text) {
        titleText = text;
        if (null != tvTitle) {
            tvTitle.setText(text);
        }
    }
    public void setVipTag(boolean vipTag){
        if (null != mChooseItemAdapter) {
            mChooseItemAdapter.setVipTag(vipTag);
        }
    }
}
