/*
 * Builds every call to the main API service as a chain of Observable steps and hands callers either a
 * typed result or an ErrorThrowable. Most request methods follow one pattern: optionally wait on
 * tempTokenCheck, optionally sign the parameters as md5(parameters + salt + timestamp) and send
 * that hash with the same timestamp, then pick one of the nested reader classes to turn the
 * Response envelope into data. Every chain ends with observableTransformer. The readers differ in
 * what counts as success and in whether data is passed through TokenUtil.parserData.
 * observableTransformer attaches the token retry, RetryWhenNetworkException and handleError.
 */
package cn.galvito.andpodsop.network.manager;

import android.text.TextUtils;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.app.AppContext;
import cn.galvito.andpodsop.db.entity.PopupThemeDO;
import cn.galvito.andpodsop.entity.ErrorThrowable;
import cn.galvito.andpodsop.entity.GiftSendEntry;
import cn.galvito.andpodsop.entity.ThemeHomeEntry;
import cn.galvito.andpodsop.entity.VersionInfo;
import cn.galvito.andpodsop.entity.net.AccountInfo;
import cn.galvito.andpodsop.entity.net.ActiveInfo;
import cn.galvito.andpodsop.entity.net.ActivityMerge;
import cn.galvito.andpodsop.entity.net.PriceInfo;
import cn.galvito.andpodsop.entity.net.Response;
import cn.galvito.andpodsop.network.Dao;
import cn.galvito.andpodsop.network.exception.LocalException;
import cn.galvito.andpodsop.network.exception.NoNetWorkException;
import cn.galvito.andpodsop.network.exception.RetryWhenNetworkException;
import cn.galvito.andpodsop.util.LogUpdater;
import cn.galvito.andpodsop.util.TokenUtil;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.google.gson.JsonSyntaxException;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.text.ParseException;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * Holds no per-call state: every request method is static and builds a new chain each time, and
 * the one shared field, dataMapper, keeps nothing between calls.
 */
public class DataManager {
   /**
    * First stage for the account endpoints (bindToWx, getUserInfo, getWechatInfo):
    * parseAccountResponse turns the raw envelope into a Response<AccountInfo>, and newEntityData
    * then unwraps it. If parserAccountInfo yields null, that second stage fails with
    * ErrorThrowable(0, msg), even though the server code was 0.
    */
   static  Function dataMapper = new Function(){
        @Override
        public Object apply(Object response) throws Exception {
            return parseAccountResponse((Response) response);
        }
    };

    /**
     * 绑定手机号
     */
    public static Observable<String> bindPhone(String phone) {
        // One timestamp read is used both inside the hash and as the separate argument, so the two
        // always agree. Reading the clock twice could give two different values.
        long now = System.currentTimeMillis();
        // For phone "12345" and now 1000 this hashes "12345" + salt + "1000".
        String nonce = TokenUtil.md5(phone + TokenUtil.getSalt() + now);
        // ReadDataFunc hands back data as received, without TokenUtil.parserData, unlike the
        // ReadDataFuncParserResponse endpoints.
        return Dao.getMainApiService().bindPhone(nonce, now, phone).flatMap(new ReadDataFunc<String>()).compose(observableTransformer());
    }

    /**
     * 绑定微信
     */
    public static Observable<AccountInfo> bindToWx() {
        // Two readers in a row: dataMapper parses and rebuilds the envelope, then newEntityData
        // checks code and data again and emits only the AccountInfo.
        return Dao.getMainApiService().bindToWx("").flatMap(dataMapper).flatMap(newEntityData()).compose(observableTransformer());
    }

    public static Observable<Response> cancelAccount() {
        long now = System.currentTimeMillis();
        // Here the nonce depends on the timestamp alone. The parameter actually checked against
        // the salt is sign, which is built from this nonce.
        String nonce = TokenUtil.md5("" + now);
        String sign = TokenUtil.md5(nonce + TokenUtil.getSalt() + now);
        // newResponseData emits the whole Response whenever code is 0, whether or not data is
        // present.
        return Dao.getMainApiService().cacelAccount(sign, now, nonce).flatMap
                (DataManager.newResponseData()).compose(observableTransformer());
    }

