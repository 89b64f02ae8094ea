/*
 * Serves the local popup list screen: it loads every stored popup style for display and turns a
 * share code into a parsed ResourceInfo for the view. Importing here only fetches and parses the
 * resource; nothing is written to the database, unlike the import in LoadPopupPreViewPresenter.
 */
package cn.galvito.andpodsop.presenter;

import cn.galvito.andpodsop.db.AppDatabaseFactory;
import cn.galvito.andpodsop.entity.HeadsetStyleEnum;
import cn.galvito.andpodsop.entity.ThemeEnum;
import cn.galvito.andpodsop.entity.net.ResourceInfo;
import cn.galvito.andpodsop.network.manager.DataManager;
import cn.galvito.andpodsop.util.GsonEnumTypeAdapter;
import cn.galvito.andpodsop.view.IPopupListView;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class LocalPopupListPresenter extends BasePresenter<IPopupListView> {
    public LocalPopupListPresenter(IPopupListView view) {
        super(view);
    }


    /**
     * 导入弹窗
     *
     * @param code 弹窗code
     */
    public void importPopupStyle(String code) {
        DataManager.getResourceByCode(code).subscribe(getSubscriber((String s) -> {
            // Uses the same unescaping as the preview import: nested JSON held in quoted strings
            // is turned back into objects before parsing.
            ResourceInfo resourceInfo = new GsonBuilder()
                    .serializeNulls()
                    .registerTypeAdapter(ThemeEnum.class, new GsonEnumTypeAdapter<>(ThemeEnum.DARK))
                    .registerTypeAdapter(HeadsetStyleEnum.class,
                            new GsonEnumTypeAdapter<>(HeadsetStyleEnum.ANIMATION))
                    .create()
                    .fromJson(PopupPlazaPagerPresenter.parseNested(s), new TypeToken<ResourceInfo>() {
                            }.getType());
            mView.getResourceByCode(resourceInfo);
        }));
    }


    public void queryPopupStyleList() {
        Single.fromCallable(() -> {
            // Every stored row is returned without filtering and handed to the view unchanged.
            return AppDatabaseFactory.getInstance().getPopupStyleDao().queryAll();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(getSingleSubscriber(popupStyles -> {
            mView.onQueryPopupListSuccess(popupStyles);
        }));
    }
}
