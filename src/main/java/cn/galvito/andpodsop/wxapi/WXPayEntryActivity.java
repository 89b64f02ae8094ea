/*
 * The entry the WeChat app returns to after a payment (the SDK finds it by the name
 * <package>.wxapi.WXPayEntryActivity). It has no layout: it hands the returned intent to the SDK,
 * posts a WXPayEvent for the pay result, on which the membership screens check the order with the
 * server, and finishes.
 */
package cn.galvito.andpodsop.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.galvito.andpodsop.entity.event.WXPayEvent;
import cn.galvito.andpodsop.util.Constant;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constant.APP_ID, true);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Whatever the client reports, the server's order check decides whether the payment went
        // through, so every pay result is passed on.
        if (baseResp instanceof PayResp) {
            EventBus.getDefault().post(new WXPayEvent());
        }
        finish();
    }
}
