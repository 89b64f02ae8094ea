/*
 * Keeps the app-wide SystemConfig as JSON in the app store under "system-config-cache" and holds
 * the parsed copy in memory. getCacheConfig never returns null: with nothing stored, or with JSON
 * that no longer parses, a fresh SystemConfig with its default sub-configs is returned.
 */
package cn.galvito.andpodsop.util;

import android.text.TextUtils;

import cn.galvito.andpodsop.entity.SystemConfig;

import com.google.gson.Gson;

public class SystemUtil {
    private static final String KEY_SYSTEM_CONFIG_CACHE = "system-config-cache";
    private static final Gson GSON = new Gson();
    private static SystemConfig cacheConfig;

    public static synchronized SystemConfig getCacheConfig() {
        if (cacheConfig == null) {
            String json = (String) SPHelp.getAppParam(KEY_SYSTEM_CONFIG_CACHE, "");
            if (!TextUtils.isEmpty(json)) {
                try {
                    cacheConfig = GSON.fromJson(json, SystemConfig.class);
                } catch (Exception e) {
                    LogUtil.e("system config parse failed: " + e.getMessage());
                }
            }
            if (cacheConfig == null) {
                cacheConfig = new SystemConfig();
            }
        }
        return cacheConfig;
    }

    public static synchronized void cacheConfig(SystemConfig systemConfig) {
        if (systemConfig == null) {
            return;
        }
        cacheConfig = systemConfig;
        SPHelp.setAppParam(KEY_SYSTEM_CONFIG_CACHE, GSON.toJson(systemConfig));
    }
}
