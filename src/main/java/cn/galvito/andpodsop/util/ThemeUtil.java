/*
 * Finds every popup view once, from the given root view or from the activity when the root is
 * null, then positions and sizes those views for the current theme. Placement works through
 * ConstraintLayout guidelines: each part (left earbud, right earbud, case, Beats headset,
 * connection text, bottom button) has a pair of guidelines whose guidePercent is set from
 * fractions of the parent. Widths come from percent-width and dimension-ratio params instead.
 * setThemeWH clamps the scale into ratio, then posts a runnable that sizes the popup, the bottom
 * area, the content and the battery images from it, and hides every device view. Battery and type
 * icons are files in the theme's folder under the zip directory, named by the theme's file
 * directory name.
 */
package cn.galvito.andpodsop.util;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.db.entity.PopupThemeDO;
import cn.galvito.andpodsop.entity.EarBudsState;
import cn.galvito.andpodsop.entity.NearbyMaps;
import cn.galvito.andpodsop.entity.SystemConfig;
import cn.galvito.andpodsop.widget.RoundConstraintLayout;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.FileUtils;

import java.io.File;

/**
 * @Description：主题工具  负责调整 View 位置
 **/
public class ThemeUtil {

    /**
     * Part keys. getTyeIcon compares against the same literal strings rather than these constants,
     * so changing a value here does not change that lookup.
     */
    protected static final String STR_LIFT = "LIFT";
    protected static final String STR_DEFAULT = "DEFAULT";
    protected static final String STR_CASE = "CASE";
    protected static final String STR_RIGHT = "RIGHT";
    /**
     * Until this holds a theme with a non-empty file directory name, getFilePath, getBatteryPath
     * and getTyeIcon all return an empty string.
     */
    protected  PopupThemeDO theme; // 当前使用的主题

    protected  boolean isTWS; // 是否是 TWS 设备
    /**
     * Scale for every size in setBatteryImgSize and for the bottom area. setThemeWH sets it to a
     * value clamped to 0.5..1, and its posted runnable may shrink it further by horRatio.
     */
    protected float ratio = 1 ; // 宽高的比率
    /**
     * The base sizes below are passed through SizeUtils.dp2px and then multiplied by ratio. With ratio 0.5,
     * each result is half of SizeUtils.dp2px of the base.
     */
    protected int batteryWidth = 32 ; // 电池宽度
    protected int batteryHeight = 16 ; // 电池高度
    protected int iconSize = 20 ; // 小icon 大小
    protected int iconMarginRight = 4 ; // 小icon  右边距
    /**
     * Fraction of popupWidth that the ScreenUtils.isLandscape() branch of setThemeWH subtracts: with popupWidth
     * 1000 it removes 150.
     */
    protected  float bottomRatio = 0.15f ; // 底部区域宽 占整个布局 比率
    /**
     * Assigned only in that branch, as the new width divided by defaultW, and then multiplied into
     * ratio.
     */
    protected  float horRatio = 1 ;  // 水平方向比率 ratio = horRatio * ratio
    protected  RoundConstraintLayout rlPopup; // 包着内容的布局
    protected final View rootView ; // 包着所有控件的根View
    protected final Activity activity; // 主界面
    protected SystemConfig systemConfig; // 系统配置
    // ------------ 前面是成员变量 后面是控件定义 ---------
    protected final ConstraintLayout clContent; // 实际内容布局
    protected final FrameLayout llBottom; // 底部按钮布局
    protected  final TextView tvAction; // 按钮文字
    protected  final ImageView imgBackground; // 背景图
    // 右边耳机一开始的位置
    protected  final Guideline verHorRight;
    protected  final Guideline verVerRight;
    // 左边耳机一开始的位置
    protected  final Guideline verVerLift ;
    protected  final Guideline verHorLift;
    // 充电盒
    protected  final Guideline verVerCase;
    protected  final Guideline verHorCase;
    // 连接信息
    protected  final Guideline verConnectInfo ;
    protected  final Guideline horConnectInfo ;
     // 底部按钮区域
    protected  final Guideline verLlBottom ;
    protected  final Guideline horLlBottom ;
    protected  final TextView tvConnectInfo ; // 设备名字
   /// Beats
    protected  final Guideline verVerBeats;
    protected  final Guideline verHorBeats ;
    protected  final ImageView iconEarLift ; // 左边耳机耳塞图标
    protected  final ImageView iconLift ; // 左耳耳机图标
    protected  final ImageView imgLiftBattery  ; // 左边耳机电量图标
    protected  final TextView tvLiftBattery ; // 左边耳机电量文字
    protected  final ImageView iconEarRight ; // 右边耳机耳塞图标
    protected  final ImageView iconRight ; // 右边耳机图标
    protected  final ImageView imgRightBattery ; // 右边耳机电量图标
    protected  final  TextView tvRightBattery ; // 右边耳机电量文字
    // Case
    protected final ImageView imgCase ; // 盒子背景
    protected final ImageView iconCase ; // 盒子图标
    protected final ImageView imgCaseBattery ; // 盒子电池
    protected final TextView tvCaseBattery ; // 盒子电池文字
  // Beats
    protected final ImageView imgBeats ; // Beats 背景
    protected final ImageView iconBeats ; // Beats图标
    protected final ImageView imgBatteryBeats ; // Beats 电池图标
    protected final TextView tvBatteryBeats ; // Beats电池文字

