/*
 * Runs theme searches and delivers the parsed results to the IPopupThemeSearchView held in mView.
 * Each request goes through DataManager and returns a JSON string. getHotKeyList parses that
 * string into a list of keywords. searchResource builds a display title from its filters and then
 * hands the raw reply to onSuccessResult, which parses one page of resources. themeSearch parses
 * its own reply and flattens two result groups into a single list of header rows and item rows.
 * Both resource paths first turn nested JSON that arrives quoted as strings back into plain JSON,
 * by parsing string values that hold objects, and then parse it with Gson set up with the same two
 * enum adapters.
 */
package cn.galvito.andpodsop.presenter;

import android.text.TextUtils;

import cn.galvito.andpodsop.db.entity.PopupThemeDO;
import cn.galvito.andpodsop.entity.HeadsetStyleEnum;
import cn.galvito.andpodsop.entity.ThemeEnum;
import cn.galvito.andpodsop.entity.ThemeItemEntity;
import cn.galvito.andpodsop.entity.ThemeSearchEntry;
import cn.galvito.andpodsop.entity.net.ListData;
import cn.galvito.andpodsop.entity.net.ResourceInfo;
import cn.galvito.andpodsop.network.manager.DataManager;
import cn.galvito.andpodsop.util.GsonEnumTypeAdapter;
import cn.galvito.andpodsop.util.ListUtils;
import cn.galvito.andpodsop.view.IPopupThemeSearchView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * desc:搜索主题
 */
public class PopupThemeSearchPresenter extends BasePresenter<IPopupThemeSearchView> {


    public PopupThemeSearchPresenter(IPopupThemeSearchView view) {
        super(view);
    }

    /**
     * 获取搜索热词
     */
    public void getHotKeyList() {
        // The hot-key reply is a JSON array of strings. It is parsed into a List<String> and
        // passed to the view without further filtering or checks.
        DataManager.getHotKey().subscribe(getSubscriber(result -> {
            Type type = new TypeToken<List<String>>() {
            }.getType();
            GsonBuilder gsonBuilder = new GsonBuilder();
            Gson gson = gsonBuilder.create();
            List<String> list = gson.fromJson(result, type);
            mView.onGetHotKeySuccess(list);
        }));
    }

    /**
     * 获取资源类型
     */
    private String getType(String type) {
        // The map is rebuilt on every call. The type codes "0" to "3" map to the static, dynamic,
        // splash and super labels. For example, "2" yields the splash label.
        Map<String, String> map = new HashMap<>();
        map.put("0", "静态");
        map.put("1", "动态");
        map.put("2", "开屏");
        map.put("3", "超级");
        if (map.containsKey(type)) {
            return map.get(type);
        }
        // An unknown code, such as "7", is returned unchanged so the title still shows it. A null
        // code is not a key here, so null comes back and the isEmpty check in searchResource
        // leaves it out of the title.
        return type;
    }

    /**
     * Called only after a successful search. The page number is passed back to the view together
     * with the rows, the total count and the title, so the view can tell which request the result
     * belongs to.
     */
    public void onSuccessResult(String result, int page, String title) {
        Gson gson = new GsonBuilder()
                .serializeNulls()
                .registerTypeAdapter(ThemeEnum.class,
                        new GsonEnumTypeAdapter<>(ThemeEnum.DARK))
                .registerTypeAdapter(HeadsetStyleEnum.class,
                        new GsonEnumTypeAdapter<>(HeadsetStyleEnum.ANIMATION))
                .create();
        Type type = new TypeToken<ListData<ResourceInfo>>() {
        }.getType();
        // 将被转义成字符串的嵌套 JSON 还原为对象
        // A worked case of the conversion: {"a":"{\"b\":1}"} becomes {"a":{"b":1}}, which Gson
        // can read as a nested object.
        ListData<ResourceInfo> data = gson.fromJson(PopupPlazaPagerPresenter.parseNested(result), type);
        mView.onSearchResourceSuccess(page, data.data, data.total, title);
    }

