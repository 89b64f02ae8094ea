/*
 * Binds PlazaTag entries into rows inflated from the item_popup_tag layout, putting each tag's
 * name into the tvItemName view through the helper passed to convert.
 */
package cn.galvito.andpodsop.adapter;

import androidx.annotation.Nullable;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.entity.PlazaTag;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PopupTagAdapter extends BaseQuickAdapter<PlazaTag, BaseViewHolder> {

    public PopupTagAdapter(@Nullable List<PlazaTag> data) {
        super(R.layout.item_popup_tag, data);
    }

    @Override
    public void convert(BaseViewHolder helper, PlazaTag item) {
        helper.setText(R.id.tvItemName, item.getName());
    }
}
