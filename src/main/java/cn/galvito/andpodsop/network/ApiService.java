/*
 * Declares the app's remote calls as annotated interface methods. Each method binds a relative
 * path, mostly under /andpods/api, to named parameters, covering phone verification, headset
 * models, shared popup resources, user tokens and config, orders, themes and gifts. Calls that
 * touch phone binding, uploads, reports, downloads or orders take a signature string and a
 * timestamp as their first two arguments, bound to the names x-sign and x-timestamp, so callers
 * must compute both before each such call. Most methods return Response<String> and leave the
 * payload for the caller to parse, while a few use typed payloads or the raw Response.
 */
package cn.galvito.andpodsop.network;

import cn.galvito.andpodsop.db.entity.PopupThemeDO;
import cn.galvito.andpodsop.entity.GiftSendEntry;
import cn.galvito.andpodsop.entity.VersionInfo;
import cn.galvito.andpodsop.entity.net.ActiveInfo;
import cn.galvito.andpodsop.entity.net.ActivityMerge;
import cn.galvito.andpodsop.entity.net.PriceInfo;
import cn.galvito.andpodsop.entity.net.Response;

import java.util.List;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Methods hold no state and every value is passed per call. Java parameter names sometimes differ
 * from the bound names, so go by the string in the annotation.
 */
public interface ApiService {

    /**
     * 发送验证码
     *
     * @param tel 手机号码
     */
    @GET("/andpods/api/tel/send")
    Observable<Response<String>> getMessageCode(@Header("x-sign") String h_sign, @Header("x-timestamp") long timestamp, @Query("tel") String tel);


    /**
     * 绑定手机号码
     *
     * @param code 验证码
     */
    @GET("/andpods/api/tel/check")
    Observable<Response<String>> bindPhone(@Header("x-sign") String h_sign, @Header("x-timestamp") long timestamp,@Query("code") String code);



    /**
     * 获取headset型号
     */
    @GET("/andpods/api/headset/list")
    Observable<Response<String>> getHeadsetList();

    /**
     * 获取headset型号
     */
    @GET(" /andpods/api/headset/model")
    Observable<Response<String>> getHeadsetList(@Query("brand") String brand);

    /**
     * 获取headset stickJson
     */
    @GET("/andpods/api/headset/stick")
    Observable<Response<String>> getStickList(@Query("modelId") String modelId);

    /**
     * Like the other headset lookups above, the result comes back as an unparsed String inside
     * Response.
     */
    @GET("/andpods/api/headset/brand")
    Observable<Response<String>> getBrand();

    /**
     * 小姐姐推荐热搜词
     */
    @GET("/andpods/api/share/hotkey")
    Observable<Response<String>> getHotKey();

    /**
     * 小姐姐推荐标签
     */
    @GET("/andpods/api/share/tags")
    Observable<Response<String>> getPopupTagList();

    /**
     * 小姐姐推荐搜索弹窗
     */
    @GET("/andpods/api/share/search")
    Observable<Response<String>> searchResource(@Header("x-sign") String h_sign, @Header("x-timestamp") long timestamp,
                                         @Query("keyword") String keyword, @Query("level") String level, @Query("page") int page,
                                         @Query("size") int size, @Query("tid") String tid, @Query("type") String type);

    /**
     * Every field goes as a String under its own bound name except type, which is an int. Values
     * such as config, around, box, left and right are passed through as given, so any
     * serialisation of structured data must happen in the caller first.
     */
    @FormUrlEncoded
    @POST("/andpods/api/share/upload")
    Observable<Response<String>> uploadResource(@Header("x-sign") String h_sign, @Header("x-timestamp") long timestamp,
                                         @Field("around") String around, @Field("audit") String audit,
                                         @Field("box") String box, @Field("config") String config, @Field("des") String des,
                                         @Field("left") String left, @Field("openPic") String openPic,
                                         @Field("popPic") String popPic, @Field("right") String right, @Field("tids") String tids,
                                         @Field("title") String title, @Field("type") int type);

    /**
     * Pages with page and size, the same pair searchResource uses, whereas the theme and gift
     * lists use pageNum and, for themeRank, pageSize.
     */
    @GET("/andpods/api/share/myResources")
    Observable<Response<String>> getMyWorks(@Query("page") int page, @Query("size") int size);

    /**
     * Unsigned like getMyWorks; only the page and size values are bound.
     */
    @GET("/andpods/api/share/rank")
    Observable<Response<String>> getRankList(@Query("page") int page, @Query("size") int size);

