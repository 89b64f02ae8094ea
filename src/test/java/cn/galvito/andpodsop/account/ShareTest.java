/*
 * Drives the share flow of a custom popup from its preview screen, for an account logged in with
 * no phone bound yet. A tap on share asks for a phone number. The SMS code is read back through
 * StandIn.api() and typed in, then a name is given, and the share code that comes back is shown
 * and copied. Each step waits with StandIn.idleUntil until the next view is on screen, so the taps
 * follow the order of the screens. The test ends by checking the clipboard text and that
 * DataManager finds the popup by that code.
 */
package cn.galvito.andpodsop.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.widget.EditText;
import android.widget.TextView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.activity.PopupPreViewActivity;
import cn.galvito.andpodsop.db.entity.PopupStyle;
import cn.galvito.andpodsop.entity.CustomPopupImageInfo;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.PopupEnum;
import cn.galvito.andpodsop.entity.ThemeEnum;
import cn.galvito.andpodsop.network.StandIn;
import cn.galvito.andpodsop.network.manager.DataManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sharing a custom popup, with the phone binding it needs first. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Typed into etPhone and also used as the key of StandIn.api().smsCode, so the code typed back
     * is the one sent to this number.
     */
    private static final String TEL = "13800138027";

    @Before
    public void setUp() {
        // StandIn.api() is reached before every test, ahead of the login and any screen.
        StandIn.api();
    }

    /**
     * AccountTestSupport.shown may give null while a view is not yet on screen, so callers wait
     * for the id with idleUntil before typing.
     */
    private static void type(int id, String text) {
        ((EditText) AccountTestSupport.shown(id)).setText(text);
    }

    @Test
    public void thePhoneIsBoundWithTheSmsCodeAndTheShareCodeIsCopied() throws Exception {
        StandIn.login("wx-share-screen");
        Application app = RuntimeEnvironment.getApplication();
        File background = new File(app.getFilesDir(), "sunset.png");
        // The file must exist at the path that the background info below points to.
        Files.write(background.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        PopupStyle style = new PopupStyle(PopupEnum.CUSTOM, "晚霞");
        style.setTheme(ThemeEnum.DARK);
        style.setBackgroundInfo(new CustomPopupImageInfo(0, "image/png", false, background.getPath(), "sunset.png"));
        // The animation info has an empty path and name, so only the background carries an image.
        style.setPopupAnimationInfo(new CustomPopupImageInfo(0, "image/png", false, "", ""));
        Intent intent = new Intent(app, PopupPreViewActivity.class)
                .putExtras(PopupPreViewActivity.buildBundle(new HeadsetDataConfig(), style));
        // setup() takes the activity through create, start and resume, but the surface callback
        // still has to be fed by hand.
        PopupPreViewActivity preview = Robolectric.buildActivity(PopupPreViewActivity.class, intent).setup().get();
        // the preview's TextureView reports its surface, as it does once drawn
        preview.onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 470);

        // no phone bound yet: the SMS code sent to it binds it
        preview.findViewById(R.id.llShare).performClick();
        StandIn.idleUntil(() -> AccountTestSupport.shown(R.id.etPhone) != null);
        type(R.id.etPhone, TEL);
        AccountTestSupport.shown(R.id.tvSendMessge).performClick();
        // The code arrives asynchronously, so the test waits until one is recorded for TEL before
        // reading it.
        StandIn.idleUntil(() -> StandIn.api().smsCode(TEL) != null);
        type(R.id.etVerifyCode, StandIn.api().smsCode(TEL));
        AccountTestSupport.shown(R.id.llNext).performClick();

        // bound (tel/check took the code), then the name sheet, the COS upload and share/upload
        StandIn.idleUntil(() -> AccountTestSupport.shown(R.id.etName) != null);
        type(R.id.etName, "晚霞");
        AccountTestSupport.shown(R.id.tvSubmit).performClick();
        // Waits until tvContent is a TextView with non-empty text, which is the share code
        // returned after the upload.
        StandIn.idleUntil(() -> AccountTestSupport.shown(R.id.tvContent) instanceof TextView
                && ((TextView) AccountTestSupport.shown(R.id.tvContent)).getText().length() > 0);
        String code = ((TextView) AccountTestSupport.shown(R.id.tvContent)).getText().toString();
        // This second tvSubmit tap, on the sheet that shows the code, is what copies it to the
        // clipboard.
        AccountTestSupport.shown(R.id.tvSubmit).performClick();

        ClipboardManager clipboard = (ClipboardManager) preview.getSystemService(Context.CLIPBOARD_SERVICE);
        // The expected text is the share_code_text resource filled with the popup name and the
        // code, compared with item 0 of the primary clip.
        assertEquals(preview.getString(R.string.share_code_text, "晚霞", code),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // the plaza knows the popup by that code
        assertTrue(StandIn.await(DataManager.getResourceByCode(code)).contains("晚霞"));
    }
}
