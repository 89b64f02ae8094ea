/*
 * Loads the popup style or popup theme to show on the home screen and hands it to the view. Every
 * query runs its lookup on the IO scheduler, delivers on the main thread and registers its
 * disposable through addSubscribe. There are two record kinds: PopupStyle from the style DAO and
 * PopupThemeDO from the theme DAO. A config flag or a random pick decides which DAO to ask, with
 * style results going to onQueryPopupStyleSuccess and theme results to queryThemeResult.
 * randomPopup falls back to queryMainPopupStyle(HeadsetDataConfig) when its random lookup fails.
 */
package cn.galvito.andpodsop.presenter;

import android.text.TextUtils;

import cn.galvito.andpodsop.db.AppDatabaseFactory;
import cn.galvito.andpodsop.db.entity.PopupStyle;
import cn.galvito.andpodsop.db.entity.PopupThemeDO;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.util.RandomSelector;
import cn.galvito.andpodsop.util.SystemUtil;
import cn.galvito.andpodsop.util.ThemeHelper;
import cn.galvito.andpodsop.view.IMainView;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 首页
 *
 */
public class MainPresenter extends BasePresenter<IMainView> {
    public MainPresenter(IMainView mView) {
        super(mView);
    }

    /**
     * 根据样式Id获取弹窗样式
     *
     * @param storyId
     */
    public void queryMainPopupStyle(int storyId) {
        // Looks up a PopupStyle row by id. On failure the view gets both onQueryPopupStyleFail and
        // hideLoading, while on success hiding the loading indicator is left to the view.
        Single.fromCallable(() -> AppDatabaseFactory.getInstance().getPopupStyleDao().queryById(storyId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<PopupStyle>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addSubscribe(disposable);
                    }

                    @Override
                    public void onSuccess(PopupStyle popupStyle) {
                        mView.onQueryPopupStyleSuccess(popupStyle);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.onQueryPopupStyleFail();
                        mView.hideLoading();
                    }
                });
    }

    /**
     * 根据主题Id获取弹窗主题
     *
     * @param storyId 弹窗Id
     */
    public void queryThemeStyle(int storyId) {
        // Same flow as queryMainPopupStyle(int), but against the PopupThemeDO table, with success
        // reported through queryThemeResult; failures share the style failure callbacks.
        Single.fromCallable(() -> AppDatabaseFactory.getInstance().getPopupThemeDao().queryById(storyId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<PopupThemeDO>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addSubscribe(disposable);
                    }

                    @Override
                    public void onSuccess(PopupThemeDO themeDO) {
                        mView.queryThemeResult(themeDO);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.onQueryPopupStyleFail();
                        mView.hideLoading();
                    }
                });
    }

    /**
     * 随机弹窗
     *
     * @param config
     */
    public void randomPopup(HeadsetDataConfig config) {
        // Does nothing at all unless the cached popup config enables random popups; in that case
        // the regular configured popup is not loaded here either.
        if (SystemUtil.getCacheConfig().getPopupConfig().isRandomPopup()) {
            RandomSelector<String> selector = ThemeHelper.getRandomSelector();
            if (selector != null) {
                // Picks a code through selectRandomlyNonRepeating; an empty result ends the method
                // with nothing shown and no fallback.
                String selectedResult = selector.selectRandomlyNonRepeating();
                if (!TextUtils.isEmpty(selectedResult)) {
                    Boolean isNewTheme = ThemeHelper.isNewTheme(selectedResult);
                    // Boolean.TRUE.equals treats a null answer as false, so an unclassified code
                    // goes down the PopupThemeDO path below. New-format codes are parsed as
                    // integers and looked up as share codes in the PopupStyle table.
                    if (Boolean.TRUE.equals(isNewTheme)) {
                        // 如果是新版本数据
                        AppDatabaseFactory.getInstance().getPopupStyleDao()
                                .getPopupByShareCode(Integer.valueOf(selectedResult))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new SingleObserver<PopupStyle>() {
                                    @Override
                                    public void onSubscribe(Disposable disposable) {
                                        addSubscribe(disposable);
                                    }

                                    @Override
                                    public void onSuccess(PopupStyle popupStyle) {
                                        mView.onQueryPopupStyleSuccess(popupStyle);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // 获取失败时回退到当前配置的弹窗
                                        queryMainPopupStyle(config);
                                    }
                                });
                        // Returns so the PopupThemeDO lookup below is not also started.
                        return;
                    }
                    // Any other code is looked up in the PopupThemeDO table; on failure it falls
                    // back to the configured popup just like the branch above.
                    AppDatabaseFactory.getInstance().getPopupThemeDao().getByCodeForRandom(selectedResult)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SingleObserver<PopupThemeDO>() {

                                @Override
                                public void onSubscribe(Disposable disposable) {
                                    addSubscribe(disposable);
                                }

                                @Override
                                public void onSuccess(PopupThemeDO popupThemeDO) {
                                    mView.queryThemeResult(popupThemeDO);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    queryMainPopupStyle(config);
                                }
                            });
                    return;
                }
            } else {
                // 列表为空 防崩溃
                ThemeHelper.getThemeDataForRandom();
            }
        }
    }

    /**
     * 获取首页弹窗, 检查数据
     *
     * @param config
     */
    public void queryMainPopupStyle(HeadsetDataConfig config) {
        // Chooses the table from config.isNewTheme(): the same popupStyleId is read as a
        // PopupThemeDO id when true and as a PopupStyle id otherwise. For example, id 5 with
        // isNewTheme false queries the style DAO and ends in onQueryPopupStyleSuccess.
        if (config.isNewTheme()) {
            Single.fromCallable(() -> AppDatabaseFactory.getInstance().getPopupThemeDao().queryById(config.getPopupStyleId()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<PopupThemeDO>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                            addSubscribe(disposable);
                        }

                        @Override
                        public void onSuccess(PopupThemeDO popupThemeDO) {
                            mView.queryThemeResult(popupThemeDO);
                        }

                        @Override
                        public void onError(Throwable e) {
                            mView.onQueryPopupStyleFail();
                            mView.hideLoading();
                        }
                    });
            // Returns so only one of the two lookups runs per call.
            return;
        }
        // Errors here, as in the theme branch, call onQueryPopupStyleFail and hideLoading and
        // nothing falls back further, so this is where randomPopup's fallback chain ends.
        Single.fromCallable(() -> AppDatabaseFactory.getInstance().getPopupStyleDao().queryById(config.getPopupStyleId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<PopupStyle>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addSubscribe(disposable);
                    }

                    @Override
                    public void onSuccess(PopupStyle popupStyle) {
                        mView.onQueryPopupStyleSuccess(popupStyle);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.onQueryPopupStyleFail();
                        mView.hideLoading();
                    }
                });
    }
}
