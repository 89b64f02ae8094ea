/*
 * Maps a headset battery percentage to a drawable or mipmap resource id and applies it to views.
 * Notification icons go through getBatterIcon, which picks one of seven six-step icon arrays by
 * StatusBarIconEnum and buckets the level in getBatteryImageOther, or else uses the finer circle
 * mapping. In-app icons go through getBatteryImage, which adds a separate charging set. The two
 * update methods push the chosen id into an ImageView or a RemoteViews, taking charging state and
 * level from a SingleItem. All members are static, and the only state is the fixed icon arrays.
 */
package cn.galvito.andpodsop.util;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RemoteViews;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.entity.SingleItem;
import cn.galvito.andpodsop.entity.StatusBarIconEnum;

/**
 * 耳机电池视图，工具类
 *
 */
public class BatteryUtil {

    /**
     * Icon sets for the notification styles, each ordered from fullest (index 0) to emptiest
     * (index 5). getBatteryImageOther relies on exactly this order and on every array having at
     * least six entries.
     */
    static int[] eggIconArray = new int[]{
            R.drawable.ic_notify_egg_battery_100,
            R.drawable.ic_notify_egg_battery_85,
            R.drawable.ic_notify_egg_battery_65,
            R.drawable.ic_notify_egg_battery_45,
            R.drawable.ic_notify_egg_battery_25,
            R.drawable.ic_notify_egg_battery_5,
    };
    static int[] appleIconArray = new int[]{
            R.drawable.ic_notify_apple_battery_100,
            R.drawable.ic_notify_apple_battery_85,
            R.drawable.ic_notify_apple_battery_65,
            R.drawable.ic_notify_apple_battery_45,
            R.drawable.ic_notify_apple_battery_25,
            R.drawable.ic_notify_apple_battery_5,
    };
    static int[] hairIconArray = new int[]{
            R.drawable.ic_notify_hair_battery_100,
            R.drawable.ic_notify_hair_battery_85,
            R.drawable.ic_notify_hair_battery_65,
            R.drawable.ic_notify_hair_battery_45,
            R.drawable.ic_notify_hair_battery_25,
            R.drawable.ic_notify_hair_battery_5,
    };
    static int[] musicIconArray = new int[]{
            R.drawable.ic_notify_music_battery_100,
            R.drawable.ic_notify_music_battery_85,
            R.drawable.ic_notify_music_battery_65,
            R.drawable.ic_notify_music_battery_45,
            R.drawable.ic_notify_music_battery_25,
            R.drawable.ic_notify_music_battery_5,
    };
    static int[] robot2IconArray = new int[]{
            R.drawable.ic_notify_robot2_battery_100,
            R.drawable.ic_notify_robot2_battery_85,
            R.drawable.ic_notify_robot2_battery_65,
            R.drawable.ic_notify_robot2_battery_45,
            R.drawable.ic_notify_robot2_battery_25,
            R.drawable.ic_notify_robot2_battery_5,
    };
    static int[] robotIconArray = new int[]{
            R.drawable.ic_notify_robot_battery_100,
            R.drawable.ic_notify_robot_battery_85,
            R.drawable.ic_notify_robot_battery_65,
            R.drawable.ic_notify_robot_battery_45,
            R.drawable.ic_notify_robot_battery_25,
            R.drawable.ic_notify_robot_battery_5,
    };
    static int[] spiderIconArray = new int[]{
            R.drawable.ic_notify_spider_battery_100,
            R.drawable.ic_notify_spider_battery_85,
            R.drawable.ic_notify_spider_battery_65,
            R.drawable.ic_notify_spider_battery_45,
            R.drawable.ic_notify_spider_battery_25,
            R.drawable.ic_notify_spider_battery_5,
    };

    /**
     * Sets the in-app battery image on an ImageView. The id comes from
     * getBatteryImage(SingleItem), so the item's charging state selects the charging mipmap set.
     */
    public static final void batteryViewUpdate(ImageView batteryView, SingleItem singleItem) {
        batteryView.setImageResource(getBatteryImage(singleItem));
    }

