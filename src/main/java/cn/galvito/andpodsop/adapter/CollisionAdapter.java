/*
 * Lists apps resolved from intents, showing each app's icon, label and package name. It uses the
 * single layout passed to the base adapter.
 */
package cn.galvito.andpodsop.adapter;

import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.util.AppUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class CollisionAdapter extends BaseQuickAdapter<ResolveInfo, BaseViewHolder> {
    public CollisionAdapter() {
        super(R.layout.item_collision_app);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, ResolveInfo info) {
        ImageView ivIcon = helper.getView(R.id.img_app_icon);
        TextView tvName = helper.getView(R.id.app_name);
        TextView tvPackage = helper.getView(R.id.package_name);
        Drawable icon = AppUtil.getAppIcon(mContext, info.activityInfo.packageName);
        if (icon != null) {
            ivIcon.setImageDrawable(icon);
        }
        tvName.setText(AppUtil.getAppName(mContext, info.activityInfo.packageName));
        tvPackage.setText(info.activityInfo.packageName);
    }
}
