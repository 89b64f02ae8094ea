/*
 * Loads the content of the theme entry screen from the server: the home data, the plaza tag list
 * and the user-made themes of a given type. Each request ends in a BasePresenter subscriber, or
 * for tags in a hand-written observer registered with addSubscribe, and hands its parsed result to
 * mView. Responses arrive as JSON strings; user themes are turned into PopupThemeDO list items.
 */
package cn.galvito.andpodsop.presenter;

import androidx.annotation.NonNull;

import cn.galvito.andpodsop.db.entity.PopupThemeDO;
import cn.galvito.andpodsop.entity.HeadsetStyleEnum;
import cn.galvito.andpodsop.entity.PlazaTagContainer;
import cn.galvito.andpodsop.entity.ThemeEnum;
import cn.galvito.andpodsop.entity.ThemeHomeEntry;
import cn.galvito.andpodsop.entity.net.ListData;
import cn.galvito.andpodsop.entity.net.ResourceInfo;
import cn.galvito.andpodsop.network.manager.DataManager;
import cn.galvito.andpodsop.network.manager.PlazaTagManager;
import cn.galvito.andpodsop.util.GsonEnumTypeAdapter;
import cn.galvito.andpodsop.util.SPHelp;
import cn.galvito.andpodsop.view.IThemeEntry;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class PThemeEntry extends BasePresenter<IThemeEntry.IVThemeEntry> implements IThemeEntry.IPThemeEntry {
    public PThemeEntry(IThemeEntry.IVThemeEntry view) {
        super(view);
    }

    @Override
    public void getThemeHome() {
        // A failed request calls mView.error, whereas a failure of the user theme list below is
        // ignored.
        DataManager.themeHome().subscribe(getSubscriberWithFailNoProgress(new OnSubscribe<String>() {
            @Override
            public void onSuccess(String t) {
                ThemeHomeEntry homeEntry = GsonUtils.fromJson(t, ThemeHomeEntry.class);
                mView.getThemeHomeSuc(homeEntry);
            }

            @Override
            public void onFail(Throwable t) {
                mView.error();
            }
        }));
    }

    @Override
    public void getTagList() {
        PlazaTagManager.getInstance()
                .getPlazaTagFromNet()
                // on failure, fall back to the locally stored tag list
                .onErrorReturn(throwable -> (String) SPHelp.getAccessParam("plaza_tag", ""))
                .subscribe(new Observer<String>(){
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onNext(String tagJson) {
                        // An empty string, which is also the default when no tag list was stored,
                        // shows nothing at all rather than an empty tag list.
                        if (!tagJson.isEmpty()) {
                            PlazaTagContainer container = new GsonBuilder().create().fromJson(tagJson, PlazaTagContainer.class);
                            ((IThemeEntry.IVThemeEntry) mView).onGetTagListSuccess(container.getTags());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void getThemeUser(int type) {
        DataManager.themUser(type).subscribe(getSubscriberWithFailNoProgress(new OnSubscribe<String>() {
            @Override
            public void onSuccess(String t) {
                // ThemeEnum and HeadsetStyleEnum each get a GsonEnumTypeAdapter, built with DARK
                // and ANIMATION respectively.
                Gson gson = new GsonBuilder()
                        .serializeNulls()
                        .registerTypeAdapter(ThemeEnum.class, new GsonEnumTypeAdapter(ThemeEnum.DARK))
                        .registerTypeAdapter(HeadsetStyleEnum.class, new GsonEnumTypeAdapter(HeadsetStyleEnum.ANIMATION))
                        .create();
                // The anonymous subclass captures the full generic type ListData<ResourceInfo>,
                // which a plain class literal cannot carry.
                Type typeToken = new TypeToken<ListData<ResourceInfo>>() {
                }.getType();
                // Nested JSON that the server sends as quoted strings is turned into inline
                // objects: a field written as "x":"{\"a\":1}" becomes "x":{"a":1}. Only string
                // values that parse as a JSON object are changed; other text is kept as it is.
                ListData<ResourceInfo> listData = gson.fromJson(PopupPlazaPagerPresenter.parseNested(t), typeToken);
                List<PopupThemeDO> list = getPopupThemeDOS(listData, type);
                mView.getUserThemeSuc(list);
            }

            @Override
            public void onFail(Throwable t) {

            }
        }));
    }

    @NonNull
    private static  List<PopupThemeDO> getPopupThemeDOS(ListData<ResourceInfo> listData,int type) {
        List<PopupThemeDO> list = new ArrayList<>();
        if (listData == null || listData.data == null) {
            return list;
        }
        if(type ==0){
            PopupThemeDO themeDO = new PopupThemeDO();
            themeDO.setParentName("用户自制");
            themeDO.setUserMake(true);
            themeDO.setItemType(1);
            list.add(themeDO);
        }
        for (ResourceInfo resourceInfo : listData.data) {
            PopupThemeDO popupThemeDO = new PopupThemeDO();
            popupThemeDO.setUserMake(true);
            popupThemeDO.setRsCover(resourceInfo.getCoverImage());
            popupThemeDO.setResourceInfo(resourceInfo);
            list.add(popupThemeDO);
        }
        return list;
    }
}
