/*
 * Builds the two lists of the theme screen and imports shared themes by code. queryTheme works off
 * the main thread: it gathers the built-in headset popups and every stored PopupStyle and
 * PopupThemeDO, and marks the current selection from the HeadsetDataConfig. It then sorts the
 * stored entries by download time and delivers both lists together in a ThemeMargeListEntry.
 * importPopupStyle fetches a code's JSON and decodes it into a PopupThemeDO or a ResourceInfo
 * depending on its dataType field.
 */
package cn.galvito.andpodsop.presenter;

import android.os.Build;
import android.text.TextUtils;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.app.AppContext;
import cn.galvito.andpodsop.db.AppDatabaseFactory;
import cn.galvito.andpodsop.db.entity.PopupStyle;
import cn.galvito.andpodsop.db.entity.PopupThemeDO;
import cn.galvito.andpodsop.entity.DeviceInfoCreator;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.HeadsetInfo;
import cn.galvito.andpodsop.entity.HeadsetStyleEnum;
import cn.galvito.andpodsop.entity.PopupEnum;
import cn.galvito.andpodsop.entity.ThemeEnum;
import cn.galvito.andpodsop.entity.ThemeItemEntity;
import cn.galvito.andpodsop.entity.ThemeMargeListEntry;
import cn.galvito.andpodsop.entity.net.ResourceInfo;
import cn.galvito.andpodsop.network.manager.DataManager;
import cn.galvito.andpodsop.util.GsonEnumTypeAdapter;
import cn.galvito.andpodsop.view.IMineThemeList;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

public class PMineThemeList extends BasePresenter<IMineThemeList.IVMineThemeList> implements IMineThemeList.IPMineThemeList {
    /**
     * Values of the dataType field that importPopupStyle dispatches on; any other value produces
     * no view call.
     */
    public static final String THEME = "Theme";
    public static final String SHARE = "Share";

    public PMineThemeList(IMineThemeList.IVMineThemeList mView) {
        super(mView);
    }

