/*
 * Binds a horizontal strip of theme covers. It loads each cover with a placeholder and toggles
 * spacer views so the two ends of the strip differ from the middle.
 */
package cn.galvito.andpodsop.adapter;

import android.view.View;
import android.widget.ImageView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.db.entity.PopupThemeDO;
import cn.galvito.andpodsop.util.ImageLoadUtil;

import me.jingbin.library.adapter.BaseRecyclerAdapter;
import me.jingbin.library.adapter.BaseByViewHolder;

public class ThemeEntryHeaderAdapter extends BaseRecyclerAdapter<PopupThemeDO> {
    public ThemeEntryHeaderAdapter() {
        super(R.layout.item_theme_header_hor);
    }

    @Override
    public void bindView(BaseByViewHolder<PopupThemeDO> holder, PopupThemeDO data, int position) {
        View v_left = holder.getView(R.id.v_left);
        View v_left_short = holder.getView(R.id.v_left_short);
        View v_short = holder.getView(R.id.v_short);
        View v_right = holder.getView(R.id.v_right);
        ImageView iv_cover = holder.getView(R.id.img_cover);
        ImageLoadUtil.loadImagePlaceHolder(data.getRsCover(), iv_cover);
        // The first item shows the short left spacer; v_left stays hidden in both branches.
        if (position == 0) {
            v_left_short.setVisibility(View.VISIBLE);
            v_left.setVisibility(View.GONE);
        } else {
            v_left.setVisibility(View.GONE);
            v_left_short.setVisibility(View.GONE);
        }
        // The last item swaps the short gap for the right spacer. For example, with three items,
        // positions 0 and 1 show v_short and position 2 shows v_right. A single item shows both
        // end spacers.
        if (position == getData().size() - 1) {
            v_short.setVisibility(View.GONE);
            v_right.setVisibility(View.VISIBLE);
        } else {
            v_short.setVisibility(View.VISIBLE);
            v_right.setVisibility(View.GONE);
        }
    }
}
