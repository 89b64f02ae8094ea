/*
 * Stand-in for the Tencent Map SDK's TencentMapInitializer (com.tencent.tencentmap.mapsdk.maps;
 * the map SDK is replaced here): records that the user agreed to the map privacy terms.
 */
package com.tencent.tencentmap.mapsdk.maps;

public final class TencentMapInitializer {
    private static volatile boolean agreePrivacy;

    private TencentMapInitializer() {
    }

    public static void setAgreePrivacy(boolean agree) {
        agreePrivacy = agree;
    }

    public static boolean getAgreePrivacy() {
        return agreePrivacy;
    }
}