    public static Observable<Response> checkOrder(String orderNo) {
        long now = System.currentTimeMillis();
        // The order number is the only business value in the hash, e.g. "A7" + salt + now.
        String sign = TokenUtil.md5(orderNo + TokenUtil.getSalt() + now);
        // ReadResponseParser keeps the envelope but replaces its data with the parserData result
        // before emitting it.
        return Dao.getMainApiService().checkOrder(sign, now, orderNo).flatMap(new ReadResponseParser<String>()).compose(observableTransformer());
    }

    public static Observable<String> downloadCount(String resourceUUID) {
        long now = System.currentTimeMillis();
        String sign = TokenUtil.md5(resourceUUID + TokenUtil.getSalt() + now);
        // downloadCount sends to the downloadFinish endpoint; its result is the parsed data
        // string.
        return Dao.getMainApiService().downloadFinish(sign, now, resourceUUID).flatMap(new ReadDataFuncParserResponse<String>()).compose(observableTransformer());
    }

    public static Observable<String> getBrandInfo() {
        // The value passed to apply is never read, so tempTokenCheck only decides when the request
        // is built. The API call is created inside apply, after the token check has emitted.
        return tempTokenCheck().flatMap(new Function() {
            @Override
            public Object apply(Object username) throws Exception {
                // observableTransformer is applied to this inner request only; the outer chain
                // returned from getBrandInfo gets no transformer of its own. The same layout
                // repeats in every gated method below.
                return Dao.getMainApiService().getBrand().flatMap(new ReadDataFuncParserResponse<String>()).compose(observableTransformer());
            }
        });
    }

    /**
     * Not gated by tempTokenCheck, so it is sent with whatever token state already exists.
     */
    public static Observable<String> getCOSSecret() {
        return Dao.getMainApiService().getCOSSecret().flatMap(new ReadDataFuncParserResponse<String>()).compose(observableTransformer());
    }

    public static Observable<ActiveInfo> getCommonConfig() {
        // newEntityData emits data typed as ActiveInfo without running parserData, so it relies on
        // the envelope already holding that type.
        return Dao.getMainApiService().getCommonConfig().flatMap(newEntityData()).compose(observableTransformer());
    }

    public static Observable<ActivityMerge> getActivityInfos() {
        return Dao.getMainApiService().getActivityInfo().flatMap(newEntityData()).compose(observableTransformer());
    }

    public static Observable<String> getHeadsetList() {
        return tempTokenCheck().flatMap(new Function() {
            @Override
            public Object apply(Object username) throws Exception {
                return Dao.getMainApiService().getHeadsetList().flatMap(new ReadDataFuncParserResponse<String>()).compose(observableTransformer());
            }
        });
    }

    /**
     * brandId is final so the anonymous function can capture it for the deferred call.
     */
    public static Observable<String> getHeadsetListByBrand(final String brandId) {
        return tempTokenCheck().flatMap(new Function() {
            @Override
            public Object apply(Object username) throws Exception {
                return Dao.getMainApiService().getHeadsetList(brandId).flatMap(new ReadDataFuncParserResponse<String>()).compose(observableTransformer());
            }
        });
    }

    public static Observable<String> getHotKey() {
        return tempTokenCheck().flatMap(new Function() {
            @Override
            public Object apply(Object s) throws Exception {
                return Dao.getMainApiService().getHotKey().flatMap(new ReadDataFuncParserResponse<String>()).compose(observableTransformer());
            }
        });
    }

    public static Observable<String> getMessageCode(String phone) {
        long now = System.currentTimeMillis();
        String nonce = TokenUtil.md5(phone + TokenUtil.getSalt() + now);
        // Signed exactly like bindPhone: the same phone and the same millisecond would produce the
        // same nonce for both endpoints.
        return Dao.getMainApiService().getMessageCode(nonce, now, phone).flatMap(new ReadDataFunc<String>()).compose(observableTransformer());
    }

    public static Observable<String> getMyWorkList(int page, int pageSize) {
        // page and pageSize are sent unsigned, and there is no token gate.
        return Dao.getMainApiService().getMyWorks(page, pageSize).flatMap(new ReadDataFuncParserResponse<String>()).compose(observableTransformer());
    }

