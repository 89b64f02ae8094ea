/*
 * Renders a numbered list of HTML-formatted hint strings in a BaseQuickAdapter using the
 * item_hint_poup_str layout.
 */
package cn.galvito.andpodsop.adapter;

import android.text.Html;
import android.widget.TextView;

import cn.galvito.andpodsop.R;


import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class HintPopupStrsAdapter extends BaseQuickAdapter {


    public HintPopupStrsAdapter() {
        super(R.layout.item_hint_poup_str);
    }

    @Override
    public void convert(BaseViewHolder helper, Object item) {
        // Items are cast to String, so any other item type throws ClassCastException here.
        convert(helper, (String) item);
    }


    public void convert(BaseViewHolder helper, String item) {
        TextView tvOrder = helper.getView(R.id.tvPosition);
        TextView tvContent = helper.getView(R.id.tvContent);
        tvContent.setText(Html.fromHtml(item));
        // Numbering is one-based from the layout position: position 0 shows "1、".
        tvOrder.setText(helper.getLayoutPosition() + 1 + "、");
    }

}