    /**
     * sid is a String here and in getSourceInfo but a long in reportReason, so a caller holding
     * one form must convert it before the other call.
     */
    @GET("/andpods/api/share/downloadCount")
    Observable<Response<String>> downloadFinish(@Header("x-sign") String h_sign, @Header("x-timestamp") long timestamp, @Query("sid") String sid);

    /**
     * Every method that binds values with @Field also carries @FormUrlEncoded. giftSend binds a
     * whole object with @Body and carries neither.
     */
    @FormUrlEncoded
    @POST("/andpods/api/share/sue")
    Observable<Response<String>> reportReason(@Header("x-sign") String h_sign, @Header("x-timestamp") long timestamp,
                                       @Field("sid") long sid, @Field("reason") String reason);

    /**
     * Takes nothing and needs no signature pair.
     */
    @GET("/andpods/api/share/square")
    Observable<Response<String>> getSquareInfo();

    /**
     * 参加这次活动 领取福利
     */
    @GET("/andpods/api/activity/receive.json")
    Observable<Response> receiveGift(@Query("type") String type);

    /**
     * 获取活动详细信息
     */
    @GET("/andpods/api/activity/info.json")
    Observable<Response<ActivityMerge>> getActivityInfo();

    /**
     * 通过微信登陆用户的信息获取验证信息
     *
     * @param device 设备ID
     * @param code   微信信息
     * @param invite 分享者的id
     */
    @GET("/andpods/api/user/token.json")
    Observable<Response<String>> getToken(@Query("device") String device,@Query("code") String code,
                                   @Query("invite") String invite, @Query("userInvite") String userInvite);

    /**
     * No user identity is among the arguments here. The shown place where shared values reach
     * every request is HttpInterceptor, which applies IBuildPublicParams to each outgoing request.
     */
    @FormUrlEncoded
    @POST("/andpods/api/user/info.json")
    Observable<Response<String>> getUserInfo(@Field("extra") String extra);


    /**
     * 注销登陆
     */
    @GET("/andpods/api/user/logout.json")
    Observable<Response> logout();


    /**
     * 判断版本信息
     *
     * @param type app平台
     * @return 版本信息
     */

    @GET("/andpods/api/config/version")
    Observable<Response<VersionInfo>> versionCheck(@Query("type") String type);


    /**
     * 刷新Token
     */
    @GET("/andpods/api/user/refreshToken.json")
    Observable<Response> refreshToken();

    /**
     * 本接口用于获取微信用户信息
     * @param code 微信的code
     * @return 微信用户信息
     */
    @GET("/andpods/api/user/wechat.json")
    Observable<Response<String>> getWechatInfo(@Query("code") String code);

    /**
     * 本接口用于获取通用配置信息
     */
    @GET("/andpods/api/config/common")
    Observable<Response<ActiveInfo>> getCommonConfig();

    /*
     * 获取价格列表
     */
    @GET("/andpods/api/order/items")
    Observable<Response<List<PriceInfo>>> getPrice(@Query("type") String type);


    /*
     * 本接口提交用户配置信息
     * */
    @POST("/andpods/api/user/config")
    @FormUrlEncoded
    Observable<Response> userConfig(@Field("config") String type, @Field("appVersion") String versionCode);


    /*
     * 本接口拉取用户配置信息
     * */
    @GET("/andpods/api/user/config")
    Observable<Response<String>> getUserConfig(@Query("appVersion") String appVersion);


    /**
     * 注销账号
     */
    @FormUrlEncoded
    @POST("/andpods/api/user/delete")
    Observable<Response> cacelAccount(@Header("x-sign") String h_sign, @Header("x-timestamp") long timestamp, @Field("confirm") String confirm);

    //弹窗的地址

    @GET("/api/rs/theme/vdQhr1HIQPTOw0NA")
    Observable<Response<PopupThemeDO>> rsTheme(@Query("code") String code, @Query("timestamp") String timestamp,
                                        @Query("sign") String sign);

    /**
     * orderNo is the only order-specific field. giftCheckOrder also takes an orderNo, but it is
     * unsigned and its path is under gift.
     */
    @FormUrlEncoded
    @POST("/andpods/api/order/check")
    Observable<Response<String>> checkOrder(@Header("x-sign") String h_sign, @Header("x-timestamp") long timestamp, @Field("orderNo") String orderNo);


    /**
     * The Java names differ from the bound names: ordinal is sent as item and ordinal2 as type,
     * both ints, while price goes as a String. Swapping the two int arguments silently swaps item
     * and type.
     */
    @GET("/andpods/api/order/info")
    Observable<Response<String>> getOrderInfo(@Header("x-sign") String h_sign, @Header("x-timestamp") long timestamp, @Query("item") int ordinal, @Query("price") String price, @Query("type") int ordinal2);