    public static Observable<String> getOrderInfo(int orderType, String orderNo, int gift) {
        long now = System.currentTimeMillis();
        // Java string concatenation joins the values without separators: orderType 2, orderNo
        // "A7", gift 1 gives "2A71" + salt + now.
        String nonce = TokenUtil.md5(orderType + orderNo + gift + TokenUtil.getSalt() + now);
        return Dao.getMainApiService().getOrderInfo(nonce, now, orderType, orderNo, gift).flatMap(new ReadDataFuncParserResponse<String>()).compose(observableTransformer());
    }

    public static Observable<String> getPopupTagList() {
        return tempTokenCheck().flatMap(new Function() {
            @Override
            public Object apply(Object username) throws Exception {
                return Dao.getMainApiService().getPopupTagList().flatMap(new ReadDataFuncParserResponse<String>()).compose(observableTransformer());
            }
        });
    }

    public static Observable<List<PriceInfo>> getPrice(String channel) {
        // The list type comes only from the declared return type; ReadDataFunc performs an
        // unchecked cast.
        return Dao.getMainApiService().getPrice(channel).flatMap(newEntityData()).compose(observableTransformer());
    }

    public static Observable<String> getRankList(final int range, final int fetchSize) {
        return tempTokenCheck().flatMap(new Function() {
            @Override
            public Object apply(Object s) throws Exception {
                // range and fetchSize are captured at call time and forwarded unchanged once the
                // token check emits.
                return Dao.getMainApiService().getRankList(range, fetchSize).flatMap(new ReadDataFuncParserResponse<String>()).compose(observableTransformer());
            }
        });
    }

    public static Observable<String> getResourceByCode(String code) {
        return Dao.getMainApiService().getResourceByCode(code).flatMap(new ReadDataFuncParserResponse<String>()).compose(observableTransformer());
    }

    public static Observable<String> getSourceInfo(String id) {
        return Dao.getMainApiService().getSourceInfo(id).flatMap(new ReadDataFuncParserResponse<String>()).compose(observableTransformer());
    }

    public static Observable<String> getSquareInfo() {
        return tempTokenCheck().flatMap(new Function() {
            @Override
            public Object apply(Object s) throws Exception {
                return Dao.getMainApiService().getSquareInfo().flatMap(new ReadDataFuncParserResponse<String>()).compose(observableTransformer());
            }
        });
    }

    public static Observable<String> getStickList(final String type) {
        return tempTokenCheck().flatMap(new Function() {
            @Override
            public Object apply(Object s) throws Exception {
                return Dao.getMainApiService().getStickList(type).flatMap(new ReadDataFuncParserResponse<String>()).compose(observableTransformer());
            }
        });
    }

    /**
     * Not gated by tempTokenCheck, and data is emitted as a String without parserData.
     */
    public static Observable<String> getTempToken() {
        return Dao.getMainApiService().getTempToken().flatMap(newEntityData()).compose(observableTransformer());
    }

    /**
     * The caller supplies the nonce and timestamp; nothing is hashed or timed here.
     */
    public static Observable<String> getToken(String appid, String timestamp, String openid, String nonce) {
        return Dao.getMainApiService().getToken(appid, timestamp, openid, nonce)
                .flatMap(newEntityData()).compose(observableTransformer());
    }

    public static Observable<AccountInfo> getUserInfo() {
        // Same two-stage account parsing as bindToWx.
        return Dao.getMainApiService().getUserInfo("").flatMap(dataMapper).flatMap(newEntityData()).compose(observableTransformer());
    }

    public static Observable<AccountInfo> getWechatInfo(String code) {
        // The WeChat code is forwarded as is, and the reply goes through the same account parsing
        // as getUserInfo.
        return Dao.getMainApiService().getWechatInfo(code).flatMap(dataMapper).flatMap(newEntityData()).compose(observableTransformer());
    }

    public static Observable<Response> giftCheckOrder(String orderNo) {
        // Like checkOrder it emits the envelope with parsed data, but this endpoint is sent
        // without a signature.
        return Dao.getMainApiService().giftCheckOrder(orderNo).flatMap(new ReadResponseParser<String>()).compose(observableTransformer());
    }

    public static Observable<String> giftHistory() {
        return Dao.getMainApiService().giftHistory().flatMap(new ReadDataFuncParserResponse<String>()).compose(observableTransformer());
    }

