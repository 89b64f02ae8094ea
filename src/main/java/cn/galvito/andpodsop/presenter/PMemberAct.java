/*
 * Presenter of the membership screen and of the gift membership screen. It works like
 * ProRightPresenter: prices are loaded for a channel ("" for the own membership, "gift" for a
 * gift), an order is created on the server and paid with Alipay or WeChat Pay, and the order is
 * then checked. outTradeNo holds the order number of the latest payment; the Alipay path checks it
 * at once, the WeChat path checks it when the view reports the WeChat result. A gift order is
 * created by giftSend and checked by giftCheckOrder. The view is cast to Activity for PayTask.
 */
package cn.galvito.andpodsop.presenter;

import android.app.Activity;
import android.content.Context;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.app.AppContext;
import cn.galvito.andpodsop.entity.ErrorThrowable;
import cn.galvito.andpodsop.entity.GiftSendEntry;
import cn.galvito.andpodsop.entity.PayMethodEnum;
import cn.galvito.andpodsop.entity.WeChatPayEntity;
import cn.galvito.andpodsop.entity.net.AccountInfo;
import cn.galvito.andpodsop.entity.net.AliPayResult;
import cn.galvito.andpodsop.entity.net.PriceInfo;
import cn.galvito.andpodsop.entity.net.Response;
import cn.galvito.andpodsop.network.manager.AccountManager;
import cn.galvito.andpodsop.network.manager.DataManager;
import cn.galvito.andpodsop.view.IMemberAct;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PMemberAct extends BasePresenter<IMemberAct.IVMember> {

    private final Gson gson;
    /**
     * Order number of the latest payment; null until a payment sets it.
     */
    private String outTradeNo;

    public PMemberAct(IMemberAct.IVMember view) {
        super(view);
        gson = new Gson();
    }

    /**
     * Maps one digit of a price to its image; anything other than 0..9 gives 0 (no image).
     */
    public static int getDrawableRes(int digit) {
        return digit >= 0 && digit < PRICE_DIGITS.length ? PRICE_DIGITS[digit] : 0;
    }

    private static final int[] PRICE_DIGITS = {R.mipmap.icon_price_num_0, R.mipmap.icon_price_num_1,
            R.mipmap.icon_price_num_2, R.mipmap.icon_price_num_3, R.mipmap.icon_price_num_4, R.mipmap.icon_price_num_5,
            R.mipmap.icon_price_num_6, R.mipmap.icon_price_num_7, R.mipmap.icon_price_num_8, R.mipmap.icon_price_num_9};

    /**
     * 获取会员时长和价格
     *
     * @param channel "" for the own membership, "gift" for a gift
     */
    public void getPrices(String channel) {
        DataManager.getPrice(channel).subscribe(getSubscriber(priceInfos -> mView.getPriceSuccess(priceInfos)));
    }

    /**
     * The account is fetched only when logged in; otherwise the header shows the logged-out state
     * and the prices are loaded at once. showThanks is passed unchanged to getUserInfoSuccess.
     */
    public void getUserInfo(final boolean showThanks) {
        if (!AccountManager.getInstance().checkIsLogin()) {
            mView.setUserInfo(null);
            getPrices("");
            return;
        }
        DataManager.getUserInfo().subscribe(getSubscriber((AccountInfo accountInfo) -> mView.getUserInfoSuccess(showThanks, accountInfo)));
    }

    /**
     * 发起微信支付或者支付宝支付
     *
     * @param payMethod 支付方式
     * @param priceInfo 要支付的费用
     * @param channel   the price channel reloaded when no price is chosen
     */
    public void pay(final PayMethodEnum payMethod, PriceInfo priceInfo, String channel) {
        if (priceInfo == null) {
            getPrices(channel);
            return;
        }
        startPay(payMethod, DataManager.getOrderInfo(priceInfo.id, priceInfo.getPriceString(), payMethod.getId()), false);
    }

    /**
     * Pays a membership for another user: the server creates the gift order from giftSendEntry,
     * and the payment then runs like pay.
     */
    public void giftSend(final PayMethodEnum payMethod, PriceInfo priceInfo, String channel, GiftSendEntry giftSendEntry) {
        if (priceInfo == null) {
            getPrices(channel);
            return;
        }
        startPay(payMethod, DataManager.giftSend(giftSendEntry), true);
    }

    /**
     * Looks up the receiver of a gift by uid; the account comes back with the check flag set.
     */
    public void giftUserInfo(String uid) {
        DataManager.giftUserInfo(Integer.valueOf(uid))
                .subscribe(getSubscriber((String result) -> mView.giftUserInfo(AccountManager.getInstance().parserAccountInfo(result), true)));
    }

    /**
     * 检查订单的是否成功
     *
     * @param payMethod 支付方式
     */
    public void checkOrder(final PayMethodEnum payMethod) {
        DataManager.checkOrder(outTradeNo).subscribe(getSubscriberWithFail(new OnSubscribe<Response>() {
            @Override
            public void onFail(Throwable throwable) {
                mView.onCheckOrderFail(payMethod, outTradeNo);
            }

            @Override
            public void onSuccess(Response result) {
                mView.payFinish(payMethod);
            }
        }));
    }

    /**
     * The same check as checkOrder, on the gift order endpoint.
     */
    public void giftCheckOrder(final PayMethodEnum payMethod) {
        DataManager.giftCheckOrder(outTradeNo).subscribe(getSubscriberWithFail(new OnSubscribe<Response>() {
            @Override
            public void onFail(Throwable throwable) {
                mView.onCheckOrderFail(payMethod, outTradeNo);
            }

            @Override
            public void onSuccess(Response result) {
                mView.payFinish(payMethod);
            }
        }));
    }

    /**
     * Runs the payment for an order the server created: orderInfo emits the Alipay order string or
     * the WeChat pay request JSON.
     */
    private void startPay(final PayMethodEnum payMethod, Observable<String> orderInfo, final boolean gift) {
        switch (payMethod) {
            case ALIPAY:
                // PayTask.payV2 blocks, so it runs on an io thread.
                orderInfo.observeOn(Schedulers.io())
                        .flatMap(result -> {
                            PayTask alipay = new PayTask((Activity) mView);
                            Map<String, String> resultMap = alipay.payV2(result, true);
                            return Observable.just(resultMap);
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(getSubscriberWithFail(new OnSubscribe<Map<String, String>>() {

                            @Override
                            public void onFail(Throwable throwable) {
                                onOrderFail(throwable);
                            }

                            @Override
                            public void onSuccess(Map<String, String> result) {
                                // Only resultStatus "9000" counts as paid; the order number is
                                // stored and checked right away.
                                if ("9000".equals(result.get("resultStatus"))) {
                                    // 支付成功
                                    AliPayResult aliPayResult = gson.fromJson(result.get("result"), AliPayResult.class);
                                    outTradeNo = aliPayResult.getAlipay_trade_app_pay_response().getOut_trade_no();
                                    if (gift) {
                                        giftCheckOrder(PayMethodEnum.ALIPAY);
                                    } else {
                                        checkOrder(PayMethodEnum.ALIPAY);
                                    }
                                } else {
                                    mView.showToast(((Context) mView).getString(R.string.text_cancel_pay));
                                }
                            }
                        }));
                break;
            case WECHATPAY:
                orderInfo.subscribe(getSubscriberWithFail(new OnSubscribe<String>() {

                    @Override
                    public void onFail(Throwable throwable) {
                        onOrderFail(throwable);
                    }

                    @Override
                    public void onSuccess(String result) {
                        // The WeChat result arrives later as a WXPayEvent, on which the view asks
                        // for the order check.
                        WeChatPayEntity weChatPayEntity = gson.fromJson(result, WeChatPayEntity.class);
                        //微信支付
                        IWXAPI wxapi = WXAPIFactory.createWXAPI(AppContext.getContext(), "YOUR_WECHAT_APP_ID", true);
                        wxapi.registerApp("YOUR_WECHAT_APP_ID");
                        if (wxapi.isWXAppInstalled()) {
                            PayReq request = new PayReq();
                            request.appId = weChatPayEntity.getAppId();
                            request.partnerId = weChatPayEntity.getPartnerId();
                            request.prepayId = weChatPayEntity.getPrepayId();
                            request.packageValue = weChatPayEntity.getPackageValue();
                            request.nonceStr = weChatPayEntity.getNonceStr();
                            request.timeStamp = weChatPayEntity.getTimeStamp();
                            request.sign = weChatPayEntity.getSign();
                            outTradeNo = weChatPayEntity.getOutTradeNo();
                            wxapi.sendReq(request);
                        } else {
                            mView.showToast(AppContext.getString(R.string.text_wechat_no_install));
                        }
                    }
                }));
                break;
            default:
                break;
        }
    }

    /**
     * Error code -11 from order creation refreshes the account, as in ProRightPresenter; other
     * errors are ignored here.
     */
    private void onOrderFail(Throwable throwable) {
        if (throwable instanceof ErrorThrowable && ((ErrorThrowable) throwable).code == -11) {
            getUserInfo(false);
        }
    }
}
