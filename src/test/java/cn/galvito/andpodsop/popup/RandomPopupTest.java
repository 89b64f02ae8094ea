/*
 * Checks that the presenter's random pop-up answers with a stored style or theme, and that two
 * picks in a row differ. The test switches the cached config to random mode and inserts two
 * styles. It waits for ThemeRandomData to load, then asks the presenter twice. A recording view
 * turns each answer into a tagged string, and those strings are compared with the ids read back
 * from both DAOs. The teardown puts the mode back to selected.
 */
package cn.galvito.andpodsop.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import cn.galvito.andpodsop.db.AppDatabaseFactory;
import cn.galvito.andpodsop.db.entity.PopupStyle;
import cn.galvito.andpodsop.db.entity.PopupThemeDO;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.PopupModeEnum;
import cn.galvito.andpodsop.entity.SystemConfig;
import cn.galvito.andpodsop.entity.ThemeEnum;
import cn.galvito.andpodsop.entity.VersionInfo;
import cn.galvito.andpodsop.presenter.MainPresenter;
import cn.galvito.andpodsop.util.DataGenerateUtil;
import cn.galvito.andpodsop.util.SystemUtil;
import cn.galvito.andpodsop.util.ThemeRandomData;
import cn.galvito.andpodsop.view.IMainView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Random mode: the pop-up takes its style from those stored on the phone, never the same twice in a row. */
@RunWith(RobolectricTestRunner.class)
public class RandomPopupTest {

    /** What MainActivity would be shown, as "style:<id>" or "theme:<id>". */
    private final List<String> shown = new ArrayList<>();

    /**
     * Resets the mode through the same cached config the test wrote, so the random mode set below
     * does not stay in force after the test.
     */
    @After
    public void tearDown() {
        SystemConfig config = SystemUtil.getCacheConfig();
        config.getPopupConfig().setPopupModeEnum(PopupModeEnum.POPUP_SELECTED);
        SystemUtil.cacheConfig(config);
    }

    @Test
    public void picksFromStoredStylesWithoutRepeat() throws Exception {
        PopupTests.installedApp();
        HeadsetDataConfig headset = PopupTests.connectedHeadset("00:11:22:33:44:AA", "Buds");
        SystemConfig config = SystemUtil.getCacheConfig();
        // the mode the pop-up mode dialog of AutoPopupSettingActivity stores
        config.getPopupConfig().setPopupModeEnum(PopupModeEnum.POPUP_RANDOM);
        SystemUtil.cacheConfig(config);
        // Two named styles are added to whatever themes are stored, giving the picker more than
        // one candidate so two consecutive picks can differ.
        for (String name : new String[]{"one", "two"}) {
            PopupStyle style = DataGenerateUtil.initPopupStyle(ThemeEnum.LIGHT, headset);
            style.setName(name);
            PopupTests.io(() -> AppDatabaseFactory.getInstance().getPopupStyleDao().insert(style));
        }
        // A one-element array lets the anonymous callback set a flag that this method can read.
        // onLoadFailed leaves it false.
        boolean[] loaded = {false};
        ThemeRandomData.getInstance().loadThemeDataAndInitSelector(new ThemeRandomData.LoadDataCallback() {
            @Override
            public void onLoadSuccess() {
                loaded[0] = true;
            }

            @Override
            public void onLoadFailed(Throwable throwable) {
            }
        });
        // waitFor returns the object it polled, so [0] is the flag. If loading never reports
        // success, this assertion fails before the presenter is used.
        assertTrue(PopupTests.waitFor(loaded, l -> l[0])[0]);

        MainPresenter presenter = new MainPresenter(new RecordingView());
        presenter.randomPopup(headset);
        // Waiting for the first answer before the second call keeps the two picks in order, so the
        // second pick is made after the first is known.
        PopupTests.waitFor(shown, s -> s.size() == 1);
        presenter.randomPopup(headset);
        PopupTests.waitFor(shown, s -> s.size() == 2);

        // Collects every id a pick could come from, tagged "style:" or "theme:" exactly as
        // RecordingView tags them, so containsAll compares strings of the same form.
        Set<String> stored = PopupTests.io(() -> {
            Set<String> all = new HashSet<>();
            for (PopupStyle style : AppDatabaseFactory.getInstance().getPopupStyleDao().queryAll()) {
                all.add("style:" + style.getStyleId());
            }
            for (PopupThemeDO theme : AppDatabaseFactory.getInstance().getPopupThemeDao().queryAll()) {
                all.add("theme:" + theme.getId());
            }
            return all;
        });
        // A failed query is recorded as "fail", which is in no stored set, so a failure also
        // breaks the containsAll check.
        assertEquals(2, shown.size());
        assertTrue(stored.containsAll(shown));
        assertNotEquals(shown.get(0), shown.get(1));
    }

    /**
     * Only the three query callbacks record anything. Loading, errors, toasts and version checks
     * are ignored, so shown holds nothing but pop-up answers.
     */
    private class RecordingView implements IMainView {
        @Override
        public void onQueryPopupStyleSuccess(PopupStyle popupStyle) {
            shown.add("style:" + popupStyle.getStyleId());
        }

        @Override
        public void onQueryPopupStyleFail() {
            shown.add("fail");
        }

        @Override
        public void queryThemeResult(PopupThemeDO popupThemeDO) {
            shown.add("theme:" + popupThemeDO.getId());
        }

        @Override
        public void showLoading() {
        }

        @Override
        public void showLoading(String msg) {
        }

        @Override
        public void hideLoading() {
        }

        @Override
        public void showError(Throwable throwable) {
        }

        @Override
        public void showToast(String msg) {
        }

        @Override
        public void versionCheck(VersionInfo versionInfo) {
        }
    }
}