    public static Observable<String> giftList(int page) {
        return Dao.getMainApiService().giftList(page).flatMap(new ReadDataFuncParserResponse<String>()).compose(observableTransformer());
    }

    public static Observable<String> giftNotify() {
        return Dao.getMainApiService().giftNotify().flatMap(new ReadDataFuncParserResponse<String>()).compose(observableTransformer());
    }

    public static Observable<String> giftSend(GiftSendEntry request) {
        // The request entity is passed through untouched; only the reply is parsed.
        return Dao.getMainApiService().giftSend(request).flatMap(new ReadDataFuncParserResponse<String>()).compose(observableTransformer());
    }

    public static Observable<String> giftUserInfo(Integer giftId) {
        return Dao.getMainApiService().giftUserInfo(giftId).flatMap(new ReadDataFuncParserResponse<String>()).compose(observableTransformer());
    }

    public static Observable<String> isPopupCanLoad(final long popupId) {
        return tempTokenCheck().flatMap(new Function() {

            @Override
            public Object apply(Object s) throws Exception {
                // The timestamp is read inside apply, so it reflects when the token check emitted,
                // not when isPopupCanLoad was called.
                long now = System.currentTimeMillis();
                // popupId 42 gives md5("42" + salt + now).
                String nonce = TokenUtil.md5(String.valueOf(popupId) + TokenUtil.getSalt() + now);
                return Dao.getMainApiService().isPopupCanLoad(nonce, now, popupId).flatMap(new ReadDataFuncParserResponse<String>()).compose(observableTransformer());
            }
        });

    }

    public static Observable<String> rankList() {
        return tempTokenCheck().flatMap(new Function() {
            @Override
            public Object apply(Object s) throws Exception {
                return Dao.getMainApiService().rankList().flatMap(new ReadDataFuncParserResponse<String>()).compose(observableTransformer());
            }
        });
    }

    /**
     * Success depends only on code 0; data may be absent.
     */
    public static Observable<Response> receiveGift(String giftOrderSn) {
        return Dao.getMainApiService().receiveGift(giftOrderSn).flatMap(newResponseData()).compose(observableTransformer());
    }

    public static Observable<String> refreshTokenInfo() {
        // Not gated, and data is emitted raw as a String.
        return Dao.getMainApiService().refreshToken().flatMap(newEntityData()).compose(observableTransformer());
    }

    public static Observable<String> report(long resourceId, String reason) {
        long now = System.currentTimeMillis();
        // The hash order is reason then resourceId, the reverse of the argument order sent: reason
        // "spam" and id 7 give "spam7" + salt + now.
        String nonce = TokenUtil.md5(reason + resourceId + TokenUtil.getSalt() + now);
        return Dao.getMainApiService().reportReason(nonce, now, resourceId, reason).flatMap(new ReadDataFunc<String>()).compose(observableTransformer());
    }

    public static Observable<PopupThemeDO> rsTheme(String randomCode, String width, String height) {
        // PopupThemeDO is emitted directly from data; randomCode, width and height are not signed.
        return Dao.getMainApiService().rsTheme(randomCode, width, height).flatMap(newEntityData()).compose(observableTransformer());
    }

    public static Observable<String> searchResource(final String keyWord, final String brand, final int page, final int key, final String sortBy, final String sortOrder) {
        return tempTokenCheck().flatMap(new Function() {
            @Override
            public Object apply(Object s) throws Exception {
                // Clock read deferred until after the token check, as in isPopupCanLoad.
                long now = System.currentTimeMillis();
                // Plain concatenation turns a null keyWord, brand, sortBy or sortOrder into the
                // text "null" inside the hash. appendString, used by uploadResource, drops such
                // values instead.
                String nonce = TokenUtil.md5(keyWord + brand + page + key + sortBy + sortOrder + TokenUtil.getSalt() + now);
                return Dao.getMainApiService().searchResource(nonce, now, keyWord, brand, page, key, sortBy, sortOrder).flatMap(new ReadDataFuncParserResponse<String>()).compose(observableTransformer());
            }
        });
    }


    public static Observable<String> themDownload(final int resourceId) {
        return tempTokenCheck().flatMap(new Function() {
            @Override
            public Object apply(Object s) throws Exception {
                // resourceId is captured as a final int and sent without a signature.
                return Dao.getMainApiService().themDownload(resourceId).flatMap(new ReadDataFuncParserResponse<String>()).compose(observableTransformer());
            }
        });
    }

