/*
 * Builds an alphabetical brand list with index headers. Every data entry is an IndexListItem
 * wrapping a BrandInfo. The entry's item type picks a header or one of four brand-row shapes, and
 * each holder casts the untyped data back before binding. Row clicks go to one shared listener,
 * with the tapped BrandInfo placed on the view's tag.
 */
package cn.galvito.andpodsop.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.entity.BrandInfo;
import cn.galvito.andpodsop.entity.IndexListItem;
import cn.galvito.andpodsop.util.ImageLoadUtil;

import me.jingbin.library.adapter.BaseByRecyclerViewAdapter;
import me.jingbin.library.adapter.BaseByViewHolder;

public class BrandAdapter extends BaseByRecyclerViewAdapter {
    private View.OnClickListener mOnItemClickListener;
    @Override
    public int getItemViewType(int position) {
        // Unchecked cast: getData must hold only IndexListItem<BrandInfo> entries, or this throws
        // ClassCastException.
        return ((IndexListItem<BrandInfo>)getData().get(position)).getItemType();

    }

    @NonNull
    @Override
    public BaseByViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 is the index header; the other types are brand rows by position in their group.
        switch (viewType){
            case 1:{
                return new HeadViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_index,parent,false));
            }
            case 2:{
               return new ContentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_brand_item_top,parent,false));
            }
            case 3:{
                return new ContentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_brand_item_center,parent,false));
            }
            case 4:{
                return new ContentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_brand_item_bottom,parent,false));
            }
            case 5:{
                return new ContentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_brand_item,parent,false));
            }
            default:break;
        }
        // Any type outside 1–5 falls back to the plain brand-row layout, the same as type 5.
        return new ContentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_brand_item,parent,false));
    }

    public class HeadViewHolder extends BaseByViewHolder {
        private final TextView tvTag;
        public HeadViewHolder(View itemView) {
            super(itemView);
            tvTag = itemView.findViewById(R.id.tvTag);
        }

        /**
         * The base class calls this untyped entry point. It casts and delegates to the typed
         * overload below.
         */
        @Override
        public void onBaseBindView(BaseByViewHolder holder, Object data, int position) {
            onBaseBindView(holder, (IndexListItem<BrandInfo>) data, position);
        }

        /**
         * Headers only show the index label from the entry's name.
         */
        public void onBaseBindView(BaseByViewHolder holder, IndexListItem<BrandInfo> data, int position) {
            tvTag.setText(data.getName());
        }
    }

    public class ContentViewHolder extends BaseByViewHolder {
        private final TextView tvBrandName;
        private final TextView tvCount;
        private ImageView ivLogo;
        public ContentViewHolder(View itemView) {
            super(itemView);
            tvBrandName = itemView.findViewById(R.id.tvBrandName);
            tvCount = itemView.findViewById(R.id.tvCount);
            ivLogo = itemView.findViewById(R.id.ivLogo);
        }

        @Override
        public void onBaseBindView(BaseByViewHolder holder, Object data, int position) {
            onBaseBindView(holder, (IndexListItem<BrandInfo>) data, position);
        }

        public void onBaseBindView(BaseByViewHolder holder, IndexListItem<BrandInfo> data, int position) {
            tvBrandName.setText(data.getName());
            // Concatenating with an empty string turns the numeric count into text. Calling
            // setText with a raw int would be read as a resource id.
            tvCount.setText(data.getItem().getCount()+"");
            // Rows without a logo URL have the logo view removed from layout rather than left as
            // an empty space.
            if (!TextUtils.isEmpty(data.getItem().getLogo())) {
                ivLogo.setVisibility(View.VISIBLE);
                ImageLoadUtil.loadImage(data.getItem().getLogo(),ivLogo);
            }else{
                ivLogo.setVisibility(View.GONE);
            }
            // The listener field is read at click time, so a listener set after binding still
            // receives clicks. Without one, taps do nothing.
            itemView.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    v.setTag(data.getItem());
                    mOnItemClickListener.onClick(v);
                }
            });
        }


    }

    /**
     * Passing null turns row clicks off.
     */
    public void setOnItemClickListener(View.OnClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
