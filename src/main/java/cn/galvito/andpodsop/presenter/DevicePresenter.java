/*
 * Fetches the headset list for one brand as JSON through getSubscriberWithFail and hands the
 * parsed HeadsetItem list or the failure to the IDeviceView.
 */
package cn.galvito.andpodsop.presenter;

import cn.galvito.andpodsop.entity.net.HeadsetItem;
import cn.galvito.andpodsop.network.manager.DataManager;
import cn.galvito.andpodsop.view.IDeviceView;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class DevicePresenter extends BasePresenter<IDeviceView>{


    public DevicePresenter(IDeviceView v) {
        super(v);
    }

    public void getHeadsetListByBrand(String brand) {
        DataManager.getHeadsetListByBrand(brand)
                .subscribe(getSubscriberWithFail(new OnSubscribe<String>() {
                    @Override
                    public void onFail(Throwable throwable) {
                        mView.onError(throwable);
                    }

                    @Override
                    public void onSuccess(String result) {
                        // Unlike BrandPresenter, the list is passed on even when it is empty or
                        // null, so the view must handle both.
                        List<HeadsetItem> list = new com.google.gson.GsonBuilder().serializeNulls().create().fromJson(result, new TypeToken<List<HeadsetItem>>(){}.getType());
                        mView.onGetDeviceListSuccess(list);
                    }
                }));
    }
}