    public static Observable<String> themList(final Integer type, final String brand, final int page) {
        return tempTokenCheck().flatMap(new Function() {
            @Override
            public Object apply(Object s) throws Exception {
                // type is a boxed Integer and is forwarded as is, including when it is null.
                return Dao.getMainApiService().themList(type, brand, page).flatMap(new ReadDataFuncParserResponse<String>()).compose(observableTransformer());
            }
        });
    }

    public static Observable<String> themRecently() {
        return tempTokenCheck().flatMap(new Function() {
            @Override
            public Object apply(Object s) throws Exception {
                return Dao.getMainApiService().themRecently().flatMap(new ReadDataFuncParserResponse<String>()).compose(observableTransformer());
            }
        });
    }

    public static Observable<String> themType() {
        return tempTokenCheck().flatMap(new Function() {
            @Override
            public Object apply(Object s) throws Exception {
                return Dao.getMainApiService().themType().flatMap(new ReadDataFuncParserResponse<String>()).compose(observableTransformer());
            }
        });
    }

    public static Observable<String> themUser(final int page) {
        return tempTokenCheck().flatMap(new Function() {
            @Override
            public Object apply(Object s) throws Exception {
                return Dao.getMainApiService().themUser(page).flatMap(new ReadDataFuncParserResponse<String>()).compose(observableTransformer());
            }
        });
    }

    public static Observable<String> themeCode(String code) {
        // themeCode is not gated by tempTokenCheck, unlike most theme calls.
        return Dao.getMainApiService().themeCode(code).flatMap(new ReadDataFuncParserResponse<String>()).compose(observableTransformer());
    }

    public static Observable<String> themeHome() {
        return tempTokenCheck().flatMap(new Function() {
            @Override
            public Object apply(Object s) throws Exception {
                return Dao.getMainApiService().themHome().flatMap(new ReadDataFuncParserResponse<String>()).compose(observableTransformer());
            }
        });
    }

    public static Observable<ThemeHomeEntry> themeHomeList() {
        // Chains two requests, themHome then themUser(0), and emits the ThemeHomeEntry from the
        // first. Here observableTransformer is applied once at the end of the combined chain, not
        // to each inner request.
        return tempTokenCheck().flatMap(new Function() {
            @Override
            public Object apply(Object s) throws Exception {
                return Dao.getMainApiService().themHome().flatMap(new ReadDataFuncParserResponse<String>()).map(new Function() {
                    @Override
                    public Object apply(Object s) throws Exception {
                        // TextUtils.isEmpty is true for both null and "", so either case yields an
                        // empty ThemeHomeEntry instead of a parse attempt.
                        if (!TextUtils.isEmpty((String) s))
                            return (ThemeHomeEntry) GsonUtils.fromJson((String) s, ThemeHomeEntry.class);
                        return new ThemeHomeEntry();
                    }
                }).flatMap(new Function() {
                    @Override
                    public Object apply(final Object temp) throws Exception {
                        // temp is the already built ThemeHomeEntry; the page-0 themUser string is
                        // handed to LogUtils.json and discarded, and temp is returned in its place.
                        return Dao.getMainApiService().themUser(0).flatMap(new ReadDataFuncParserResponse<String>()).map(new Function() {
                            @Override
                            public Object apply(Object s) throws Exception {
                                LogUtils.json((String) s);
                                return temp;
                            }
                        });
                    }
                }).compose(observableTransformer());
            }
        });
    }

    public static Observable<String> themePreview(final int resourceId) {
        return tempTokenCheck().flatMap(new Function() {
            @Override
            public Object apply(Object s) throws Exception {
                return Dao.getMainApiService().themPreview(resourceId).flatMap(new ReadDataFuncParserResponse<String>()).compose(observableTransformer());
            }
        });
    }

    public static Observable<String> themeRank(final String type, final int page) {
        return tempTokenCheck().flatMap(new Function() {
            @Override
            public Object apply(Object s) throws Exception {
                // The middle argument is fixed at 10 for every call; only type and page come from
                // the caller.
                return Dao.getMainApiService().themeRank(type, 10, page).flatMap(new ReadDataFuncParserResponse<String>()).compose(observableTransformer());
            }
        });
    }

