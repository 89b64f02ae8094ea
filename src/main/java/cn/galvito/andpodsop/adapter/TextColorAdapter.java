/*
 * Shows color swatch images and keeps exactly one entity marked selected after a tap. The
 * selection lives on the TextColorEntity objects in the caller's list, not in the adapter, so the
 * caller sees changes made here. A tap clears every entity's flag, sets the tapped one, and
 * rebinds all rows. It then hands the click to the listener with the tapped entity attached as the
 * view tag.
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
import cn.galvito.andpodsop.entity.TextColorEntity;
import cn.galvito.andpodsop.util.ImageLoadUtil;

import java.util.List;

public class TextColorAdapter extends RecyclerView.Adapter<TextColorAdapter.ViewHolder> {

    private List<TextColorEntity> textColors;
    private final Context mContext;
    private View.OnClickListener mOItemClickListener;

    public TextColorAdapter(Context context, List<TextColorEntity> colorEntityList) {
        mContext = context;
        textColors = colorEntityList;
    }

    @Override
    public int getItemCount() {
        return textColors.size();
    }


    /**
     * A null argument is ignored, so once a listener is set this method cannot clear it.
     */
    public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
        if (onItemClickListener == null) {
            return;
        }
        mOItemClickListener = onItemClickListener;
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TextColorEntity colorEntity = textColors.get(position);
        holder.ivItem.setImageResource(colorEntity.getImageRes());
        ImageLoadUtil.loadImage(colorEntity.getImageRes(), holder.ivItem);
        // The selection state comes from the entity itself, so each row shows the current pick on
        // every rebind.
        holder.itemView.setSelected(colorEntity.isSelected());
        holder.ivItem.setOnClickListener(v -> {
            // Without a listener a tap changes nothing, not even the selection.
            if (mOItemClickListener != null) {
                for (TextColorEntity colorEntity1 : textColors) {
                    colorEntity1.setSelected(false);
                }
                colorEntity.setSelected(true);
                notifyDataSetChanged();
                // The entity travels on the view tag, which is how the listener learns which color
                // was picked.
                v.setTag(colorEntity);
                mOItemClickListener.onClick(v);
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_text_color, parent, false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView ivItem;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivItem = itemView.findViewById(R.id.ivItem);
        }
    }
}
