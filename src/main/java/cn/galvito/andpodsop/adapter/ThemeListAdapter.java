/*
 * Binds one grid tile per popup theme, loading its cover with a placeholder and showing the free
 * badge only for level 0.
 */
package cn.galvito.andpodsop.adapter;

import android.view.View;
import android.widget.ImageView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.db.entity.PopupThemeDO;
import cn.galvito.andpodsop.util.ImageLoadUtil;

import me.jingbin.library.adapter.BaseRecyclerAdapter;
import me.jingbin.library.adapter.BaseByViewHolder;

public class ThemeListAdapter extends BaseRecyclerAdapter<PopupThemeDO> {
    public ThemeListAdapter() {
        super(R.layout.item_theme_grid);
    }

    @Override
    public void bindView(BaseByViewHolder<PopupThemeDO> holder, PopupThemeDO data, int position) {
        ImageView iv_cover = holder.getView(R.id.img_cover);
        ImageLoadUtil.loadImagePlaceHolder(data.getRsCover(), iv_cover);
        ImageView iv_free = holder.getView(R.id.img_free);
        // Both branches set the visibility, so a recycled tile never keeps a badge from an earlier
        // item.
        if (data.getLevel() == 0) {
            iv_free.setVisibility(View.VISIBLE);
        } else {
            iv_free.setVisibility(View.GONE);
        }
    }
}