    public static Observable<String> themeSearch(final String themeName) {
        return tempTokenCheck().flatMap(new Function() {
            @Override
            public Object apply(Object s) throws Exception {
                return Dao.getMainApiService().themeSearch(themeName).flatMap(new ReadDataFuncParserResponse<String>()).compose(observableTransformer());
            }
        });
    }

    /**
     * 参数, 是要上传的资源
     * dataJSON  数据集合,一般直接填{}
     * landscape  是否自旋横屏图片比（0：非自旋，1：自旋）
     * sameCycle 是否图片轮播（0：非轮播，1：轮播）
     * rollInterval  图片翻转时间（格式：毫秒）
     * songSeconds 音频时长（格式：毫秒）
     * style  	枚举1：单卡片，2：双卡片，3：动图（GIF），4：七牛弹窗，5：视频，6：自定义音频，(必填)
     * imageCount 图片数量(选填)
     * videoCount 视频数量(选填)
     * brandId 品牌ID(选填)
     * signPosition 签名位置(选填)
     * songTitle 歌曲标题(选填)
     */
    public static Observable<String> uploadResource(String dataJSON,
                                                String landscape,
                                                String sameCycle,
                                                String rollInterval,
                                                String songSeconds,
                                                String style,
                                                String imageCount,
                                                String videoCount,
                                                String brandId,
                                                String signPosition,
                                                String songTitle,
                                                int token) {
        // Only the call time is used; no token check precedes this upload.
        long now = System.currentTimeMillis();
        // appendString skips null and empty fields, while the int token is always appended.
        // dataJSON "{}", landscape "0", sameCycle "1", style "1", token 5 and everything else
        // empty gives "{}0115" + salt + now, though the empty fields are still sent as arguments.
        String nonce = TokenUtil.md5(appendString(dataJSON, landscape, sameCycle, rollInterval, songSeconds, style, imageCount, videoCount, brandId, signPosition, songTitle) + token + TokenUtil.getSalt() + now);
        // Uses ReadDataFunc, so the returned data is not run through parserData.
        return Dao.getMainApiService().uploadResource(nonce, now, dataJSON, landscape, sameCycle, rollInterval, songSeconds, style, imageCount, videoCount, brandId, signPosition, songTitle, token).flatMap(new ReadDataFunc<String>()).compose(observableTransformer());
    }

    public static Observable<Response> userConfig(String deviceModel) {
        // ReadNoDataFunc counts a reply as success only when code is 0 and data is null; a code-0
        // reply that carries data becomes ErrorThrowable(0, msg).
        return Dao.getMainApiService().userConfig(deviceModel, "4.1.6").flatMap(new ReadNoDataFunc<Object>()).compose(observableTransformer());
    }

    public static Observable<VersionInfo> versionCheck() {
        // The reply data is emitted as VersionInfo through newEntityData.
        return Dao.getMainApiService().versionCheck("0").flatMap(newEntityData()).compose(observableTransformer());
    }

    public static Observable<Response> logout() {
        // Emits the whole Response on code 0; no local account state is cleared here.
        return Dao.getMainApiService().logout().flatMap(newResponseData()).compose(observableTransformer());
    }

    public static Observable<String> tempTokenCheck() {
        // Gate used by most read methods. It emits a value once a token is known, and its value is
        // ignored by callers.
        return TokenManager.getInstance().getTokenFromCache().flatMap(new Function() {
            @Override
            public Object apply(Object s) throws Exception {
                // trim means a cached token of only spaces counts as missing. In that case
                // TokenManager.getTempToken's chain is returned instead.
                if ((TextUtils.isEmpty(((String) s).trim()))) {
                    return TokenManager.getInstance().getTempToken();
                }
                // When a token is cached, a placeholder "" is emitted only so the dependent
                // request can proceed.
                return Observable.just("");
            }
        });
    }

