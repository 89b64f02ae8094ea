/*
 * Adapts the image picker to this app through the IPickerPresenter callbacks: it loads thumbnails with Glide,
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

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.activity.ImageCropActivity;
import cn.galvito.andpodsop.dialog.ProgressDialog;
import cn.galvito.andpodsop.util.GlideApp;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ypx.imagepicker.adapter.PickerItemAdapter;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.bean.selectconfig.BaseSelectConfig;
import com.ypx.imagepicker.data.ICameraExecutor;
import com.ypx.imagepicker.data.IReloadExecutor;
import com.ypx.imagepicker.data.ProgressSceneEnum;
import com.ypx.imagepicker.presenter.IPickerPresenter;
import com.ypx.imagepicker.utils.PViewSizeUtils;
import com.ypx.imagepicker.views.PickerUiConfig;
import com.ypx.imagepicker.views.PickerUiProvider;
import com.ypx.imagepicker.views.base.PickerControllerView;
import com.ypx.imagepicker.views.base.PickerFolderItemView;
import com.ypx.imagepicker.views.base.PickerItemView;
import com.ypx.imagepicker.views.base.PreviewControllerView;
import com.ypx.imagepicker.views.base.SingleCropControllerView;
import com.ypx.imagepicker.views.wx.WXItemView;
import com.ypx.imagepicker.views.wx.WXPreviewControllerView;
import com.ypx.imagepicker.views.wx.WXSingleCropControllerView;
import com.ypx.imagepicker.views.wx.WXTitleBar;

import java.util.ArrayList;

public class CustomImagePickPresenter implements IPickerPresenter {
    @Override
    public void displayImage(View view, ImageItem imageItem, int reSize, boolean useSourceImageWhenLoadFail) {
        // Prefers the value of getUri() when it is non-null and falls back to the field path, so
        // Glide always gets some load source.
        Object url = imageItem.getUri() != null ? imageItem.getUri() : imageItem.path;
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
    public PickerUiConfig getUiConfig(Context context) {
        PickerUiConfig pickerConfig = new PickerUiConfig();
        pickerConfig.setThemeColor(context.getResources().getColor(R.color.main_blue));
        pickerConfig.setShowStatusBar(true);
        pickerConfig.setStatusBarColor(context.getResources().getColor(R.color.backgroundColor));
        pickerConfig.setPickerBackgroundColor(Color.BLACK);
        pickerConfig.setSingleCropBackgroundColor(Color.BLACK);
        pickerConfig.setPreviewBackgroundColor(Color.BLACK);
        pickerConfig.setFolderListOpenDirection(2);
        pickerConfig.setFolderListOpenMaxMargin(0);
        pickerConfig.setCropViewBackgroundColor(Color.BLACK);
        pickerConfig.setFolderListOpenMaxMargin(PViewSizeUtils.dp(context, 100.0F));
        /****************************以下是Style自定义：有一些不需要可以忽略******************************/
        pickerConfig.setPickerUiProvider(new PickerUiProvider() {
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
    public boolean interceptCameraClick(@Nullable Activity activity, ICameraExecutor carmerCallback) {
        // Returning false reports that the camera click was not handled here.
        return false;
    }

    @Override
    public boolean interceptItemClick(@Nullable Activity activity,
                                      ImageItem item,
                                      ArrayList<ImageItem> allItems,
                                      ArrayList<ImageItem> selectedTools,
                                      BaseSelectConfig callback,
                                      PickerItemAdapter selectListener,
                                      boolean isGif,
                                      @Nullable IReloadExecutor callback1) {
        // Returning false reports that the item click was not handled here.
        return false;
    }

    @Override
    public void overMaxCountTip(Context context, int maxCount) {
        // Builds the limit message from maxCount, so maxCount 9 yields a text containing 9.
        tip(context, "最多选择" + maxCount + "个文件");
    }

    @Override
    public boolean interceptPickerCompleteClick(Activity activity, ArrayList<ImageItem> currentSelectedTools, BaseSelectConfig callback) {
        // Only the first selected item is checked, so the list must be non-empty or get(0) throws.
        // The crop screen opens only when that item's mimeType is an image and not a GIF.
        if (MimeType.isImage(currentSelectedTools.get(0).mimeType) && !MimeType.isGif(currentSelectedTools.get(0).mimeType)) {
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
    public android.content.DialogInterface showProgressDialog(@Nullable Activity activity, ProgressSceneEnum type) {
        // A crop-type request gets the cropping message and every other type gets the loading
        // message. The false argument is passed through to ProgressDialog.show unchanged.
        return ProgressDialog.show(activity, type == ProgressSceneEnum.crop ? "正在剪裁..." : "正在加载...", false);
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
