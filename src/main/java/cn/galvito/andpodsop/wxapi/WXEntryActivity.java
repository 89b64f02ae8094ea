/*
 * The entry the WeChat app returns to after a login request (the SDK finds it by the name
 * <package>.wxapi.WXEntryActivity). It has no layout: it hands the returned intent to the SDK,
 * posts the authorisation code of a granted SendAuth request as a WXLoginEvent for LoginActivity
 * and finishes.
 */
package cn.galvito.andpodsop.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.galvito.andpodsop.entity.event.WXLoginEvent;
import cn.galvito.andpodsop.util.Constant;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constant.APP_ID, true);
        // An intent the SDK cannot read produces no callback, so the screen closes here.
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
        // Only a granted login carries a code; a cancelled or denied one just closes.
        if (baseResp instanceof SendAuth.Resp && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(new WXLoginEvent(((SendAuth.Resp) baseResp).code));
        }
        finish();
    }
}
