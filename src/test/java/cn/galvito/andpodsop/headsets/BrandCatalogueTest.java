/*
 * Covers adding a headset from the brand catalogue: brand, then model, then sticker, then pairing
 * a headset found by discovery. Each screen is built from the intent the previous one started. A
 * second test opens the search screen from the brand list and counts the matches for typed
 * keywords. Rows are found by their shown text through clickRow and shows. The conditions given to
 * StandIn.idleUntil stay false until the lists are filled.
 */
package cn.galvito.andpodsop.headsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.activity.BrandListActivity;
import cn.galvito.andpodsop.activity.DeviceSearchActivity;
import cn.galvito.andpodsop.activity.HeadsetPairListActivity;
import cn.galvito.andpodsop.activity.NewDeviceListActivity;
import cn.galvito.andpodsop.activity.StickListActivity;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.network.StandIn;
import cn.galvito.andpodsop.util.HeadsetUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Add a headset by brand, model and sticker from the catalogue, then pair it. */
@RunWith(RobolectricTestRunner.class)
public class BrandCatalogueTest extends HeadsetsTestBase {
    /**
     * Address of the headset that discovery reports and that must end up holding the new config.
     */
    private static final String POD = "00:11:22:33:44:AA";

    @Test
    public void brandModelStickerThenPairFromDiscovery() {
        StandIn.api();
        // started without a config, as the hub, the headset tab and the scan sheet start it
        BrandListActivity brands = Robolectric.buildActivity(BrandListActivity.class).setup().get();
        // clickRow returns false until a row showing the brand is laid out, so the condition turns
        // true only once the tap has happened.
        StandIn.idleUntil(() -> clickRow(brands.findViewById(R.id.rvDeviceList), "Apple"));

        NewDeviceListActivity models = Robolectric.buildActivity(NewDeviceListActivity.class,
                shadowOf(brands).getNextStartedActivity()).setup().get();
        StandIn.idleUntil(() -> clickRow(models.findViewById(R.id.rvDeviceList), "AirPods Pro"));

        StickListActivity stickers = Robolectric.buildActivity(StickListActivity.class,
                shadowOf(models).getNextStartedActivity()).setup().get();
        // The sticker list must hold at least one item before the use button is pressed.
        StandIn.idleUntil(() -> ((RecyclerView) stickers.findViewById(R.id.rvDeviceList)).getAdapter().getItemCount() > 0);
        stickers.findViewById(R.id.llUse).performClick();

        // no config yet: the chosen sticker waits for a headset found by discovery
        HeadsetPairListActivity pairList = Robolectric.buildActivity(HeadsetPairListActivity.class,
                shadowOf(stickers).getNextStartedActivity()).setup().get();
        // The headset starts unbonded, with the headphone class and a name, as a discovered device
        // would; the found broadcast then puts it in the discovery list.
        BluetoothDevice pod = device(POD, BluetoothDevice.BOND_NONE);
        shadowOf(pod).setBluetoothClass(headsetClass());
        shadowOf(pod).setName("Pods");
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, pod));
        idle();
        ((RecyclerView) pairList.findViewById(R.id.rvHeadsetDiscovery)).getChildAt(0).performClick();
        // another bonded headset connecting meanwhile does not take the attempt's place
        BluetoothDevice other = device("00:11:22:33:44:BB", BluetoothDevice.BOND_BONDED);
        // A second, already bonded device connects here and must not get the chosen model; only
        // the tapped discovery result may.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, other));
        idle();
        assertNull(HeadsetUtil.getHeadsetDataConfigByAddress("00:11:22:33:44:BB"));
        // Pairing completes only when the tapped headset's bond state is bonded and the bond
        // broadcast arrives; only then does its address get the model config.
        shadowOf(pod).setBondState(BluetoothDevice.BOND_BONDED);
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, pod));
        idle();

        HeadsetDataConfig added = HeadsetUtil.getHeadsetDataConfigByAddress(POD);
        assertEquals("AirPods Pro", added.getDeviceConfig().getHeadsetName());
        // The first screen of the chain, the brand list, finishes with the paired result code,
        // which is how whoever started it learns a headset was added.
        assertTrue(brands.isFinishing());
        assertEquals(HeadsetPairListActivity.RESULT_HEADSET_PAIRED, shadowOf(brands).getResultCode());
    }

    /** The search screen matches the typed keyword against brand, model and their pinyin. */
    @Test
    public void searchMatchesPinyinOfBrandAndModel() {
        StandIn.api();
        BrandListActivity brands = Robolectric.buildActivity(BrandListActivity.class).setup().get();
        StandIn.idleUntil(() -> brands.findViewById(R.id.iv_btn_right).getVisibility() == View.VISIBLE);
        brands.findViewById(R.id.iv_btn_right).performClick();
        DeviceSearchActivity search = Robolectric.buildActivity(DeviceSearchActivity.class,
                shadowOf(brands).getNextStartedActivity()).setup().get();
        RecyclerView results = search.findViewById(R.id.rvDeviceList);

        ((EditText) search.findViewById(R.id.etSearchText)).setText("huawei");
        idle();
        // The counts depend on the catalogue loaded for the test: one match for the brand keyword,
        // three for the model keyword.
        assertEquals(1, results.getAdapter().getItemCount());
        ((EditText) search.findViewById(R.id.etSearchText)).setText("pro");
        idle();
        assertEquals(3, results.getAdapter().getItemCount());
    }

    /**
     * BluetoothClass is built from a Parcel holding one int, the headphone device class.
     * setDataPosition(0) rewinds so that the creator reads the int just written, and the parcel is
     * recycled once read.
     */
    private static BluetoothClass headsetClass() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES);
        parcel.setDataPosition(0);
        BluetoothClass type = BluetoothClass.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return type;
    }

    /** Taps the list row that shows this text; false while no such row is laid out. */
    private static boolean clickRow(RecyclerView list, String text) {
        // Only rows currently laid out as children are searched, so a row that is not laid out is
        // not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                list.getChildAt(i).performClick();
                return true;
            }
        }
        return false;
    }

    /**
     * Depth-first search for a TextView whose text equals the string exactly; contentEquals
     * compares the CharSequence, so styled text still matches. Views that are neither TextView nor
     * ViewGroup never match.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return text.contentEquals(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
