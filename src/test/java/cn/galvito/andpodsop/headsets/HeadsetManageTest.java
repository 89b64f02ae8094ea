/*
 * Tests the screen for a saved headset: changing its type by hand through the brand list and the
 * generic headset list, then removing it. The test class registers itself on EventBus and collects
 * every DeviceSelectEvent, so the number of selections can be checked. Activities started for a
 * result are built separately and are not linked. For that reason the brand list's result is
 * handed back to the headset screen explicitly before the type change is checked.
 */
package cn.galvito.andpodsop.headsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.activity.BrandListActivity;
import cn.galvito.andpodsop.activity.CommonHeadsetActivity;
import cn.galvito.andpodsop.activity.HeadsetTypeActivity;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.HeadsetEnum;
import cn.galvito.andpodsop.entity.event.DeviceSelectEvent;
import cn.galvito.andpodsop.util.HeadsetUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The "more" screen of a saved headset: change its type by hand, remove it. */
@RunWith(RobolectricTestRunner.class)
public class HeadsetManageTest extends HeadsetsTestBase {
    private static final String POD = "00:11:22:33:44:77";

    /**
     * onSelected adds each posted event here; one pick should give exactly one entry.
     */
    private final List<DeviceSelectEvent> selected = new ArrayList<>();

    @Subscribe
    public void onSelected(DeviceSelectEvent event) {
        selected.add(event);
    }

    @Test
    public void changeTypeByHandThenRemove() {
        // Registration uses the default bus that EventBus creates anew, since the base class has
        // cleared its static instance.
        EventBus.getDefault().register(this);
        device(POD, BluetoothDevice.BOND_BONDED);
        HeadsetDataConfig config = new HeadsetDataConfig(HeadsetEnum.AIRPODS, POD, "Pods");
        HeadsetUtil.cacheConfig(config);
        // The screen is given the same config object under the headsetConfig extra.
        HeadsetTypeActivity more = Robolectric.buildActivity(HeadsetTypeActivity.class,
                new Intent().putExtra("headsetConfig", config)).setup().get();

        // type → "choose the type" → brand list → generic list → true wireless
        more.findViewById(R.id.rlHeadsetType).performClick();
        // The dialog's centre option is the choose-type path, which opens the brand list for a
        // result.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCenter).performClick();
        ShadowActivity.IntentForResult toBrands = shadowOf(more).getNextStartedActivityForResult();
        BrandListActivity brands = Robolectric.buildActivity(BrandListActivity.class, toBrands.intent).setup().get();
        brands.findViewById(R.id.tvCommonDevice).performClick();
        CommonHeadsetActivity common = Robolectric.buildActivity(CommonHeadsetActivity.class,
                shadowOf(brands).getNextStartedActivity()).setup().get();
        idle();
        RecyclerView list = common.findViewById(R.id.rvDeviceList);
        // The first row of the generic list must be the true wireless type expected below; its
        // select button makes the pick.
        list.getChildAt(0).findViewById(R.id.tvSelect).performClick();
        idle();
        assertTrue(brands.isFinishing());
        // Forwards the brand list's own result code and intent to the headset screen, as the
        // system would once the brand list finishes.
        shadowOf(more).receiveResult(toBrands.intent, shadowOf(brands).getResultCode(), shadowOf(brands).getResultIntent());
        idle();
        assertEquals(1, selected.size());
        // The change has to show both in the summary text and in the cached config.
        assertEquals(more.getString(R.string.text_tws), ((TextView) more.findViewById(R.id.tvHeadsetTypeSummary)).getText().toString());
        assertEquals(HeadsetEnum.COMMON_TWS, HeadsetUtil.getHeadsetDataConfigByAddress(POD).getHeadsetEnum());

        more.findViewById(R.id.rlRemoveHeadset).performClick();
        Dialog remove = ShadowDialog.getLatestDialog();
        // Confirming removal deletes the cached config and sets RESULT_OK for the caller.
        remove.findViewById(R.id.tvSubmit).performClick();
        assertNull(HeadsetUtil.getHeadsetDataConfigByAddress(POD));
        assertEquals(Activity.RESULT_OK, shadowOf(more).getResultCode());
    }
}
