/*
 * Static facade over the ThemeRandomData singleton that exposes its code map, its random selector
 * and its new-theme check. getThemeDataForRandom starts loading and selector setup only when
 * random popups are enabled in the cached config, and it ignores both the success and the failure
 * callback.
 */
package cn.galvito.andpodsop.util;

import java.util.Map;

public class ThemeHelper {

    public static Map<String, Boolean> codeMap() {
        return ThemeRandomData.getInstance().getCodeMap();
    }

    public static RandomSelector getRandomSelector() {
        return ThemeRandomData.getInstance().getRandomSelector();
    }

    public static void getThemeDataForRandom() {
        if (SystemUtil.getCacheConfig().getPopupConfig().isRandomPopup()) {
            ThemeRandomData.getInstance().loadThemeDataAndInitSelector(new ThemeRandomData.LoadDataCallback() {

                @Override
                public void onLoadSuccess() {
                }

                @Override
                public void onLoadFailed(Throwable throwable) {
                }
            });

        }
    }

    public static Boolean isNewTheme(String themeCode) {
        return ThemeRandomData.getInstance().isNewTheme(themeCode);
    }
}
