/*
 * Loads plaza tags and square info for the user-theme view. getTagList shows the loading view and
 * requests tags from PlazaTagManager's network source. If that request fails, it uses the string
 * stored under "plaza_tag" instead. It then parses the JSON into a PlazaTagContainer and hands its
 * tags to the view. getSquareInfo unescapes nested JSON in the response before reading it as
 * PlazaInfo.
 */
package cn.galvito.andpodsop.presenter;

import cn.galvito.andpodsop.entity.PlazaInfo;
import cn.galvito.andpodsop.entity.PlazaTagContainer;
import cn.galvito.andpodsop.network.manager.DataManager;
import cn.galvito.andpodsop.network.manager.PlazaTagManager;
import cn.galvito.andpodsop.util.SPHelp;
import cn.galvito.andpodsop.view.IUserTheme;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.google.gson.GsonBuilder;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class PUserTheme extends BasePresenter<IUserTheme.IVUserTheme> implements IUserTheme.IPUserTheme {


    public PUserTheme(IUserTheme.IVUserTheme iv_userInfo) {
        super(iv_userInfo);
    }


    @Override
    public void getSquareInfo() {
        DataManager.getSquareInfo().subscribe(getSubscriberNoHint((String result) -> {
            if (!result.isEmpty()) {
                // String values that hold JSON objects are parsed in place, so {"x":"{\"k\":1}"}
                // becomes {"x":{"k":1}} before Gson reads it.
                PlazaInfo plazaInfo = new GsonBuilder().create().fromJson(PopupPlazaPagerPresenter.parseNested(result), PlazaInfo.class);
                mView.onGetPlazaInfoSuccess(plazaInfo);
            }
        }));


    }

    @Override
    public void getTagList() {
        mView.showLoadingView();
        // On error, this lambda yields the string stored under "plaza_tag", or "" when nothing is
        // stored.
        PlazaTagManager.getInstance().getPlazaTagFromNet()
                .onErrorReturn(e -> (String) SPHelp.getAccessParam("plaza_tag", ""))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onNext(String s) {
                        LogUtils.json("s \n" + s);
                        // An empty string, such as the "" fallback, switches the view to its
                        // error state.
                        if (!s.isEmpty()) {
                            PlazaTagContainer plazaTagContainer = new GsonBuilder().create().fromJson(s, PlazaTagContainer.class);
                            LogUtils.json(GsonUtils.toJson(plazaTagContainer));
                            mView.onGetTagListSuccess(plazaTagContainer.getTags());
                        } else {
                            mView.showErrorView();
                        }

                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addSubscribe(disposable);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors that reach this observer switch the view to its error state.
                        mView.showErrorView();
                    }
                });

    }


}
