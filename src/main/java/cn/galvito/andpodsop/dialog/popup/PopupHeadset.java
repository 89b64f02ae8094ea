/*
 * Shows a drop-down list of headsets anchored under a view, with an "add headset" row below the
 * list. The constructor inflates the layout and connects a RecyclerView to a HeadsetListAdapter.
 * The setters only pass data and click listeners on to that adapter. showOrHideOverflow toggles
 * the popup: opening dims the host activity window to half alpha and starts the enter animation.
 * dismiss is overridden so that closing first runs the exit animation and only then calls
 * dismissPopup, which removes the window and restores full alpha.
 */
package cn.galvito.andpodsop.dialog.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.adapter.HeadsetListAdapter;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.widget.AnimationUtil;

import java.util.List;

/**
 * Description 点击选择耳机列表
 */

public class PopupHeadset extends PopupWindow {
    /**
     * Host activity whose window is dimmed and restored, so it must outlive the popup.
     */
    private final Activity mContext;
    private RecyclerView rvHeadsetList;
    private LinearLayout llAddHeadset;
    private HeadsetListAdapter headsetListAdapter;
    private final View contentView;
    private View.OnClickListener addHeadsetClick;


    @SuppressLint("InflateParams")
    public PopupHeadset(Activity context) {
        super(context);
        mContext = context;
        contentView = View.inflate(context, R.layout.layout_headset_select, null);
        setContentView(contentView);
        initView(contentView);
        // Focusable, so the popup takes key and touch focus while it is shown.
        setFocusable(true);
        //点击外部popueiwindow消失
        setOutsideTouchable(true);
        setBackgroundDrawable(null);
    }


    // 设置手机屏幕透明度
    private void backgroundAlpha(float bgAlpha) {

        // Changes the alpha of the whole activity window, not the popup, so everything behind the
        // list fades. It is 0.5 while open and 1 once closed.
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mContext.getWindow().setAttributes(lp);
    }

    private void initView(View view) {
        rvHeadsetList = view.findViewById(R.id.rvHeadsetList);
        llAddHeadset = view.findViewById(R.id.llAddHeadset);
        headsetListAdapter = new HeadsetListAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rvHeadsetList.setLayoutManager(layoutManager);
        rvHeadsetList.setAdapter(headsetListAdapter);
        // Closes the popup, then passes the click to the listener from setAddHeadsetClick. With no
        // listener set, the row only closes the popup.
        llAddHeadset.setOnClickListener(v -> {
            dismiss();
            if (addHeadsetClick != null) addHeadsetClick.onClick(v);

        });
    }

    @Override
    public void dismiss() {
        // Does not remove the window itself. dismissPopup is handed to AnimationUtil as the
        // callback, so removal and the alpha reset happen only when that callback runs.
        AnimationUtil.createAnimation(false, null, contentView, this::dismissPopup);
    }

    /**
     * The only place that calls the real PopupWindow.dismiss and resets the alpha. If it never
     * runs, the activity stays dimmed at 0.5.
     */
    public void dismissPopup() {
        super.dismiss();
        backgroundAlpha(1f);
    }

    public void refreshList() {
        // Rebinds every row. Use it after the list given to setHeadsetList has changed or the
        // selection has moved.
        headsetListAdapter.notifyDataSetChanged();
    }

    public void setAddHeadsetClick(View.OnClickListener addHeadsetClick) {
        this.addHeadsetClick = addHeadsetClick;
    }

    public void setHeadsetList(List<HeadsetDataConfig> headsetList) {
        headsetListAdapter.setHeadsetList(headsetList);
    }

    public void setMoreClickListener(View.OnClickListener onClickListener) {
        headsetListAdapter.setMoreClickListener(onClickListener);
    }

    public void setOnItemClickListener(View.OnClickListener clickListener) {
        headsetListAdapter.setOnItemClickListener(clickListener);
    }

    public void setSelectItem(HeadsetDataConfig selectItem) {
        headsetListAdapter.setSelectItem(selectItem);
    }


    /**
     * Returns the new state: true when this call opened the popup, false when it started closing
     * it. isShowing is read once before acting, so the result does not depend on when the exit
     * animation ends.
     */
    public boolean showOrHideOverflow(View view) {
        boolean isShowing = isShowing();
        if (!isShowing) {
            backgroundAlpha(0.5f);
            showAsDropDown(view);
            AnimationUtil.createAnimation(true, null, contentView, null);
        } else {
            dismiss();
        }
        return !isShowing;
    }
}
