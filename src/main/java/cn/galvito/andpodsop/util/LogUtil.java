/*
 * Sends debug logs through o7.e_2 only when init was called with true. init also passes serverTag
 * into that chain, and every method is a no-op while the flag is false.
 */
package cn.galvito.andpodsop.util;

public final class LogUtil {
    /**
     * False by default, so nothing is logged before init.
     */
    private static boolean sDebug;

    public static synchronized void init(boolean sDebug, String serverTag) {
        LogUtil.sDebug = sDebug;
        if (sDebug) {
            o7.e_2.c(serverTag).e().g(0);
        }
    }

    /**
     * log on debug
     */

    public static void d(String msg) {
        if (sDebug) {
            o7.e_2.a(msg);
        }
    }

    public static void e(String msg) {
        if (sDebug) {
            o7.e_2.b(msg);
        }
    }


    public static void json(String json) {
        if (sDebug) {
            o7.e_2.d(json);
        }
    }

    public static void d(String tag, String msg) {
        if (sDebug) {
            o7.e_2.e(tag).f(msg);
        }
    }
}
