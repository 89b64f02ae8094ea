/*
 * Stand-in for YImagePicker's PickerItemAdapter (com.ypx.imagepicker.adapter; library not served):
 * the picker grid's adapter. Cells come from the UI provider's item view; a camera tile comes
 * first when the request shows the camera. Taps are passed to the picker screen.
 */
package com.ypx.imagepicker.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.selectconfig.BaseSelectConfig;
import com.ypx.imagepicker.presenter.IPickerPresenter;
import com.ypx.imagepicker.views.PickerUiConfig;
import com.ypx.imagepicker.views.base.PickerItemView;

import java.util.List;

public class PickerItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_CAMERA = 0;
    private static final int TYPE_ITEM = 1;

    public interface OnActionResult {
        void onClickItem(ImageItem item, int position);

        void onClickCamera();
    }

    private final List<ImageItem> items;
    private final List<ImageItem> selectList;
    private final BaseSelectConfig selectConfig;
    private final IPickerPresenter presenter;
    private final PickerUiConfig uiConfig;
    private final OnActionResult onActionResult;

    public PickerItemAdapter(List<ImageItem> items, List<ImageItem> selectList, BaseSelectConfig selectConfig,
                             IPickerPresenter presenter, PickerUiConfig uiConfig, OnActionResult onActionResult) {
        this.items = items;
        this.selectList = selectList;
        this.selectConfig = selectConfig;
        this.presenter = presenter;
        this.uiConfig = uiConfig;
        this.onActionResult = onActionResult;
    }

    private int cameraCount() {
        return selectConfig.isShowCamera() ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return items.size() + cameraCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position < cameraCount() ? TYPE_CAMERA : TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view;
        if (viewType == TYPE_CAMERA) {
            FrameLayout square = new FrameLayout(context) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    super.onMeasure(widthMeasureSpec, widthMeasureSpec);
                }
            };
            square.setBackgroundColor(0xFF505050);
            ImageView icon = new ImageView(context);
            icon.setImageResource(android.R.drawable.ic_menu_camera);
            icon.setScaleType(ImageView.ScaleType.CENTER);
            square.addView(icon, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            view = square;
        } else {
            PickerItemView itemView = uiConfig.getPickerUiProvider().getItemView(context);
            itemView.setThemeColor(uiConfig.getThemeColor());
            view = itemView;
        }
        int margin = (int) context.getResources().getDisplayMetrics().density;
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(margin, margin, margin, margin);
        view.setLayoutParams(lp);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == TYPE_CAMERA) {
            holder.itemView.setOnClickListener(v -> onActionResult.onClickCamera());
            return;
        }
        int index = position - cameraCount();
        ImageItem item = items.get(index);
        PickerItemView view = (PickerItemView) holder.itemView;
        view.initItem(item, presenter, selectConfig);
        int selectIndex = selectList.indexOf(item);
        view.enableItem(item, selectIndex >= 0, selectIndex);
        View.OnClickListener click = v -> onActionResult.onClickItem(item, index);
        view.setOnClickListener(click);
        if (view.getCheckBoxView() != null) {
            view.getCheckBoxView().setOnClickListener(click);
        }
    }
}
