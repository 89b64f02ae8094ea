/*
 * Loads the headset models for one brand. The server's raw JSON string is parsed into a list of
 * HeadsetItem and handed to the view in one callback.
 */
package cn.galvito.andpodsop.presenter;

import cn.galvito.andpodsop.entity.net.HeadsetItem;
import cn.galvito.andpodsop.network.manager.DataManager;
import cn.galvito.andpodsop.util.LogUtil;
import cn.galvito.andpodsop.view.IDeviceView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class SplashPresenter extends BasePresenter<IDeviceView> {
    public SplashPresenter(IDeviceView iView) {
        super(iView);
    }

    public void getBrandList(String brandId) {
        DataManager.getHeadsetListByBrand(brandId)
                .subscribe(getSubscriberNoHint((String response) -> {
                    LogUtil.d(response);
                    // A new Gson is built for each response, with the same builder option
                    // StickPresenter uses.
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    // The anonymous TypeToken subclass keeps the element type, so Gson yields
                    // HeadsetItem objects.
                    Type type = new TypeToken<List<HeadsetItem>>() {
                    }.getType();
                    List<HeadsetItem> list = gson.fromJson(response, type);
                    mView.onGetDeviceListSuccess(list);
                }));
    }

}
