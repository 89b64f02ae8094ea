/*
 * Lays out popup themes as a grid that mixes full-width section titles with cover tiles, all taken
 * from one PopupThemeDO list. Each item's own getItemType decides its row kind: type 1 becomes a
 * title row and any other value becomes a cover tile. When the adapter is attached under a
 * GridLayoutManager, a span lookup stretches title rows and the list's extra rows across the grid
 * and gives each tile 3 spans. Both holders register click ids, so taps on the more link or on a
 * cover reach the adapter's child click handling.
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

public class ThemeEntryAdapter extends BaseByRecyclerViewAdapter<PopupThemeDO, BaseByViewHolder<PopupThemeDO>> {
    @Override
    public int getItemViewType(int position) {
        // The view type is read from the data item, so it is whatever getItemType returns for that
        // item.
        return ((PopupThemeDO) getItemData(position)).getItemType();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridManager = ((GridLayoutManager) layoutManager);
            // This cast expects the grid to be a ByRecyclerView, because the span lookup needs its
            // header and footer checks.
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
                    // Adapter positions include the top extra rows, so their count is subtracted
                    // to get the data index. Tiles take 3 spans; with a span count of 9, for
                    // example, three tiles fit per row.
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
        return new ViewHolder(parent, R.layout.item_theme_grid);
    }

    public static class TitleHolder extends BaseByViewHolder<PopupThemeDO> {
        public TitleHolder(ViewGroup parent, int layoutResId) {
            super(parent, layoutResId);
        }

        @Override
        public void onBaseBindView(BaseByViewHolder<PopupThemeDO> holder, PopupThemeDO data, int position) {
            // Registering tv_more lets the adapter's child click listener tell a more tap apart
            // from a tile tap.
            addOnClickListener(R.id.tv_more);
            TextView tv_title = holder.getView(R.id.tv_title);
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(data.getParentName());
        }
    }



    public static class ViewHolder extends BaseByViewHolder<PopupThemeDO> {
        public ViewHolder(ViewGroup parent, int layoutResId) {
            super(parent, layoutResId);
        }

        @Override
        public void onBaseBindView(BaseByViewHolder<PopupThemeDO> holder, PopupThemeDO data, int position) {
            addOnClickListener(R.id.img_cover);
            ImageView iv_cover = holder.getView(R.id.img_cover);
            ImageView iv_free = holder.getView(R.id.img_free);
            ImageView bg_stroke = holder.getView(R.id.bg_stroke);
            // Themes the user made get a visible stroke. The else branch resets it so a recycled
            // view doesn't keep the stroke from an earlier item.
            if(data.isUserMake()){
                bg_stroke.setVisibility(View.VISIBLE);
            }else{
                bg_stroke.setVisibility(View.GONE);
            }
            ImageLoadUtil.loadImagePlaceHolder(data.getRsCover(), iv_cover);
            // Level 0 shows the free badge; any other level hides it.
            if (data.getLevel() == 0) {
                iv_free.setVisibility(View.VISIBLE);
            } else {
                iv_free.setVisibility(View.GONE);
            }
        }
    }
}
