/*
 * Checks that values written through SPHelp's app, user and access stores read back by key, with
 * the default's type choosing the getter. It also checks that the stores keep separate keys and
 * that a null write removes a key. Finally it checks that SystemUtil.cacheConfig saves the config
 * as JSON under the app store's system-config-cache key.
 */
package cn.galvito.andpodsop.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.galvito.andpodsop.entity.SystemConfig;
import cn.galvito.andpodsop.entity.ThemeEnum;

import com.google.gson.Gson;

import java.util.Collections;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings stores every job reads: SPHelp's three stores and SystemUtil's config cache. */
@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {

    @Test
    public void valuesAndTheSystemConfigRoundTrip() {
        // the default's type picks the typed getter; null removes a value
        SPHelp.setAppParam("count", 3);
        SPHelp.setUserParam("since", 5L);
        SPHelp.setAccessParam("tags", Collections.singleton("a"));
        assertEquals(3, SPHelp.getAppParam("count", 0));
        assertEquals(5L, SPHelp.getUserParam("since", 0L));
        assertEquals(Collections.singleton("a"), (Set<?>) SPHelp.getAccessParam("tags", Collections.emptySet()));
        // The user store never got "count", so it returns the default 0 even though the app store
        // holds 3 under that key.
        assertEquals(0, SPHelp.getUserParam("count", 0));
        SPHelp.setAppParam("count", null);
        // After the null write the key is gone, so the default 7 comes back rather than the old 3.
        assertEquals(7, SPHelp.getAppParam("count", 7));

        SystemConfig config = SystemUtil.getCacheConfig();
        config.setThemeEnum(ThemeEnum.DARK);
        config.getPopupConfig().setAutoPopup(true);
        SystemUtil.cacheConfig(config);

        // The "" default makes this read the raw String, which a plain Gson then decodes, so the
        // check covers the stored JSON format.
        SystemConfig stored = new Gson().fromJson((String) SPHelp.getAppParam("system-config-cache", ""), SystemConfig.class);
        assertEquals(ThemeEnum.DARK, stored.getThemeEnum());
        assertTrue(stored.getPopupConfig().isAutoPopup());
    }
}
