/*
 * Loads one page of the ranking list and gives the resources to the IRankListView. The JSON string
 * reply is unquoted and parsed the same way as the search results: nested JSON sent as strings is
 * turned back into objects, then Gson parses it into ListData<ResourceInfo> using enum adapters
 * for ThemeEnum and HeadsetStyleEnum.
 */
package cn.galvito.andpodsop.presenter;

import cn.galvito.andpodsop.entity.HeadsetStyleEnum;
import cn.galvito.andpodsop.entity.ThemeEnum;
import cn.galvito.andpodsop.entity.net.ListData;
import cn.galvito.andpodsop.entity.net.ResourceInfo;
import cn.galvito.andpodsop.network.manager.DataManager;
import cn.galvito.andpodsop.util.GsonEnumTypeAdapter;
import cn.galvito.andpodsop.view.IRankListView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 排行榜
 */
public class RankListPresenter extends BasePresenter<IRankListView> {

    public RankListPresenter(IRankListView view) {
        super(view);
    }

    /**
     * page is final so the failure callback can pass it to onError. pageSize is only forwarded to
     * the request.
     */
    public void getRankList(final int page, int pageSize) {
        DataManager.getRankList(page, pageSize)
                .subscribe(getSubscriberWithFail(new OnSubscribe<String>() {
                    @Override
                    public void onSuccess(String result) {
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
                        // For example, {"x":"{\"y\":2}"} becomes {"x":{"y":2}} before it is
                        // parsed.
                        ListData<ResourceInfo> data = gson.fromJson(PopupPlazaPagerPresenter.parseNested(result), type);
                        // Only the rows reach the view. The total count in data.total is not used.
                        mView.onGetRankListSuccess(data.data);
                    }

                    @Override
                    public void onFail(Throwable throwable) {
                        mView.onError(page, throwable);
                    }
                }));
    }

}
