/*
 * Null-aware equality helpers: two nulls are equal and one null never equals a non-null. Otherwise
 * objects are compared by their text or field by field.
 */
package cn.galvito.andpodsop.util;

import cn.galvito.andpodsop.entity.HeadsetInfo;
import cn.galvito.andpodsop.entity.SingleItem;

public class CompareUtil {
    public static final String TAG = "CompareUtil";

    public static boolean equals(Object o1, Object o2) {
        if (o1 == null) {
            return o2 == null;
        }
        // Compares by toString, so the Integer 5 and the String "5" count as equal.
        return o2 != null && o1.toString().equals(o2.toString());

    }

    public static boolean singleItemEquals(SingleItem item1, SingleItem item2) {

        if (item1 == null || item2 == null) {
            return item1 == item2;
        }

        // Only battery, charging, in-ear, master and open are compared; any other SingleItem
        // fields are ignored.
        boolean battery = item1.getBattery() == item2.getBattery();
        boolean charging = item1.isCharging() == item2.isCharging();
        boolean inEar = item1.isInEar() == item2.isInEar();
        boolean master = item1.isMaster() == item2.isMaster();
        boolean open = item1.isOpen() == item2.isOpen();

        return battery && charging && inEar && master && open;
    }


    public static boolean deviceEquals(HeadsetInfo item1, HeadsetInfo item2) {
        if (item1 == null || item2 == null) {
            return item1 == item2;
        }

        // Device types are compared by reference. Left, right and case use singleItemEquals, so
        // two missing cases still match.
        boolean type = item1.getDeviceType() == item2.getDeviceType();
        boolean left = singleItemEquals(item1.getLeft(), item2.getLeft());
        boolean right = singleItemEquals(item1.getRight(), item2.getRight());
        boolean cas = singleItemEquals(item1.getCaseDevice(), item2.getCaseDevice());

        return type && left && right && cas;
    }
}
