/*
 * Fetches a page of the user's works from DataManager, turns the raw JSON string into a ListData
 * of ResourceInfo and passes its data list to the view. Failures are reported together with the
 * requested page number.
 */
package cn.galvito.andpodsop.presenter;

import cn.galvito.andpodsop.entity.HeadsetStyleEnum;
import cn.galvito.andpodsop.entity.ThemeEnum;
import cn.galvito.andpodsop.entity.net.ListData;
import cn.galvito.andpodsop.entity.net.ResourceInfo;
import cn.galvito.andpodsop.network.manager.DataManager;
import cn.galvito.andpodsop.util.GsonEnumTypeAdapter;
import cn.galvito.andpodsop.view.IMyWorkListView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 我的作品列表
 *
 */
public class MyWorkListPresenter extends BasePresenter<IMyWorkListView> {

    public MyWorkListPresenter(IMyWorkListView mView) {
        super(mView);
    }

    /**
     * 获取作品列表
     *
     * @param page
     * @param pageSize
     */
    public void getWorkList(int page, int pageSize) {

        DataManager.getMyWorkList(page, pageSize).subscribe(getSubscriberWithFailNoProgress(new OnSubscribe<String>() {
            @Override
            public void onSuccess(String result) {

                // Built the same way as in PMineThemeList.importPopupStyle, with adapters
                // registered for ThemeEnum and HeadsetStyleEnum.
                Gson gson = new GsonBuilder()
                        .serializeNulls()
                        .registerTypeAdapter(ThemeEnum.class, new GsonEnumTypeAdapter(ThemeEnum.DARK))
                        .registerTypeAdapter(HeadsetStyleEnum.class, new GsonEnumTypeAdapter(HeadsetStyleEnum.ANIMATION))
                        .create();
                Type type = new TypeToken<ListData<ResourceInfo>>() {
                }.getType();
                // Unwraps objects embedded as quoted, escaped JSON strings before parsing:
                // {"a":"{\"b\":1}"} becomes {"a":{"b":1}}; other text is kept as it is.
                ListData<ResourceInfo> resourceInfoList = gson.fromJson(PopupPlazaPagerPresenter.parseNested(result), type);
                mView.onGetWorkListSuccess(resourceInfoList.data);
            }

            @Override
            public void onFail(Throwable throwable) {
                mView.onError(page, throwable);
            }
        }));
    }
}
