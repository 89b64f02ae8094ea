/*
 * Lists background image thumbnails for a widget of a given size and tracks the chosen one. The
 * row layout is picked for each new view holder from appWidgetSize. Each row loads its image by
 * handing the item's display name to Glide. A selection is matched by display name and shown by
 * toggling both the row's selected state and an ivSelect check mark. A click stores the choice,
 * rebinds every row and passes the item to the listener in the view's tag.
 */
package cn.galvito.andpodsop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.entity.AppWidgetSizeEnum;
import cn.galvito.andpodsop.entity.BackgroundTypeEnum;
import cn.galvito.andpodsop.entity.ChooseItem;
import cn.galvito.andpodsop.util.GlideApp;

import java.util.ArrayList;
import java.util.List;

public class AppWidgetBackgroundImageAdapter extends RecyclerView.Adapter<AppWidgetBackgroundImageAdapter.ViewHolder> {
    private final Context mContext;
    private final AppWidgetSizeEnum appWidgetSize;
    private View.OnClickListener mOItemClickListener;
    private List<ChooseItem> imageList = new ArrayList<>();
    private ChooseItem selectChooseItem;
    private BackgroundTypeEnum backgroundTypeEnum;

    public AppWidgetBackgroundImageAdapter(Context mContext, AppWidgetSizeEnum appWidgetSize) {
        this.mContext = mContext;
        this.appWidgetSize = appWidgetSize;
    }

    @Override
    public int getItemCount() {
        return imageList.size();
    }


    public void setBackgroundTypeEnum(BackgroundTypeEnum backgroundTypeEnum) {
        this.backgroundTypeEnum = backgroundTypeEnum;
    }

    /**
     * Stores the given list itself and redraws all rows. A null list would fail in getItemCount.
     */
    public void setBgList(List<ChooseItem> imageList) {
        this.imageList = imageList;
        notifyDataSetChanged();
    }

    /**
     * Only records the choice. Rows show it once they are next bound, for example after setBgList.
     */
    public void setChooseItem(ChooseItem item) {
        this.selectChooseItem = item;
    }

    /**
     * Null is ignored, so an existing listener stays in place. With no listener set, clicks change
     * nothing.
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
        // Small and middle sizes each get their own thumbnail layout, and any other size falls
        // back to the small layout.
        switch (appWidgetSize) {
            case APP_WIDGET_SIZE_SMALL:
                return new ViewHolder(
                        LayoutInflater.from(mContext).inflate(R.layout.item_bg_image_small, parent, false)
                );
            case APP_WIDGET_SIZE_MIDDLE:
                return new ViewHolder(
                        LayoutInflater.from(mContext).inflate(R.layout.item_bg_image_middle, parent, false)
                );
        }
        return new ViewHolder(
                LayoutInflater.from(mContext).inflate(R.layout.item_bg_image_small, parent, false)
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
                    .load(item.getDisplayName())
                    .into(ivItem);
            // Both branches set the selected state and the mark explicitly because holders are
            // reused. A row that showed the mark before must hide it again.
            if (selectChooseItem != null && selectChooseItem.getDisplayName().equals(item.getDisplayName())) {
                itemView.setSelected(true);
                itemView.findViewById(R.id.ivSelect).setVisibility(View.VISIBLE);
            } else {
                itemView.setSelected(false);
                itemView.findViewById(R.id.ivSelect).setVisibility(View.GONE);
            }
            // The click does nothing without a listener. Otherwise notifyDataSetChanged rebinds
            // all rows so only the new choice shows the mark, and the tag lets the listener read
            // which item was tapped.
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
