/*
 * Sends debug logs through Logger only when init was called with true. init also passes serverTag
 * into that chain, and every method is a no-op while the flag is false.
 */
package cn.galvito.andpodsop.util;

import com.orhanobut.logger.Logger;

public final class LogUtil {
    /**
     * False by default, so nothing is logged before init.
     */
    private static boolean sDebug;

    public static synchronized void init(boolean sDebug, String serverTag) {
        LogUtil.sDebug = sDebug;
        if (sDebug) {
            Logger.init(serverTag).hideThreadInfo().methodCount(0);
        }
    }

    /**
     * log on debug
     */

    public static void d(String msg) {
        if (sDebug) {
            Logger.d(msg);
        }
    }

    public static void e(String msg) {
        if (sDebug) {
            Logger.e(msg);
        }
    }


    public static void json(String json) {
        if (sDebug) {
            Logger.json(json);
        }
    }

    public static void d(String tag, String msg) {
        if (sDebug) {
            Logger.t(tag).d(msg);
        }
    }
}
