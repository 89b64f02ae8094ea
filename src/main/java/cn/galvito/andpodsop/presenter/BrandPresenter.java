/*
 * Fetches the brand list as JSON through getSubscriberWithFail, so loading is shown and cleared,
 * and either parsed BrandInfo items or the failure reach the IBrandView.
 */
package cn.galvito.andpodsop.presenter;

import cn.galvito.andpodsop.entity.BrandInfo;
import cn.galvito.andpodsop.network.manager.DataManager;
import cn.galvito.andpodsop.view.IBrandView;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class BrandPresenter extends BasePresenter<IBrandView>{


    public BrandPresenter(IBrandView v) {
        super(v);
    }

    public void getBrandList() {
        DataManager.getBrandInfo()
                .subscribe(getSubscriberWithFail(new OnSubscribe<String>() {
                    @Override
                    public void onFail(Throwable throwable) {
                        mView.onError(throwable);
                    }

                    @Override
                    public void onSuccess(String result) {
                        List<BrandInfo> list = new com.google.gson.GsonBuilder().serializeNulls().create().fromJson(result, new TypeToken<List<BrandInfo>>(){}.getType());
                        // A null or empty list produces no view callback at all, so the view stays
                        // in whatever state loading left it in.
                        if (list != null && list.size() != 0) {
                            mView.onGetBrandListSuccess(list);
                        }
                    }
                }));
    }
}
