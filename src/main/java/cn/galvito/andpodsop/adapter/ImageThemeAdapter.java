/*
 * Shows selectable theme images in a RecyclerView and highlights the chosen ThemeEnum. Tapping an
 * image records it as the new choice and rebinds all rows so the highlight moves. It then reports
 * the tap to the listener with the ThemeEnum as the view tag.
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

import cn.galvito.andpodsop.entity.ThemeEnum;

import java.util.ArrayList;
import java.util.List;

public class ImageThemeAdapter extends RecyclerView.Adapter<ImageThemeAdapter.ViewHolder> {
    private View.OnClickListener mOItemClickListener;
    private List<ThemeEnum> themeEnums = new ArrayList<>();
    /**
     * LIGHT is highlighted until another theme is chosen. setChooseThemeEnum does not refresh, so
     * call it before the list is set or bound.
     */
    private ThemeEnum chooseThemeEnum = ThemeEnum.LIGHT;
    /**
     * Used for inflation instead of the parent's context.
     */
    private final Context mContext;

    public ImageThemeAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getItemCount() {
        return themeEnums.size();
    }

    public void setChooseThemeEnum(ThemeEnum chooseThemeEnum) {
        this.chooseThemeEnum = chooseThemeEnum;
    }

    public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
        // A null listener is ignored, so once a listener is set it cannot be cleared through this
        // method.
        if(onItemClickListener==null)return;
        this.mOItemClickListener = onItemClickListener;
    }

    public void setThemeEnums(List<ThemeEnum> themeEnums) {
        this.themeEnums = themeEnums;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.setData(themeEnums.get(position));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_image_choose, parent, false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView ivItem;

        public ViewHolder(View itemView) {
            super(itemView);
            ivItem = itemView.findViewById(R.id.ivItem);
        }

        public void setData(final ThemeEnum ce) {
            ivItem.setImageResource(ce.getImageRes());
            // Enum constants are singletons, so identity comparison picks exactly the chosen
            // theme.
            itemView.setSelected(ce==chooseThemeEnum);
            // The tap goes on the image, not the row. Nothing changes when no listener is set,
            // because the choice is updated only inside the check. The choice is updated before
            // notifyDataSetChanged so the rebind highlights the new theme.
            ivItem.setOnClickListener(v -> {
                if (mOItemClickListener != null) {
                    chooseThemeEnum= ce;
                    notifyDataSetChanged();
                    v.setTag(ce);
                    mOItemClickListener.onClick(v);
                }
            });
        }
    }
}
