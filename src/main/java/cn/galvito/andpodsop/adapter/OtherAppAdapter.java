/*
 * Lists other apps as icon-and-name rows where exactly one can be selected, and reports taps to
 * the OtherAppListener given at construction. setList copies entries into the adapter's own list.
 * A tap notifies the listener, moves the selected flag to the tapped entity, and rebinds every row
 * so each root layout's selected state follows the flags.
 */
package cn.galvito.andpodsop.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.entity.OtherAppEntity;
import cn.galvito.andpodsop.util.ImageLoadUtil;

import java.util.ArrayList;
import java.util.List;

public class OtherAppAdapter extends RecyclerView.Adapter<OtherAppAdapter.OtherAppViewHolder> {

    private List<OtherAppEntity> list = new ArrayList<>();
    private OtherAppListener listener;

    public OtherAppAdapter(OtherAppListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    /**
     * A null argument is ignored and the current rows stay. Otherwise entries are copied into this
     * adapter's list, so later adds or removals on the caller's list don't change the rows.
     */
    public void setList(List<OtherAppEntity> list) {
        if (list != null) {
            if (this.list == null) {
                this.list = new ArrayList<>();
            }
            this.list.clear();
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull OtherAppViewHolder holder, int position) {
        OtherAppEntity otherAppEntity = list.get(position);
        ImageLoadUtil.loadImage(otherAppEntity.getAppIcon(), holder.imgAppIcon);
        // Concatenating with an empty string turns the name into a String before it goes to
        // setText.
        holder.tvAppName.setText("" + otherAppEntity.getAppName());
        holder.cl.setSelected(otherAppEntity.isSelected());
        holder.cl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the flags change, so during the call the previously
                // chosen entity still carries the selected flag. The loop after it then clears
                // every flag, so only the tapped entity ends up selected.
                if (listener != null) {
                    listener.onClick(otherAppEntity);
                }
                //单选
                for (OtherAppEntity entity : list) {
                    entity.setSelected(false);
                }
                otherAppEntity.setSelected(true);
                notifyDataSetChanged();

            }
        });
    }

    @NonNull
    @Override
    public OtherAppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_dialog_fragment, parent, false);
        OtherAppViewHolder viewHolder = new OtherAppViewHolder(inflate);
        return viewHolder;
    }

    public static class OtherAppViewHolder extends RecyclerView.ViewHolder {
        ImageView imgAppIcon;
        TextView tvAppName;
        ConstraintLayout cl;

        public OtherAppViewHolder(@NonNull View itemView) {
            super(itemView);
            imgAppIcon = itemView.findViewById(R.id.img_app_icon);
            tvAppName = itemView.findViewById(R.id.tv_app_name);
            cl = itemView.findViewById(R.id.cl);
        }
    }

    public interface OtherAppListener {
        void onClick(OtherAppEntity entity);
    }
}
