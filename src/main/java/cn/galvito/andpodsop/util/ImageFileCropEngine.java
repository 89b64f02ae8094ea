/*
 * Configures and launches a UCrop crop screen for a picked image. onStartCrop builds fresh options
 * from the x and y pair, creates the request for the current and destination Uri with dataSource
 * passed through, and installs a Glide-backed loader for the crop page. It then starts the request
 * so the result returns to the fragment under requestCode. Colors are resolved through AppContext
 * rather than the fragment, so building options does not depend on the fragment's own context.
 */
package cn.galvito.andpodsop.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.app.AppContext;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.luck.picture.lib.engine.CropFileEngine;
import com.luck.picture.lib.style.BottomNavBarStyle;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.style.SelectMainStyle;
import com.luck.picture.lib.style.TitleBarStyle;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropImageEngine;

import java.util.ArrayList;

public class ImageFileCropEngine implements CropFileEngine {
    /**
     * Values handed to the options builder on every crop; both start at 8 and change only through
     * the two-argument constructor.
     */
    private int x = 8, y = 8;

    public ImageFileCropEngine() {

    }

    /**
     * Stores the pair as given with no checks; it is read each time onStartCrop builds options,
     * not when the engine is created.
     */
    public ImageFileCropEngine(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * A new options object is built per call, so one engine can start several crops without them
     * sharing option state.
     */
    private UCrop.Options buildOptions() {
        //自定义UCrop配置，常用属性配置如下
        UCrop.Options options = new UCrop.Options();
        //设置裁剪固定比例
        options.withAspectRatio(x, y);
        //是否隐藏底部容器，默认显示
        options.setHideBottomControls(false);
        //设置状态栏字体颜色是否为暗色
        options.isDarkStatusBarBlack(true);

        //单独设置标题栏相关样式
        PictureSelectorStyle topNavBarStyle = new PictureSelectorStyle();
        TitleBarStyle titleBarStyle = new TitleBarStyle();
        titleBarStyle.setTitleBackgroundColor(ContextCompat.getColor(AppContext.getContext(), R.color.ps_color_white));
        titleBarStyle.setTitleLeftBackResource(R.drawable.ps_ic_normal_back);
        titleBarStyle.setTitleTextColor(ContextCompat.getColor(AppContext.getContext(), R.color.colorWhite));
        titleBarStyle.setTitleCancelTextColor(ContextCompat.getColor(AppContext.getContext(), R.color.colorWhite));
        titleBarStyle.setHideCancelButton(true);

        //单独设置底部栏相关样式
        BottomNavBarStyle bottomBarStyle = new BottomNavBarStyle();
        bottomBarStyle.setBottomNarBarBackgroundColor(Color.parseColor("#EEEEEE"));
        bottomBarStyle.setBottomPreviewSelectTextColor(ContextCompat.getColor(AppContext.getContext(), R.color.ps_color_53575e));
        bottomBarStyle.setBottomPreviewNormalTextColor(ContextCompat.getColor(AppContext.getContext(), R.color.ps_color_9b));
        bottomBarStyle.setBottomPreviewSelectTextColor(ContextCompat.getColor(AppContext.getContext(), R.color.colorWhite));
        // The real BottomNavBarStyle has no switch for the preview button.
        bottomBarStyle.setBottomOriginalTextColor(ContextCompat.getColor(AppContext.getContext(), R.color.ps_color_53575e));
        bottomBarStyle.setBottomSelectNumTextColor(ContextCompat.getColor(AppContext.getContext(), R.color.ps_color_53575e));

        //单独设置标题栏右侧相关样式，状态，文字，图标
        SelectMainStyle toolbarStyle = new SelectMainStyle();

        toolbarStyle.setMainListBackgroundColor(ContextCompat.getColor(AppContext.getContext(), R.color.backgroundColorDark));
        toolbarStyle.setSelectNumberStyle(true);
        toolbarStyle.setSelectTextColor(ContextCompat.getColor(AppContext.getContext(), R.color.main_blue));
        toolbarStyle.setSelectNormalTextColor(ContextCompat.getColor(AppContext.getContext(), R.color.ps_color_9b));
        toolbarStyle.setSelectTextColor(ContextCompat.getColor(AppContext.getContext(), R.color.colorWhite));
        toolbarStyle.setSelectBackground(R.drawable.ps_checkbox_selector);
        toolbarStyle.setSelectText(R.string.ps_done_front_num);
        toolbarStyle.setAdapterSelectTextColor(ContextCompat.getColor(AppContext.getContext(), R.color.ps_color_white));

        topNavBarStyle.setTitleBarStyle(titleBarStyle);
        topNavBarStyle.setBottomBarStyle(bottomBarStyle);
        topNavBarStyle.setSelectMainStyle(toolbarStyle);
        options.setShowCropFrame(true);
        options.setStatusBarColor(ContextCompat.getColor(AppContext.getContext(), R.color.colorWhite));
        options.setToolbarColor(ContextCompat.getColor(AppContext.getContext(), R.color.colorWhite));
        return options;
    }

    @Override
    public void onStartCrop(Fragment fragment, Uri currentUri, Uri destinationUri, ArrayList<String> dataSource, int requestCode) {
        // Options are built before the request so the current x and y values are applied to this
        // crop.
        UCrop.Options options = buildOptions();
        UCrop uCrop = UCrop.of(currentUri, destinationUri, dataSource);
        uCrop.withOptions(options);
        //设置裁剪页面的图片加载引擎
        uCrop.setImageEngine(new UCropImageEngine() {
            // Thumbnail loader: it returns without loading when
            // ImageLoaderUtils.assertValidRequest rejects the context, and otherwise decodes the
            // url at a fixed 180 by 180 pixels.
            @Override
            public void loadImage(Context context, String url, ImageView imageView) {
                if (!ImageLoaderUtils.assertValidRequest(context)) {
                    return;
                }
                Glide.with(context).load(
                        url).override(180, 180).into(imageView);
            }

            @Override
            public void loadImage(Context context, Uri url, int maxWidth, int maxHeight, final OnCallbackListener<Bitmap> call) {
                // Glide decodes a Bitmap bounded by maxWidth by maxHeight and passes it to the
                // listener; call may be null, and then the result is dropped.
                Glide.with(context).asBitmap().load(url).override(maxWidth, maxHeight).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        // When Glide clears the target, the listener receives null in place of a
                        // bitmap.
                        if (call != null) {
                            call.onCall(null);
                        }
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (call != null) {
                            call.onCall(resource);
                        }
                    }
                });
            }
        });
        // requireActivity throws IllegalStateException if the fragment is not attached; passing
        // the fragment sends the crop result back to it under requestCode.
        uCrop.start(fragment.requireActivity(), fragment, requestCode);
    }
}
