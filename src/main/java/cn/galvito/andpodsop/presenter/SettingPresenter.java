/*
 * Presenter for the settings screen that fetches a common config and a gift notice through
 * DataManager streams. The config result always goes to the view first; after that, a non-empty
 * webhook URL taken from it is stored in app preferences under KEY_WEBHOOK_URL. The gift notice
 * arrives as a raw JSON string. It is parsed into gift order items and shown in a popup that the
 * constructor builds once.
 */
package cn.galvito.andpodsop.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.galvito.andpodsop.entity.GiftOrderItem;
import cn.galvito.andpodsop.entity.net.ActiveInfo;
import cn.galvito.andpodsop.network.manager.DataManager;
import cn.galvito.andpodsop.util.LogUtil;
import cn.galvito.andpodsop.util.SPHelp;
import cn.galvito.andpodsop.view.ISettingView;
import cn.galvito.andpodsop.widget.GetGiftPopup;

import com.blankj.utilcode.util.CollectionUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class SettingPresenter extends BasePresenter<ISettingView> {
    /**
     * Created once per presenter and reused for every gift notice, so repeated notices refill the
     * same popup.
     */
    private GetGiftPopup getGiftPopup;

    public SettingPresenter(ISettingView iView) {
        super(iView);
        // The view must be an Activity; any other ISettingView implementation fails here with a
        // ClassCastException.
        getGiftPopup = new GetGiftPopup((Activity) iView);

    }

    public void getCommonConfig() {
        DataManager.getCommonConfig()
                .subscribe(getSubscriberNoHint((ActiveInfo activeInfo) -> {
                    mView.onGetActiveSuccess(activeInfo);
                    // Each link is null-checked, so a config without webhook data leaves any
                    // previously stored URL in place.
                    if (activeInfo != null && activeInfo.getWebhook() != null && !TextUtils.isEmpty(activeInfo.getWebhook().getUrl())) {
                        SPHelp.setAppParam("KEY_WEBHOOK_URL", activeInfo.getWebhook().getUrl());
                    }
                }));
    }

    public void getHeadsetGif() {

    }

    public void giftNotify(Context context) {
        DataManager.giftNotify()
                .subscribe(getSubscriberNoHint((String response) -> {
                    LogUtil.d("会员赠送=:" + response);
                    // The anonymous subclass captures the full generic type, so Gson builds a List
                    // of GiftOrderItem rather than untyped maps.
                    Type type = new TypeToken<List<GiftOrderItem>>() {
                    }.getType();
                    List<GiftOrderItem> list = new Gson().fromJson(response, type);
                    // Returns before touching the popup when this check on the parsed list holds.
                    if (CollectionUtils.isEmpty(list)) {
                        return;
                    }
                    getGiftPopup.setData(list, true, true);
                    getGiftPopup.showPopupWindow();
                }));
    }
}
