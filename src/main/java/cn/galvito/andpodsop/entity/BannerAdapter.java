/*
 * Binds each banner page to the shared item_banner layout by loading the page's img into its
 * banner_image view. The banner library asks getLayoutId for each page, then calls bindData with
 * that page's BannerInfo.
 */
package cn.galvito.andpodsop.entity;

import android.widget.ImageView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.util.ImageLoadUtil;

import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

public class BannerAdapter extends BaseBannerAdapter<BannerInfo> {
    @Override
    public void bindData(BaseViewHolder<BannerInfo> holder, BannerInfo data, int position, int pageSize) {
        // The cast holds only while banner_image in item_banner is an ImageView; the page's link
        // is not read here.
        ImageView view= (ImageView) holder.findViewById(R.id.banner_image);
        ImageLoadUtil.loadImage(data.getImg(),view);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_banner;
    }
}
