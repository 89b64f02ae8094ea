/*
 * Account helpers for contact features. checkIsLogin decides from the stored account JSON whether
 * a non-temporary user is signed in. getPostData builds a query-style string about the user, app,
 * headset and phone. The last two methods only delegate to AppUtil.chatByWechat.
 */
package cn.galvito.andpodsop.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.galvito.andpodsop.entity.net.AccountInfo;
import cn.galvito.andpodsop.network.manager.AccountManager;

import com.google.gson.Gson;

public class ContactUsUtil {
    /**
     * 查询是否已登录（非临时用户）
     */
    public static boolean checkIsLogin() {
        // The default JSON has no account field, so a missing entry parses to an account whose
        // account is null, and the result is false.
        String accountInfoStr = (String) SPHelp.getUserParam("key_account_info", "{\"active\":false}");
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.active = false;
        Gson gson1 = new Gson();
        if (!TextUtils.isEmpty(accountInfoStr)) {
            accountInfo = gson1.fromJson(accountInfoStr, AccountInfo.class);
        }


        boolean appLogin;
        // Signed in means a non-empty account whose type is not "tmp"; for example, type "wx" or
        // "local" gives true.
        if (null != accountInfo && !TextUtils.isEmpty(accountInfo.getAccount())) {
            String account_tmp = "tmp";
            appLogin = !account_tmp.equals(accountInfo.getAccountType());
        } else {
            appLogin = false;
        }
        return appLogin;
    }

    public static String getPostData(Context context) {
        AccountInfo accountInfo = AccountManager.getInstance().getAccountInfoFromCache();
        // Returns an empty string for no cached account, a missing type or a temporary user.
        if (accountInfo == null || TextUtils.isEmpty(accountInfo.getAccountType()))
            return "";
        //临时用户
        if ("tmp".equals(accountInfo.getAccountType())) {
            return "";
        }
        String value = "";
        String clientInfo = "&clientInfo=" + VersionUtil.getVersionName(context);
        String os = "&os=" + Build.BRAND + "-" + Build.MODEL;

        String deviceName = "";
        String method = "";
        // The last connected headset supplies the name and how it was added; with no headset both
        // stay empty.
        if (HeadsetUtil.getLastConnectHeadset() != null) {
            deviceName = HeadsetUtil.getLastConnectHeadset().getDeviceConfig().getHeadsetName();
            method = HeadsetUtil.getLastConnectHeadset().isRecognize() ? "智能识别" : "手动添加";
        }

        String content = "&customInfo=" + "\n是否会员：" + (accountInfo.active ? "V" : "N") +
                "\n耳机名称：" + deviceName + //耳机名称
                "\n添加方式：" + method + //手动/识别
                "\n安卓版本：" + Build.VERSION.RELEASE +
                "\n帐号类型：" + accountInfo.getAccountType();

        // Fields are joined as name=value pairs. Only nickname has no leading "&", so it starts
        // the string, and customInfo, clientInfo and os follow in that order.
        value += "nickname=" + accountInfo.getNickname() + //名字
                "&avatar=" + accountInfo.getHeadImgUrl() +  // 头像
                "&openid=" + accountInfo.getAccount() + //open id
                "&user_signature=" + accountInfo.getUserSignature(); //签名

        value += content;
        value += clientInfo;
        value += os;
        return value;
    }

    public static void joinCommunity(Context context) {
        AppUtil.chatByWechat(context);
    }

    public static void reportDevice(Context context) {
        //直接加微信好友
        AppUtil.chatByWechat(context);
    }
}
