/*
 * A single-choice picker whose rows all share one look, chosen by setViewType: plain, dark, circle
 * or backgroundless text, status-bar icon images, or theme cards. The current choice is held in
 * chooseItemName, and each holder marks its row from it, by display name for text and theme rows
 * and by reference for image rows. A tap updates the choice and tells the click listener, which
 * gets the tapped item as the view tag. When enableTag is on, text rows leave the choice to the
 * caller's setSelectionItemName.
 */
package cn.galvito.andpodsop.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.entity.BaseChooseItem;
import cn.galvito.andpodsop.entity.StatusBarIconEnum;
import cn.galvito.andpodsop.util.BatteryUtil;

import java.util.ArrayList;
import java.util.List;

public class HChooseItemAdapter extends RecyclerView.Adapter<HChooseItemAdapter.BaseViewHolder> {
    /**
     * These are compared against mViewType in onCreateViewHolder; a value that matches none of
     * them falls back to the item_text_choose2 layout.
     */
    public static int VIEW_TYPE_TEXT = 0;
    public static int VIEW_TYPE_IMAGE = 1;
    public static int VIEW_TYPE_THEME = 2;
    public static int VIEW_TYPE_TEXT_CIRCLE = 3;
    public static int VIEW_TYPE_TEXT_DARK_BACKGROUND = 32;
    public static int VIEW_TYPE_TEXT_NO_BACKGROUND = 33;
    private final List<BaseChooseItem> mChooseItems = new ArrayList<>();
    private BaseChooseItem chooseItemName;
    private View.OnClickListener mOItemClickListener;
    private int mViewType;
    /**
     * The battery level passed to BatteryUtil when picking status-bar icons; it defaults to 100.
     */
    private int battery = 100;

    public boolean isEnableTag() {
        return enableTag;
    }

    public void setEnableTag(boolean enableTag) {
        this.enableTag = enableTag;
    }

    /**
     * When on, text rows may show the VIP tag, and taps no longer change the selection locally.
     */
    private boolean enableTag;

    @Override
    public int getItemViewType(int position) {
        // Every position reports the same type, so the whole list uses one layout, picked from
        // mViewType in onCreateViewHolder.
        return mViewType;
    }

    public void setBattery(int battery) {
        // Nothing is notified here, so icons show the new level only at their next bind.
        this.battery = battery;
    }

    public void setViewType(int viewType) {
        this.mViewType = viewType;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        // A null listener is ignored, so an existing listener cannot be cleared this way.
        if (null == listener) {
            return;
        }
        this.mOItemClickListener = listener;
    }

    public void setChooseItems(List<BaseChooseItem> mChooseItems) {
        if (null == mChooseItems) {
            return;
        }
        // Items are copied into the adapter's own list; a null list is ignored and the old items
        // stay.
        this.mChooseItems.clear();
        this.mChooseItems.addAll(mChooseItems);
        // The first item becomes the default choice only when nothing has been chosen yet, so the
        // first call needs a non-empty list.
        if (chooseItemName == null) {
            chooseItemName = this.mChooseItems.get(0);
        }
        notifyDataSetChanged();
    }

