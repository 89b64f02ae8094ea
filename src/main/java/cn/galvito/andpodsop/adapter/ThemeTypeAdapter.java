/*
 * Builds a grid of popup theme types with full-width section titles and named cover tiles, all
 * from one PopupThemeDO list. Items whose getItemType is 1 become title rows; all others become
 * tiles showing the cover image and the theme name. The span lookup works like
 * ThemeEntryAdapter's: title rows and the list's extra rows fill the whole row, and tiles take 3
 * spans. Unlike there, the title's more link is hidden, though its click id is still registered.
 */
package cn.galvito.andpodsop.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.db.entity.PopupThemeDO;
import cn.galvito.andpodsop.util.ImageLoadUtil;

import me.jingbin.library.adapter.BaseByRecyclerViewAdapter;
import me.jingbin.library.adapter.BaseByViewHolder;

import me.jingbin.library.ByRecyclerView;

public class ThemeTypeAdapter extends BaseByRecyclerViewAdapter<PopupThemeDO, BaseByViewHolder<PopupThemeDO>> {
    @Override
    public int getItemViewType(int position) {
        return ((PopupThemeDO) getItemData(position)).getItemType();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridManager = ((GridLayoutManager) layoutManager);
            // This cast expects the grid to be a ByRecyclerView, whose header and footer checks
            // the span lookup relies on.
            ByRecyclerView byRecyclerView = (ByRecyclerView) recyclerView;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Extra rows of the list and title rows take the whole width
                    if (byRecyclerView.isLoadMoreView(position) ||
                            byRecyclerView.isFootView(position) ||
                            byRecyclerView.isStateView(position) ||
                            byRecyclerView.isRefreshHeader(position) ||
                            byRecyclerView.isHeaderView(position)) {
                        return gridManager.getSpanCount();
                    }
                    // Subtracting the top item count turns an adapter position into a data index.
                    // For example, with one header, adapter position 3 reads data item 2 and gets
                    // 3 spans unless that item's type is 1.
                    return getItemViewType(position - byRecyclerView.getCustomTopItemViewCount()) == 1 ? gridManager.getSpanCount() : 3;
                }
            });
        }
    }

    @NonNull
    @Override
    public BaseByViewHolder<PopupThemeDO> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (1 == viewType) {
            return new TitleHolder(parent, R.layout.header_theme_list);
        }
        return new ViewHolder(parent, R.layout.item_theme_type_grid);
    }

    public static class TitleHolder extends BaseByViewHolder<PopupThemeDO> {
        public TitleHolder(ViewGroup parent, int layoutResId) {
            super(parent, layoutResId);
        }

        @Override
        public void onBaseBindView(BaseByViewHolder<PopupThemeDO> holder, PopupThemeDO data, int position) {
            // tv_more is registered here but hidden below, so a title row shows no more link.
            addOnClickListener(R.id.tv_more);
            TextView tv_title = holder.getView(R.id.tv_title);
            TextView tv_more = holder.getView(R.id.tv_more);
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(data.getParentName());
            tv_more.setVisibility(View.GONE);
        }
    }
    public static class ViewHolder extends BaseByViewHolder<PopupThemeDO> {
        public ViewHolder(ViewGroup parent, int layoutResId) {
            super(parent, layoutResId);
        }

        @Override
        public void onBaseBindView(BaseByViewHolder<PopupThemeDO> holder, PopupThemeDO data, int position) {
            // Only the cover is registered for clicks; the title text has no click id.
            addOnClickListener(R.id.img_cover);
            ImageView iv_cover = holder.getView(R.id.img_cover);
            TextView tv_title = holder.getView(R.id.tv_title);
            ImageLoadUtil.loadImagePlaceHolder(data.getRsCover(), iv_cover);
            tv_title.setText(data.getName());
        }
    }
}
