/*
 * Lists colour swatches for a widget background and tracks which one is chosen. Each row draws the
 * same circle drawable, tinted with the item's id used as a colour int. A row marks itself
 * selected when its display name equals that of selectChooseItem. A click stores the new choice,
 * rebinds every row so the old mark clears, and passes the item to the listener through the view's
 * tag.
 */
package cn.galvito.andpodsop.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.entity.ChooseItem;
import cn.galvito.andpodsop.util.GlideApp;

import java.util.ArrayList;
import java.util.List;

public class AppWidgetBackgroundColorAdapter extends RecyclerView.Adapter<AppWidgetBackgroundColorAdapter.ViewHolder> {
    private final Context mContext;
    private View.OnClickListener mOItemClickListener;
    private List<ChooseItem> imageList = new ArrayList<>();
    private ChooseItem selectChooseItem;

    public AppWidgetBackgroundColorAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getItemCount() {
        return imageList.size();
    }

    /**
     * Keeps the caller's list itself rather than a copy, and redraws all rows. The list must not
     * be null, because getItemCount reads its size.
     */
    public void setBgList(List<ChooseItem> imageList) {
        this.imageList = imageList;
        notifyDataSetChanged();
    }

    /**
     * Does not refresh any rows. Set it before setBgList, or the mark appears only when rows are
     * next bound.
     */
    public void setChooseItem(ChooseItem item) {
        this.selectChooseItem = item;
    }

    /**
     * A null listener is ignored, so once a listener is set it cannot be cleared. Until one is
     * set, a click neither changes the selection nor reports anything.
     */
    public void setOnItemClickListener(View.OnClickListener onClickListener) {
        if (onClickListener == null) {
            return;
        }
        mOItemClickListener = onClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.setData(imageList.get(position));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(
                LayoutInflater.from(mContext).inflate(R.layout.item_bg_color_circle, parent, false)
        );
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView ivItem;

        public ViewHolder(View itemView) {
            super(itemView);
            ivItem = itemView.findViewById(R.id.ivItem);
        }

        public void setData(ChooseItem item) {
            GlideApp.with(ivItem)
                    .load(R.drawable.circle_blue)
                    .into(ivItem);
            ivItem.setImageTintList(ColorStateList.valueOf(item.getId()));
            itemView.setSelected(selectChooseItem != null && selectChooseItem.getDisplayName().equals(item.getDisplayName()));
            itemView.setOnClickListener(v -> {
                if (mOItemClickListener != null) {
                    selectChooseItem = item;
                    notifyDataSetChanged();
                    v.setTag(item);
                    mOItemClickListener.onClick(v);
                }
            });
        }

    }
}
