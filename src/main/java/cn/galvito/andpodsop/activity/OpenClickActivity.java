/*
 * Handles a tap on a push notification. It clears the launcher badge and takes the notification
 * payload from the intent's data URI, or from the "JMessageExtra" extra when the URI is empty. It
 * reports the open to JPush, then launches WebActivity on the "url" field inside the payload's
 * extras. Every path through handleOpenClick ends in finish(), so the bare TextView content is
 * visible only briefly.
 */
package cn.galvito.andpodsop.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.jpush.android.api.JPushInterface;
import cn.galvito.andpodsop.network.manager.AccountManager;
import cn.galvito.andpodsop.network.manager.TokenManager;
import cn.galvito.andpodsop.presenter.BasePresenter;
import cn.galvito.andpodsop.util.SystemPermissionHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenClickActivity extends BaseThemeActivity {
    private static final String TAG = "OpenClickActivity";
    private static final String KEY_EXTRAS = "n_extras";
    private static final String KEY_MSGID = "msg_id";
    private static final String KEY_WHICH_PUSH_SDK = "rom_type";
    private static final String KEY_TITLE = "n_title";
    private static final String KEY_CONTENT = "n_content";
    private TextView mTextView;

    /**
     * Starts true. setBadgeNum sets it to false when the badge provider call throws, so later
     * badge resets on this instance are skipped.
     */
    private boolean mIsSupportedBade = true;

    /**
     * 获取推送平台
     */
    private String getPushSDKName(byte type) {
        // Type 0, and any code without a case (such as 7), falls through to the default and
        // returns "jpush".
        String name = "jpush";
        switch (type) {
            case 1:
                name = "xiaomi";
                break;
            case 2:
                name = "huawei";
                break;
            case 3:
                name = "meizu";
                break;
            case 4:
                name = "oppo";
                break;
            case 5:
                name = "vivo";
                break;
            case 6:
                name = "asus";
                break;
            case 8:
                name = "fcm";
                break;
            default:
                break;
        }
        return name;
    }

    /**
     * 处理点击事件
     */
    private void handleOpenClick() {
        // Resets the badge to 0 before the payload is read, so it is cleared even when the payload
        // turns out empty or unparseable.
        if (mIsSupportedBade) setBadgeNum(0);
        Log.d(TAG, "用户点击打开了通知");
        String content = null;
        // The data URI wins. The extras bundle is consulted only when the URI is absent or empty.
        if (getIntent().getData() != null) {
            content = getIntent().getData().toString();
        }
        if (TextUtils.isEmpty(content) && getIntent().getExtras() != null) {
            content = getIntent().getExtras().getString("JMessageExtra");
        }
        Log.w(TAG, "msg content is " + content);
        // With no payload from either source there is nothing to report or open, so the activity
        // just closes.
        if (TextUtils.isEmpty(content)) {
            finish();
            return;
        }
        try {
            JSONObject contentJson = new JSONObject(content);
            String msgId = contentJson.optString(KEY_MSGID);
            // optInt returns 0 when "rom_type" is missing. The byte cast keeps only the low 8
            // bits, so 257 would become 1.
            byte type = (byte) contentJson.optInt(KEY_WHICH_PUSH_SDK);
            contentJson.optString(KEY_TITLE);
            contentJson.optString(KEY_CONTENT);
            String extra = contentJson.optString(KEY_EXTRAS);
            //上报点击
            JPushInterface.reportNotificationOpened(this, msgId, type, content);
            // When "n_extras" is missing, optString yields an empty string, which the JSONObject
            // constructor rejects with JSONException. That sends control to the catch, so the
            // click is reported but no page opens.
            JSONObject extraJson = new JSONObject(extra);
            String weChat = extraJson.optString("url");
            // Logged-in users get the literal "ANDPOD_TOKEN" placeholder in the url replaced by
            // the cached token. Otherwise the url is passed unchanged.
            WebActivity.launch(this, AccountManager.getInstance().checkIsLogin()?
                    weChat.replace("ANDPOD_TOKEN", TokenManager.getInstance().getTokenFromCacheString())
                    : weChat, "");
            finish();
        } catch (JSONException e) {
            Log.w(TAG, "parse notification error");
            finish();
        }
    }

    /**
     * Acts only when SystemPermissionHandler.isHuawei() is true. It calls the launcher's
     * "change_badge" provider method with this package, SplashActivity as the launcher class, and
     * the count. Any exception switches badge handling off for this instance.
     */
    private void setBadgeNum(int num) {
        try {
            if (SystemPermissionHandler.isHuawei()) {
                Bundle bundle = new Bundle();
                bundle.putString("package", "cn.galvito.andpodsop");
                bundle.putString("class", "cn.galvito.andpodsop.activity.SplashActivity");
                bundle.putInt("badgenumber", num);
                getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, bundle);
            }
        } catch (Exception e) {
            mIsSupportedBade = false;
        }

    }

    @Nullable
    @Override
    public String getPageName() {
        return null;
    }


    @Nullable
    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTextView = new TextView(this);
        setContentView(mTextView);
        // Runs after setContentView, so the activity has a window even though handleOpenClick
        // finishes it straight away.
        handleOpenClick();
    }
}