    /**
     * 查询分页
     */
    public void searchResource(String keyword, String level, String label, int page, int currentPage, final String type) {
        // level + "" turns a null level into the text "null" before it is sent. The raw level
        // value is still what gets compared when the title is built.
        DataManager.searchResource(keyword, level + "", page, currentPage, label, type).subscribe(
                getSubscriberWithFail(new OnSubscribe<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // The title joins the keyword with whichever parts are non-empty, using
                        // "-". For example, keyword "pods", level "1", label "" and type "0" give
                        // "pods-VIP-" followed by the static label. A level other than "0" or "1"
                        // adds nothing.
                        String value = "";
                        if (TextUtils.equals(level, "0")) {
                            value = "免费";
                        } else if (TextUtils.equals(level, "1")) {
                            value = "VIP";
                        }
                        String typeText = getType(type);
                        String title = keyword;
                        if (!TextUtils.isEmpty(value)) {
                            title = title + "-" + value;
                        }
                        if (!TextUtils.isEmpty(label)) {
                            title = title + "-" + label;
                        }
                        if (!TextUtils.isEmpty(typeText)) {
                            title = title + "-" + typeText;
                        }
                        onSuccessResult(result, page, title);
                    }

                    @Override
                    public void onFail(Throwable throwable) {
                        // Failures are reported with the page number so the view can handle the
                        // failed page.
                        mView.onError(page, throwable);
                    }
                })
        );
    }

    public void themeSearch(String keyword) {
        DataManager.themeSearch(keyword).subscribe(getSubscriberWithFail(new OnSubscribe<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new GsonBuilder()
                        .serializeNulls()
                        .registerTypeAdapter(ThemeEnum.class,
                                new GsonEnumTypeAdapter<>(ThemeEnum.DARK))
                        .registerTypeAdapter(HeadsetStyleEnum.class,
                                new GsonEnumTypeAdapter<>(HeadsetStyleEnum.ANIMATION))
                        .create();
                Type type = new TypeToken<ThemeSearchEntry>() {
                }.getType();
                // 将被转义成字符串的嵌套 JSON 还原为对象
                ThemeSearchEntry data = gson.fromJson(PopupPlazaPagerPresenter.parseNested(result), type);
                List<ThemeItemEntity> list = new ArrayList<>();
                // If the reply parses to null, the view still receives an empty list.
                if (data != null) {
                    //原创主题
                    if (data.getTheme() != null && ListUtils.isNotEmpty(data.getTheme().data)) {
                        ThemeItemEntity themeItemEntity = new ThemeItemEntity();
                        themeItemEntity.setItemType(0);
                        themeItemEntity.setTitle("原创主题");
                        themeItemEntity.setUserTheme(false);
                        list.add(themeItemEntity);
                        for (PopupThemeDO item : data.getTheme().data) {
                            themeItemEntity = new ThemeItemEntity();
                            themeItemEntity.setItemType(1);
                            themeItemEntity.setId(item.getId());
                            themeItemEntity.setBgPic(item.getRsCover());
                            themeItemEntity.setUserTheme(false);
                            list.add(themeItemEntity);
                        }
                    }
                    //用户自制
                    if (data.getShare() != null && ListUtils.isNotEmpty(data.getShare().data)) {
                        ThemeItemEntity themeItemEntity = new ThemeItemEntity();
                        themeItemEntity.setItemType(0);
                        themeItemEntity.setTitle("用户自制");
                        themeItemEntity.setUserTheme(true);
                        list.add(themeItemEntity);
                        for (ResourceInfo item : data.getShare().data) {
                            themeItemEntity = new ThemeItemEntity();
                            themeItemEntity.setItemType(1);
                            themeItemEntity.setId((int) item.getId());
                            themeItemEntity.setBgPic(item.getCoverImage());
                            themeItemEntity.resourceInfo = item;
                            themeItemEntity.setUserTheme(true);
                            list.add(themeItemEntity);
                        }
                    }
                }
                // The view is always called on success, even when the list is empty.
                mView.themeSearchResult(list);
            }

            @Override
            public void onFail(Throwable throwable) {
                mView.onError(0, throwable);
            }
        }));
    }
}