    protected final ImageView imgMask ;
    protected final  ImageView imgBottomBg ;
    /**
     * The smaller of ScreenUtils.getScreenWidth() and ScreenUtils.getScreenHeight(), computed once in the constructor. It is the base for
     * every popup width in setThemeWH.
     */
    protected int popupWidth;

    /**
     * rootView and activity must be assigned before any getView call, because getView reads them.
     * A view that the layout lacks leaves its field null.
     */
    public ThemeUtil(Activity activity, View rootView) {
        this.activity = activity ;
        this.rootView = rootView;
        systemConfig = SystemUtil.getCacheConfig();
        clContent =  getView(R.id.cl_content);
        llBottom = getView(R.id.ll_bottom);
       tvAction = getView(R.id.tv_action);
        imgBackground = getView(R.id.img_background);
        // 右边耳机一开始的位置
      verHorRight = getView(R.id.ver_hor_right) ;
        verVerRight = getView(R.id.ver_ver_right);
        // 左边耳机一开始的位置
        verVerLift  = getView(R.id.ver_ver_lift);
       verHorLift= getView(R.id.ver_hor_lift);
        // 充电盒
       verVerCase= getView(R.id.ver_ver_case);
      verHorCase  = getView(R.id.ver_hor_case);
        // 连接信息
       verConnectInfo = getView(R.id.ver_ver_connect_info);
       horConnectInfo = getView(R.id.ver_hor_connect_info);
        // 底部按钮区域
      verLlBottom =  getView(R.id.ver_ll_bottom);
       horLlBottom =  getView(R.id.gl_ll_bottom);
       tvConnectInfo = getView(R.id.tv_connect_info); // 设备名字
       /// Beats
       verVerBeats = getView(R.id.ver_ver_beats);
       verHorBeats  = getView(R.id.ver_hor_beats);
       iconEarLift  = getView(R.id.icon_ear_lift);// 左边耳机耳塞图标
       iconLift  = getView(R.id.icon_lift); // 左耳耳机图标
      imgLiftBattery = getView(R.id.img_lift_battery);// 左边耳机电量图标
       tvLiftBattery  = getView(R.id.tv_lift_battery); // 左边耳机电量文字
       iconEarRight  = getView(R.id.icon_ear_right);// 右边耳机耳塞图标
       iconRight  = getView(R.id.icon_right);// 右边耳机图标
       imgRightBattery  = getView(R.id.img_right_battery);// 右边耳机电量图标
       tvRightBattery  = getView(R.id.tv_right_battery); // 右边耳机电量文字
       // Case
        imgCase  = getView(R.id.img_case); // 盒子背景
       iconCase  = getView(R.id.icon_case); // 盒子图标
       imgCaseBattery = getView(R.id.img_case_battery); // 盒子电池
      tvCaseBattery  = getView(R.id.tv_case_battery); // 盒子电池文字
        // Beats
        imgBeats = getView(R.id.img_beats); // Beats 背景
        iconBeats  = getView(R.id.icon_beats); // Beats图标
      imgBatteryBeats  = getView(R.id.img_battery_beats); // Beats 电池图标
       tvBatteryBeats = getView(R.id.tv_battery_beats); // Beats电池文字

       imgMask = getView(R.id.img_mask);
        imgBottomBg = getView(R.id.img_bottom_bg);

        int width = ScreenUtils.getScreenHeight();
        popupWidth = Math.min(ScreenUtils.getScreenWidth(),width);

    }

