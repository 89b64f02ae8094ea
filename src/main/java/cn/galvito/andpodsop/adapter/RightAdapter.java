/*
 * Lists RightEnum values as rows showing an image, name, description and optional tips, all read
 * as resource ids. setItems copies the given list into the adapter's own list and rebinds every
 * row, while a null list leaves the current rows in place. A row click passes the row view, tagged
 * with its RightEnum, to the listener set through setOnItemClickListener.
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
import cn.galvito.andpodsop.entity.RightEnum;

import java.util.ArrayList;
import java.util.List;

public class RightAdapter extends RecyclerView.Adapter<RightAdapter.ViewHolder> {
    /**
     * Final and owned here; setItems refills it in place rather than replacing the reference.
     */
    private final List<RightEnum> mRightEnums = new ArrayList<>();

    @Override
    public int getItemCount() {
        return mRightEnums.size();
    }

    public void setItems(List<RightEnum> rightEnums) {
        if (rightEnums == null) {
            return;
        }
        mRightEnums.clear();
        mRightEnums.addAll(rightEnums);
        notifyDataSetChanged();
    }

    private View.OnClickListener mOnClickListener;

    public void setOnItemClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RightAdapter.ViewHolder holder, int position) {
        RightEnum rightEnum = mRightEnums.get(position);
        holder.setData(rightEnum);
    }

    @NonNull
    @Override
    public RightAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_right, parent, false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView ivRight;
        private final TextView tvRightDescribe;
        private TextView tvTips, tvRightName;
        private ImageView ivArrowRight;

        public ViewHolder(View itemView) {
            super(itemView);
            ivRight = itemView.findViewById(R.id.ivRight);
            tvRightDescribe = itemView.findViewById(R.id.tvRightDescribe);
            tvTips = itemView.findViewById(R.id.tvTips);
            tvRightName = itemView.findViewById(R.id.tvRightName);
            ivArrowRight = itemView.findViewById(R.id.ivArrowRight);
        }

        public void setData(final RightEnum rightEnum) {
            ivRight.setImageResource(rightEnum.getImgRes());
            tvRightDescribe.setText(rightEnum.getDescribeRes());
            // A zero url resource means the row leads nowhere, so the arrow is hidden; any other
            // value shows it.
            ivArrowRight.setVisibility(rightEnum.getUrlRes() == 0 ? View.GONE : View.VISIBLE);
            tvRightName.setText(rightEnum.getNameRes());
            // Zero stands for no tips, so the view is hidden instead of being given resource id
            // zero, which setText would fail to resolve.
            if (rightEnum.getTipsRes() == 0) {
                tvTips.setVisibility(View.GONE);
            } else {
                tvTips.setText(rightEnum.getTipsRes());
                tvTips.setVisibility(View.VISIBLE);
            }
            // Reset on every bind so the click tags the enum now shown in this recycled row;
            // without a listener the click does nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickListener != null) {
                        v.setTag(rightEnum);
                        mOnClickListener.onClick(v);
                    }
                }
            });
        }
    }
}