    /**
     * 通用rxjava变换
     */
    public static <T> ObservableTransformer observableTransformer() {
        // Steps are attached in this order: the token retry, then RetryWhenNetworkException, then
        // errorResumeFunc. The retry steps therefore get the raw throwables, such as
        // ErrorThrowable with code -2, before handleError re-wraps them into display errors.
        return upstream -> ((Observable) upstream).subscribeOn(Schedulers.io())
                .retryWhen(retryWhenTokenInvalid())
                .retryWhen(new RetryWhenNetworkException())
                .onErrorResumeNext(errorResumeFunc())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Function retryWhenTokenInvalid() {
        // Receives a Observable of throwables and maps each one through handleTokenInvalid via
        // attachTokenRetry.
        return new Function() {

            @Override
            public Object apply(Object single) throws Exception {
                return attachTokenRetry((Observable) single);
            }
        };
    }

    private static <T> Function errorResumeFunc() {
        // Every error reaching this step is turned into a failed Observable by handleError; nothing is
        // converted back into a value.
        return new Function() {
            @Override
            public Object apply(Object throwable) throws Exception {
                return handleError((Throwable) throwable);
            }
        };
    }

    /**
     * ReadDataFunc's constructor is private, so outside this class this factory is the way to
     * obtain one. It is returned raw, so its element type is decided by the caller's chain.
     */
    public static ReadDataFunc newEntityData() {
        return new ReadDataFunc<>();
    }

    /**
     * The ReadResponse reader returned here ignores data and never calls parserData.
     */
    public static ReadResponse newResponseData() {
        return new ReadResponse();
    }


    private static String appendString(String... strings) {
        // Skips null and empty items, so appendString("a", null, "", "b") returns "ab"; with no
        // non-empty items it returns "".
        StringBuffer buffer = new StringBuffer();
        for (String item : strings) {
            if (!TextUtils.isEmpty(item)) {
                buffer.append(item);
            }
        }
        return buffer.toString();
    }


    private static Observable handleError(Throwable throwable) throws Exception {
        // Every throwable is reported first, including ErrorThrowables that are passed on
        // unchanged.
        LogUpdater.reportError(throwable);
        // UnknownHostException and JsonSyntaxException both map to code 65800 with the busy message.
        // LocalException below reuses 65800 with a different message, so the code alone does not
        // tell them apart.
        if (throwable instanceof UnknownHostException || throwable instanceof JsonSyntaxException) {
            return Observable.error(new ErrorThrowable(65800, AppContext.getString(R.string
                    .load_system_busy)));
        } else if (throwable instanceof SocketTimeoutException || throwable instanceof ConnectException) {
            return Observable.error(new ErrorThrowable(65796, AppContext.getString(R.string
                    .load_time_out)));
        } else if (throwable instanceof LocalException) {
            return Observable.error(new ErrorThrowable(65800, AppContext.getContext().getString(R.string
                    .data_exception)));
        } else if (throwable instanceof NoNetWorkException || throwable instanceof SocketException) {
            return Observable.error(new ErrorThrowable(65793, AppContext.getContext().getString(R.string
                    .load_no_network)));
        } else if (throwable instanceof ErrorThrowable) {
            return Observable.error(throwable);
        }
        // Fallback for anything else, e.g. a GeneralSecurityException thrown by parserData, which
        // gets 65792 with the busy message.
        return Observable.error(new ErrorThrowable(65792, AppContext.getString(R.string
                .load_system_busy))
        );
    }

    private static ObservableSource handleTokenInvalid(Throwable throwable) throws Exception {
        // Only ErrorThrowable codes are inspected; any other throwable is re-emitted through Observable.error
        // unchanged.
        if (throwable instanceof ErrorThrowable) {
            int code = ((ErrorThrowable) throwable).code;
            // Returning TokenManager's refreshToken chain instead of a failure is what lets the
            // request be retried after a token refresh.
            if (code == -2) {
                //刷新token
                return TokenManager.getInstance().refreshToken();
            }
            // On -3 the stored account is cleared and the same error is still emitted, so the
            // caller also receives it.
            if (code == -3) {
                //清除账号信息
                AccountManager.getInstance().clearAccountInfo();
                return Observable.error(throwable);
            }
        }
        return Observable.error(throwable);
    }


    private static Observable attachTokenRetry(Observable single) throws Exception {
        // Each throwable in the stream is replaced by whatever handleTokenInvalid returns.
        return single.flatMap(new Function() {
            @Override
            public Object apply(Object throwable) throws Exception {
                return handleTokenInvalid((Throwable) throwable);
            }
        });

    }

    /**
     * Emits only data, and only when code is 0 and data is non-null; otherwise it fails with
     * ErrorThrowable(code, msg), so a code-0 reply without data also fails. The E type is not
     * checked.
     */
    public static class ReadDataFunc<E> implements Function {

        private ReadDataFunc() {
        }

        @Override
        public Object apply(Object o) throws Exception {
            return apply((Response) o);
        }

        public Observable<E> apply(Response<E> response) {
            if (response.code == 0 && response.data != null) {
                return Observable.just(response.data);
            } else {
                return Observable.error(new ErrorThrowable(response.code, response.msg));
            }

        }
    }

    /**
     * Like ReadDataFunc, but data is first stringified with String.valueOf and passed through
     * TokenUtil.parserData together with response.date.
     */
    public static class ReadDataFuncParserResponse<E> implements Function {


        private ReadDataFuncParserResponse() {
        }

        @Override
        public Object apply(Object o) throws Exception {
            return apply((Response) o);
        }

        public Observable<E> apply(Response<E> response) throws GeneralSecurityException, ParseException {
            if (response.code == 0 && response.data != null) {
                // String.valueOf makes a non-String data value usable as input to parserData.
                String originDara = String.valueOf(response.data);
                //这里修改原始字段为解密后的值
                response.data = (E) TokenUtil.parserData(originDara, response.date);
                return Observable.just(response.data);
            } else {
                return Observable.error(new ErrorThrowable(response.code, response.msg));
            }

        }
    }

    /**
     * 这里用于对data数据解密, 然后把data解密后的数据变为string设置给data，再把最外层的response直接返回
     */
    public static class ReadResponseParser<E> implements Function {


        private ReadResponseParser() {
        }

        @Override
        public Object apply(Object o) throws Exception {
            return apply((Response) o);
        }

        /**
         * Its declared exceptions come from parserData and escape apply without being turned into
         * ErrorThrowable.
         */
        public Observable<Response<E>> apply(Response<E> response) throws GeneralSecurityException, ParseException {
            if (response.code == 0 && response.data != null) {
                String originDara = String.valueOf(response.data);
                //这里修改原始字段为解密后的值
                response.data = (E) TokenUtil.parserData(originDara, response.date);
                return Observable.just(response);
            } else {
                return Observable.error(new ErrorThrowable(response.code, response.msg));
            }

        }
    }

    /**
     * Success depends only on code 0; data is neither checked nor parsed. Unlike the other readers
     * its constructor is not private.
     */
    public static class ReadResponse implements Function {
        @Override
        public Object apply(Object o) throws Exception {
            return apply((Response) o);
        }

        public Observable<Response> apply(Response response) {
            if (response.code == 0) {
                return Observable.just(response);
            } else {
                return Observable.error(new ErrorThrowable(response.code, response.msg));
            }

        }
    }

    /**
     * 验证是否请求成功
     */
    public static class ReadNoDataFunc<E> implements Function {

        private ReadNoDataFunc() {
        }

        @Override
        public Object apply(Object o) throws Exception {
            return apply((Response) o);
        }

        public Observable apply(Response response) {
            // The opposite data rule from ReadDataFunc: data must be null for success.
            if (response.code == 0 && response.data == null) {
                return Observable.just(response);
            } else {
                return Observable.error(new ErrorThrowable(response.code, response.msg));
            }

        }
    }

    /**
     * Builds a new Response<AccountInfo> instead of mutating pre. Only code, msg and the parsed
     * data are copied, and date is left unset.
     */
    private static Observable parseAccountResponse(Response pre)throws Exception{
        if( pre.code ==0 &&pre.data!=null){
            Response<AccountInfo> next = new Response<AccountInfo>();
            next.code = pre.code;
            next.msg = pre.msg;
            // pre.data is cast to String, so this path expects the account payload to arrive as
            // text. parserData uses pre.date in the same way as the other readers.
            String originData = TokenUtil.parserData((String) pre.data,pre.date);
            next.data = AccountManager.getInstance().parserAccountInfo(originData);
            return Observable.just(next);
        } else{
            return Observable.error(new ErrorThrowable(pre.code,pre.msg));
        }
    }


}
