/*
 * Binds ThemeItemEntity items of the two view types registered in the constructor: headers get
 * their title text, and grid items load their cover from getBgPic. The base adapter picks each
 * item's layout from its type.
 */
package cn.galvito.andpodsop.adapter;

import android.widget.ImageView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.entity.ThemeItemEntity;
import cn.galvito.andpodsop.util.ImageLoadUtil;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class SearchMultiAdapter  extends BaseMultiItemQuickAdapter<ThemeItemEntity, BaseViewHolder> {


    public SearchMultiAdapter() {
        // Starts with no data; items arrive later through the base adapter.
        super(null);
        // view type 0 is the section header, 1 a grid item
        addItemType(0,R.layout.header_theme_list);
        addItemType(1,R.layout.item_theme_grid);
    }



    @Override
    public void convert(BaseViewHolder holder, ThemeItemEntity themeItemEntity) {
        // Types other than 0 and 1 fall through and bind nothing.
        if(holder.getItemViewType() == 0){
            holder.setGone(R.id.tv_title,true);
            holder.setGone(R.id.tv_more,false);
            holder.setText(R.id.tv_title,themeItemEntity.getTitle());
        }else if(holder.getItemViewType() == 1){
            ImageView imgCover = holder.getView(R.id.img_cover);
            ImageLoadUtil.loadImagePlaceHolder(themeItemEntity.getBgPic(),imgCover );
        }
    }


}
