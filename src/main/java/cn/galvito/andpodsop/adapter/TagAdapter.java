/*
 * Lists plaza tags as chips and lets the user pick at most one of them. The constructor keeps the
 * caller's list as is when self is true; otherwise it builds a filtered copy holding only tags
 * whose addable value equals PlazaTag.TAG_ADDABLE. Whether a click listener is set decides the
 * mode. Without one, rows are read-only and tinted by position. With one, a tap records that tag's
 * id and rebinds every row, so only the matching row is selected. getTags reports the pick as the
 * id string, or an empty string while nothing is chosen.
 */
package cn.galvito.andpodsop.adapter;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.entity.PlazaTag;
import cn.galvito.andpodsop.entity.RightEnum;

import java.util.ArrayList;
import java.util.List;

public class TagAdapter extends RecyclerView.Adapter<TagAdapter.ViewHolder> {

    private List<PlazaTag> mPlazaTagList = new ArrayList<>();
    private View.OnClickListener mOnItemClickListener;
    /**
     * -1 marks that no tag has been picked yet; getTags maps it to an empty string.
     */
    private int selectTagId = -1;

    /**
     * With self false, the filter runs over the given list, or over the empty default when that
     * list is null. mPlazaTagList then ends up a new list, not the caller's.
     */
    public TagAdapter(List<PlazaTag> tagList, boolean self) {
        if (null != tagList) {
            mPlazaTagList = tagList;
        }
        if (self) {
            return;
        }
        List<PlazaTag> tags = new ArrayList<>();
        for (int i = 0; i < mPlazaTagList.size(); i++) {
            if (mPlazaTagList.get(i).getAddable() == PlazaTag.TAG_ADDABLE) {
                tags.add(mPlazaTagList.get(i));
            }
        }
        mPlazaTagList = tags;
    }

    @Override
    public int getItemCount() {
        return mPlazaTagList.size();
    }

    /**
     * For example, after tapping a tag with id 12 this returns "12".
     */
    public String getTags() {
        if (selectTagId == -1) {
            return "";
        } else {
            return String.valueOf(selectTagId);
        }
    }

    public void setItems(List<RightEnum> list) {
        if (list == null) {
            return;
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.setData(mPlazaTagList.get(position), position);
    }

    @Override
    public @NonNull ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tag, parent, false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvItemName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvItemName = itemView.findViewById(R.id.tvItemName);
        }

        /**
         * Cycles blue, yellow, green by position; for example, position 4 gives 4 % 3 = 1, which
         * is yellow. Bound positions are non-negative, so the default branch only repeats blue.
         */
        private int getColorByPosition(int position) {
            switch (position % 3) {
                case 0 -> {
                    return itemView.getContext().getResources().getColor(R.color.tagColorBlue);
                }
                case 1 -> {
                    return itemView.getContext().getResources().getColor(R.color.tagColorYellow);
                }
                case 2 -> {
                    return itemView.getContext().getResources().getColor(R.color.tagColorGreen);
                }
                default -> {
                    return itemView.getContext().getResources().getColor(R.color.tagColorBlue);
                }
            }
        }

        public void setData(PlazaTag plazaTag, int position) {
            tvItemName.setText(plazaTag.getName());
            // In read-only mode the position picks the chip tint, and the selection state is not
            // touched.
            if (mOnItemClickListener == null) {
                int color = getColorByPosition(position);
                tvItemName.setBackgroundTintList(ColorStateList.valueOf(color));
            } else if (selectTagId == plazaTag.getId()) {
                itemView.setSelected(true);
            } else {
                itemView.setSelected(false);
            }
            itemView.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    // Rebinding every row is what clears the previous chip, since each row
                    // compares its own id with selectTagId again.
                    selectTagId = plazaTag.getId();
                    notifyDataSetChanged();
                }
            });
        }


    }
}
