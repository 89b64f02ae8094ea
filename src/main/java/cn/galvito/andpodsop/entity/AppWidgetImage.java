/*
 * Holds drawable resource ids for the left bud, right bud and case of each flat widget style. Each
 * getter turns one of them into a URI string through DataGenerateUtil.resTranslateUri with the
 * application context, so widgets receive image references as strings rather than ids.
 */
package cn.galvito.andpodsop.entity;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.app.AppContext;
import cn.galvito.andpodsop.util.DataGenerateUtil;

/**
 * Description 小组件图片
 */

public enum AppWidgetImage implements IAppWidgetImage {
    AIRPODS_FLAT(R.drawable.ic_airpods_left_flat, R.drawable.ic_airpods_right_flat, R.drawable.ic_airpods_case_flat),
    AIRPODS_FLAT_LIGHT(R.drawable.ic_airpods_left_flat_light, R.drawable.ic_airpods_right_flat_light, R.drawable.ic_airpods_case_flat_light),
    /**
     * Uses the same drawables as AIRPODS_FLAT; only the constant differs.
     */
    AIRPODS2_FLAT(R.drawable.ic_airpods_left_flat, R.drawable.ic_airpods_right_flat, R.drawable.ic_airpods_case_flat),
    AIRPODS2_FLAT_LIGHT(R.drawable.ic_airpods_left_flat_light, R.drawable.ic_airpods_right_flat_light, R.drawable.ic_airpods_case_flat_light),
    AIRPODS3_FLAT(R.drawable.ic_airpods3_left_flat, R.drawable.ic_airpods3_right_flat, R.drawable.ic_airpods3_case_flat),
    AIRPODS3_FLAT_LIGHT(R.drawable.ic_airpods3_left_flat_light, R.drawable.ic_airpods3_right_flat_light, R.drawable.ic_airpods3_case_flat_light),
    AIRPODSPRO_FLAT(R.drawable.ic_airpodspro_left_flat, R.drawable.ic_airpodspro_right_flat, R.drawable.ic_airpodspro_case_flat),
    AIRPODSPRO_FLAT_LIGHT(R.drawable.ic_airpodspro_left_flat_light, R.drawable.ic_airpodspro_right_flat_light, R.drawable.ic_airpodspro_case_flat_light),
    BEATSSTUDIOBUDS_FLAT(R.drawable.ic_beatsstudio_buds_left_flat, R.drawable.ic_beatsstudio_buds_right_flat, R.drawable.ic_beatsstudio_buds_case_flat),
    BEATSSTUDIOBUDS_FLAT_LIGHT(R.drawable.ic_beatsstudio_buds_left_flat_light, R.drawable.ic_beatsstudio_buds_right_flat_light, R.drawable.ic_beatsstudio_buds_case_flat_light),
    POWERBEATSPRO_FLAT(R.drawable.ic_powerbeats_pro_left_flat, R.drawable.ic_powerbeats_pro_right_flat, R.drawable.ic_powerbeats_pro_case_flat),
    POWERBEATSPRO_FLAT_LIGHT(R.drawable.ic_powerbeats_pro_left_flat_light, R.drawable.ic_powerbeats_pro_right_flat_light, R.drawable.ic_powerbeats_pro_case_flat_light),
    BEATSFITPRO_FLAT(R.drawable.ic_beats_fit_pro_left_flat, R.drawable.ic_beats_fit_pro_right_flat, R.drawable.ic_beats_fit_pro_case_flat),
    BEATSFITPRO_FLAT_LIGHT(R.drawable.ic_beats_fit_pro_left_flat_light, R.drawable.ic_beats_fit_pro_right_flat_light, R.drawable.ic_beats_fit_pro_case_flat_light),
    /**
     * The generic headset has a single picture, so right and case are 0, and their getters pass 0
     * to resTranslateUri.
     */
    HEADSET_FLAT(R.drawable.ic_headset_comon_flat, 0, 0),
    HEADSET_FLAT_LIGHT(R.drawable.ic_headset_comon_flat_light, 0, 0),
    ;
    int leftImage;//左耳图
    int rightImage;//右耳图
    int caseImage;//充电盒图标

    AppWidgetImage(int leftImage, int rightImage, int caseImage) {
        this.leftImage = leftImage;
        this.rightImage = rightImage;
        this.caseImage = caseImage;
    }


    @Override
    public String getCaseImage() {
        // Built on every call from the application context; nothing is cached.
        return DataGenerateUtil.resTranslateUri(AppContext.getContext(), caseImage);
    }

    @Override
    public String getHeadsetImage() {
        // Uses the left image as the whole-headset picture. For HEADSET_FLAT that is the single
        // headset drawable; for bud styles it returns the same string as getLeftImage.
        return DataGenerateUtil.resTranslateUri(AppContext.getContext(), leftImage);
    }

    @Override
    public String getLeftImage() {
        return DataGenerateUtil.resTranslateUri(AppContext.getContext(), leftImage);
    }

    @Override
    public String getRightImage() {
        return DataGenerateUtil.resTranslateUri(AppContext.getContext(), rightImage);
    }
}