    public void setSelectionItemName(BaseChooseItem chooseItem) {
        // Lets the caller change the choice; this is the path used when enableTag stops text rows
        // from changing it on tap.
        chooseItemName = chooseItem;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (mViewType == VIEW_TYPE_TEXT) {
            return new TextViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_choose, parent, false));
        } else if (mViewType == VIEW_TYPE_IMAGE) {
            return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification_image_choose, parent, false));
        } else if (mViewType == VIEW_TYPE_THEME) {
            return new ThemeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme_choose, parent, false));
        } else if (mViewType == VIEW_TYPE_TEXT_DARK_BACKGROUND) {
            return new TextViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_choose_dark, parent, false));
        } else if (mViewType == VIEW_TYPE_TEXT_CIRCLE) {
            return new TextViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_choose_circle, parent, false));
        } else if (mViewType == VIEW_TYPE_TEXT_NO_BACKGROUND) {
            return new TextViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_choose_no_background, parent, false));
        } else {
            return new TextViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_choose2, parent, false));
        }

    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        BaseChooseItem chooseItem = mChooseItems.get(position);
        holder.setData(chooseItem, position);

    }

    @Override
    public int getItemCount() {
        return mChooseItems.size();
    }

    public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View view) {
            super(view);

        }

        public abstract void setData(BaseChooseItem chooseItemName, int position);
    }

    public class TextViewHolder extends BaseViewHolder {
        private final TextView tvItemName;
        private TextView vipTag;

        public TextViewHolder(View view) {
            super(view);
            tvItemName = view.findViewById(R.id.tvItemName);
            vipTag = view.findViewById(R.id.vipTag);
        }


        @Override
        public void setData(BaseChooseItem chooseItem, int position) {
            tvItemName.setText(chooseItem.getDisplayName());
            if (enableTag && vipTag != null) {
                // The tag appears only for items whose value is an Integer above 100000.
                vipTag.setVisibility(chooseItem.getValue() instanceof Integer && (Integer) chooseItem.getValue() > 100000 ? View.VISIBLE : View.GONE);
            }
            // Rows are matched by display name, not identity, so an item with the same name from a
            // new list stays selected.
            if (chooseItem.getDisplayName().equals(chooseItemName.getDisplayName())) {
                tvItemName.setSelected(true);
                tvItemName.setTypeface(Typeface.DEFAULT_BOLD);

            } else {
                tvItemName.setSelected(false);
                tvItemName.setTypeface(Typeface.DEFAULT);
            }
            itemView.setOnClickListener(v -> {

                // Tapping the row that is already chosen does nothing. Without the tag, the tapped
                // row becomes the choice before the listener runs; notifyDataSetChanged only
                // schedules the rebinding, so the new choice is what gets drawn.
                if (!enableTag) {
                    if (mOItemClickListener != null && !chooseItem.getDisplayName().equals(chooseItemName.getDisplayName())) {
                        notifyDataSetChanged();
                        chooseItemName = chooseItem;
                        v.setTag(chooseItem);
                        mOItemClickListener.onClick(v);
                    }
                } else {
                    // With the tag on, only the listener is told; the choice changes when the
                    // caller calls setSelectionItemName.
                    if (mOItemClickListener != null && !chooseItem.getDisplayName().equals(chooseItemName.getDisplayName())) {
                        v.setTag(chooseItem);
                        mOItemClickListener.onClick(v);
                    }
                }
            });

        }
    }

    public class ImageViewHolder extends BaseViewHolder {
        private final ImageView ivItem;


        public ImageViewHolder(View view) {
            super(view);
            ivItem = view.findViewById(R.id.ivItem);

        }

        private int getImageResource(StatusBarIconEnum iconEnum, int battery) {
            return BatteryUtil.getBatterIcon(iconEnum, battery);

        }


        @Override
        public void setData(BaseChooseItem chooseItem, int position) {
            // In image mode every item must be a StatusBarIconEnum, or this cast throws
            // ClassCastException.
            StatusBarIconEnum iconEnum = (StatusBarIconEnum) chooseItem;
            ivItem.setImageResource(getImageResource(iconEnum, battery)); // 根据选择项设置图片
            // Selection here is by reference, unlike the name match in text and theme rows.
            itemView.setSelected(chooseItem == chooseItemName);
            itemView.setOnClickListener(v -> {
                // Unlike text rows, tapping the image that is already chosen still notifies the
                // listener.
                if (mOItemClickListener != null) {
                    notifyDataSetChanged();
                    chooseItemName = chooseItem;
                    v.setTag(chooseItem);
                    mOItemClickListener.onClick(v);
                }
            });
        }

    }

    public class ThemeViewHolder extends BaseViewHolder {
        private final ImageView ivItem;
        private final TextView tvContent;
        private final ImageView ivSelect;

        public ThemeViewHolder(View view) {
            super(view);
            ivItem = view.findViewById(R.id.ivItem);
            tvContent = view.findViewById(R.id.tvContent);
            ivSelect = view.findViewById(R.id.ivSelect);
        }

        private int getImageResource(String theme) {
            // 根据选择项设置背景颜色
            if (itemView.getResources().getString(R.string.pref_theme_dark).equals(theme)) {
                return 0;
            } else if (itemView.getResources().getString(R.string.pref_theme_light).equals(theme)) {
                return 0;
            } else
                return 0;
        }


        @Override
        public void setData(BaseChooseItem chooseItem, int position) {
            // The selected theme shows the check image; the others hide it so a reused holder
            // drops an old mark.
            if (chooseItem.getDisplayName().equals(chooseItemName.getDisplayName())) {
                itemView.setSelected(true);
                ivSelect.setVisibility(View.VISIBLE);
            } else {
                itemView.setSelected(false);
                ivSelect.setVisibility(View.GONE);

            }
            tvContent.setText(chooseItem.getDisplayName());

            itemView.setBackgroundColor(getImageResource(chooseItem.getDisplayName()));
            itemView.setOnClickListener(v -> {
                // As with image rows, any tap, even on the current choice, makes that item the
                // choice and reaches the listener.
                if (mOItemClickListener != null) {
                    notifyDataSetChanged();
                    chooseItemName = chooseItem;
                    v.setTag(chooseItem);
                    mOItemClickListener.onClick(v);
                }

            });

        }

    }
}
