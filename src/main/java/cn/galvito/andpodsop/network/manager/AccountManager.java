/*
 * Declares account operations as native methods: checking login, caching AccountInfo, parsing a
 * response string into AccountInfo, reading the cache and clearing it. A static block calls
 * vmppro.init with 9 down to 4 when the class loads, before any of these can run.
 */
package cn.galvito.andpodsop.network.manager;

import cn.galvito.andpodsop.entity.net.AccountInfo;

import com.google.gson.Gson;

import shellsuperv.vmppro;

public class AccountManager {
    private static AccountManager accountManager;

    // The bodies of the native methods below are provided by the vmppro shell.
    static {
        vmppro.init(9);
        vmppro.init(8);
        vmppro.init(7);
        vmppro.init(6);
        vmppro.init(5);
        vmppro.init(4);
    }

    public static native AccountManager getInstance();

    private final Gson gson = new Gson();


    public native boolean checkIsLogin();

    public native void cacheAccountInfo(AccountInfo accountInfo);

    public native AccountInfo parserAccountInfo(String responseString);

    public native AccountInfo getAccountInfoFromCache();

    public native void clearAccountInfo();
}