    /***
     * 获取电池图标，通知栏
     */
    public static int getBatterIcon(StatusBarIconEnum iconEnum, int battery) {
        // A null iconEnum makes this switch throw NullPointerException. CIRCLE and any unlisted
        // constant both use the ten-step circle mapping, while every other style uses the six-step
        // bucket mapping.
        switch (iconEnum) {
            case EGG:
                return getBatteryImageOther(eggIconArray, battery);
            case APPLE:
                return getBatteryImageOther(appleIconArray, battery);
            case HAIR:
                return getBatteryImageOther(hairIconArray, battery);
            case MUSIC:
                return getBatteryImageOther(musicIconArray, battery);
            case ROBOT2:
                return getBatteryImageOther(robot2IconArray, battery);
            case ROBOT1:
                return getBatteryImageOther(robotIconArray, battery);
            case SPIDER:
                return getBatteryImageOther(spiderIconArray, battery);
            case CIRCLE:
                return getBatteryImageNotifyCircle(battery);
            default:
                return getBatteryImageNotifyCircle(battery);
        }
    }


    /**
     * 电池图标获取
     */
    public static int getBatteryImage(boolean isCharging, int battery) {
        // Zero or negative levels always give the empty icon, whatever the charging state. Inside
        // each branch the ranges are tested in order, so a boundary value that fits two ranges
        // takes the first: 20 matches 0..20 and yields the 10 icon, while 21 yields the 20 icon.
        int batteryIcon;
        if (battery <= 0) {
            batteryIcon = R.mipmap.ic_battery_none;
        } else if (isCharging) {
            // Example: charging at 57 fails the first four tests and lands on charging_50. Each
            // band covers one decade, so the icon is the level rounded down to ten, except that
            // 1..20 all share the 10 icon.
            if (0 < battery && 20 >= battery) {
                batteryIcon = R.mipmap.ic_battery_charging_10;
            } else if (20 <= battery && 29 >= battery) {
                batteryIcon = R.mipmap.ic_battery_charging_20;
            } else if (30 <= battery && 39 >= battery) {
                batteryIcon = R.mipmap.ic_battery_charging_30;
            } else if (40 <= battery && 49 >= battery) {
                batteryIcon = R.mipmap.ic_battery_charging_40;
            } else if (50 <= battery && 59 >= battery) {
                batteryIcon = R.mipmap.ic_battery_charging_50;
            } else if (60 <= battery && 69 >= battery) {
                batteryIcon = R.mipmap.ic_battery_charging_60;
            } else if (70 <= battery && 79 >= battery) {
                batteryIcon = R.mipmap.ic_battery_charging_70;
            } else if (80 <= battery && 89 >= battery) {
                batteryIcon = R.mipmap.ic_battery_charging_80;
            } else if (90 <= battery && 99 >= battery) {
                batteryIcon = R.mipmap.ic_battery_charging_90;
            } else if (battery == 100) {
                batteryIcon = R.mipmap.ic_battery_charging_100;
            } else {
                // Reached only for levels above 100 while charging, which then show the charging
                // 20 icon.
                batteryIcon = R.mipmap.ic_battery_charging_20;
            }
        } else {
            if (0 < battery && 20 >= battery) {
                batteryIcon = R.mipmap.ic_battery_10;
            } else if (20 <= battery && 29 >= battery) {
                batteryIcon = R.mipmap.ic_battery_20;
            } else if (30 <= battery && 39 >= battery) {
                batteryIcon = R.mipmap.ic_battery_30;
            } else if (40 <= battery && 49 >= battery) {
                batteryIcon = R.mipmap.ic_battery_40;
            } else if (50 <= battery && 59 >= battery) {
                batteryIcon = R.mipmap.ic_battery_50;
            } else if (60 <= battery && 69 >= battery) {
                batteryIcon = R.mipmap.ic_battery_60;
            } else if (60 <= battery && 79 >= battery) {
                batteryIcon = R.mipmap.ic_battery_70;
            } else if (80 <= battery && 89 >= battery) {
                batteryIcon = R.mipmap.ic_battery_80;
            } else if (90 <= battery && 99 >= battery) {
                batteryIcon = R.mipmap.ic_battery_90;
            } else if (battery == 100) {
                batteryIcon = R.mipmap.ic_battery_full;
            } else {
                // Levels above 100 when not charging fall through to the empty icon.
                batteryIcon = R.mipmap.ic_battery_none;
            }
        }
        return batteryIcon;
    }

    public static int getBatteryImageNotify(SingleItem singleItem, Context context) {
        // Takes the icon style from the notification settings in SystemUtil's cached config and
        // the level from the item, so the result follows the user's chosen status bar style.
        return getBatterIcon(SystemUtil.getCacheConfig().getNotificationConfig().getStatusBarIcon(), singleItem.getBattery());
    }

