/*
 * Lists saved widget styles as live previews, each with a name, an add-to-desktop button and a
 * delete button. setData picks a preview layout and display helper from the style's widget type,
 * scales the widget corner radius and swaps the result into the row's frame. Every click hands the
 * tapped style to the matching listener through the view's tag. In select mode the two buttons are
 * hidden, and a row tap goes to the select listener instead of the item listener.
 */
package cn.galvito.andpodsop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.db.entity.AppWidgetStyle;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.util.ClassicWidgetDisplay;
import cn.galvito.andpodsop.util.PopularListWidgetDisplay;
import cn.galvito.andpodsop.util.PopularMiddleWidgetDisplay;
import cn.galvito.andpodsop.util.PopularSmallWidgetDisplay;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class AppWidgetSaveAdapter extends RecyclerView.Adapter<AppWidgetSaveAdapter.AppWidgetViewHolder> {
    private final Context mContext;

    /**
     * All four listeners are optional, and a click whose listener is unset is dropped.
     */
    private View.OnClickListener mOnAddToDeskTopClick;
    private View.OnClickListener mOnDeleteClick;
    private View.OnClickListener mOnItemSelectListener;
    private View.OnClickListener mOnItemClickListener;
    private List<AppWidgetStyle> appWidgetStyles = new ArrayList<>();
    /**
     * One shared config feeds every preview, so all rows render against the same headset data.
     */
    private final HeadsetDataConfig mHeadsetDataConfig;
    private boolean selectMode;

    public AppWidgetSaveAdapter(Context mContext, HeadsetDataConfig headsetDataConfig) {
        this.mContext = mContext;
        this.mHeadsetDataConfig = headsetDataConfig;
    }

    /**
     * Returns the listener set by setOnItemSelectListener, or null if none has been set.
     */
    public View.OnClickListener getOnItemSelectListener() {
        return mOnItemSelectListener;
    }

    /**
     * The index is taken before removing, because afterwards the style would no longer be found.
     * Both lookups match by equals, and notifyItemRemoved updates just that row.
     */
    public void remove(AppWidgetStyle appWidgetStyle) {
        int position = appWidgetStyles.indexOf(appWidgetStyle);
        appWidgetStyles.remove(appWidgetStyle);
        notifyItemRemoved(position);
    }

    /**
     * Keeps the caller's list itself, so remove later edits that same list. It must not be null,
     * because getItemCount reads its size.
     */
    public void setData(List<AppWidgetStyle> data) {
        this.appWidgetStyles = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return appWidgetStyles.size();
    }

    /**
     * Unlike the background adapters, these setters accept null, which turns the matching click
     * action off.
     */
    public void setOnAddToDeskTopClick(View.OnClickListener onClickListener) {

        this.mOnAddToDeskTopClick = onClickListener;

    }

    public void setOnDeleteClick(View.OnClickListener onClickListener) {
        this.mOnDeleteClick = onClickListener;

    }


    public void setOnItemClickListener(View.OnClickListener onClickListener) {

        this.mOnItemClickListener = onClickListener;

    }

    public void setOnItemSelectListener(View.OnClickListener onClickListener) {

        this.mOnItemSelectListener = onClickListener;

    }

    /**
     * Does not refresh rows. The mode applies only to rows bound after the call, so set it before
     * setData or rebind afterwards.
     */
    public void setToSelectMode(boolean initSelectMode) {
        this.selectMode = initSelectMode;
    }

    /**
     * Each bind inflates a new preview, so scrolling rebuilds previews rather than reusing the old
     * ones.
     */
    @Override
    public void onBindViewHolder(@NonNull AppWidgetViewHolder holder, int position) {
        holder.setData(appWidgetStyles.get(position));

    }

    @NonNull
    @Override
    public AppWidgetViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses one outer layout, and the preview inside it is built later in setData.
        return new AppWidgetViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_save_widget, parent, false));
    }

    public class AppWidgetViewHolder extends RecyclerView.ViewHolder {
        private final FrameLayout flContentView;
        private final TextView tvName;
        private final TextView tvAddToDeskTop;
        private final ImageView ivDelete;

        public AppWidgetViewHolder(View itemView) {
            super(itemView);
            flContentView = itemView.findViewById(R.id.flContentView);
            tvName = itemView.findViewById(R.id.tvName);
            tvAddToDeskTop = itemView.findViewById(R.id.tvAddToDeskTop);
            ivDelete = itemView.findViewById(R.id.ivDelete);
        }

        /**
         * Listeners are attached on every bind so they capture the style now shown in this
         * recycled holder. The tag is set before each callback so the listener can read it with
         * getTag.
         */
        private void setListener(AppWidgetStyle appWidgetStyle) {
            tvAddToDeskTop.setOnClickListener(v -> {
                v.setTag(appWidgetStyle);
                if (mOnAddToDeskTopClick != null) {
                    mOnAddToDeskTopClick.onClick(v);
                }
            });
            ivDelete.setOnClickListener(v -> {
                v.setTag(appWidgetStyle);
                if (mOnDeleteClick != null) {
                    mOnDeleteClick.onClick(v);
                }

            });

            if (!selectMode) {
                ivDelete.setVisibility(View.VISIBLE);
                tvAddToDeskTop.setVisibility(View.VISIBLE);
                itemView.setOnClickListener(v -> {
                    v.setTag(appWidgetStyle);
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(v);
                    }
                });
            } else {
                // INVISIBLE rather than GONE keeps the buttons' space, so rows keep the same size
                // in both modes.
                ivDelete.setVisibility(View.INVISIBLE);
                tvAddToDeskTop.setVisibility(View.INVISIBLE);
                itemView.setOnClickListener(v -> {
                    v.setTag(appWidgetStyle);
                    if (mOnItemSelectListener != null) {
                        mOnItemSelectListener.onClick(v);
                    }
                });
            }
        }

        /**
         * Builds a fresh preview on each bind. The corner radius is scaled by widget type: if
         * widget_radius resolves to 20px, the 2x2 classic and popular previews get 12px corners,
         * and every wider type gets 10px.
         */
        public void setData(AppWidgetStyle appWidgetStyle) {
            View contentView;
            switch (appWidgetStyle.getWidgetType()) {
                case WIDGET_CLASSIC_CIRCLE_2x2:
                    contentView = LayoutInflater.from(mContext).inflate(R.layout.app_widget_classic_2x2_pre, flContentView, false);
                    // The display instance is not stored here, so only what it does to contentView
                    // while being constructed is used.
                    new ClassicWidgetDisplay(
                            mContext,
                            contentView,
                            mHeadsetDataConfig,
                            appWidgetStyle,
                            mContext.getResources().getDimension(R.dimen.widget_radius) * 0.6f);
                    break;
                case WIDGET_CLASSIC_CIRCLE_4x2:
                    contentView = LayoutInflater.from(mContext).inflate(R.layout.app_widget_classic_4x2_pre, flContentView, false);
                    new ClassicWidgetDisplay(
                            mContext,
                            contentView,
                            mHeadsetDataConfig,
                            appWidgetStyle,
                            mContext.getResources().getDimension(R.dimen.widget_radius) * 0.5f);
                    break;
                case WIDGET_CLASSIC_CIRCLE_4x1:
                    contentView = LayoutInflater.from(mContext).inflate(R.layout.app_widget_classic_4x1_pre, flContentView, false);
                    new ClassicWidgetDisplay(
                            mContext,
                            contentView,
                            mHeadsetDataConfig,
                            appWidgetStyle,
                            mContext.getResources().getDimension(R.dimen.widget_radius) * 0.5f);
                    break;
                case WIDGET_POPULAR_HEADSET_2X2:
                    contentView = LayoutInflater.from(mContext).inflate(R.layout.app_widget_popular_2x2_pre, flContentView, false);
                    new PopularSmallWidgetDisplay(
                            mContext,
                            contentView,
                            mHeadsetDataConfig,
                            appWidgetStyle,
                            mContext.getResources().getDimension(R.dimen.widget_radius) * 0.6f);
                    break;
                case WIDGET_POPULAR_HEADSET_4X2:
                    contentView = LayoutInflater.from(mContext).inflate(R.layout.app_widget_popular_4x2_pre, flContentView, false);
                    new PopularMiddleWidgetDisplay(
                            mContext,
                            contentView,
                            mHeadsetDataConfig,
                            appWidgetStyle,
                            mContext.getResources().getDimension(R.dimen.widget_radius) * 0.5f);
                    break;
                case WIDGET_POPULAR_LIST_4X2:
                    contentView = LayoutInflater.from(mContext).inflate(R.layout.app_widget_popular_list_pre, flContentView, false);
                    new PopularListWidgetDisplay(
                            mContext,
                            contentView,
                            mHeadsetDataConfig,
                            appWidgetStyle,
                            mContext.getResources().getDimension(R.dimen.widget_radius) * 0.5f);
                    break;
                // Any widget type not listed above is shown as the popular list preview.
                default:
                    contentView = LayoutInflater.from(mContext).inflate(R.layout.app_widget_popular_list_pre, flContentView, false);
                    new PopularListWidgetDisplay(
                            mContext,
                            contentView,
                            mHeadsetDataConfig,
                            appWidgetStyle,
                            mContext.getResources().getDimension(R.dimen.widget_radius) * 0.5f);
                    break;
            }
            // dp2px converts 2dp to pixels for this screen before the value is used as elevation.
            contentView.setElevation(AutoSizeUtils.dp2px(mContext, 2));
            // A recycled holder's frame still holds the previous preview, and clearing it first
            // stops previews from stacking.
            flContentView.removeAllViews();
            flContentView.addView(contentView);
            tvName.setText(appWidgetStyle.getName());
            setListener(appWidgetStyle);
        }
    }
}
