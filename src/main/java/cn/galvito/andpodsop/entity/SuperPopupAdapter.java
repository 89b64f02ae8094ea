/*
 * Binds ResourceInfo items to banner pages. The banner library calls the untyped bindData, which
 * casts each item and loads its cover image into the banner_image view of the item_super_popup
 * layout.
 */
package cn.galvito.andpodsop.entity;

import android.widget.ImageView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.entity.net.ResourceInfo;
import cn.galvito.andpodsop.util.ImageLoadUtil;

import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

public class SuperPopupAdapter extends BaseBannerAdapter {
    @Override
    public void bindData(BaseViewHolder holder, Object data, int position, int pageSize) {
        // The cast throws ClassCastException for any item that is not a ResourceInfo, so the
        // banner's data list must hold only that type.
        bindData(holder, (ResourceInfo) data, position, pageSize);
    }

    public void bindData(BaseViewHolder holder, ResourceInfo info, int position, int pageSize) {
        ImageView imageView = (ImageView) holder.findViewById(R.id.banner_image);
        ImageLoadUtil.loadImage(info.getCoverImage(), imageView);

    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_super_popup;
    }
}
