/*
 * Shows a list of hotkey strings in a RecyclerView and marks the first three rows with a hot icon.
 * Row taps go to one listener, with the tapped string set as the view tag.
 */
package cn.galvito.andpodsop.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.galvito.andpodsop.R;

import cn.galvito.andpodsop.entity.RightEnum;

import java.util.ArrayList;
import java.util.List;

public class HotKeyAdapter extends RecyclerView.Adapter<HotKeyAdapter.ViewHolder> {
    private View.OnClickListener mOnItemClickListener;
    private List<String> hotkeyList = new ArrayList<>();
    /**
     * -1 means no tag is selected; getTags turns that into an empty string.
     */
    private int selectTagId = -1;//用来标记选中哪个tag

    /**
     * Keeps the given list itself rather than a copy. A null argument leaves the empty list, so
     * getItemCount returns 0.
     */
    public HotKeyAdapter(List<String> hotkeyList) {
        if (hotkeyList != null) {
            this.hotkeyList = hotkeyList;
        }
    }

    @Override
    public int getItemCount() {
        return hotkeyList.size();
    }

    public String getTags() {
        // Returns "" while no tag is selected, otherwise the id in decimal; for example, 5 gives
        // "5".
        return selectTagId == -1 ? "" : String.valueOf(selectTagId);
    }

    public void setItems(List<RightEnum> rightEnums) {
        // A null argument returns without refreshing. Otherwise the rows are rebound from the
        // current hotkeyList.
        if (rightEnums == null) return;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.setData(hotkeyList.get(position), position);

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_hot, parent, false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvItemName;
        private ImageView imgHot;

        public ViewHolder(View itemView) {
            super(itemView);
            tvItemName = itemView.findViewById(R.id.tvItemName);
            imgHot = itemView.findViewById(R.id.img_hot);

        }

        public void setData(final String hotkey, int position) {
            tvItemName.setText(hotkey);
            // The null check lets the holder bind layouts that lack the img_hot view.
            if (imgHot != null) {
                // Positions 0, 1 and 2 show the icon, and position 3 onward hides it. Both
                // branches run so recycled rows are reset.
                if (position >= 3) {
                    imgHot.setVisibility(View.GONE);
                } else {
                    imgHot.setVisibility(View.VISIBLE);
                }
            }

            // Reattached on each bind so the tag is the hotkey this recycled row now shows.
            itemView.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    v.setTag(hotkey);
                    mOnItemClickListener.onClick(v);
                }
            });
        }
    }
}
