/*
 * Shows one row per notification TTS item and lets the user toggle whether each package's
 * notifications are spoken. setItems copies the item list but keeps the caller's
 * package-to-boolean map by reference. Each bound row reads its state from that map. On click, the
 * row writes the flipped value back into the same map and then calls the click listener. The
 * enable flag gates all of this: while it is false, every row renders unselected and a click only
 * shows a toast. setEnable rebinds all rows so the change shows at once.
 */
package cn.galvito.andpodsop.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.entity.NotificationTTSItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TTSConfigAdapter extends RecyclerView.Adapter<TTSConfigAdapter.ViewHolder> {

    /**
     * The adapter owns this list. setItems replaces its contents rather than the reference, which
     * is why the field can stay final.
     */
    private final List<NotificationTTSItem> ttsConfigs = new ArrayList<>();
    private View.OnClickListener mOnClickListener;
    private Map<String, Boolean> ttsStateMap;

    @Override
    public int getItemCount() {
        return ttsConfigs.size();
    }
    private boolean enable;

    public void setEnable(boolean enable) {
        this.enable = enable;
        notifyDataSetChanged();
    }

    /**
     * A null list leaves the current rows and map untouched; a non-null list replaces both.
     */
    public void setItems(List<NotificationTTSItem> items, Map<String, Boolean> ttsStateMap) {
        if (items == null) {
            return;
        }
        ttsConfigs.clear();
        ttsConfigs.addAll(items);
        this.ttsStateMap = ttsStateMap;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(View.OnClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.setData(ttsConfigs.get(position));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tts_config, parent, false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private ImageView ivSwitch;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            ivSwitch = itemView.findViewById(R.id.ivSwitch);
        }

        public void setData(NotificationTTSItem ttsItem) {
            // A package missing from the map counts as off, so a new item shows unselected until
            // the user toggles it.
            Boolean aBoolean = ttsStateMap.get(ttsItem.getPackageName());
            if (aBoolean == null) {
                aBoolean = false;
            }

            // The shown selection is the stored state AND enable. For example, stored true with
            // enable false renders unselected while the map still holds true.
            itemView.setSelected(aBoolean && enable);
            tvName.setText(ttsItem.getItemName());
            itemView.setOnClickListener(v -> {
                if (enable) {
                    // The new value flips the view's current selection rather than reading the
                    // map. This matches the map because the row was bound from it while enabled.
                    boolean select = !v.isSelected();
                    itemView.setSelected(select);
                    if (mOnClickListener != null) {
                        // The map is written only when a listener is registered; without one the
                        // toggle is visual only and is lost on the next rebind.
                        ttsStateMap.put(ttsItem.getPackageName(), select);
                        mOnClickListener.onClick(v);
                    }
                } else {
                    Toast.makeText(ivSwitch.getContext(), "请先开启语音播报开关", Toast.LENGTH_LONG).show();
                }
            });
        }


    }
}
