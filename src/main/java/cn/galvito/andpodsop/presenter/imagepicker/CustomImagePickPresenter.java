/*
 * Adapts the image picker to this app through the a_2 callbacks: it loads thumbnails with Glide,
 * supplies a dark picker theme and custom bar views, and shows progress dialogs and toasts. The
 * only behaviour it intercepts is the complete click. When the first selected item passes a check,
 * that click hands the item to ImageCropActivity and closes the picker. All other intercept hooks
 * return false.
 */
package cn.galvito.andpodsop.presenter.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import b9.k_2;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.activity.ImageCropActivity;
import cn.galvito.andpodsop.dialog.ProgressDialog;
import cn.galvito.andpodsop.util.GlideApp;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.views.base.PickerControllerView;
import com.ypx.imagepicker.views.base.PickerFolderItemView;
import com.ypx.imagepicker.views.base.PickerItemView;
import com.ypx.imagepicker.views.base.PreviewControllerView;
import com.ypx.imagepicker.views.base.SingleCropControllerView;
import com.ypx.imagepicker.views.wx.WXItemView;
import com.ypx.imagepicker.views.wx.WXPreviewControllerView;
import com.ypx.imagepicker.views.wx.WXSingleCropControllerView;
import com.ypx.imagepicker.views.wx.WXTitleBar;

import e9.a_2;

import java.util.ArrayList;

import x8.c_2;

public class CustomImagePickPresenter implements a_2 {
    @Override
    public void displayImage(View view, ImageItem imageItem, int reSize, boolean useSourceImageWhenLoadFail) {
        // Prefers the value of h() when it is non-null and falls back to the field t, so Glide
        // always gets some load source.
        Object url = imageItem.h() != null ? imageItem.h() : imageItem.t;
        // When useSourceImageWhenLoadFail is true, the image decodes as RGB_565 and is scaled to
        // reSize. Otherwise it decodes as ARGB_8888 at full source size. The view must be an
        // ImageView, or the cast throws ClassCastException.
        GlideApp.with(view.getContext()).load(url)
                .apply(new RequestOptions().format(useSourceImageWhenLoadFail ?
                        DecodeFormat.PREFER_RGB_565 : DecodeFormat.PREFER_ARGB_8888))
                .override(useSourceImageWhenLoadFail ? reSize : Target.SIZE_ORIGINAL)
                .into((ImageView) view);
    }

    @Override
    public g9.a_2 getUiConfig(Context context) {
        g9.a_2 pickerConfig = new g9.a_2();
        pickerConfig.y(context.getResources().getColor(R.color.main_blue));
        pickerConfig.v(true);
        pickerConfig.x(context.getResources().getColor(R.color.backgroundColor));
        pickerConfig.s(Color.BLACK);
        pickerConfig.w(Color.BLACK);
        pickerConfig.u(Color.BLACK);
        pickerConfig.q(2);
        pickerConfig.r(0);
        pickerConfig.p(Color.BLACK);
        pickerConfig.r(f9.h_2.a(context, 100.0F));
        /****************************以下是Style自定义：有一些不需要可以忽略******************************/
        pickerConfig.t(new g9.b_2() {
            @Override
            public PickerItemView getItemView(Context context) {
                // The cast assumes the default item view is a WXItemView and throws
                // ClassCastException if it is not.
                WXItemView itemView = (WXItemView) super.getItemView(context);
                itemView.setBackgroundColor(Color.parseColor("#303030"));
                return itemView;
            }

            @Override
            public PickerControllerView getBottomBar(Context context) {
                return super.getBottomBar(context);
            }

            @Override
            public PickerControllerView getTitleBar(Context context) {
                // Keeps the WXTitleBar behaviour but inflates the app's own picker_titlebar layout
                // in place of the default one.
                return new WXTitleBar(context) {
                    @Override
                    public int getLayoutId() {
                        return R.layout.picker_titlebar;
                    }
                };
            }

            @Override
            public PreviewControllerView getPreviewControllerView(final Context context) {
                return new WXPreviewControllerView(context) {
                    @Override
                    public void setStatusBar() {
                        // The title bar takes the same background colour as the picker. The bottom
                        // bar colour carries an alpha byte, so it is slightly translucent over the
                        // preview.
                        setTitleBarColor(getResources().getColor(R.color.backgroundColor));
                        setBottomBarColor(Color.parseColor("#f0303030"));
                    }
                };
            }

            @Override
            public PickerFolderItemView getFolderItemView(Context context) {
                return super.getFolderItemView(context);
            }

            @Override
            public SingleCropControllerView getSingleCropControllerView(Context context) {
                // Reuses WXSingleCropControllerView with the app's image_crop_titlebar layout.
                return new WXSingleCropControllerView(context) {
                    @Override
                    public int getLayoutId() {
                        return R.layout.image_crop_titlebar;
                    }

                };
            }
        });
        return pickerConfig;
    }

    @Override
    public boolean interceptCameraClick(@Nullable Activity activity, b9.a_2 carmerCallback) {
        // Returning false reports that the camera click was not handled here.
        return false;
    }

    @Override
    public boolean interceptItemClick(@Nullable Activity activity,
                                      ImageItem item,
                                      ArrayList<ImageItem> allItems,
                                      ArrayList<ImageItem> selectedTools,
                                      z8.a_2 callback,
                                      c_2 selectListener,
                                      boolean isGif,
                                      @Nullable b9.b_2 callback1) {
        // Returning false reports that the item click was not handled here.
        return false;
    }

    @Override
    public void overMaxCountTip(Context context, int maxCount) {
        // Builds the limit message from maxCount, so maxCount 9 yields a text containing 9.
        tip(context, "最多选择" + maxCount + "个文件");
    }

    @Override
    public boolean interceptPickerCompleteClick(Activity activity, ArrayList<ImageItem> currentSelectedTools, z8.a_2 callback) {
        // Only the first selected item is checked, so the list must be non-empty or get(0) throws.
        // The crop screen opens only when h accepts and g rejects that item's i.
        if (y8.c_2.h(currentSelectedTools.get(0).i) && !y8.c_2.g(currentSelectedTools.get(0).i)) {
            Intent intent = new Intent(activity, ImageCropActivity.class);
            // The item goes into the intent under the key "pickerResult" and must be Parcelable at
            // runtime, or the cast fails. The picker activity finishes, and returning true reports
            // that completion was handled here.
            intent.putExtra("pickerResult", (Parcelable) currentSelectedTools.get(0));
            activity.startActivity(intent);
            activity.finish();
            return true;
        }
        return false;
    }

    @Override
    public boolean interceptPickerCancel(Activity activity, ArrayList<ImageItem> currentSelectedTools) {
        return false;
    }

    @Override
    public android.content.DialogInterface showProgressDialog(@Nullable Activity activity, k_2 type) {
        // A crop-type request gets the cropping message and every other type gets the loading
        // message. The false argument is passed through to ProgressDialog.show unchanged.
        return ProgressDialog.show(activity, type == k_2.crop ? "正在剪裁..." : "正在加载...", false);
    }

    @Override
    public void tip(Context context, String tip) {
        // A null context drops the tip silently instead of throwing.
        if (context == null) {
            return;
        }
        // Uses the application context, so the toast does not depend on the lifetime of the passed
        // Activity.
        Toast.makeText(context.getApplicationContext(), tip, Toast.LENGTH_SHORT).show();

    }
}