    /**
     * This is a signed call keyed by a long id. The result is a String payload, not a boolean, so
     * callers must read the answer out of it.
     */
    @GET("/andpods/api/ad/shareReward")
    Observable<Response<String>> isPopupCanLoad(@Header("x-sign") String h_sign, @Header("x-timestamp") long timestamp, @Query("id") long id);


    /**
     * Unsigned and argument-free, like getCOSSecret below.
     */
    @GET("/andpods/api/user/tmp")
    Observable<Response<String>> getTempToken();
    @GET("/andpods/api/share/secretKey")
    Observable<Response<String>> getCOSSecret();

    /**
     * The theme calls below share one pattern: unsigned lookups returning String payloads and
     * paging by pageNum. themeRank is the exception, also taking pageSize and filling the {type}
     * path segment from its first argument.
     */
    @GET("/andpods/api/theme/home")
    Observable<Response<String>> themHome();


    /**
     * themeId is an int here and in themPreview, while ids in the share group are Strings or
     * longs.
     */
    @GET("/andpods/api/theme/download")
    Observable<Response<String>> themDownload(@Query("themeId") int themeId);

    @GET("/andpods/api/theme/type")
    Observable<Response<String>> themType();

    @GET("/andpods/api/theme/recently")
    Observable<Response<String>> themRecently();

    /**
     * typeId is a boxed Integer, so null can be passed for it, and tagId is a String.
     */
    @GET("/andpods/api/theme/list")
    Observable<Response<String>> themList(@Query("typeId") Integer typeId,
                                           @Query("tagId") String tagId,
                                           @Query("pageNum") int pageNum);

    @GET("/andpods/api/theme/home/user")
    Observable<Response<String>> themUser(@Query("pageNum") int pageNum);

    /**
     * Only a keyword is bound. Unlike searchResource, there is no signature, paging or filter.
     */
    @GET("/andpods/api/theme/search")
    Observable<Response<String>> themeSearch(@Query("keyword") String keyword);


    @GET("/andpods/api/theme/preview")
    Observable<Response<String>> themPreview(@Query("themeId") int themeId);


    /**
     * Looks up a theme by a code String, parallel to getResourceByCode for shared resources.
     */
    @GET("/andpods/api/theme/code")
    Observable<Response<String>> themeCode(@Query("code") String code);

    /**
     * @param type     url参数
     * @param pageSize 每页数量
     * @param pageNum  页码
     * @return Json
     */
    @GET("/andpods/api/theme/rank/{type}")
    Observable<Response<String>> themeRank(@Path("type") String type,
                                            @Query("pageSize") int pageSize,
                                            @Query("pageNum") int pageNum);

    /**
     * The theme ranking boards (hot, latest, shared) in one reply, read as RankListEntry.
     */
    @GET("/andpods/api/theme/rankList")
    Observable<Response<String>> rankList();

    /**
     * 通过资源ID获取资源详细信息
     * @return Json
     */
    @GET("/andpods/api/share/getResource")
    Observable<Response<String>> getSourceInfo(@Query("sid") String sid);

    /**
     *  通过资源分享口令获取资源详细信息
     * @return Json
     */
    @GET("/andpods/api/share/getResourceByCode")
    Observable<Response<String>> getResourceByCode(@Query("code") String code);

    /**
     * getToken binds its device value with @Query, while this call binds device with @Field and
     * @FormUrlEncoded.
     */
    @FormUrlEncoded
    @POST("/andpods/api/user/bind.json")
    Observable<Response<String>> bindToWx(@Field("device") String device);

    /**
     *   检查订单
     */
    @GET("/andpods/api/gift/checkOrder")
    Observable<Response> giftCheckOrder(@Query("orderNo") String orderNo);

    /**
     * Unsigned and argument-free. None of the gift calls take the signature pair.
     */
    @GET("/andpods/api/gift/notify")
    Observable<Response<String>> giftNotify();

    /**
     *   主动赠送礼物
     */
    @POST("/andpods/api/gift/send")
    Observable<Response<String>> giftSend(@Body GiftSendEntry giftSendEntry);

    /**
     *   获取找礼物界面列表
     */
    @GET("/andpods/api/gift/list")
    Observable<Response<String>> giftList(@Query("pageNum") int pageNum);

    /**
     *   当前收到的礼物列表
     */
    @GET("/andpods/api/gift/history")
    Observable<Response<String>> giftHistory();

    /**
     * uid is a boxed Integer, so null can be passed. This is the only gift call that names a user
     * explicitly.
     */
    @GET("/andpods/api/gift/userInfo")
    Observable<Response<String>> giftUserInfo(@Query("uid") Integer uid);

}
