/*
 * Bottom sheet offering static, GIF and video choices plus a clear option, for either the popup
 * animation or the background. Each tap goes to an OnItemClickListener together with the current
 * choose type. setChooseType and setEnableTag hold settings that initView applies when the views
 * are bound, and show(int) then sets the title.
 */
package cn.galvito.andpodsop.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.activity.WebActivity;

/**
 * 弹窗背景
 */
public class PopupBackgroundChooseDialog extends BaseAnimDialog {
    //弹出动画
    public static final int TYPE_POPUP_ANIMATION = 1;
    //切换背景
    public static final int TYPE_BACKGROUND = 2;

    /**
     * One of the TYPE_ constants, defaulting to TYPE_BACKGROUND. It is passed to every listener
     * callback, so one listener can serve both uses.
     */
    private int chooseType;
    private TextView tvStatic;
    private FrameLayout flGif;
    private FrameLayout flVideo;
    private OnItemClickListener mOnOnItemClickListener;
    private TextView tvClear;
    private boolean enableTag;
    private LinearLayout llJoinCommunication;
    private TextView tvTitle;

    public PopupBackgroundChooseDialog(Context context) {
        super(context, R.style.ActionSheetPopupDialogStyle);
        chooseType = TYPE_BACKGROUND;
    }

    /**
     * Each option tap is dropped when no listener is set. The join row opens a web page from a
     * string resource whether or not a listener exists.
     */
    private void setListener() {
        flGif.setOnClickListener(v -> {
            if (mOnOnItemClickListener != null) {
                mOnOnItemClickListener.onGifClick(chooseType);
            }
        });

        tvStatic.setOnClickListener(view -> {
            if (mOnOnItemClickListener != null) {
                mOnOnItemClickListener.onStaticClick(chooseType);
            }
        });
        flVideo.setOnClickListener(view -> {
            if (mOnOnItemClickListener != null) {
                mOnOnItemClickListener.onVideoClick(chooseType);
            }
        });
        tvClear.setOnClickListener(v -> {
            if (mOnOnItemClickListener != null) {
                mOnOnItemClickListener.onClearClick(chooseType);
            }
        });
        llJoinCommunication.setOnClickListener(view1 -> WebActivity.launch(getContext(), getContext().getString(R.string.url_QQ_channel_popup), ""));
    }


    @Override
    public View getContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.dialog_popup_background_choose, null);
    }

    /**
     * Sizes the window as a full-width, content-height sheet at the bottom and dims what lies
     * behind it to half strength, then binds the views. The VIP tags are only ever made visible
     * here, so setEnableTag has effect only if called before this runs. Re-applying chooseType
     * covers a type that was set before the views existed.
     */
    @Override
    public void initView(View view) {
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            if (lp != null) {
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.dimAmount = 0.5f;
                lp.gravity = Gravity.BOTTOM;
                dialogWindow.setAttributes(lp);
                dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
        tvStatic = view.findViewById(R.id.tvStatic);
        flGif = view.findViewById(R.id.flGif);
        flVideo = view.findViewById(R.id.flVideo);
        tvClear = view.findViewById(R.id.tvClear);
        tvTitle = view.findViewById(R.id.tvTitle);
        llJoinCommunication = view.findViewById(R.id.llJoinCommunication);
        if (enableTag) {
            view.findViewById(R.id.vipTagGif).setVisibility(View.VISIBLE);
            view.findViewById(R.id.vipTagVideo).setVisibility(View.VISIBLE);
        }
        setChooseType(chooseType);
        setListener();
    }



    public boolean isEnableTag() {
        return enableTag;
    }


    /**
     * Popup-animation mode hides the static and GIF options, leaving video and clear; any other
     * value shows them. Views are null-checked, so this works before initView, which re-applies
     * the stored value.
     */
    public void setChooseType(int chooseType) {
        this.chooseType = chooseType;
        if (this.chooseType == TYPE_POPUP_ANIMATION) {
            if (tvStatic != null) {
                tvStatic.setVisibility(View.GONE);
            }
            if (flGif != null) {
                flGif.setVisibility(View.GONE);
            }
        } else {
            if (tvStatic != null) {
                tvStatic.setVisibility(View.VISIBLE);
            }
            if (flGif != null) {
                flGif.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setEnableTag(boolean enableTag) {
        this.enableTag = enableTag;
    }

    public void setOnItemClickListener(OnItemClickListener onOnItemClickListener) {
        this.mOnOnItemClickListener = onOnItemClickListener;
    }

    /**
     * tvTitle is assigned only in initView, so this relies on super.show() having bound the views.
     * desResId is a string resource id.
     */
    public void show(int desResId) {
        super.show();
        tvTitle.setText(desResId);
    }

    public interface OnItemClickListener {
        void onStaticClick(int chooseType);

        void onGifClick(int chooseType);

        void onVideoClick(int chooseType);

        void onClearClick(int chooseType);
    }
}
