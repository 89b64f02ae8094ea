/*
 * Fetches the stick entries for a numeric id and delivers the parsed list of StickInfo to the
 * view. It subscribes with a success-and-fail callback pair instead of a single success lambda.
 */
package cn.galvito.andpodsop.presenter;

import cn.galvito.andpodsop.entity.StickInfo;
import cn.galvito.andpodsop.network.manager.DataManager;
import cn.galvito.andpodsop.view.IStickView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class StickPresenter extends BasePresenter<IStickView> {
    public StickPresenter(IStickView iView) {
        super(iView);
    }

    public void getStickInfo(int id) {
        // The id is sent as its decimal string, e.g. 12 becomes "12".
        DataManager.getStickList(id + "")
                .subscribe(getSubscriberWithFail(new OnSubscribe<String>() {
                    @Override
                    public void onSuccess(String response) {
                        Gson gson = new GsonBuilder().serializeNulls().create();
                        // The anonymous subclass preserves List<StickInfo> so Gson can create
                        // typed elements.
                        Type type = new TypeToken<List<StickInfo>>() {
                        }.getType();
                        List<StickInfo> list = gson.fromJson(response, type);
                        mView.onGetStickSuccess(list);
                    }

                    @Override
                    public void onFail(Throwable t) {

                    }
                }));
    }
}
