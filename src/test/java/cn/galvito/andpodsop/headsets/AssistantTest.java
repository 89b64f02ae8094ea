/*
 * Drives the headset assistant from the settings hub in one Robolectric test. A cached, selected
 * config lets the hub open the assistant. The battery swap card then turns on the left/right swap
 * flag. The custom image card leads through the image settings screen, the multi-image picker and
 * the crop screen. Each screen is built from the intent the previous one started, so the order of
 * clicks matters. The test ends by polling until a cropped image path is stored in the config and
 * checking that the file exists.
 */
package cn.galvito.andpodsop.headsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.activity.AssistantActivity;
import cn.galvito.andpodsop.activity.SettingActivity2;
import cn.galvito.andpodsop.activity.HeadsetImageSettingActivity;
import cn.galvito.andpodsop.activity.ImageCropActivity;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.HeadsetEnum;
import cn.galvito.andpodsop.util.HeadsetUtil;

import com.ypx.imagepicker.activity.multi.MultiImagePickerActivity;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.views.base.PickerControllerView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The headset assistant and a custom headset image picked, cropped and saved. */
@RunWith(RobolectricTestRunner.class)
public class AssistantTest extends HeadsetsTestBase {
    /**
     * The bonded device, the cached config and every later lookup share this one address, so all
     * of them must use the same value.
     */
    private static final String POD = "00:11:22:33:44:88";

    @Test
    public void batteryExchangeAndCustomHeadsetImage() throws Exception {
        // The config is both cached, so the asserts below can fetch it by address, and selected.
        device(POD, BluetoothDevice.BOND_BONDED);
        HeadsetDataConfig config = new HeadsetDataConfig(HeadsetEnum.AIRPODSHQB, POD, "Pods");
        HeadsetUtil.cacheConfig(config);
        HeadsetUtil.setsSelectHeadsetDataConfig(config);
        // the assistant card of the hub's headset tab opens it
        SettingActivity2 hub = Robolectric.buildActivity(SettingActivity2.class).setup().get();
        hub.findViewById(R.id.llAssistant).performClick();
        // The hub only records the start; the assistant is built from that recorded intent, so it
        // gets whatever extras the hub put in.
        Intent opened = shadowOf(hub).getNextStartedActivity();
        assertEquals(AssistantActivity.class.getName(), opened.getComponent().getClassName());
        AssistantActivity assistant = Robolectric.buildActivity(AssistantActivity.class, opened).setup().get();

        // the swap of left and right is offered to HQB headsets only
        assistant.findViewById(R.id.cvBatteryExchange).performClick();
        // The check reads the cached config rather than the screen, so it proves the tap was
        // saved.
        assertTrue(HeadsetUtil.getHeadsetDataConfigByAddress(POD).isBatteryExchange());

        assistant.findViewById(R.id.cvCustomStick).performClick();
        HeadsetImageSettingActivity images = Robolectric.buildActivity(HeadsetImageSettingActivity.class,
                shadowOf(assistant).getNextStartedActivity()).setup().get();
        images.findViewById(R.id.ivNewHeadset).performClick();

        // the picker: one photo chosen, then "complete"
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        MultiImagePickerActivity picker = Robolectric.buildActivity(MultiImagePickerActivity.class,
                shadowOf(images).getNextStartedActivity()).setup().get();
        ImageItem photo = new ImageItem();
        photo.mimeType = "image/png";
        // The file URI points at a real PNG written by photo(), so there is an actual image for
        // the crop screen to work on.
        photo.setUriPath(Uri.fromFile(photo()).toString());
        picker.reloadPickerWithList(Collections.singletonList(photo));
        // The completion control sits in one of the picker's controller bars; the loop takes the
        // first child of the content view and clicks the first bar that exposes a completion view.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            View bar = root.getChildAt(i);
            if (bar instanceof PickerControllerView && ((PickerControllerView) bar).getCanClickToCompleteView() != null) {
                ((PickerControllerView) bar).getCanClickToCompleteView().performClick();
                break;
            }
        }

        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class,
                shadowOf(picker).getNextStartedActivity()).setup().get();
        crop.findViewById(R.id.tvRight).performClick();
        String saved = null;
        // Saving is awaited by polling: up to 100 rounds of a 50 ms real sleep plus a main-looper
        // idle, about 5 s at most; a null or empty image path counts as not yet saved.
        for (int i = 0; i < 100 && saved == null; i++) {
            Thread.sleep(50);
            idle();
            String image = HeadsetUtil.getHeadsetDataConfigByAddress(POD).getHeadsetImage();
            saved = image == null || image.isEmpty() ? null : image;
        }
        // The stored path must name an existing file, the crop screen must be finishing, and the
        // image screen's add button must still be shown.
        assertTrue(saved != null && new File(saved).isFile());
        assertTrue(crop.isFinishing());
        assertEquals(View.VISIBLE, images.findViewById(R.id.ivNewHeadset).getVisibility());
    }

    /**
     * Writes a 64×48 solid red PNG at full quality into the app cache and returns it; the same
     * file name is overwritten on each run.
     */
    private File photo() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
