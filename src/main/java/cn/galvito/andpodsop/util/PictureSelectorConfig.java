/*
 * Returns a new config object on each call, carrying a style object set with the ps_ic_normal_back
 * drawable through setTitleBarStyle.
 */
package cn.galvito.andpodsop.util;

import cn.galvito.andpodsop.R;

import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.style.TitleBarStyle;

public class PictureSelectorConfig {
    public static PictureSelectorStyle createDefault() {
        PictureSelectorStyle config = new PictureSelectorStyle();

        TitleBarStyle backStyle = new TitleBarStyle();
        backStyle.setTitleLeftBackResource(R.drawable.ps_ic_normal_back); // 返回按钮图标
        config.setTitleBarStyle(backStyle);
        return config;
    }
}