    @Override
    public void queryTheme(final HeadsetDataConfig config, boolean isFromH5) {
        Single.fromCallable(() -> {
            ThemeMargeListEntry entry = new ThemeMargeListEntry();
            List<PopupStyle> list = new ArrayList<>();
            HeadsetInfo headsetInfo = DeviceInfoCreator.createBluetoothDevice(100, config);
            // The static default is always the first element, which the fallback selection below
            // relies on through list.get(0).
            PopupStyle defaultPopupStyle = new PopupStyle(PopupEnum.STATIC, AppContext.getString(R.string.default_popup_static));
            defaultPopupStyle.setHeadsetInfo(headsetInfo);
            if (config.getPopupEnum() == PopupEnum.STATIC) {
                defaultPopupStyle.setSelect(true);
            }
            list.add(defaultPopupStyle);
            // The animation default is offered only when config.isAnimationDevice() is true.
            if (config.isAnimationDevice()) {
                PopupStyle animationStyle = new PopupStyle(PopupEnum.ANIMATION, AppContext.getString(R.string.default_popup_animation));
                animationStyle.setHeadsetInfo(headsetInfo);
                if (config.getPopupEnum() == PopupEnum.ANIMATION) {
                    animationStyle.setSelect(true);
                }
                list.add(animationStyle);
            }
            List<PopupStyle> popupList = AppDatabaseFactory.getInstance().getPopupStyleDao().queryAll();
            List<PopupThemeDO> imageUrlList = AppDatabaseFactory.getInstance().getPopupThemeDao().queryAll();
            // 先重置
            for (PopupStyle popupStyle : popupList) {
                // Clears any stored selection flags so that only the entry matching the current
                // config can end up selected.
                popupStyle.setSelect(false);
            }
            for (PopupThemeDO popupStyle : imageUrlList) {
                popupStyle.setSelect(false);
            }

            // For a custom popup, neither built-in default was selected above, and the id is
            // searched in the table chosen by isNewTheme. For example, popupStyleId 7 with
            // isNewTheme false selects the PopupStyle whose styleId is 7; if none exists, the
            // static default at index 0 is selected instead.
            if (config.getPopupEnum() == PopupEnum.CUSTOM) {
                // 当前设置了自定义弹窗, 查找对应的样式并选中
                boolean isFindTheme = false;
                if (!config.isNewTheme()) {
                    for (PopupStyle popupStyle : popupList) {
                        if (popupStyle.getStyleId() == config.getPopupStyleId()) {
                            popupStyle.setSelect(true);
                            isFindTheme = true;
                            break;
                        }
                    }
                } else {
                    for (PopupThemeDO popupStyle : imageUrlList) {
                        if (popupStyle.getId() == config.getPopupStyleId()) {
                            popupStyle.setSelect(true);
                            isFindTheme = true;
                            break;
                        }
                    }
                }
                // 如果找到了已经设置皮肤
                if (isFindTheme) {
                    // Ensures no built-in entry stays selected next to the stored one.
                    for (PopupStyle popupStyle : list) {
                        popupStyle.setSelect(false);
                    }
                } else {
                    // 已经设置自定义弹窗 但是没有找到
                    // 没有选中项时默认选中第一个
                    boolean hasSelected = false;
                    for (PopupStyle popupStyle : list) {
                        if (popupStyle.isSelect()) {
                            hasSelected = true;
                            break;
                        }
                    }
                    if (!hasSelected) {
                        list.get(0).setSelect(true);
                    }
                }
            }
            // Stored popups form a list separate from the built-in ones; PopupStyle entries come
            // before PopupThemeDO entries until the sort below reorders them.
            List<ThemeItemEntity> themeList = new ArrayList<>();
            // 添加已经下载或者设置的弹窗列表

            themeList.addAll(ThemeItemEntity.getList(popupList, config));
            themeList.addAll(ThemeItemEntity.getList(imageUrlList));
            // List.sort exists only from API 24, so on older devices the stored list keeps its
            // database order.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Created once per call and reused by every comparison of this sort.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                themeList.sort((o1, o2) -> {
                    String time1 = o1.getDownTime();
                    String time2 = o2.getDownTime();
                    // Newest download first: items with an empty time sort after dated ones, and a
                    // time that fails to parse is treated like an empty one. For two parsable
                    // times, the later date gives a negative result and so comes first.
                    Date date1 = null;
                    Date date2 = null;
                    try {
                        if (!TextUtils.isEmpty(time1)) {
                            date1 = simpleDateFormat.parse(time1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (!TextUtils.isEmpty(time2)) {
                            date2 = simpleDateFormat.parse(time2);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (date1 == null) {
                        return date2 == null ? 0 : 1;
                    }
                    if (date2 == null) {
                        return -1;
                    }
                    return date2.compareTo(date1);
                });
            }
            List<ThemeItemEntity> headPhoneList = ThemeItemEntity.getList(list, config);
            entry.setThemeForHeadSet(headPhoneList);
            entry.setDownLoadTheme(themeList);
            return entry;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(getSingleSubscriber((ThemeMargeListEntry obj) -> mView.queryThemSuc(obj, isFromH5)));
    }

    @Override
    public void importPopupStyle(String code) {
        // The response is read twice: once as a JSONObject for dataType, then by Gson for the full
        // object.
        DataManager.themeCode(code).subscribe(getSubscriber((String s) -> {
            try {
                JSONObject jsonObject = new JSONObject(s);
                final String dataType = jsonObject.getString("dataType");
                Gson gson = new GsonBuilder()
                        .serializeNulls()
                        .registerTypeAdapter(ThemeEnum.class, new GsonEnumTypeAdapter(ThemeEnum.DARK))
                        .registerTypeAdapter(HeadsetStyleEnum.class, new GsonEnumTypeAdapter(HeadsetStyleEnum.ANIMATION))
                        .create();
                if (THEME.equals(dataType)) {
                    // Theme data is parsed straight from the raw response, while shared data below
                    // first has its embedded JSON strings unwrapped, as in
                    // MyWorkListPresenter.getWorkList.
                    PopupThemeDO mResultEntity = gson.fromJson(s, PopupThemeDO.class);
                    mView.getResourceByCode(mResultEntity);
                } else if (SHARE.equals(dataType)) {
                    Type type = new TypeToken<ResourceInfo>() {
                    }.getType();
                    ResourceInfo resourceInfo = gson.fromJson(PopupPlazaPagerPresenter.parseNested(s), type);
                    mView.getResourceByCode(resourceInfo);
                }
            } catch (Exception e) {
            }
        }));
    }
}