    /**
     * Searches rootView first and falls back to the activity; it returns null when both are null.
     * The return type is inferred from the assigned field, so a view of another class at that id
     * throws ClassCastException at the assignment.
     */
    private  <E extends View> E getView (@IdRes int id){
        if(rootView!=null)return rootView.findViewById(id);
        if(activity!=null)return activity.findViewById(id);
        return null;
    }

    /**
     * Does nothing when visible is not VISIBLE, GONE or INVISIBLE, or when the array is null. Null
     * entries are skipped, so views that getView did not find can be passed.
     */
    public static void setViewVisible(int visible,View...views){
        if(visible!=View.VISIBLE&&visible!=View.GONE&&visible!=View.INVISIBLE||views==null)return;
        for (View view: views) {
            if(view!=null)
                view.setVisibility(visible);
        }
    }

    /**
     * Rewrites state_1 of the theme's JSON config in place from state_2 and returns the same
     * object. A null theme, a null config or a missing state is returned untouched. Afterwards
     * state_1's font location1 equals state_2's font location, because the second setLocation1
     * replaces the first value. Its single-texture battery location equals state_2's left-ear
     * location. Both states must carry NearbyBattery and NearbyFont objects.
     */
    public static PopupThemeDO themeParse(PopupThemeDO theme){
        if(theme==null||theme.getJsonConfig()==null)return theme;
        if (theme.getJsonConfig().getState_1()==null||theme.getJsonConfig().getState_2()==null)return theme;
        EarBudsState config2 = theme.getJsonConfig().getState_2();
        theme.getJsonConfig().getState_1().setBottomMaskOffset("0.1");
        theme.getJsonConfig().getState_1().getNearbyBattery().setLocationSingleTexture(config2.getNearbyBattery().getLocationLeftEar());
        theme.getJsonConfig().getState_1().getNearbyFont().setLocation1("0.5,0.701");
        theme.getJsonConfig().getState_1().getNearbyFont().setLocation1(config2.getNearbyFont().getLocation());
        // state_1 gets a new empty NearbyMaps, which replaces whatever it held.
        NearbyMaps maps = new NearbyMaps();
        theme.getJsonConfig().getState_1().setNearbyMaps(maps);
        return theme;
    }

    /**
     * 获取 电量 图像 地址
     * @param b false 未充电
     * @param p 电量百分比
     * @return
     */
    public String getBatteryPath(boolean b,int p ){
        // Returns empty without a theme directory. The ranges overlap at their bounds and later
        // checks win: charging at 20 matches both the 10 line and the 20 line and ends on
        // ic_battery_charging_20.png. The charging branch starts from charging_20, so a charging
        // level below 0 or above 100 keeps that file.
        if(theme==null|| TextUtils.isEmpty(theme.getFileDirName()))return "";
        String path = "";
        if(p<=0)path="ic_battery_none.png";
        if(b){ // 充电
            path = "ic_battery_charging_20.png";
            if(0<=p&&20>=p)path="ic_battery_charging_10.png";
            if(20<=p&&29>=p)path="ic_battery_charging_20.png";
            if(30<=p&&39>=p)path="ic_battery_charging_30.png";
            if(40<=p&&49>=p)path="ic_battery_charging_40.png";
            if(50<=p&&59>=p)path="ic_battery_charging_50.png";
            if(60<=p&&69>=p)path="ic_battery_charging_60.png";
            if(70<=p&&79>=p)path="ic_battery_charging_70.png";
            if(80<=p&&89>=p)path="ic_battery_charging_80.png";
            if(90<=p&&99>=p)path="ic_battery_charging_90.png";
            if(p==100)path="ic_battery_charging_100.png";
        }else{
            // 0<p rather than 0<=p keeps ic_battery_none.png for level 0 and below. Above 100 no
            // range matches and the name stays empty, which getFilePath turns into an empty
            // string.
            if(0<p&&20>=p)path="ic_battery_10.png";
            if(20<=p&&29>=p)path="ic_battery_20.png";
            if(30<=p&&39>=p)path="ic_battery_30.png";
            if(40<=p&&49>=p)path="ic_battery_40.png";
            if(50<=p&&59>=p)path="ic_battery_50.png";
            if(60<=p&&69>=p)path="ic_battery_60.png";
            if(70<=p&&79>=p)path="ic_battery_70.png";
            if(80<=p&&89>=p)path="ic_battery_80.png";
            if(90<=p&&99>=p)path="ic_battery_90.png";
            if(p==100)path="ic_battery_full.png";
        }
        return getFilePath(path);
    }
    /**
     * Builds zipDirectory/themeDir/fileName with the platform separator. For example,
     * left_icon.png becomes the zip directory, the theme's folder and that name joined by
     * separators. A missing theme, directory name or file name yields an empty string rather than
     * a partial path.
     */
    public String getFilePath(String fileName){
        if(theme==null|| TextUtils.isEmpty(theme.getFileDirName())|| TextUtils.isEmpty(fileName))return "";
       return FileUtil.getZipDirectory()+File.separator+theme.getFileDirName()+File.separator+fileName;
    }

