/*
 * One row of the notification style list: a layout choice, the headset it previews and its images,
 * and whether the row is the selected one.
 */
package cn.galvito.andpodsop.entity;

import java.util.ArrayList;
import java.util.List;

public class NotificationStyleBean {
    private final LayoutStyleEnum chooseItem;
    private final HeadsetDataConfig headsetDataConfig;
    private final IAppWidgetImage imageItem;
    private boolean mSelected;

    public NotificationStyleBean(LayoutStyleEnum chooseItem, HeadsetDataConfig headsetDataConfig, IAppWidgetImage imageItem, boolean selected) {
        this.chooseItem = chooseItem;
        this.headsetDataConfig = headsetDataConfig;
        this.imageItem = imageItem;
        this.mSelected = selected;
    }

    /**
     * One bean per LayoutStyleEnum, in declaration order; the layout stored in the system config
     * is the selected one.
     */
    public static List<NotificationStyleBean> NStyleBean(SystemConfig systemConfig, HeadsetDataConfig headsetDataConfig) {
        List<NotificationStyleBean> list = new ArrayList<>();
        LayoutStyleEnum current = systemConfig.getNotificationConfig().getLayoutStyleEnum();
        for (LayoutStyleEnum layoutStyleEnum : LayoutStyleEnum.values()) {
            list.add(new NotificationStyleBean(layoutStyleEnum, headsetDataConfig, headsetDataConfig.getHeadsetImageItem(), layoutStyleEnum == current));
        }
        return list;
    }

    public LayoutStyleEnum getChooseItem() {
        return chooseItem;
    }

    public HeadsetDataConfig getHeadsetDataConfig() {
        return headsetDataConfig;
    }

    public IAppWidgetImage getImageItem() {
        return imageItem;
    }

    public boolean ismSelected() {
        return mSelected;
    }

    public void setmSelected(boolean mSelected) {
        this.mSelected = mSelected;
    }
}
