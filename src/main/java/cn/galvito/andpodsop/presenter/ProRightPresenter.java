/*
 * Handles membership purchases. It loads prices, starts an Alipay or WeChat Pay payment for a
 * chosen price, and then checks the order with the server. The outTradeNo field is the shared
 * state between these steps. The Alipay path sets it after a successful payment and checks the
 * order at once. The WeChat path sets it just before handing the request to WeChat, and the check
 * runs later through checkOrder. A check therefore has to follow a pay call that stored an order
 * number. The view is cast to Activity and to Context, so it must be both.
 */
package cn.galvito.andpodsop.presenter;

import android.app.Activity;
import android.content.Context;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.app.AppContext;
import cn.galvito.andpodsop.entity.ErrorThrowable;
import cn.galvito.andpodsop.entity.PayMethodEnum;
import cn.galvito.andpodsop.entity.WeChatPayEntity;
import cn.galvito.andpodsop.entity.net.AccountInfo;
import cn.galvito.andpodsop.entity.net.AliPayResult;
import cn.galvito.andpodsop.entity.net.PriceInfo;
import cn.galvito.andpodsop.entity.net.Response;
import cn.galvito.andpodsop.network.manager.DataManager;
import cn.galvito.andpodsop.view.IProRightView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ProRightPresenter extends BasePresenter<IProRightView> {
    /**
     * A single Gson instance is reused to parse the Alipay result and the WeChat order reply.
     */
    private Gson gson;
    /**
     * Holds the order number of the latest payment. It is null until a payment sets it, and each
     * new payment overwrites it.
     */
    private String outTradeNo;

    public ProRightPresenter(IProRightView view) {
        super(view);
        gson = new Gson();
    }

    /**
     * 获取会员时长和价格
     */
    public void getPriceList() {
        // The prices go straight to the view. This call registers no failure callback of its own.
        DataManager.getPrice("").subscribe(getSubscriber(priceInfos -> mView.getPriceListSuccess(priceInfos)));
    }

    /**
     * 发起微信支付或者支付宝支付
     *
     * @param payMethod 支付方式
     * @param priceInfo 要支付的费用
     */
    public void pay(final PayMethodEnum payMethod, PriceInfo priceInfo) {
        // With no price chosen, the price list is reloaded instead of paying, so the view can
        // offer the choice again.
        if (priceInfo == null) {
            getPriceList();
            return;
        }
        switch (payMethod) {
            case ALIPAY:
                // Alipay: the server returns an order string, and PayTask.payV2 runs the Alipay
                // payment with it. PayTask is built from mView, so the view must be an Activity.
                DataManager.getOrderInfo(priceInfo.id, priceInfo.getPriceString(), payMethod.getId())
                        .observeOn(Schedulers.io())
                        .flatMap(result -> {
                            PayTask alipay = new PayTask((Activity) mView);
                            Map<String, String> resultMap = alipay.payV2((String) result, true);
                            return Observable.just(resultMap);
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(getSubscriberWithFail(new OnSubscribe<Map<String, String>>() {

                            @Override
                            public void onFail(Throwable throwable) {
                                // Error code -11 from order creation triggers a user-info refresh
                                // with checkP false. All other errors are ignored here.
                                if (throwable instanceof ErrorThrowable) {
                                    if (((ErrorThrowable) throwable).code == -11) {
                                        getUserInfo(false);
                                    }
                                }
                            }

                            @Override
                            public void onSuccess(Map<String, String> result) {
                                // Only resultStatus "9000" counts as paid. The nested result JSON
                                // supplies the order number, which is stored and then checked
                                // right away. Any other status shows the cancel toast and leaves
                                // outTradeNo unchanged.
                                if ("9000".equals(result.get("resultStatus"))) {
                                    // 支付成功
                                    String resultInfo = result.get("result");
                                    AliPayResult aliPayResult = gson.fromJson(resultInfo, AliPayResult.class);
                                    outTradeNo = aliPayResult.getAlipay_trade_app_pay_response().getOut_trade_no();
                                    checkAliPayOrder();
                                } else {
                                    mView.showToast(((Context) mView).getString(R.string.text_cancel_pay));
                                }
                            }
                        }));
                break;
            case WECHATPAY:
                DataManager.getOrderInfo(priceInfo.id, priceInfo.getPriceString(), payMethod.getId())
                        .subscribe(getSubscriberWithFail(new OnSubscribe<String>() {

                                                     @Override
                                                     public void onFail(Throwable throwable) {
                                                         if (throwable instanceof ErrorThrowable) {
                                                             if (((ErrorThrowable) throwable).code == -11) {
                                                                 getUserInfo(false);
                                                             }
                                                         }
                                                     }

                                                     @Override
                                                     public void onSuccess(String result) {
                                                         // WeChat: the server reply carries the fields for a
                                                         // PayReq, and the API object is created and
                                                         // registered on every payment. The order number is
                                                         // stored only when WeChat is installed, right before
                                                         // sendReq. This method does not wait for the payment
                                                         // result, so checkWeChatOrder later reads the stored
                                                         // number.
                                                         WeChatPayEntity weChatPayEntity = gson.fromJson(result, WeChatPayEntity.class);
                                                         //微信支付
                                                         IWXAPI wxapi = WXAPIFactory.createWXAPI(AppContext.getContext(), "YOUR_WECHAT_APP_ID", true);
                                                         wxapi.registerApp("YOUR_WECHAT_APP_ID");
                                                         boolean wxIsInstalled = wxapi.isWXAppInstalled();
                                                         if (wxIsInstalled) {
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
                                                             // Without WeChat installed, no request is sent and
                                                             // outTradeNo keeps its previous value.
                                                             mView.showToast(AppContext.getString(R.string.text_wechat_no_install));
                                                         }
                                                     }
                                                 }

                        ));
                break;
            default:
                break;
        }
    }


    /**
     * 支付宝订单的查询
     */
    public void checkAliPayOrder() {
        // A failed check hands the order number to the view so it can report or retry. A
        // successful check finishes the payment and then reloads account info with checkP true.
        DataManager.checkOrder(outTradeNo).subscribe(getSubscriberWithFail(new OnSubscribe<Response>() {
            @Override
            public void onFail(Throwable throwable) {
                mView.onCheckOrderFail(PayMethodEnum.ALIPAY, outTradeNo);
            }

            @Override
            public void onSuccess(Response result) {
                mView.payFinish(PayMethodEnum.ALIPAY);
                DataManager.getUserInfo()
                        .subscribe(getSubscriber((AccountInfo accountInfo) -> mView.getUserInfoSuccess(true, accountInfo)));
            }
        }));
    }


    /**
     * 微信支付订单查询
     */
    public void checkWeChatOrder() {
        // This is the same check as the Alipay one, except that success does not reload account
        // info.
        DataManager.checkOrder(outTradeNo).subscribe(getSubscriberWithFail(new OnSubscribe<Response>() {
            @Override
            public void onFail(Throwable throwable) {
                mView.onCheckOrderFail(PayMethodEnum.WECHATPAY, outTradeNo);
            }

            @Override
            public void onSuccess(Response result) {
                mView.payFinish(PayMethodEnum.WECHATPAY);
            }
        }));
    }

    /**
     * 检查订单的是否成功
     *
     * @param payMethod 支付方式
     */
    public void checkOrder(PayMethodEnum payMethod) {
        // Any payment method other than the two handled here does nothing.
        switch (payMethod) {
            case ALIPAY:
                checkAliPayOrder();
                break;
            case WECHATPAY:
                checkWeChatOrder();
                break;
            default:
                break;
        }
    }


    /**
     * checkP is passed unchanged to getUserInfoSuccess. Order-creation errors pass false, and a
     * confirmed Alipay order passes true.
     */
    public void getUserInfo(final boolean checkP) {
        DataManager.getUserInfo().subscribe(getSubscriber((AccountInfo accountInfo) -> mView.getUserInfoSuccess(checkP, accountInfo)));
    }
}
