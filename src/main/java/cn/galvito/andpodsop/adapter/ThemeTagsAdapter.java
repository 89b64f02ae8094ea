/*
 * Shows each theme tag entry as one text item, filling tvItemName with the entry's tag string.
 */
package cn.galvito.andpodsop.adapter;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.entity.ThemeTagsEntry;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class ThemeTagsAdapter extends BaseQuickAdapter<ThemeTagsEntry, BaseViewHolder> {
    public ThemeTagsAdapter() {
        super(R.layout.item_popup_tag);
    }

    @Override
    public void convert(BaseViewHolder helper, ThemeTagsEntry item) {
        helper.setText(R.id.tvItemName, item.getTag());
    }
}