  /**
   * Treats the full-width comma as a separator by turning it into an ASCII comma before splitting,
   * so "0.5，0.7" gives ["0.5", "0.7"]. Null or empty input returns null rather than an empty
   * array, and String.split drops trailing empty entries.
   */
  public String[] getStrArrayTo(String str){
       if( TextUtils.isEmpty(str))return null;
      str = str.replaceAll("，",",");
       return str.split(",");

  }

    /**
     * 获取 耳机类型 图标地址
     * @param s
     * @return
     */
  public String getTyeIcon(String s){
      // Only the four exact keys map to theme files; any other key, including null, returns an
      // empty string.
      if("LIFT".equals(s))return getFilePath("left_icon.png");
      if("RIGHT".equals(s))return getFilePath("right_icon.png");
      if("CASE".equals(s))return getFilePath("box_icon.png");
      if("DEFAULT".equals(s))return getFilePath("default_icon.png");
      return "";
  }


    /**
     * 设置电池图标
     * @param iscHARGE
     * @param dump
     * @param imgBatteryBeats
     */
  public void setBatteryIcon(boolean iscHARGE,int dump,ImageView imgBatteryBeats ){
      // A null target is ignored. When FileUtils.isFileExists accepts the themed battery path, the image loads from
      // the theme folder; otherwise it comes from BatteryUtil.getBatteryImage for the same charge
      // state and level.
      if(imgBatteryBeats ==null)return;
     final String batteryPath=getBatteryPath(iscHARGE,dump);
     if(FileUtils.isFileExists(batteryPath)){
         ImageLoadUtil.loadImage( batteryPath,imgBatteryBeats,0);
     }else{
         ImageLoadUtil.loadImage( BatteryUtil.getBatteryImage(iscHARGE, dump),imgBatteryBeats);
     }
  }
    /**
     *  设置 底牌电池宽高 icon大小 icon 右边距
     */
    public void setBatteryImgSize(){
        // 动态调整 BattIcon
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) iconBeats.getLayoutParams();
        // Each size is SizeUtils.dp2px of the base field times ratio, truncated to int. The four small
        // icons become iconSize squares with an iconMarginRight right margin, and the four battery
        // images become batteryWidth by batteryHeight. The params are cast to
        // ConstraintLayout.LayoutParams with no null check, so all eight views must exist inside
        // ConstraintLayouts. ratio is read at call time, which is why setThemeWH calls this only
        // after any horRatio adjustment.
        layoutParams.width = (int) (SizeUtils.dp2px(iconSize)*ratio);
        layoutParams.height = (int) (SizeUtils.dp2px(iconSize)*ratio);
        layoutParams.rightMargin = (int) (SizeUtils.dp2px(iconMarginRight)*ratio);
        iconBeats.setLayoutParams(layoutParams);
        ConstraintLayout.LayoutParams layoutParams1 = (ConstraintLayout.LayoutParams) iconCase.getLayoutParams();
        layoutParams1.width = (int) (SizeUtils.dp2px(iconSize)*ratio);
        layoutParams1.height = (int) (SizeUtils.dp2px(iconSize)*ratio);
        layoutParams1.rightMargin = (int) (SizeUtils.dp2px(iconMarginRight)*ratio);
        iconCase.setLayoutParams(layoutParams1);
        ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) iconRight.getLayoutParams();
        layoutParams2.width = (int) (SizeUtils.dp2px(iconSize)*ratio);
        layoutParams2.height = (int) (SizeUtils.dp2px(iconSize)*ratio);
        layoutParams2.rightMargin = (int) (SizeUtils.dp2px(iconMarginRight)*ratio);
        iconRight.setLayoutParams(layoutParams2);
        ConstraintLayout.LayoutParams layoutParams3 = (ConstraintLayout.LayoutParams) iconLift.getLayoutParams();
        layoutParams3.width = (int) (SizeUtils.dp2px(iconSize)*ratio);
        layoutParams3.height = (int) (SizeUtils.dp2px(iconSize)*ratio);
        layoutParams3.rightMargin = (int) (SizeUtils.dp2px(iconMarginRight)*ratio);
        iconLift.setLayoutParams(layoutParams3);
        // 动态调整 电池宽高 Battery
        ConstraintLayout.LayoutParams layoutParams4 = (ConstraintLayout.LayoutParams) imgLiftBattery.getLayoutParams();
        layoutParams4.width = (int) (SizeUtils.dp2px(batteryWidth)*ratio);
        layoutParams4.height = (int) (SizeUtils.dp2px(batteryHeight)*ratio);
        imgLiftBattery.setLayoutParams(layoutParams4);
        ConstraintLayout.LayoutParams layoutParams5 = (ConstraintLayout.LayoutParams) imgRightBattery.getLayoutParams();
        layoutParams5.width = (int) (SizeUtils.dp2px(batteryWidth)*ratio);
        layoutParams5.height = (int) (SizeUtils.dp2px(batteryHeight)*ratio);
        imgRightBattery.setLayoutParams(layoutParams5);
        ConstraintLayout.LayoutParams layoutParams6 = (ConstraintLayout.LayoutParams) imgCaseBattery.getLayoutParams();
        layoutParams6.width = (int) (SizeUtils.dp2px(batteryWidth)*ratio);
        layoutParams6.height = (int) (SizeUtils.dp2px(batteryHeight)*ratio);
        imgCaseBattery.setLayoutParams(layoutParams6);
        ConstraintLayout.LayoutParams layoutParams7 = (ConstraintLayout.LayoutParams) imgBatteryBeats.getLayoutParams();
        layoutParams7.width = (int) (SizeUtils.dp2px(batteryWidth)*ratio);
        layoutParams7.height = (int) (SizeUtils.dp2px(batteryHeight)*ratio);
        imgBatteryBeats.setLayoutParams(layoutParams7);
    }

    /**
     *  设置 头戴 位置
     * @param ver
     * @param hor
     */
    public void setBeatsLocation(float ver, float hor){
        // Does nothing unless both Beats guidelines exist. ver becomes verVerBeats' guidePercent
        // and hor becomes verHorBeats'.
        if(verVerBeats !=null&& verHorBeats !=null){
            setViewLocation(ver, hor, verVerBeats, verHorBeats);
        }
    }

    /**
     *  设置 头戴 宽度比率
     * @param hor
     * @param ratio
     */
    public void setBeatsRatio(float hor, String ratio){
        // hor becomes imgBeats' percent width of its parent, and ratio its dimension ratio, such
        // as "1:2". An empty ratio falls back to 1:1.
        setViewPercentWidth(hor,ratio, imgBeats);
    }

    /**
     * Changes all four Beats views together. setViewVisible ignores invalid values.
     */
    public void setBeatsVisible(int visible){
        setViewVisible(visible, imgBeats, tvBatteryBeats, imgBatteryBeats, iconBeats);
    }


    /**
     *  设置 底部按钮位置
     * @param ver
     * @param hor
     */
    public void setButtonLocation(float ver, float hor){
        // ver goes to verLlBottom and hor to horLlBottom. If either guideline is missing, the call
        // does nothing.
        if(horLlBottom !=null&& verLlBottom !=null){
            setViewLocation(ver, hor, verLlBottom, horLlBottom);
        }
    }


    /**
     * 设置 充电盒位置
     * @param ver
     * @param hor
     */
    public void setCaseEarLocation(float ver, float hor){
        // ver goes to verVerCase and hor to verHorCase, only when both exist.
        if(verHorCase !=null&& verVerCase !=null){
            setViewLocation(ver, hor, verVerCase, verHorCase);
        }
    }

    // 充电盒 宽度比率
    public void setCaseRatio(float hor, String ratio){
        setViewPercentWidth(hor,ratio, imgCase);
    }

    /**
     *  设置 连接信息位置
     * @param ver
     * @param hor
     */
    public void setConnectInfoLocation(float ver, float hor){
        // ver goes to verConnectInfo and hor to horConnectInfo, only when both exist.
        if(verConnectInfo !=null&& horConnectInfo !=null){
            setViewLocation(ver, hor,  verConnectInfo, horConnectInfo);
        }
    }



    // 左边耳机耳塞 宽度比率
    public void setLifEarRatio(float hor, String ratio){
        setViewPercentWidth(hor,ratio, iconEarLift);
    }

    /**
     * 设置 左边耳机 位置
     * @param ver
     * @param hor
     */
    public void setLiftEarLocation(float ver, float hor){
        // ver goes to verVerLift and hor to verHorLift, only when both exist.
        if( verHorLift !=null&& verVerLift !=null){
            setViewLocation(ver, hor,  verVerLift,  verHorLift);
        }
    }


    /**
     * 设置 右边耳机 位置
     * @param ver
     * @param hor
     */
    public void setRightEarLocation(float ver, float hor){
        // ver goes to verVerRight and hor to verHorRight, only when both exist.
        if( verHorRight !=null&& verVerRight !=null){
            setViewLocation(ver, hor, verVerRight, verHorRight);
        }
    }


    // 右边耳机耳塞 宽度比率
    public void setRightEarRatio(float hor, String ratio){
        setViewPercentWidth(hor,ratio, iconEarRight);
    }






    /**
     *  设置 弹窗 宽高 传过来的是比率 0.5F~1
     * @param wAndh
     * @param rlPopup
     */
    public void setThemeWH(float wAndh, RoundConstraintLayout rlPopup){
        // rlPopup is kept for later use. wAndh is clamped so that 0.3 becomes 0.5 and 1.2 becomes
        // 1 before it is stored in ratio. All sizing is posted to rlPopup so that it runs later on
        // the UI thread, when its layout params are in place. Visibility set before the runnable
        // runs is reset to GONE at its end.
        this.rlPopup =rlPopup;

        wAndh = wAndh<=0.5f?0.5f:wAndh;
        wAndh = wAndh>1f?1f:wAndh;

        ratio = wAndh;
        rlPopup.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = rlPopup.getLayoutParams();
                // With popupWidth 1000, SizeUtils.dp2px(30F) returning 90 and ratio 1, defaultW is 910.
                // When DeviceUtils.isTablet() is true, the width is instead 600 whatever ratio is.
                int defaultW = (int) ( (popupWidth - SizeUtils.dp2px(30F))*ratio);
                int bottomMargin = SizeUtils.dp2px(15F);
                int topMargin = SizeUtils.dp2px(15F);
                int w = defaultW;
                if(DeviceUtils.isTablet()){
                    w = (int) (popupWidth * 0.6);
                }
                // Runs only when DeviceUtils.isTablet() is false, so the two overrides never combine. If
                // SizeUtils.dp2px(40F) returns 120, the width is (1000-120-150)*1 = 730 and ratio becomes
                // 730/910, about 0.80. Later sizes then shrink in step with the narrower popup.
                if(ScreenUtils.isLandscape()&&!DeviceUtils.isTablet()){
                   w = (int) ((popupWidth- SizeUtils.dp2px(40F) - popupWidth*bottomRatio)*ratio);
                    bottomMargin = SizeUtils.dp2px(5F);
                    topMargin = SizeUtils.dp2px(5F);
                    horRatio = w/(float)defaultW;
                    ratio=  horRatio* ratio;
                }
                // Every handled parent type gets the same width and bottom margin. Only
                // FrameLayout and ConstraintLayout parents also get the top margin. Only the
                // ConstraintLayout case centers horizontally, by tying both sides to id 0, the
                // parent. Any other parent type leaves rlPopup's params unchanged.
                if(layoutParams instanceof LinearLayout.LayoutParams){ // 父类是线性布局。。。。。。
                    LinearLayout.LayoutParams layoutParamsNew =  (LinearLayout.LayoutParams)rlPopup.getLayoutParams();
                    layoutParamsNew.gravity = Gravity.CENTER;
                    layoutParamsNew.width = w;
                    layoutParamsNew.bottomMargin = bottomMargin;
                    rlPopup.setLayoutParams(layoutParamsNew);
                }else if(layoutParams instanceof FrameLayout.LayoutParams){ // 父类是帧布局。。。。。。
                    FrameLayout.LayoutParams layoutParamsNew =  (FrameLayout.LayoutParams)rlPopup.getLayoutParams();
                    layoutParamsNew.gravity = Gravity.CENTER;
                    layoutParamsNew.width = w;
                    layoutParamsNew.bottomMargin = bottomMargin;
                    layoutParamsNew.topMargin = topMargin;
                    rlPopup.setLayoutParams(layoutParamsNew);
                }else if(layoutParams instanceof ConstraintLayout.LayoutParams){ // 父类是约束布局。。。。。。
                    ConstraintLayout.LayoutParams layoutParamsNew =  (ConstraintLayout.LayoutParams)rlPopup.getLayoutParams();
                    layoutParamsNew.width = w;
                    layoutParamsNew.bottomMargin = bottomMargin;
                    layoutParamsNew.topMargin = topMargin;
                    layoutParamsNew.leftToLeft = 0;
                    layoutParamsNew.rightToRight = 0;
                    rlPopup.setLayoutParams(layoutParamsNew);
                }

                // 底部按钮区域
                ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) llBottom.getLayoutParams();
                // The width is w times 0.766 times the current ratio, and the height is 0.163 of
                // that width. With w 910 and ratio 1, the area is 697 wide and 113 tall.
                layoutParams2.width = (int) (w*0.766 *ratio);
                layoutParams2.height =  (int) ( layoutParams2.width*(0.163));
                llBottom.setLayoutParams(layoutParams2);

                ConstraintLayout.LayoutParams layoutParamsContent = (ConstraintLayout.LayoutParams) clContent.getLayoutParams();
                // The bottom margin is cleared, and setViewPercentWidth then gives the content the
                // full parent width with a 1:1 ratio.
                layoutParamsContent.bottomMargin = 0;
                clContent.setLayoutParams(layoutParamsContent);

                setViewPercentWidth(1,"1", clContent);

                // Runs only after ratio is final for this pass, so the icons and battery images
                // match the popup's scale.
                setBatteryImgSize();

                // 默认全部隐藏
                setBeatsVisible(View.GONE);
                // Both device groups end hidden, so a group must be shown after this runnable has
                // run to stay visible.
                setTwsVisible(View.GONE);

            }
        });



    }


    // View.VISIBLE  View.GONE View.INVISIBLE
    public void setTwsVisible(int visible){
        // Covers all twelve left, right and case views together. Null views are skipped.
        setViewVisible(visible, iconLift, iconEarLift, imgLiftBattery, tvLiftBattery, iconRight, iconEarRight, imgRightBattery, tvRightBattery, iconCase, imgCaseBattery, imgCase, tvCaseBattery);
    }

    /**
     * view 调整坐标
     * @param ver 纵向
     * @param hor 横向
     * @param verVerTo 放到新的位置 纵向 ConstraintLayout.LayoutParams
     * @param horTo   放到新的位置 横向 ConstraintLayout.LayoutParams
     */
    public void setViewLocation(float ver, float hor, Guideline verVerTo, Guideline horTo){
        // hor becomes horTo's guidePercent and ver becomes verVerTo's, each a fraction of the
        // parent, such as 0.5 for the middle. If either guideline is null, nothing changes.
        if(horTo==null|| verVerTo==null)return;
        ConstraintLayout.LayoutParams layoutParamsw = (ConstraintLayout.LayoutParams) horTo.getLayoutParams();
        ConstraintLayout.LayoutParams layoutParamsh =  (ConstraintLayout.LayoutParams) verVerTo.getLayoutParams();
        layoutParamsw.guidePercent = hor;
        layoutParamsh.guidePercent = ver;
        horTo.setLayoutParams(layoutParamsw);
        verVerTo.setLayoutParams(layoutParamsh);
    }

    /**
     * 调整 宽度比率 和 宽高比
     * @param startWidthRatio  宽度比率
     * @param wAdnh 1:2   w:h
     * @param view
     */
    public void  setViewPercentWidth(float startWidthRatio, String wAdnh, View view){
        // A null view is ignored. An empty ratio string becomes "1:1"; any other string is handed
        // to ConstraintLayout as given. A startWidthRatio of 1 means the full parent width.
        if( view == null)return ;
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        layoutParams.dimensionRatio = TextUtils.isEmpty(wAdnh)?"1:1":wAdnh;
        layoutParams.matchConstraintPercentWidth = startWidthRatio;
        view.setLayoutParams(layoutParams);
    }
}
