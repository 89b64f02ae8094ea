/*
 * Binds PlazaTag items into rows from the theme_tab_item layout, setting each row's tv_item text
 * to the tag's name while the base adapter inflates and recycles the rows.
 */
package cn.galvito.andpodsop.adapter;

import android.widget.TextView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.entity.PlazaTag;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class RVTabAdapter extends BaseQuickAdapter<PlazaTag, BaseViewHolder> {


    public RVTabAdapter() {
        super(R.layout.theme_tab_item);
    }

    @Override
    public void convert(BaseViewHolder holder, PlazaTag plazaTag) {
        holder.<TextView>getView(R.id.tv_item).setText(plazaTag.getName());

    }
}
