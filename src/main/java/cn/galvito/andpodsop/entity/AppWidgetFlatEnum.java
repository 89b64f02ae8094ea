/*
 * Maps each headset model to a pair of flat-style widget image sets, one per theme branch. Several
 * models share a set: AIRPODS2 reuses the AIRPODS images and HEADSETCOMMONTWS the AirPods Pro
 * ones. The over-ear and neckband models use the generic headset images, which hold a single
 * picture.
 */
package cn.galvito.andpodsop.entity;

/**
 * Description 小部件Flat
 */

public enum AppWidgetFlatEnum {
    AIRPODS(AppWidgetImage.AIRPODS_FLAT, AppWidgetImage.AIRPODS_FLAT_LIGHT),
    AIRPODS2(AppWidgetImage.AIRPODS_FLAT, AppWidgetImage.AIRPODS_FLAT_LIGHT),
    AIRPODS3(AppWidgetImage.AIRPODS3_FLAT, AppWidgetImage.AIRPODS3_FLAT_LIGHT),
    AIRPODSPRO(AppWidgetImage.AIRPODSPRO_FLAT, AppWidgetImage.AIRPODSPRO_FLAT_LIGHT),
    AIRPODSPRO2(AppWidgetImage.AIRPODSPRO_FLAT, AppWidgetImage.AIRPODSPRO_FLAT_LIGHT),
    BEATSSTUDIOBUDS(AppWidgetImage.BEATSSTUDIOBUDS_FLAT, AppWidgetImage.BEATSSTUDIOBUDS_FLAT_LIGHT),
    BEATSSTUDIOBUDSPLUS(AppWidgetImage.BEATSSTUDIOBUDS_FLAT, AppWidgetImage.BEATSSTUDIOBUDS_FLAT_LIGHT),
    POWERBEATSPRO(AppWidgetImage.POWERBEATSPRO_FLAT, AppWidgetImage.POWERBEATSPRO_FLAT_LIGHT),
    BEATSX(AppWidgetImage.HEADSET_FLAT, AppWidgetImage.HEADSET_FLAT_LIGHT),
    POWERBEATS3(AppWidgetImage.HEADSET_FLAT, AppWidgetImage.HEADSET_FLAT_LIGHT),
    POWERBEATS4(AppWidgetImage.HEADSET_FLAT, AppWidgetImage.HEADSET_FLAT_LIGHT),
    BEATSSOLO3(AppWidgetImage.HEADSET_FLAT, AppWidgetImage.HEADSET_FLAT_LIGHT),
    BEATSSOLOPRO(AppWidgetImage.HEADSET_FLAT, AppWidgetImage.HEADSET_FLAT_LIGHT),
    BEATSSTUDIO3(AppWidgetImage.HEADSET_FLAT, AppWidgetImage.HEADSET_FLAT_LIGHT),
    BEATSFITPRO(AppWidgetImage.BEATSFITPRO_FLAT, AppWidgetImage.BEATSFITPRO_FLAT_LIGHT),
    BEATSFLEX(AppWidgetImage.HEADSET_FLAT, AppWidgetImage.HEADSET_FLAT_LIGHT),
    BEATSSTUDIOPRO(AppWidgetImage.HEADSET_FLAT, AppWidgetImage.HEADSET_FLAT_LIGHT),
    AIRPODSMAX(AppWidgetImage.HEADSET_FLAT, AppWidgetImage.HEADSET_FLAT_LIGHT),
    HEADSETCOMMON(AppWidgetImage.HEADSET_FLAT, AppWidgetImage.HEADSET_FLAT_LIGHT),
    HEADSETCOMMONTWS(AppWidgetImage.AIRPODSPRO_FLAT, AppWidgetImage.AIRPODSPRO_FLAT_LIGHT),
    ;

    /**
     * The first constructor argument, returned only for ThemeEnum.LIGHT.
     */
    IAppWidgetImage iAppWidgetImageFlat;
    /**
     * The second constructor argument, returned for every other theme.
     */
    IAppWidgetImage iAppWidgetImageFlatLight;

    AppWidgetFlatEnum(IAppWidgetImage widgetImageFlat, IAppWidgetImage iAppWidgetImageFlatLight) {
        iAppWidgetImageFlat = widgetImageFlat;
        this.iAppWidgetImageFlatLight = iAppWidgetImageFlatLight;
    }

    public IAppWidgetImage getAppWidgetImageFlat(ThemeEnum themeEnum){
       // Only ThemeEnum.LIGHT picks the first image set. Any other value, null included, falls to
       // the else branch and gets the second. For example, AIRPODS3 with LIGHT yields
       // AIRPODS3_FLAT.
       if(themeEnum== ThemeEnum.LIGHT) return iAppWidgetImageFlat;
       else return iAppWidgetImageFlatLight;
    }
}
