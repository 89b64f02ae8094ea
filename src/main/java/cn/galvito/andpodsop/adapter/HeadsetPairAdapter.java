/*
 * Lists Bluetooth devices for pairing, each row showing the device name, an icon and a
 * connection-state label. Devices arrive one at a time through addBluetoothDevice or as a whole
 * list through setBluetoothDevices, which sorts by connect state. limitShow can cap the visible
 * rows at three, and setLimitShow sends range notifications for the rows it hides or reveals. Row
 * taps go to one listener with the BluetoothItem set as the view tag.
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

import cn.galvito.andpodsop.bluetooth.ble.BluetoothItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HeadsetPairAdapter extends RecyclerView.Adapter<HeadsetPairAdapter.ViewHolder> {
    private View.OnClickListener mOnItemClickListener;
    /**
     * Starts empty so getItemCount and addBluetoothDevice work before any list is set.
     */
    private List<BluetoothItem> bluetoothDevices = new ArrayList<>();
    /**
     * When true, at most the first three entries are shown.
     */
    private boolean limitShow;
    /**
     * Read in setData to decide whether state-0 rows show the saved label. Changing it refreshes
     * nothing, so it only affects rows bound afterwards.
     */
    private boolean paired;

    public void addBluetoothDevice(BluetoothItem item) {
        bluetoothDevices.add(item);
        if (!limitShow || bluetoothDevices.size() <= 3) {
            notifyItemInserted(bluetoothDevices.size() - 1);
        }
    }

    /**
     * Returns the live list, not a copy, so a caller's edits change the adapter's data without
     * notifying it.
     */
    public List<BluetoothItem> getBluetoothDevices() {
        return bluetoothDevices;
    }

    @Override
    public int getItemCount() {
        // With limitShow on and five devices this returns 3; with two devices it returns 2 in
        // either mode.
        return limitShow && bluetoothDevices.size() > 3 ? 3 : bluetoothDevices.size();
    }

    public boolean isLimitShow() {
        return limitShow;
    }

    public void setBluetoothDevices(List<BluetoothItem> bluetoothDevices) {
        // Sorts the caller's list in place by descending connect state, for example [1, 0, 2]
        // becomes [2, 1, 0], and then keeps that same list.
        Collections.sort(bluetoothDevices, new Comparator<BluetoothItem>() {
            @Override
            public int compare(BluetoothItem o1, BluetoothItem o2) {
                return o2.getConnectState() - o1.getConnectState();
            }
        });
        this.bluetoothDevices = bluetoothDevices;
        notifyDataSetChanged();
    }

    public void setLimitShow(boolean isLimitShow) {
        this.limitShow = isLimitShow;
        int count = bluetoothDevices.size();
        // With three or fewer devices the visible count is the same in both modes, so nothing is
        // notified. With five devices, turning the limit on removes positions 3 and 4 (start 3,
        // count 2), and turning it off inserts them back.
        if (count > 3) {
            if (limitShow) {
                notifyItemRangeRemoved(3, count - 3);
            } else {
                notifyItemRangeInserted(3, count - 3);
            }
        }
    }

    public void setOnItemClickListener(View.OnClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public void setPaired(boolean paired) {
        this.paired = paired;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.setData(bluetoothDevices.get(position), position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_headset_pair, parent, false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvHeadsetName;
        private final TextView tvHeadsetState;
        private final ImageView ivHeadsetImg;

        public ViewHolder(View itemView) {
            super(itemView);
            tvHeadsetName = itemView.findViewById(R.id.tvHeadsetName);
            tvHeadsetState = itemView.findViewById(R.id.tvHeadsetState);
            ivHeadsetImg = itemView.findViewById(R.id.ivHeadsetImg);
        }

        public void setData(final BluetoothItem bluetoothItem, int position) {
            tvHeadsetName.setText(bluetoothItem.getBluetoothDevice().getName());
            // Default icon for states outside 0 to 2; the cases below replace it.
            ivHeadsetImg.setImageResource(R.drawable.ic_headset_discovery);
            switch (bluetoothItem.getConnectState()) {
                // State 0 shows the saved label only when paired is set. Otherwise the label is
                // cleared so a recycled row does not keep old text.
                case 0:
                    ivHeadsetImg.setImageResource(R.drawable.ic_headset_save);
                    if (paired) {
                        tvHeadsetState.setText(R.string.text_saved);
                        ivHeadsetImg.setImageResource(R.drawable.ic_headset_save);
                    } else {
                        tvHeadsetState.setText("");
                    }
                    break;
                case 1:
                    tvHeadsetState.setText(R.string.text_connecting);
                    ivHeadsetImg.setImageResource(R.drawable.ic_headset_save);
                    break;
                case 2:
                    ivHeadsetImg.setImageResource(R.drawable.ic_headset_save);
                    tvHeadsetState.setText(R.string.text_connected);
                    break;
                default:
                    tvHeadsetState.setText("");
                    break;
            }
            // Reattached on each bind so the tag matches the item this recycled row now shows.
            itemView.setOnClickListener(view -> {
                if (mOnItemClickListener != null) {
                    view.setTag(bluetoothItem);
                    mOnItemClickListener.onClick(view);
                }
            });
        }
    }
}
