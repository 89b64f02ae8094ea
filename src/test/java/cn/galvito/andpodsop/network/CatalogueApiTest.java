/*
 * Tests the catalogue requests against the StandIn server. PreDataManager downloads the headset
 * list and records its version in the cached SystemConfig. The theme-board presenters report to
 * recording view proxies. WebhookUtil fetches its URL from the config endpoint when none is
 * stored. Every result arrives asynchronously, so each check waits with idleUntil or Calls.await
 * while the main looper runs.
 */
package cn.galvito.andpodsop.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.galvito.andpodsop.entity.HeadsetEnum;
import cn.galvito.andpodsop.entity.RankListEntry;
import cn.galvito.andpodsop.entity.SystemConfig;
import cn.galvito.andpodsop.entity.VersionInfo;
import cn.galvito.andpodsop.network.manager.PreDataManager;
import cn.galvito.andpodsop.presenter.PThemeRankingList;
import cn.galvito.andpodsop.util.SPHelp;
import cn.galvito.andpodsop.util.SystemUtil;
import cn.galvito.andpodsop.view.PPThemeRankingList;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The headset catalogue, the theme boards and the config endpoints. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueApiTest {

    @Before
    public void setUp() {
        StandIn.api();
    }

    @Test
    public void headsetListIsCachedAndBuildsDeviceConfigs() {
        SystemConfig config = SystemUtil.getCacheConfig();
        // Asking for one version above the cached one forces a download, and the cached version
        // reaching that number marks that the list was stored.
        int version = config.getCacheHeadsetVersion() + 1;

        PreDataManager.getInstance().requestHeadsetInfo(config, version);
        // The test polls the cached config because requestHeadsetInfo returns nothing that could
        // be awaited.
        StandIn.idleUntil(() -> SystemUtil.getCacheConfig().getCacheHeadsetVersion() == version);

        // This lookup only works once device configs have been built from the downloaded list.
        assertEquals("AirPods Pro", PreDataManager.getInstance()
                .getStickInfoByHeadsetEnum(HeadsetEnum.AIRPODSPRO).getHeadsetName());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void themeRankingBoardsLoad() {
        StandIn.Calls calls = new StandIn.Calls();
        // The view proxy records each call and answers null, false or 0, so the presenter's result
        // is read from the recorded arguments rather than from a return value.
        new PThemeRankingList(StandIn.view(PPThemeRankingList.IVThemeRankingList.class, calls)).getRankingList();

        // Index 0 of the recorded arguments is the first parameter the presenter passed to
        // getRankingList.
        List<RankListEntry.RankEntry> boards = (List<RankListEntry.RankEntry>) calls.await("getRankingList")[0];

        assertEquals(3, boards.size());
        assertEquals("monthly", boards.get(0).getRankType());
        assertEquals("time", boards.get(1).getRankType());
        assertEquals("机甲少年", boards.get(1).getEntry().get(0).getTitle());
        // The third board is a user-made one, and its entries are read through getResEntry rather
        // than getEntry.
        assertTrue(boards.get(2).isUserMake());
        // short boards are filled up to their five places
        assertEquals(5, boards.get(0).getEntry().size());
        assertEquals(5, boards.get(2).getResEntry().size());
    }

    @Test
    public void versionCheckAndWebhookComeFromTheConfig() {
        StandIn.Calls calls = new StandIn.Calls();
        new PThemeRankingList(StandIn.view(PPThemeRankingList.IVThemeRankingList.class, calls)).versionCheck();
        // versionCheck reports to the view's versionCheck callback, whose first argument is the
        // parsed VersionInfo.
        VersionInfo version = (VersionInfo) calls.await("versionCheck")[0];
        assertEquals(250, version.getVersionCode());

        // with no stored webhook, the error report asks config/common for it first
        WebhookUtil.send("scan failed for model abc");
        // The message is checked on the server side, so this wait covers both the URL lookup and
        // the post itself.
        StandIn.idleUntil(() -> StandIn.api().webhookMessages().stream().anyMatch(m -> m.contains("scan failed for model abc")));
        // The fetched webhook URL is kept in the app params under KEY_WEBHOOK_URL and points at
        // the running server.
        assertTrue(((String) SPHelp.getAppParam("KEY_WEBHOOK_URL", "")).startsWith(StandIn.api().url()));
    }
}
