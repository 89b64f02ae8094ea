/*
 * Shows the permission guide as a list, one row per PermissionInfo, each with an image, a title
 * and HTML-formatted content.
 */
package cn.galvito.andpodsop.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.entity.PermissionInfo;

import java.util.List;

public class GuideAdapter extends RecyclerView.Adapter<GuideAdapter.ViewHolder> {

    /**
     * Held by reference as passed in; it may be null, which getItemCount treats as an empty list.
     */
    private final List<PermissionInfo> mPermissions;

    public GuideAdapter(List<PermissionInfo> permissions) {
        this.mPermissions = permissions;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout; there is only one view type.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_guide, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        holder.setData(mPermissions.get(position));
    }


    @Override
    public int getItemCount() {
        return null == mPermissions ? 0 : mPermissions.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView ivDesc;
        private final TextView tvTitle;
        private final TextView tvContent;

        public ViewHolder(View view) {
            super(view);

            ivDesc = view.findViewById(R.id.ivDesc);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvContent = view.findViewById(R.id.tvContent);

        }

        public void setData(PermissionInfo permissionInfo) {
            // getResId must be a drawable resource id, because it is set directly as the image.
            ivDesc.setImageResource(permissionInfo.getResId());
            tvTitle.setText(permissionInfo.getTitle());
            // The content is parsed as HTML, so markup such as bold or line breaks renders as
            // styling instead of literal tags.
            tvContent.setText(Html.fromHtml(permissionInfo.getContent()));
        }
    }
}