    /**
     * 获取除 circle电池icon
     */
    public static final int getBatteryImageOther(int[] iconArray, int battery) {
        // Cut points are 15, 35, 55, 75 and 95: 0..15 gives index 5, 16..34 gives 4, 35..54 gives
        // 3, 55..74 gives 2, 75..94 gives 1, and 95..100 gives 0. Example: 50 fails the first two
        // tests and passes 35 <= 50 < 55, so it returns iconArray[3], the 45 image. Negative or
        // above-100 levels take index 0.
        if (battery >= 0 && 15 >= battery) {
            return iconArray[5];
        } else if (15 < battery && 35 > battery) {
            return iconArray[4];
        } else if (35 <= battery && 55 > battery) {
            return iconArray[3];
        } else if (55 <= battery && 75 > battery) {
            return iconArray[2];
        } else if (75 <= battery && 95 > battery) {
            return iconArray[1];
        } else if (95 <= battery && 100 >= battery) {
            return iconArray[0];
        } else {
            return iconArray[0];
        }
    }

    public static final void remoteBatteryViewUpdate(RemoteViews r, int viewID, SingleItem singleItem) {
        // RemoteViews variant of batteryViewUpdate, for layouts drawn in another process such as
        // widgets or notifications. viewID must name an ImageView in that layout.
        r.setImageViewResource(viewID, getBatteryImage(singleItem));
    }

    /**
     * 根据耳机的充电状态和电量获取电池图标
     */
    public static int getBatteryImage(SingleItem singleItem) {
        // Unpacks the item so that the range logic lives only in the two-argument overload.
        return getBatteryImage(singleItem.isCharging(), singleItem.getBattery());
    }

    public static final int getBatteryImageNotifyCircle(int battery) {
        // Starts at the 100 icon and keeps it unless a later band matches, so 100 itself resolves
        // to the full ring.
        int batteryIcon = R.drawable.ic_notify_circle_battery_100;
        // Exact multiples of ten get their own icon, and the rest of each decade shares the icon
        // five above the multiple: 40 gives the 40 icon and 47 gives 45. Each exact test must come
        // before its range test because the range also contains the multiple; for example, 20 also
        // lies inside 20..29.
        if (9 >= battery) {
            batteryIcon = R.drawable.ic_notify_circle_battery_5;
        } else if (10 == battery) {
            batteryIcon = R.drawable.ic_notify_circle_battery_10;
        } else if (10 <= battery && 19 >= battery) {
            batteryIcon = R.drawable.ic_notify_circle_battery_15;
        } else if (20 == battery) {
            batteryIcon = R.drawable.ic_notify_circle_battery_20;
        } else if (20 <= battery && 29 >= battery) {
            batteryIcon = R.drawable.ic_notify_circle_battery_25;
        } else if (30 == battery) {
            batteryIcon = R.drawable.ic_notify_circle_battery_30;
        } else if (30 < battery && 39 >= battery) {
            batteryIcon = R.drawable.ic_notify_circle_battery_35;
        } else if (40 == battery) {
            batteryIcon = R.drawable.ic_notify_circle_battery_40;
        } else if (40 <= battery && 49 >= battery) {
            batteryIcon = R.drawable.ic_notify_circle_battery_45;
        } else if (50 == battery) {
            batteryIcon = R.drawable.ic_notify_circle_battery_50;
        } else if (50 <= battery && 59 >= battery) {
            batteryIcon = R.drawable.ic_notify_circle_battery_55;
        } else if (60 == battery) {
            batteryIcon = R.drawable.ic_notify_circle_battery_60;
        } else if (60 <= battery && 69 >= battery) {
            batteryIcon = R.drawable.ic_notify_circle_battery_65;
        } else if (70 == battery) {
            batteryIcon = R.drawable.ic_notify_circle_battery_70;
        } else if (70 <= battery && 79 >= battery) {
            batteryIcon = R.drawable.ic_notify_circle_battery_75;
        } else if (80 == battery) {
            batteryIcon = R.drawable.ic_notify_circle_battery_80;
        } else if (80 <= battery && 89 >= battery) {
            batteryIcon = R.drawable.ic_notify_circle_battery_85;
        } else if (90 == battery) {
            batteryIcon = R.drawable.ic_notify_circle_battery_90;
        } else if (90 <= battery && 99 >= battery) {
            batteryIcon = R.drawable.ic_notify_circle_battery_95;
        }
        return batteryIcon;

    }
}
