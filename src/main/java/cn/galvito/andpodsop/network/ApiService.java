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

import p9.j_2;

import sd.a_2;
import sd.c_2;
import sd.e_2;
import sd.f;
import sd.i_2;
import sd.o_2;
import sd.s_2;
import sd.t_2;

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
    @f("/andpods/api/tel/send")
    j_2<Response<String>> getMessageCode(@i_2("x-sign") String h_sign, @i_2("x-timestamp") long timestamp, @t_2("tel") String tel);


    /**
     * 绑定手机号码
     *
     * @param code 验证码
     */
    @f("/andpods/api/tel/check")
    j_2<Response<String>> bindPhone(@i_2("x-sign") String h_sign, @i_2("x-timestamp") long timestamp,@t_2("code") String code);



    /**
     * 获取headset型号
     */
    @f("/andpods/api/headset/list")
    j_2<Response<String>> getHeadsetList();

    /**
     * 获取headset型号
     */
    @f(" /andpods/api/headset/model")
    j_2<Response<String>> getHeadsetList(@t_2("brand") String brand);

    /**
     * 获取headset stickJson
     */
    @f("/andpods/api/headset/stick")
    j_2<Response<String>> getStickList(@t_2("modelId") String modelId);

    /**
     * Like the other headset lookups above, the result comes back as an unparsed String inside
     * Response.
     */
    @f("/andpods/api/headset/brand")
    j_2<Response<String>> getBrand();

    /**
     * 小姐姐推荐热搜词
     */
    @f("/andpods/api/share/hotkey")
    j_2<Response<String>> getHotKey();

    /**
     * 小姐姐推荐标签
     */
    @f("/andpods/api/share/tags")
    j_2<Response<String>> getPopupTagList();

    /**
     * 小姐姐推荐搜索弹窗
     */
    @f("/andpods/api/share/search")
    j_2<Response<String>> searchResource(@i_2("x-sign") String h_sign, @i_2("x-timestamp") long timestamp,
                                         @t_2("keyword") String keyword, @t_2("level") String level, @t_2("page") int page,
                                         @t_2("size") int size, @t_2("tid") String tid, @t_2("type") String type);

    /**
     * Every field goes as a String under its own bound name except type, which is an int. Values
     * such as config, around, box, left and right are passed through as given, so any
     * serialisation of structured data must happen in the caller first.
     */
    @e_2
    @o_2("/andpods/api/share/upload")
    j_2<Response<String>> uploadResource(@i_2("x-sign") String h_sign, @i_2("x-timestamp") long timestamp,
                                         @c_2("around") String around, @c_2("audit") String audit,
                                         @c_2("box") String box, @c_2("config") String config, @c_2("des") String des,
                                         @c_2("left") String left, @c_2("openPic") String openPic,
                                         @c_2("popPic") String popPic, @c_2("right") String right, @c_2("tids") String tids,
                                         @c_2("title") String title, @c_2("type") int type);

    /**
     * Pages with page and size, the same pair searchResource uses, whereas the theme and gift
     * lists use pageNum and, for themeRank, pageSize.
     */
    @f("/andpods/api/share/myResources")
    j_2<Response<String>> getMyWorks(@t_2("page") int page, @t_2("size") int size);

    /**
     * Unsigned like getMyWorks; only the page and size values are bound.
     */
    @f("/andpods/api/share/rank")
    j_2<Response<String>> getRankList(@t_2("page") int page, @t_2("size") int size);

    /**
     * sid is a String here and in getSourceInfo but a long in reportReason, so a caller holding
     * one form must convert it before the other call.
     */
    @f("/andpods/api/share/downloadCount")
    j_2<Response<String>> downloadFinish(@i_2("x-sign") String h_sign, @i_2("x-timestamp") long timestamp, @t_2("sid") String sid);

    /**
     * Every method that binds values with c_2 also carries e_2. giftSend binds a whole object with
     * a_2 and carries neither.
     */
    @e_2
    @o_2("/andpods/api/share/sue")
    j_2<Response<String>> reportReason(@i_2("x-sign") String h_sign, @i_2("x-timestamp") long timestamp,
                                       @c_2("sid") long sid, @c_2("reason") String reason);

    /**
     * Takes nothing and needs no signature pair.
     */
    @f("/andpods/api/share/square")
    j_2<Response<String>> getSquareInfo();

    /**
     * 参加这次活动 领取福利
     */
    @f("/andpods/api/activity/receive.json")
    j_2<Response> receiveGift(@t_2("type") String type);

    /**
     * 获取活动详细信息
     */
    @f("/andpods/api/activity/info.json")
    j_2<Response<ActivityMerge>> getActivityInfo();

    /**
     * 通过微信登陆用户的信息获取验证信息
     *
     * @param device 设备ID
     * @param code   微信信息
     * @param invite 分享者的id
     */
    @f("/andpods/api/user/token.json")
    j_2<Response<String>> getToken(@t_2("device") String device,@t_2("code") String code,
                                   @t_2("invite") String invite, @t_2("userInvite") String userInvite);

    /**
     * No user identity is among the arguments here. The shown place where shared values reach
     * every request is HttpInterceptor, which applies IBuildPublicParams to each outgoing request.
     */
    @e_2
    @o_2("/andpods/api/user/info.json")
    j_2<Response<String>> getUserInfo(@c_2("extra") String extra);


    /**
     * 注销登陆
     */
    @f("/andpods/api/user/logout.json")
    j_2<Response> logout();


    /**
     * 判断版本信息
     *
     * @param type app平台
     * @return 版本信息
     */

    @f("/andpods/api/config/version")
    j_2<Response<VersionInfo>> versionCheck(@t_2("type") String type);


    /**
     * 刷新Token
     */
    @f("/andpods/api/user/refreshToken.json")
    j_2<Response> refreshToken();

    /**
     * 本接口用于获取微信用户信息
     * @param code 微信的code
     * @return 微信用户信息
     */
    @f("/andpods/api/user/wechat.json")
    j_2<Response<String>> getWechatInfo(@t_2("code") String code);

    /**
     * 本接口用于获取通用配置信息
     */
    @f("/andpods/api/config/common")
    j_2<Response<ActiveInfo>> getCommonConfig();

    /*
     * 获取价格列表
     */
    @f("/andpods/api/order/items")
    j_2<Response<List<PriceInfo>>> getPrice(@t_2("type") String type);


    /*
     * 本接口提交用户配置信息
     * */
    @o_2("/andpods/api/user/config")
    @e_2
    j_2<Response> userConfig(@c_2("config") String type, @c_2("appVersion") String versionCode);


    /*
     * 本接口拉取用户配置信息
     * */
    @f("/andpods/api/user/config")
    j_2<Response<String>> getUserConfig(@t_2("appVersion") String appVersion);


    /**
     * 注销账号
     */
    @e_2
    @o_2("/andpods/api/user/delete")
    j_2<Response> cacelAccount(@i_2("x-sign") String h_sign, @i_2("x-timestamp") long timestamp, @c_2("confirm") String confirm);

    //弹窗的地址

    @f("/api/rs/theme/vdQhr1HIQPTOw0NA")
    j_2<Response<PopupThemeDO>> rsTheme(@t_2("code") String code, @t_2("timestamp") String timestamp,
                                        @t_2("sign") String sign);

    /**
     * orderNo is the only order-specific field. giftCheckOrder also takes an orderNo, but it is
     * unsigned and its path is under gift.
     */
    @e_2
    @o_2("/andpods/api/order/check")
    j_2<Response<String>> checkOrder(@i_2("x-sign") String h_sign, @i_2("x-timestamp") long timestamp, @c_2("orderNo") String orderNo);


    /**
     * The Java names differ from the bound names: ordinal is sent as item and ordinal2 as type,
     * both ints, while price goes as a String. Swapping the two int arguments silently swaps item
     * and type.
     */
    @f("/andpods/api/order/info")
    j_2<Response<String>> getOrderInfo(@i_2("x-sign") String h_sign, @i_2("x-timestamp") long timestamp, @t_2("item") int ordinal, @t_2("price") String price, @t_2("type") int ordinal2);

    /**
     * This is a signed call keyed by a long id. The result is a String payload, not a boolean, so
     * callers must read the answer out of it.
     */
    @f("/andpods/api/ad/shareReward")
    j_2<Response<String>> isPopupCanLoad(@i_2("x-sign") String h_sign, @i_2("x-timestamp") long timestamp, @t_2("id") long id);


    /**
     * Unsigned and argument-free, like getCOSSecret below.
     */
    @f("/andpods/api/user/tmp")
    j_2<Response<String>> getTempToken();
    @f("/andpods/api/share/secretKey")
    j_2<Response<String>> getCOSSecret();

    /**
     * The theme calls below share one pattern: unsigned lookups returning String payloads and
     * paging by pageNum. themeRank is the exception, also taking pageSize and filling the {type}
     * path segment from its first argument.
     */
    @f("/andpods/api/theme/home")
    j_2<Response<String>> themHome();


    /**
     * themeId is an int here and in themPreview, while ids in the share group are Strings or
     * longs.
     */
    @f("/andpods/api/theme/download")
    j_2<Response<String>> themDownload(@t_2("themeId") int themeId);

    @f("/andpods/api/theme/type")
    j_2<Response<String>> themType();

    @f("/andpods/api/theme/recently")
    j_2<Response<String>> themRecently();

    /**
     * typeId is a boxed Integer, so null can be passed for it, and tagId is a String.
     */
    @f("/andpods/api/theme/list")
    j_2<Response<String>> themList(@t_2("typeId") Integer typeId,
                                           @t_2("tagId") String tagId,
                                           @t_2("pageNum") int pageNum);

    @f("/andpods/api/theme/home/user")
    j_2<Response<String>> themUser(@t_2("pageNum") int pageNum);

    /**
     * Only a keyword is bound. Unlike searchResource, there is no signature, paging or filter.
     */
    @f("/andpods/api/theme/search")
    j_2<Response<String>> themeSearch(@t_2("keyword") String keyword);


    @f("/andpods/api/theme/preview")
    j_2<Response<String>> themPreview(@t_2("themeId") int themeId);


    /**
     * Looks up a theme by a code String, parallel to getResourceByCode for shared resources.
     */
    @f("/andpods/api/theme/code")
    j_2<Response<String>> themeCode(@t_2("code") String code);

    /**
     * @param type     url参数
     * @param pageSize 每页数量
     * @param pageNum  页码
     * @return Json
     */
    @f("/andpods/api/theme/rank/{type}")
    j_2<Response<String>> themeRank(@s_2("type") String type,
                                            @t_2("pageSize") int pageSize,
                                            @t_2("pageNum") int pageNum);
    /**
     * 通过资源ID获取资源详细信息
     * @return Json
     */
    @f("/andpods/api/share/getResource")
    j_2<Response<String>> getSourceInfo(@t_2("sid") String sid);

    /**
     *  通过资源分享口令获取资源详细信息
     * @return Json
     */
    @f("/andpods/api/share/getResourceByCode")
    j_2<Response<String>> getResourceByCode(@t_2("code") String code);

    /**
     * getToken binds its device value with t_2, while this call binds device with c_2 and e_2.
     */
    @e_2
    @o_2("/andpods/api/user/bind.json")
    j_2<Response<String>> bindToWx(@c_2("device") String device);

    /**
     *   检查订单
     */
    @f("/andpods/api/gift/checkOrder")
    j_2<Response> giftCheckOrder(@t_2("orderNo") String orderNo);

    /**
     * Unsigned and argument-free. None of the gift calls take the signature pair.
     */
    @f("/andpods/api/gift/notify")
    j_2<Response<String>> giftNotify();

    /**
     *   主动赠送礼物
     */
    @o_2("/andpods/api/gift/send")
    j_2<Response<String>> giftSend(@a_2 GiftSendEntry giftSendEntry);

    /**
     *   获取找礼物界面列表
     */
    @f("/andpods/api/gift/list")
    j_2<Response<String>> giftList(@t_2("pageNum") int pageNum);

    /**
     *   当前收到的礼物列表
     */
    @f("/andpods/api/gift/history")
    j_2<Response<String>> giftHistory();

    /**
     * uid is a boxed Integer, so null can be passed. This is the only gift call that names a user
     * explicitly.
     */
    @f("/andpods/api/gift/userInfo")
    j_2<Response<String>> giftUserInfo(@t_2("uid") Integer uid);

}
