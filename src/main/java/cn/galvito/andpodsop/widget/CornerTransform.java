/*
 * Turns a widget's source bitmap into a rounded-corner image with overlay layers chosen by theme,
 * for use as a Glide image transformation. transform takes a pooled bitmap the size of the source
 * and passes both to getRoundedCornerBitmap. That method paints a rounded mask, the source and the
 * overlays, and drawableToBitmap rasterizes each overlay drawable at the output size. ratio feeds
 * the corner radius, and appWidgetStyle's type and theme select the overlays; all three go into
 * equals, hashCode and the disk cache key.
 */
package cn.galvito.andpodsop.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.app.AppContext;
import cn.galvito.andpodsop.db.entity.AppWidgetStyle;
import cn.galvito.andpodsop.entity.AppWidgetTypeEnum;
import cn.galvito.andpodsop.entity.ThemeEnum;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * 自定义glide图片变换
 */
public class CornerTransform implements Transformation<Bitmap> {

    /**
     * Written first into the disk cache key, followed by the bytes of ratio, type and theme.
     */
    private static final String ID = "cn.galvito.andpodsop.widget.CornerTransform";
    private static final byte[] ID_BYTES = ID.getBytes(Key.CHARSET);
    private final BitmapPool mBitmapPool;
    /**
     * Corner radius as a fraction of output height.
     */
    private final float ratio;
    private final AppWidgetStyle appWidgetStyle;

    public CornerTransform(Context context, float ratio, AppWidgetStyle appWidgetStyle) {
        this.mBitmapPool = Glide.get(context).getBitmapPool();
        this.ratio = ratio;
        this.appWidgetStyle = appWidgetStyle;
    }

    /**
     * Draws the drawable stretched over a new w by h ARGB_8888 bitmap; w and h must be positive or
     * Bitmap.createBitmap throws.
     */
    public static Bitmap drawableToBitmap(Drawable drawable, int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 使圆角功能支持BitampDrawable
     *
     * @param bitmap source bitmap
     * @param output target bitmap that is drawn into and returned
     * @param appWidgetStyle widget style selecting the overlay layers
     * @param ratio corner radius as a fraction of the output height
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap,
                                                Bitmap output,
                                                AppWidgetStyle appWidgetStyle,
                                                float ratio) {
        Canvas canvas = new Canvas(output);
        // Radius scales with height, e.g. height 200 and ratio 0.1 give 20 px corners.
        float roundPx = output.getHeight()*ratio;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, output.getWidth(), output.getHeight());
        final RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        //color backGround
        canvas.drawARGB(0, 0, 0, 0);
        // This opaque rounded shape is the mask, and its colour stays visible wherever the later
        // layers are transparent.
        paint.setColor(0xff26c73d);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        // SRC_ATOP keeps the destination alpha, so the source and every overlay drawn with this
        // paint are clipped to the rounded shape and the corners stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        // Source and output have the same size (see transform), so rect maps the source one to
        // one.
        canvas.drawBitmap(bitmap, rect, rect, paint);
        if (appWidgetStyle.getWidgetType() == AppWidgetTypeEnum.WIDGET_POPULAR_HEADSET_4X2) {
            Bitmap albumBitmap = appWidgetStyle.getTheme()==ThemeEnum.DARK ? drawableToBitmap(AppContext.getContext().getResources().getDrawable(R.drawable.shape_widget_layer_middle_right_dark), output.getWidth(), output.getHeight())
                    : drawableToBitmap(AppContext.getContext().getResources().getDrawable(R.drawable.shape_widget_layer_middle_right_light), output.getWidth(), output.getHeight());
            // The full overlay is squeezed into x from 0.3 × height to the right edge, e.g. height
            // 200 gives left 60.
            rectF.left = output.getHeight()*0.3f;
            canvas.drawBitmap(albumBitmap, rect, rectF, paint);
        } else if (appWidgetStyle.getWidgetType() == AppWidgetTypeEnum.WIDGET_POPULAR_LIST_4X2) {
            Bitmap leftBitmap , rightBitmap;
            if (appWidgetStyle.getTheme()==ThemeEnum.DARK){
                rightBitmap = drawableToBitmap(AppContext.getContext().getResources().getDrawable(R.drawable.shape_widget_layer_middle_right_dark), output.getWidth(), output.getHeight());
                leftBitmap = drawableToBitmap(AppContext.getContext().getResources().getDrawable(R.drawable.shape_widget_layer_middle_left_dark), output.getWidth(), output.getHeight());
            }else {
                rightBitmap = drawableToBitmap(AppContext.getContext().getResources().getDrawable(R.drawable.shape_widget_layer_middle_right_light), output.getWidth(), output.getHeight());
                leftBitmap = drawableToBitmap(AppContext.getContext().getResources().getDrawable(R.drawable.shape_widget_layer_middle_left_light), output.getWidth(), output.getHeight());
            }
            // The right layer fills the last 30% of the width, e.g. width 400 puts it at 280..400,
            // and the left layer then takes 0..280; left must be reset to 0 before the second
            // draw.
            rectF.left = output.getWidth()*0.7f;
            canvas.drawBitmap(rightBitmap, rect, rectF, paint);
            rectF.left = 0;
            rectF.right = output.getWidth()*0.7f;
            canvas.drawBitmap(leftBitmap, rect, rectF, paint);
        } else {
            Bitmap bottomBitmap = appWidgetStyle.getTheme()==ThemeEnum.DARK ?  drawableToBitmap(AppContext.getContext().getResources().getDrawable(R.drawable.shape_widget_layer_small_dark), output.getWidth(), output.getHeight())
                    : drawableToBitmap(AppContext.getContext().getResources().getDrawable(R.drawable.shape_widget_layer_small_light), output.getWidth(), output.getHeight());
            // The bottom layer is squeezed into y from 30% of the height down, e.g. height 200
            // gives top 60.
            rectF.top = output.getHeight()*0.3f;
            canvas.drawBitmap(bottomBitmap, rect, rectF, paint);
        }
        return output;
    }

    @Override
    public boolean equals(Object o) {

        return o instanceof CornerTransform
                && (this.ratio == ((CornerTransform) o).ratio)
                && appWidgetStyle.getWidgetType() == ((CornerTransform) o).appWidgetStyle.getWidgetType()
                && appWidgetStyle.getTheme() == ((CornerTransform) o).appWidgetStyle.getTheme();
    }

    @Override
    public int hashCode() {
        // Built from what equals compares, so objects that are equal under equals hash the same.
        return Util.hashCode(-569625254, Util.hashCode(ratio, Util.hashCode(appWidgetStyle.getWidgetType(), Util.hashCode(appWidgetStyle.getTheme(), 17))));
    }

    @NonNull
    @Override
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap bitmap = (Bitmap) resource.get();
        // outWidth and outHeight are ignored, so the output keeps the source's size.
        Bitmap output = mBitmapPool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        getRoundedCornerBitmap(bitmap, output, appWidgetStyle, ratio);
        return BitmapResource.obtain(output, mBitmapPool);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // ratio is appended as its 4 big-endian float bytes, then the type and theme names, so
        // different ratios or overlays give different keys.
        byte[] radiusData = ByteBuffer.allocate(4).putFloat(ratio).array();
        messageDigest.update(radiusData);
        messageDigest.update((appWidgetStyle.getWidgetType() + "/" + appWidgetStyle.getTheme()).getBytes(CHARSET));
    }


}
