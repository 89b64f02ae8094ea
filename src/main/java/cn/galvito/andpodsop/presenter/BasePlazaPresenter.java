/*
 * Loads plaza tags and plaza info as JSON strings from DataManager and PlazaTagManager, parses
 * them with Gson and pushes the results or an error state to the IBasePlazaView. Tag loading
 * registers its handle through addSubscribe, so detachView cancels it.
 */
package cn.galvito.andpodsop.presenter;

import cn.galvito.andpodsop.entity.PlazaInfo;
import cn.galvito.andpodsop.entity.PlazaTagContainer;
import cn.galvito.andpodsop.network.manager.DataManager;
import cn.galvito.andpodsop.network.manager.PlazaTagManager;
import cn.galvito.andpodsop.util.SPHelp;
import cn.galvito.andpodsop.view.IBasePlazaView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * The superclass is parameterised with IBasePlazaView rather than T, so mView is typed as
 * IBasePlazaView inside this class.
 */
public class BasePlazaPresenter<T extends IBasePlazaView> extends BasePresenter<IBasePlazaView>{
    public BasePlazaPresenter(T mView) {
        super(mView);
    }

    /**
     * Shows the loading view first; a success callback with text parses it as a PlazaTagContainer,
     * while empty text or an error shows the error view.
     */
    public void getTagList() {
        mView.showLoadingView();
        PlazaTagManager.getInstance()
                .getPlazaTagFromNet()
                .onErrorReturn(BasePlazaPresenter::tagFallback)
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable disposableHandle) {
                        addSubscribe(disposableHandle);
                    }

                    @Override
                    public void onNext(String result) {
                        // Empty text reaches here when no tags were ever cached, because
                        // readCachedTags defaults to "", so a failed request with no stored tags
                        // ends in the error view.
                        if (result.length() > 0) {
                            PlazaTagContainer plazaTagContainer = new com.google.gson.GsonBuilder().create().fromJson(result, PlazaTagContainer.class);
                            mView.onGetTagListSuccess(plazaTagContainer.getTags());
                        } else {
                            mView.showErrorView();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.showErrorView();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    // on request failure, fall back to the locally stored tags
    private static String tagFallback(Throwable throwable) throws Exception {
        return readCachedTags(throwable);
    }

    /**
     * The throwable is ignored; the result is the stored "plaza_tag" value, or "" when that key is
     * absent.
     */
    private static String readCachedTags(Throwable throwable) throws Exception{
        return (String) SPHelp.getAccessParam("plaza_tag", "");
    }

    /**
     * Uses getSubscriberNoHint, so no loading view is shown, errors are silently dropped, and when
     * the network is unavailable the request is disposed without any callback.
     */
    public void getSquareInfo() {
        DataManager.getSquareInfo()
                .subscribe(getSubscriberNoHint((String result) -> {
                    if (!(result.length() > 0)) {
                        mView.showErrorView();
                        return;
                    }
                    // unwrap JSON objects that were sent as escaped strings
                    PlazaInfo plazaInfo = new com.google.gson.GsonBuilder().create().fromJson(PopupPlazaPagerPresenter.parseNested(result), PlazaInfo.class);
                    mView.onGetPlazaInfoSuccess(plazaInfo);
                }));
    }
}
