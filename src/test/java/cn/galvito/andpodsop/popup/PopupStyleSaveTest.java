/*
 * One Robolectric test saves a custom pop-up from the style setting screen. It counts the stored
 * styles on an io thread, presses save and polls until the activity finishes. It then checks for
 * one more row, stored as CUSTOM, whose background file exists on disk.
 */
package cn.galvito.andpodsop.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.activity.PopupStyleSettingActivity;
import cn.galvito.andpodsop.db.AppDatabaseFactory;
import cn.galvito.andpodsop.db.entity.PopupStyle;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.PopupEnum;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A custom pop-up made on the style screen is saved to Room through its presenter. */
@RunWith(RobolectricTestRunner.class)
public class PopupStyleSaveTest {

    @Test
    public void savedStyleAppearsInRoom() throws Exception {
        PopupTests.installedApp();
        HeadsetDataConfig headset = PopupTests.connectedHeadset("00:11:22:33:44:99", "Buds");
        // The count taken before saving makes the check independent of rows already in the
        // database.
        int before = PopupTests.io(() -> AppDatabaseFactory.getInstance().getPopupStyleDao().queryAll()).size();
        Intent intent = new Intent().putExtras(PopupStyleSettingActivity.buildBundle(headset));
        PopupStyleSettingActivity activity = Robolectric.buildActivity(PopupStyleSettingActivity.class, intent).setup().get();

        activity.findViewById(R.id.tvRight).performClick();
        // The save completes asynchronously; finishing marks that it is done, for up to two
        // seconds.
        PopupTests.waitFor(activity, PopupStyleSettingActivity::isFinishing);

        List<PopupStyle> styles = PopupTests.io(() -> AppDatabaseFactory.getInstance().getPopupStyleDao().queryAll());
        assertEquals(before + 1, styles.size());
        PopupStyle saved = styles.get(0); // newest first
        // A style saved from this screen is stored as CUSTOM.
        assertEquals(PopupEnum.CUSTOM, saved.getPopupEnum());
        // a style saved without a background gets a solid-colour image file
        assertTrue(new java.io.File(saved.getBackgroundInfo().getPath()).exists());
        assertTrue(activity.isFinishing());
    }
}
