/*
 * Shows a theme preview as a bottom-anchored window that can appear over the lock screen and wake
 * the display. Callers open it through intent(), which packs the chosen PopupThemeDO into the
 * launch Intent. Loading, view setup and listeners are all handed to ThemePreviewPresenter. The
 * activity itself only shapes the window, sets its size and runs its enter and exit animations.
 */
package cn.galvito.andpodsop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.db.entity.PopupThemeDO;
import cn.galvito.andpodsop.presenter.ThemePreviewPresenter;
import cn.galvito.andpodsop.util.AppUtil;
import cn.galvito.andpodsop.view.IThemePreviewView;

import com.blankj.utilcode.util.DeviceUtils;

import me.jessyan.autosize.AutoSizeConfig;

public class ThemePreviewActivity extends BaseActivity<IThemePreviewView, ThemePreviewPresenter> implements IThemePreviewView {

    public static final String TAG = "ThemePreviewActivity";

    /**
     * The theme travels as an extra keyed by TAG. Nothing in this class reads it back, so any
     * reader must use that same key.
     */
    public static void intent(Context context, PopupThemeDO ptdo) {
        Intent intent = new Intent(context, ThemePreviewActivity.class);
        intent.putExtra(TAG, ptdo);
        context.startActivity(intent);
    }

    @Override
    public ThemePreviewPresenter initPresenter() {
        return new ThemePreviewPresenter(this);
    }

    @Override
    public void beforeSetView(Bundle savedInstanceState) {
        //动画
        overridePendingTransition(R.anim.actionsheet_main_in, 0);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        // show over the lock screen, turn the screen on and dismiss the keyguard
        int windowFlags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
        getWindow().addFlags(windowFlags);
        // On tablets AutoSize scaling is stopped for this activity. The isStop() check keeps
        // stop() from being called again when scaling is already off.
        if (AppUtil.isTabletDevice(this)) {
            //取消适配第三方库UI适配
            if (!AutoSizeConfig.getInstance().isStop()) {
                AutoSizeConfig.getInstance().stop(this);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // This runs after super.finish() so the action-sheet exit animation replaces the default
        // close transition. The 0 gives the page underneath no animation.
        overridePendingTransition(0, R.anim.actionsheet_main_out);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_theme_preview;
    }

    @Override
    public String getPageName() {
        return getString(R.string.page_popup_preview);
    }

    @Override
    public void initData() {
        presenter.initData();
    }

    @Override
    public void initListener() {
        presenter.initListener();
    }

    @Override
    public void initView() {
        // The window is sized before the presenter builds the view.
        runOther();
        presenter.initView();
    }

    private void runOther() {
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Width always fills the screen. Height fills it too when DeviceUtils.isTablet() is true; otherwise the
        // window wraps its content and, because of the bottom gravity, sits at the foot of the
        // screen.
        if(DeviceUtils.isTablet()){
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        }else {
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        getWindow().setAttributes(attributes);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
