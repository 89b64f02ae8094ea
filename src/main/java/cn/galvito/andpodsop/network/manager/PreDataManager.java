/*
 * Keeps the server-supplied headset list as a raw JSON string in app preferences and turns it into
 * device configurations. requestHeadsetInfo fetches the list, stores it and records its version in
 * the cached SystemConfig. getHeadsetPreData parses the stored string into StickInfo entries, and
 * getStickInfoByHeadsetEnum picks the entry for one headset type.
 */
package cn.galvito.andpodsop.network.manager;

import android.text.TextUtils;

import cn.galvito.andpodsop.entity.DeviceConfig;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.HeadsetEnum;
import cn.galvito.andpodsop.entity.StickInfo;
import cn.galvito.andpodsop.entity.SystemConfig;
import cn.galvito.andpodsop.util.SPHelp;
import cn.galvito.andpodsop.util.SystemUtil;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class PreDataManager {
    private static PreDataManager preDataManager;

    public static PreDataManager getInstance() {
        if (preDataManager == null) {
            synchronized (PreDataManager.class) {
                if (preDataManager == null) {
                    preDataManager = new PreDataManager();
                }
            }
        }
        return preDataManager;
    }

    public void cacheHeadsetPreData(String headsetPreDataInfo) {
        SPHelp.setAppParam("headset_pre_data", headsetPreDataInfo);
    }

    public List<StickInfo> getHeadsetPreData() {
        String headsetPreData = (String) SPHelp.getAppParam("headset_pre_data", "");
        // Nothing cached yet gives an empty list, so lookups fall through to the default config.
        if (TextUtils.isEmpty(headsetPreData)) {
            return new ArrayList<>();
        }
        // Parses the stored JSON as a list of StickInfo with a builder-configured Gson.
        Gson gson = new GsonBuilder().serializeNulls().create();
        List<StickInfo> stickInfo = gson.fromJson(headsetPreData, new TypeToken<List<StickInfo>>() {
        }.getType());
        return stickInfo;
    }

    public DeviceConfig getStickInfoByHeadsetEnum(HeadsetEnum headsetEnum) {
        List<StickInfo> stickInfoList = getHeadsetPreData();
        // Returns the config for the first non-null entry whose enum matches, so later duplicates
        // are ignored; no match gives the config built without a stick.
        for (StickInfo stickInfo : stickInfoList) {
            if (stickInfo != null && stickInfo.getHeadsetEnum() == headsetEnum) {
                return HeadsetDataConfig.DeviceConfigFactory.createDeviceConfigByStick(stickInfo);
            }
        }
        return HeadsetDataConfig.DeviceConfigFactory.createDeviceConfigByHeadsetEnum();
    }

    public void requestHeadsetInfo(SystemConfig systemConfig, int versionCode) {
        DataManager.getHeadsetList().subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(String t) {
                // The data is stored before the version is recorded, so the cached version only
                // advances once the new list is saved; onError is empty, so a failed request
                // leaves both unchanged.
                cacheHeadsetPreData(t);
                systemConfig.setCacheHeadsetVersion(versionCode);
                SystemUtil.cacheConfig(systemConfig);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }

        });

    }
}
