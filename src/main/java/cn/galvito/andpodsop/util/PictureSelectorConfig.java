/*
 * Returns a new config object on each call, carrying a style object set with the ps_ic_normal_back
 * drawable through h.
 */
package cn.galvito.andpodsop.util;

import cn.galvito.andpodsop.R;

public class PictureSelectorConfig {
    public static u5.c_2 createDefault() {
        u5.c_2 config = new u5.c_2();

        u5.f backStyle = new u5.f();
        backStyle.z(R.drawable.ps_ic_normal_back); // 返回按钮图标
        config.h(backStyle);
        return config;
    }
}
