/*
 * Tests phone binding and popup sharing against the StandIn server. Binding sends an SMS code,
 * reads the sent code back from the server, and checks that a wrong code fails before the right
 * one succeeds. Sharing follows the app's order of calls: COS credentials from the API, a file
 * upload through CloudManager, then share/upload. The code returned by share/upload is then
 * searched in the plaza, imported, checked for use by its author and reported. Each presenter
 * reports to a recording view proxy.
 */
package cn.galvito.andpodsop.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.galvito.andpodsop.entity.ErrorThrowable;
import cn.galvito.andpodsop.entity.HeadsetStyleEnum;
import cn.galvito.andpodsop.entity.ThemeEnum;
import cn.galvito.andpodsop.entity.net.COSSecret;
import cn.galvito.andpodsop.entity.net.PopupOtherConfig;
import cn.galvito.andpodsop.entity.net.ResourceInfo;
import cn.galvito.andpodsop.network.manager.DataManager;
import cn.galvito.andpodsop.network.manager.TokenManager;
import cn.galvito.andpodsop.presenter.LoadPopupPreViewPresenter;
import cn.galvito.andpodsop.presenter.PMineThemeList;
import cn.galvito.andpodsop.presenter.PopupPlazaPagerPresenter;
import cn.galvito.andpodsop.util.cloud.CloudManager;
import cn.galvito.andpodsop.util.cloud.CosXmlResultListenerImpl;
import cn.galvito.andpodsop.view.ILoadPopupPreviewView;
import cn.galvito.andpodsop.view.IMineThemeList;
import cn.galvito.andpodsop.view.IPopupPlazaView;

import com.google.gson.Gson;
import com.tencent.cos.xml.CosXmlSimpleService;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Binding a phone and sharing a popup, the plaza and getting a shared popup. */
@RunWith(RobolectricTestRunner.class)
public class ShareApiTest {

    @Before
    public void setUp() {
        StandIn.api();
    }

    @Test
    public void phoneIsBoundWithTheSmsCode() {
        // A bare token fetch is enough to sign the calls below; the account itself is never read
        // or cached in this test.
        StandIn.await(TokenManager.getInstance().getTokenFromNet("wx-phone-code", "", ""));
        // the signed tel/send and tel/check
        StandIn.await(DataManager.getMessageCode("13800138000"));
        // The server exposes the code it sent so that the test can enter it the way a user would.
        String code = StandIn.api().smsCode("13800138000");
        // The wrong code always differs from the sent one: if the server sent 000000, 111111 is
        // used instead.
        String wrong = code.equals("000000") ? "111111" : "000000";
        // A wrong code ends the Observable in an ErrorThrowable rather than a value.
        assertEquals(1, ((ErrorThrowable) StandIn.awaitError(DataManager.bindPhone(wrong))).code);

        StandIn.await(DataManager.bindPhone(code));

        // The bound number shows up on the account read back from user/info.json.
        assertEquals("13800138000", StandIn.await(DataManager.getUserInfo()).getTel());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aSharedPopupIsFoundImportedAndUnlockedForItsAuthor() throws Exception {
        StandIn.login("wx-share-code");
        // as PopupPreViewPresenter.share: COS credentials, the COS upload, then share/upload
        COSSecret secret = new Gson().fromJson(StandIn.await(DataManager.getCOSSecret()), COSSecret.class);
        // The COS client is built from the temporary secret id, key, session token and validity
        // window that the API returned.
        CosXmlSimpleService cos = CloudManager.generateCosXmlService(RuntimeEnvironment.getApplication(),
                new CloudManager.MySessionCredentialProvider(secret.getCredentials().getTmpSecretId(),
                        secret.getCredentials().getTmpSecretKey(), secret.getCredentials().getSessionToken(),
                        secret.getExpiredTime(), secret.getStartTime()));
        File background = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bg.png");
        // The file's content is never checked; only the URL the upload produces matters.
        Files.write(background.toPath(), new byte[]{1, 2, 3});
        Map<Integer, String> urls = new ConcurrentHashMap<>();
        // The listener is built with key 6 and stores the uploaded file's URL in urls under that
        // key, as the later lookups of urls.get(6) show. The two empty lambdas ignore progress and
        // state.
        CloudManager.uploadFile(background, cos, new CosXmlResultListenerImpl(6, 1, urls, null), state -> {
        }, (complete, target) -> {
        });
        // The upload finishes asynchronously, and the map is a ConcurrentHashMap because the
        // listener may write to it from another thread.
        StandIn.idleUntil(() -> urls.containsKey(6));
        // The popup config is sent as JSON text; the import step later checks that it comes back
        // as an object.
        String config = new Gson().toJson(new PopupOtherConfig(ThemeEnum.DARK, HeadsetStyleEnum.STATIC));
        String code = StandIn.await(DataManager.uploadResource(null, "0", null, config, "晚霞", null, null,
                urls.get(6), null, "2", "晚霞弹窗", 2));

        // the signed plaza search finds it
        StandIn.Calls plaza = new StandIn.Calls();
        new PopupPlazaPagerPresenter(StandIn.view(IPopupPlazaView.class, plaza)).searchResource("晚霞", "", 2, 0, 10);
        // Index 1 of the onSearchResourceSuccess arguments is the result list.
        List<ResourceInfo> found = (List<ResourceInfo>) plaza.await("onSearchResourceSuccess")[1];
        assertEquals(code, found.get(0).getCode());
        // The found entry's pop path equals the uploaded URL, so the plaza entry points at the
        // file stored through COS.
        assertEquals(urls.get(6), found.get(0).getPop().getPath());

        // import by code: the popup config the app uploaded as JSON text comes back as an object
        StandIn.Calls mine = new StandIn.Calls();
        new PMineThemeList(StandIn.view(IMineThemeList.IVMineThemeList.class, mine)).importPopupStyle(code);
        ResourceInfo imported = (ResourceInfo) mine.await("getResourceByCode")[0];
        assertEquals(ThemeEnum.DARK, imported.getPopupOtherConfig().getThemeEnum());

        // its author may use it without an ad; the signed report goes through
        StandIn.Calls preview = new StandIn.Calls();
        LoadPopupPreViewPresenter presenter = new LoadPopupPreViewPresenter(StandIn.view(ILoadPopupPreviewView.class, preview));
        presenter.checkPopupStatusNet(imported.getId());
        // The first argument is true because the checking user is the author of the popup.
        assertTrue((Boolean) preview.await("onRequestStatusSuccess")[0]);
        presenter.report(imported.getId(), "侵权");
        // Only the arrival of the callback is checked; if it never comes, idleUntil fails the test
        // after 15 s.
        preview.await("onReportSuccess");
    }
}
