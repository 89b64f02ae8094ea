/*
 * Keeps a process-wide cache of theme codes taken from both the popup style table and the popup
 * theme table, and builds a RandomSelector over them. loadThemeDataAndInitSelector queries both
 * tables, sorts the merged items so the most recently downloaded come first, refills
 * randomCodeList and codeMap, then replaces randomSelector and reports through the callback.
 * isLoading lets only one load run at a time. Callers should use getRandomSelector and isNewTheme
 * only after onLoadSuccess: until then the selector is null and the map is empty.
 */
package cn.galvito.andpodsop.util;

import android.os.Build;
import android.text.TextUtils;

import cn.galvito.andpodsop.db.AppDatabaseFactory;
import cn.galvito.andpodsop.db.entity.PopupStyle;
import cn.galvito.andpodsop.db.entity.PopupThemeDO;
import cn.galvito.andpodsop.entity.ThemeItemEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * 单例类，用于缓存数据库中的主题编码列表并构建随机选择器
 */
public class ThemeRandomData {


    public interface LoadDataCallback {
        void onLoadSuccess();

        void onLoadFailed(Throwable throwable);
    }

    private ThemeRandomData() {
    }
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built object.
     */
    private static volatile ThemeRandomData instance;

    /**
     * Maps each theme's common code to its isUserTheme flag. It is a concurrent map because the
     * load task clears and refills it while readers may still be querying it.
     */
    private final Map<String, Boolean> codeMap = new ConcurrentHashMap<>();

    private final List<String> randomCodeList = Collections.synchronizedList(new ArrayList<>());
    private volatile RandomSelector  randomSelector;

    // 原子变量标记是否正在加载
    private final AtomicBoolean isLoading = new AtomicBoolean(false);

    public static ThemeRandomData getInstance() {
        if (instance == null) {
            synchronized (ThemeRandomData.class) {
                if (instance == null) {
                    instance = new ThemeRandomData();
                }
            }
        }
        return instance;
    }

    public Map<String, Boolean> getCodeMap() {
        if (codeMap == null) {
            return new HashMap<>();
        }
        return codeMap;
    }

    public RandomSelector getRandomSelector() {
        return randomSelector;
    }

    /**
     * Unknown codes and codes mapped to false both return false, never null.
     */
    public Boolean isNewTheme(String code) {
        return Boolean.TRUE.equals(codeMap.get(code));
    }

    /**
     * 异步加载主题列表，线程安全
     */
    public void loadThemeDataAndInitSelector(LoadDataCallback callback) {
        // 防止重复创建任务
        if (isLoading.getAndSet(true)) {
            // A call made while a load is still running returns here and never invokes its
            // callback.
            return;
        }
        Single.fromCallable(() -> {
            List<PopupStyle> popupStyles = AppDatabaseFactory.getInstance().getPopupStyleDao().queryAll();
            List<PopupThemeDO> popupThemeDOS = AppDatabaseFactory.getInstance().getPopupThemeDao().queryAll();
            List<ThemeItemEntity> list = new ArrayList<>();
            list.addAll(ThemeItemEntity.getList(popupStyles, HeadsetUtil.getsSelectHeadsetDataConfig()));
            list.addAll(ThemeItemEntity.getList(popupThemeDOS));
            // Both caches are cleared before refilling so codes from an earlier load don't linger.
            // Until the loop below finishes, readers may see them empty or only partly filled.
            randomCodeList.clear();
            codeMap.clear();
            // List.sort needs API 24. Below that level the items keep query order, with styles
            // before themes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Sorts by downTime descending, so an item downloaded later comes before an
                // earlier one. Items with an empty or unparsable downTime sink to the end.
                list.sort((o1, o2) -> {
                    Date date1 = null;
                    Date date2 = null;
                    try {
                        date1 = simpleDateFormat.parse(o1.getDownTime());
                    } catch (Exception ignored) {
                    }
                    try {
                        date2 = simpleDateFormat.parse(o2.getDownTime());
                    } catch (Exception ignored) {
                    }
                    if (date1 == null) {
                        return date2 == null ? 0 : 1;
                    }
                    return date2 == null ? -1 : date2.compareTo(date1);
                });
            }

            for (final ThemeItemEntity themeItemEntity : list) {
                randomCodeList.add(themeItemEntity.getCommonCode());
                // A duplicate common code keeps a single map entry holding the last item's flag,
                // but it appears twice in randomCodeList.
                codeMap.put(themeItemEntity.getCommonCode(), themeItemEntity.isUserTheme());
            }
            return list;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableSingleObserver<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }
            @Override
            public void onSuccess(Object fileEntities) {
                // The new selector is built over the shared list filled above and replaces any
                // earlier selector.
                randomSelector = new RandomSelector(randomCodeList);
                // 更新列表
                isLoading.set(false);
                if (callback != null) {
                    callback.onLoadSuccess();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Clearing the flag on failure lets a later call start a fresh load.
                isLoading.set(false);
                if (callback != null) {
                    callback.onLoadFailed(e);
                }
            }
        });
    }

    /**
     * Pairs a download time string with a code; only the constructor sets them.
     */
    public static class TempForOrder {
        private String downTime;
        private String code;

        public TempForOrder(String downTime, String code) {
            this.downTime = downTime;
            this.code = code;
        }
    }
}
