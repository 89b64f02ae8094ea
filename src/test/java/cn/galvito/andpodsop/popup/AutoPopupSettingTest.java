/*
 * Robolectric tests for the pop-up setting screens. The first two tests open the auto pop-up
 * screen through open(). Each then works through its dialogs and checks the cached SystemConfig,
 * the stored preference string and the views on the preview card. The third holds
 * ShadowPackageManager's static lock, reached by reflection, so the installed-app scan stays
 * blocked while the app sheet is opened and filtered. It then waits for the list to arrive after
 * the lock is released. choosePosition measures and lays out the dialog's list by hand so that a
 * row's view holder exists to click.
 */
package cn.galvito.andpodsop.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.activity.AutoPopupSettingActivity;
import cn.galvito.andpodsop.activity.PopupBtnSettingActivity;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.NamePositionEnum;
import cn.galvito.andpodsop.util.SPHelp;
import cn.galvito.andpodsop.util.SystemUtil;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

/** A pop-up setting is stored in SystemConfig.popupConfig and shown on the preview card. */
@RunWith(RobolectricTestRunner.class)
public class AutoPopupSettingTest {

    @Test
    public void titlePositionIsStoredAndPreviewedAndBackReturnsResult() {
        AutoPopupSettingActivity activity = open();
        View btnSetting = activity.findViewById(R.id.btnSetting);

        // The row index is the enum ordinal, so this relies on the dialog listing positions in
        // enum order.
        choosePosition(activity, NamePositionEnum.NAME_CENTER.ordinal());
        assertEquals(NamePositionEnum.NAME_CENTER, SystemUtil.getCacheConfig().getPopupConfig().getNamePosition());
        // The preference holds the serialized config, so the enum name appearing in the string
        // proves it was persisted.
        assertTrue(((String) SPHelp.getAppParam("system-config-cache", "")).contains("NAME_CENTER"));
        // Centre hides btnSetting; choosing left below shows it again.
        assertEquals(View.GONE, btnSetting.getVisibility());

        choosePosition(activity, NamePositionEnum.NAME_LEFT.ordinal());
        assertEquals(NamePositionEnum.NAME_LEFT, SystemUtil.getCacheConfig().getPopupConfig().getNamePosition());
        assertEquals(View.VISIBLE, btnSetting.getVisibility());

        activity.findViewById(R.id.ivBtnLeft).performClick();
        // Back finishes the screen with the custom RESULT_AUTO_POPUP code.
        assertEquals(AutoPopupSettingActivity.RESULT_AUTO_POPUP, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    /** The popup button's name is typed into the name dialog; it is stored and shown on the card. */
    @Test
    public void typedButtonNameIsStoredAndShown() {
        AutoPopupSettingActivity activity = open();
        activity.findViewById(R.id.ll_btn_control).performClick();
        activity.findViewById(R.id.ll_btn_name).performClick();
        // The name dialog is a PopupWindow, not a Dialog, so it is taken from the application's
        // latest popup window.
        View dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        EditText input = dialog.findViewById(R.id.tvContent);
        // Replaces the whole current text rather than appending to it.
        input.getText().replace(0, input.length(), "打开音乐");
        dialog.findViewById(R.id.tvSubmit).performClick();

        assertEquals("打开音乐", SystemUtil.getCacheConfig().getPopupConfig().getNameOne());
        // The typed name is both stored in the pop-up config and shown on the card.
        assertEquals("打开音乐", ((TextView) activity.findViewById(R.id.tv_setting)).getText().toString());
    }

    /** The target-app sheet opens before the installed apps are read: searching it is harmless and the list still reaches it. */
    @Test
    public void searchingTheAppSheetBeforeTheAppListArrivesKeepsItOpen() throws Exception {
        PopupTests.installedApp();
        // The lock is a static field, hence get(null) below; holding its monitor keeps the
        // screen's package query waiting.
        Field packageManagerLock = ShadowPackageManager.class.getDeclaredField("lock");
        packageManagerLock.setAccessible(true);
        RecyclerView apps;
        DialogFragment sheet;
        // The package manager is busy, so the screen's scan of the installed apps has not returned.
        synchronized (packageManagerLock.get(null)) {
            // Building the activity returns while the scan is blocked, so the scan runs off the
            // main thread.
            PopupBtnSettingActivity activity = Robolectric.buildActivity(PopupBtnSettingActivity.class).setup().get();
            activity.findViewById(R.id.rl_intent_two).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The sheet is found by its fragment tag "aaaa".
            sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("aaaa");
            apps = sheet.getDialog().findViewById(R.id.rv);
            ((EditText) sheet.getDialog().findViewById(R.id.ed_app_name)).setText("Mus");
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The list reaches the open sheet once the scan returns.
        PopupTests.waitFor(apps, rv -> rv.getAdapter().getItemCount() > 0);
        assertTrue(apps.getAdapter().getItemCount() > 0);
        assertTrue(sheet.getDialog().isShowing());
    }

    private static AutoPopupSettingActivity open() {
        PopupTests.installedApp();
        // The connected headset travels in the bundle to the screen.
        HeadsetDataConfig headset = PopupTests.connectedHeadset("00:11:22:33:44:66", "Buds");
        Intent intent = new Intent().putExtras(AutoPopupSettingActivity.buildBundle(headset));
        return Robolectric.buildActivity(AutoPopupSettingActivity.class, intent).setup().get();
    }

    private static void choosePosition(AutoPopupSettingActivity activity, int row) {
        activity.findViewById(R.id.rlPopupTitlePosition).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView items = dialog.findViewById(R.id.rvItems);
        // RecyclerView only creates view holders during layout; an exact width and an AT_MOST
        // height of 1920 leave room for every row.
        items.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        items.layout(0, 0, 1080, items.getMeasuredHeight());
        items.findViewHolderForAdapterPosition(row).itemView.performClick();
        // Runs the work posted by the click so the config is written before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
