/*
 * Loads images into app views, home-screen widgets and notifications through GlideApp, always
 * bound to the application context rather than to a view's lifecycle. It also builds rounded,
 * themed widget bitmaps by hand. Strings that start with "android.resource:" are turned into
 * resource ids by loadResourceIdFromUri, then either loaded by id or set straight on RemoteViews
 * without a network fetch. The widget loaders size their requests from the screen width. The
 * styled loadRemoteImageUri passes each fetched bitmap through getRoundedCornerBitmap before
 * AppWidgetTarget pushes it to the widget. Callers that need the outcome pass an
 * OnImageLoadListener.
 */
package cn.galvito.andpodsop.util;

import android.app.Notification;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.app.AppContext;
import cn.galvito.andpodsop.db.entity.AppWidgetStyle;
import cn.galvito.andpodsop.entity.AppWidgetSizeEnum;
import cn.galvito.andpodsop.entity.AppWidgetTypeEnum;
import cn.galvito.andpodsop.entity.HttpUrl;
import cn.galvito.andpodsop.entity.ThemeEnum;
import cn.galvito.andpodsop.widget.CornerTransform;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.AppWidgetTarget;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.NotificationTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;
import me.jessyan.autosize.utils.ScreenUtils;

public class ImageLoadUtil {
    /**
     * Outcome callbacks. The two encrypted-gif loaders call onFail or onSuccess from a Glide
     * RequestListener. The CustomTarget-based loaders call onSuccess after they set the drawable
     * on the view.
     */
    public interface OnImageLoadListener {
        /**
         * 加载成功的回调
         */
        void onSuccess();

        /**
         * 加载失败的回调
         */
        void onFail();
    }

    private static final int RESOURCE_ID_SEGMENT_INDEX = 0;
    private static final int TYPE_PATH_SEGMENT_INDEX = 0;
    private static final int NAME_PATH_SEGMENT_INDEX = 1;
    /**
     * These segment counts choose which form loadResourceIdFromUri parses; any other count matches
     * neither branch.
     */
    private static final int NAME_URI_PATH_SEGMENTS = 2;
    private static final int ID_PATH_SEGMENTS = 1;

    /**
     * 描述：把一个drawable转成bitmap
     *
     * @param drawable 需要转换的drawable
     * @param width    需要转换的bitmap宽
     * @param height   需要转换的bitmap高
     * @return 返回转换好的bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        // Opaque drawables get RGB_565, which has no alpha channel and uses two bytes per pixel
        // instead of four. Translucent or unknown opacity keeps ARGB_8888 so transparency
        // survives.
        Bitmap bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw, or the drawable paints into its previous bounds; this
        // changes the bounds of the drawable passed in.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }


    /**
     * 把图片变成圆角
     *
     * @param bitmap 需要修改的图片
     * @param pixels 圆角的弧度
     * @return 圆角图片
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, AppWidgetStyle appWidgetStyle, int pixels) {
        // The output is always ARGB_8888, whatever the input config, because the rounded corners
        // need transparent pixels.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
                .getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xffffffff;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        paint.setColor(color);
        // The white rounded rectangle acts as a mask. With SRC_ATOP set below, later draws land
        // only where this shape already has alpha, so the corners stay transparent.
        canvas.drawRoundRect(rectF, pixels, pixels, paint);

        // The xfermode stays on the paint for every overlay draw below, so the theme layers are
        // clipped to the same rounded shape.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        // Each widget type picks a drawable layer for the current theme, renders it at the full
        // bitmap size and stretches it into a part of rectF; changing rectF between draws sets the
        // target area.
        if (appWidgetStyle.getWidgetType() == AppWidgetTypeEnum.WIDGET_POPULAR_HEADSET_4X2) {
            Bitmap layer;
            if (appWidgetStyle.getTheme() == ThemeEnum.DARK) {
                layer = drawableToBitmap(AppContext.getContext().getResources().getDrawable(R.drawable.shape_widget_layer_middle_right_dark), bitmap.getWidth(), bitmap.getHeight());
            } else {
                layer = drawableToBitmap(AppContext.getContext().getResources().getDrawable(R.drawable.shape_widget_layer_middle_right_light), bitmap.getWidth(), bitmap.getHeight());
            }
            // The left edge comes from the height, not the width: for a 480x220 bitmap the layer
            // covers x from 66 to 480.
            rectF.left = bitmap.getHeight() * 0.3f;
            canvas.drawBitmap(layer, rect, rectF, paint);
        } else if (appWidgetStyle.getWidgetType() == AppWidgetTypeEnum.WIDGET_POPULAR_LIST_4X2) {
            Bitmap layerRight;
            Bitmap layerLeft;
            if (appWidgetStyle.getTheme() == ThemeEnum.DARK) {
                layerRight = drawableToBitmap(AppContext.getContext().getResources().getDrawable(R.drawable.shape_widget_layer_middle_right_dark), bitmap.getWidth(), bitmap.getHeight());
                layerLeft = drawableToBitmap(AppContext.getContext().getResources().getDrawable(R.drawable.shape_widget_layer_middle_left_dark), bitmap.getWidth(), bitmap.getHeight());
            } else {
                layerRight = drawableToBitmap(AppContext.getContext().getResources().getDrawable(R.drawable.shape_widget_layer_middle_right_light), bitmap.getWidth(), bitmap.getHeight());
                layerLeft = drawableToBitmap(AppContext.getContext().getResources().getDrawable(R.drawable.shape_widget_layer_middle_left_light), bitmap.getWidth(), bitmap.getHeight());
            }
            // The right layer covers the last 30% of the width and the left layer the first 70%.
            // For width 480 the split is at x = 336, and the first draw still ends at 480 because
            // rectF.right is untouched until after it.
            rectF.left = bitmap.getWidth() * 0.7f;
            canvas.drawBitmap(layerRight, rect, rectF, paint);
            rectF.left = 0f;
            rectF.right = bitmap.getWidth() * 0.7f;
            canvas.drawBitmap(layerLeft, rect, rectF, paint);
        } else {
            Bitmap layer;
            if (appWidgetStyle.getTheme() == ThemeEnum.DARK) {
                layer = drawableToBitmap(AppContext.getContext().getResources().getDrawable(R.drawable.shape_widget_layer_small_dark), bitmap.getWidth(), bitmap.getHeight());
            } else {
                layer = drawableToBitmap(AppContext.getContext().getResources().getDrawable(R.drawable.shape_widget_layer_small_light), bitmap.getWidth(), bitmap.getHeight());
            }
            // Other widget types get the layer over the bottom 70% of the height, for example y
            // from 72 to 240 on a 240x240 bitmap.
            rectF.top = bitmap.getHeight() * 0.3f;
            canvas.drawBitmap(layer, rect, rectF, paint);
        }
        //原图像释放
        bitmap.recycle();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        // Returns the new bitmap. The input is already recycled at this point, so callers must
        // pass a bitmap they own, as loadRemoteImageUri does by passing a copy.
        return output;
    }

    /**
     * Circle-cropped load with the user icon as placeholder. Unlike the overload that takes a
     * listener, it has no empty-url branch and hands the url to Glide as it is.
     */
    public static void loadCircleImage(final String headUrl, final ImageView iv_head) {
        GlideApp.with(AppContext.getContext())
                .load(headUrl)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .placeholder(R.drawable.ic_user)
                .into(iv_head);
    }

    /**
     * 加载加密gif
     */
    public static void loadEncryptGif(final HttpUrl url, final ImageView iv_header, final OnImageLoadListener onImageLoadListener) {
        // DiskCacheStrategy.ALL keeps both the fetched data and the decoded result on disk, so a
        // preLoadEncryptGif call with the same url can serve this load's source data from cache.
        GlideApp.with(AppContext.getContext())
                .asGif()
                .load(url)
                .addListener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        // Returning false from either callback lets Glide carry on with its normal
                        // handling, so the view still gets the gif or the failure state after the
                        // listener runs.
                        onImageLoadListener.onFail();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        onImageLoadListener.onSuccess();
                        return false;
                    }
                })
                .placeholder(R.drawable.ic_headset_inactive)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(iv_header);
    }

    /**
     * 加载加密gif的第一帧
     */
    public static void loadEncryptGifFirstFrame(final HttpUrl url, final ImageView iv_header, final OnImageLoadListener onImageLoadListener) {
        // Same request as loadEncryptGif, but decoded asBitmap, which yields a still image of the
        // gif's first frame; the listener is typed on Bitmap to match.
        GlideApp.with(AppContext.getContext())
                .asBitmap()
                .load(url)
                .addListener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        onImageLoadListener.onFail();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        onImageLoadListener.onSuccess();
                        return false;
                    }
                })
                .placeholder(R.drawable.ic_headset_inactive)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(iv_header);
    }

    /**
     * The view is made visible first, so a hidden view shows the placeholder. Resource URIs are
     * resolved to an id and loaded without centerCrop, keeping the view's scale type; other urls
     * are centre-cropped.
     */
    public static void loadGif(String url, ImageView imageView) {
        imageView.setVisibility(View.VISIBLE);
        if (url.startsWith("android.resource:")) {
            GlideApp.with(AppContext.getContext())
                    .asGif()
                    .load(loadResourceIdFromUri(Uri.parse(url)))
                    .placeholder(R.mipmap.ic_image_loading)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(imageView);
            return;
        }
        GlideApp.with(AppContext.getContext())
                .asGif()
                .load(url)
                .placeholder(R.mipmap.ic_image_loading)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .into(imageView);
    }

    /**
     * Like loadGif, but the caller chooses the placeholder, resource URIs get no special handling
     * and no crop is applied.
     */
    public static void loadGifCustomPlaceHolder(String url, ImageView imageView, int placeHolder) {
        imageView.setVisibility(View.VISIBLE);
        GlideApp.with(AppContext.getContext())
                .asGif()
                .load(url)
                .placeholder(placeHolder)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .into(imageView);
    }

    /**
     * 加载gif首帧
     */
    public static void loadGifFirstFrame(String url, ImageView imageView, int placeHolder) {
        // asBitmap on a gif source yields its first frame, and fitCenter keeps the whole frame
        // visible; the view's visibility is not changed here.
        GlideApp.with(AppContext.getContext())
                .asBitmap()
                .load(url)
                .placeholder(placeHolder)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .fitCenter()
                .into(imageView);
    }

    /**
     * The url is logged before loading, so a null url throws at toString before any Glide call is
     * made.
     */
    public static void loadGifWithPlaceHolder(String url, ImageView imageView) {
        LogUtil.d(url.toString());
        imageView.setVisibility(View.VISIBLE);
        GlideApp.with(AppContext.getContext())
                .asGif()
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(R.mipmap.ic_image_loading)
                .centerCrop()
                .into(imageView);
    }

    /**
     * An empty or null url returns at once, leaving the view's current image and visibility
     * untouched.
     */
    public static void loadImage(String url, ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        imageView.setVisibility(View.VISIBLE);
        if (url.startsWith("android.resource:")) {
            // The resolved id is also used as its own placeholder, so the resource shows at once
            // instead of a blank frame while Glide decodes it.
            GlideApp.with(AppContext.getContext())
                    .load(loadResourceIdFromUri(Uri.parse(url)))
                    .placeholder(loadResourceIdFromUri(Uri.parse(url)))
                    .fitCenter()
                    .into(imageView);
            return;
        }
        // The suffix test ignores case and checks only the end of the string. "a.GIF" goes through
        // asGif, while a url with a query string after ".gif" takes the bitmap branch.
        if (url.toLowerCase().endsWith("gif")) {
            GlideApp.with(AppContext.getContext())
                    .asGif()
                    .load(url)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(imageView);
        } else {
            GlideApp.with(AppContext.getContext())
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .fitCenter()
                    .into(imageView);
        }
    }

    /**
     * Same routing as loadImage, but network loads show the loading image as placeholder, and
     * non-gif images are centre-cropped instead of fit-centred.
     */
    public static void loadImagePlaceHolder(String url, ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        imageView.setVisibility(View.VISIBLE);
        if (url.startsWith("android.resource:")) {
            GlideApp.with(AppContext.getContext())
                    .load(loadResourceIdFromUri(Uri.parse(url)))
                    .placeholder(loadResourceIdFromUri(Uri.parse(url)))
                    .fitCenter()
                    .into(imageView);
            return;
        }
        if (url.toLowerCase().endsWith("gif")) {
            GlideApp.with(AppContext.getContext())
                    .asGif()
                    .load(url)
                    .centerCrop()
                    .placeholder(R.mipmap.ic_image_loading)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(imageView);
        } else {
            GlideApp.with(AppContext.getContext())
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .placeholder(R.mipmap.ic_image_loading)
                    .centerCrop()
                    .into(imageView);
        }
    }

    /**
     * Loads a rounded, style-dependent preview into an app ImageView, sized like the widget it
     * imitates and fetched fresh on every call.
     */
    public static void loadImageRadius(String url, ImageView imageView, AppWidgetStyle appWidgetStyle) {
        // CornerTransform receives the fraction 38/440 together with the style. It is applied only
        // on the network branch, never to resource URIs.
        final CornerTransform transformation = new CornerTransform(AppContext.getContext(), 38F / 440F, appWidgetStyle);
        if (url.startsWith("android.resource:")) {
            GlideApp.with(AppContext.getContext())
                    .load(loadResourceIdFromUri(Uri.parse(url)))
                    .placeholder(loadResourceIdFromUri(Uri.parse(url)))
                    .into(imageView);
            return;
        }
        // The width is capped at 720 px, so a 1080 px wide screen gives 720.
        int width = Math.min(ScreenUtils.getScreenSize(imageView.getContext())[0], 720);
        int height;
        // Middle widgets keep the 234:110 shape, with integer division before the multiply: width
        // 720 gives 720/234 = 3, so height 330. Other sizes become a square of half the width,
        // 360x360 at the cap.
        if (appWidgetStyle.getWidgetType().getAppWidgetSizeEnum() == AppWidgetSizeEnum.APP_WIDGET_SIZE_MIDDLE) {
            //宽高比在234：110
            height = width / 234 * 110;
        } else {
            width = width / 2;
            height = width;
        }
        final String randomUrl = url;
        // No disk cache plus skipMemoryCache forces a new fetch each time. The view's current
        // drawable serves as placeholder, so the old image stays until the new one arrives.
        GlideApp.with(AppContext.getContext())
                .asBitmap()
                .load(randomUrl)
                .placeholder(imageView.getDrawable())
                .override(width, height)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .transform(transformation)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // Glide may report a null config, so ARGB_8888 is the fallback that gives
                        // the copy a valid config.
                        Bitmap.Config config = resource.getConfig() != null ? resource.getConfig() : Bitmap.Config.ARGB_8888;
                        // The view gets a copy because the delivered resource belongs to Glide and
                        // can be reused once the request is cleared, and onLoadCleared below does
                        // not detach it from the view.
                        final Bitmap mutableBitmap = resource.copy(config, resource.isMutable());
                        imageView.setImageBitmap(mutableBitmap);
                    }

                    // Nothing needs releasing here, since the view holds the copy rather than
                    // Glide's resource.
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }


    /**
     * Plain load with the loading placeholder and fitCenter; it has no empty check and no
     * resource-URI handling.
     */
    public static void loadImageWithPlaceHolder(String url, ImageView imageView) {
        imageView.setVisibility(View.VISIBLE);
        GlideApp.with(AppContext.getContext())
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(R.mipmap.ic_image_loading)
                .fitCenter()
                .into(imageView);
    }

    /**
     * 加载本地资源到remote Views
     */
    public static void loadRemoteImageRes(RemoteViews remoteViews, int viewId, int resId) {
        // Only records the resource on the RemoteViews with no Glide involved; the caller still
        // has to push the RemoteViews to the widget.
        remoteViews.setImageViewResource(viewId, resId);
    }

    /**
     * 加载其他资源到remote Views
     */
    public static void loadRemoteImageUri(RemoteViews remoteViews, int viewId, String path, int widgetId, AppWidgetStyle appWidgetStyle) {
        // Resource URIs are set directly by id, with no rounding and no theme layer.
        if (path.startsWith("android.resource:")) {
            remoteViews.setImageViewResource(viewId, loadResourceIdFromUri(Uri.parse(path)));
            return;
        }
        // AppWidgetTarget sets the bitmap on viewId and updates widgetId. Overriding
        // onResourceReady lets the bitmap be reworked before that happens.
        AppWidgetTarget appWidgetTarget = new AppWidgetTarget(AppContext.getContext(), viewId, remoteViews, widgetId) {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // The bitmap is copied before rounding because getRoundedCornerBitmap recycles its
                // input, and Glide's resource must stay intact. The radius is height * 19 / 220,
                // so 19 px for a 220 px tall bitmap.
                super.onResourceReady(getRoundedCornerBitmap(resource.copy(resource.getConfig() != null ? resource.getConfig() : Bitmap.Config.ARGB_8888, resource.isMutable()), appWidgetStyle, resource.getHeight() * 19 / 220), transition);
            }
        };

        // Screen width is capped at 720. Middle widgets take two thirds, 720/3*2 = 480, with
        // height 480/234*110 = 2*110 = 220. Other sizes take a third, giving 240x240.
        int screenWidth = Math.min(ScreenUtils.getScreenSize(AppContext.getContext())[0], 720);
        int screenHeight;
        if (appWidgetStyle.getWidgetType().getAppWidgetSizeEnum() == AppWidgetSizeEnum.APP_WIDGET_SIZE_MIDDLE) {
            screenWidth = screenWidth / 3 * 2;
            screenHeight = screenWidth / 234 * 110;
        } else {
            screenWidth = screenWidth / 3;
            screenHeight = screenWidth;
        }

        GlideApp
                .with(AppContext.getContext())
                .asBitmap()
                .override(screenWidth, screenHeight)
                .load(path)
                .into(appWidgetTarget);
    }

    /**
     * Uses the same resource-URI shortcut, then loads a square a sixth of the capped screen width,
     * 720/6 = 120 px. widgetId is handed to NotificationTarget as the notification id, so it must
     * match the id the notification was posted with.
     */
    public static void loadRemoteImageUriNotification(RemoteViews remoteViews, int viewId, String path, int widgetId, Notification notification) {
        if (path.startsWith("android.resource:")) {
            remoteViews.setImageViewResource(viewId, loadResourceIdFromUri(Uri.parse(path)));
            return;
        }
        int screenWidth = Math.min(ScreenUtils.getScreenSize(AppContext.getContext())[0], 720) / 6;
        NotificationTarget notificationTarget = new NotificationTarget(
                AppContext.getContext(),
                viewId,
                remoteViews,
                notification,
                widgetId
        );
        // Only the memory cache is skipped; disk caching keeps Glide's default.
        GlideApp
                .with(AppContext.getContext())
                .asBitmap()
                .override(screenWidth, screenWidth)
                .skipMemoryCache(true)
                .load(path)
                .into(notificationTarget);
    }

    private static int loadResourceIdFromUri(Uri resourceUri) {
        List<String> path = resourceUri.getPathSegments();
        Integer id = null;
        if (path.size() == ID_PATH_SEGMENTS) {
            try {
                id = Integer.valueOf(path.get(RESOURCE_ID_SEGMENT_INDEX));
            } catch (NumberFormatException e) {
            }
        } else if (path.size() == NAME_URI_PATH_SEGMENTS) {
            String packageName = resourceUri.getAuthority();
            String type = path.get(TYPE_PATH_SEGMENT_INDEX);
            String name = path.get(NAME_PATH_SEGMENT_INDEX);
            id = AppContext.getContext().getResources().getIdentifier(name, type, packageName);
        }
        return id;
    }

    /**
     * 居中裁剪后加载为圆角图片
     */
    public static void loadRoundImage(String url, ImageView imageView) {
        // CenterCrop runs before RoundedCorners, so the corners are rounded on the cropped shape.
        // The 8 dp radius goes through AutoSizeUtils.dp2px to get pixels for the device.
        GlideApp.with(AppContext.getContext())
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .transform(
                        new CenterCrop(),
                        new RoundedCorners(AutoSizeUtils.dp2px(AppContext.getContext(), 8)))
                .into(imageView);
    }

    public static void loadVideoFirstFrame(String url, ImageView imageView) {
        // frame(0) selects the video frame at time 0, so the first frame is decoded as a still
        // image.
        GlideApp.with(AppContext.getContext()).setDefaultRequestOptions(new RequestOptions().frame(0)).load(url).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).placeholder(R.mipmap.ic_image_loading).fitCenter().into(imageView);
    }

    /**
     * Warms Glide's cache for an encrypted gif without any view. The options match loadEncryptGif,
     * so the ALL disk strategy lets later loads reuse the fetched data. The 100x100 size means the
     * decoded result is cached at that size rather than at a view's size.
     */
    public static void preLoadEncryptGif(HttpUrl url) {
        GlideApp.with(AppContext.getContext())
                .asGif()
                .load(url)
                .placeholder(R.drawable.ic_headset_inactive)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .preload(100, 100);
    }

    /**
     * 加载圆形图片
     */
    public static void loadCircleImage(final String headUrl, final ImageView iv_head, final OnImageLoadListener onImageLoadListener) {
        // An empty url still produces a circular image by loading the ic_user resource itself, so
        // the listener gets onSuccess once a drawable is ready in either branch.
        if (!TextUtils.isEmpty(headUrl)) {
            GlideApp.with(AppContext.getContext())
                    .load(headUrl)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .placeholder(R.drawable.ic_user)
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            // The drawable is set by hand because a CustomTarget touches no view;
                            // onSuccess fires only after the view shows it.
                            iv_head.setImageDrawable(resource);
                            onImageLoadListener.onSuccess();
                        }

                        // Nothing detaches the drawable from the view when Glide clears this
                        // request.
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    });
        } else {
            GlideApp.with(AppContext.getContext()).load(R.drawable.ic_user).apply(RequestOptions.bitmapTransform(new CircleCrop())).placeholder(R.drawable.ic_user).into(new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    iv_head.setImageDrawable(resource);
                    onImageLoadListener.onSuccess();
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            });
        }
    }

    /**
     * 加载其他资源到remote Views
     */
    public static void loadRemoteImageUri(RemoteViews remoteViews, int viewId, String path, int widgetId) {
        // Unlike the styled overload, the size is a sixth of the full screen width with no 720
        // cap, for example 1080/6 = 180 px square, and the bitmap reaches the widget unrounded.
        if (path.startsWith("android.resource:")) {
            remoteViews.setImageViewResource(viewId, loadResourceIdFromUri(Uri.parse(path)));
            return;
        }
        int screenWidth = ScreenUtils.getScreenSize(AppContext.getContext())[0] / 6;
        AppWidgetTarget appWidgetTarget = new AppWidgetTarget(AppContext.getContext(), viewId, remoteViews, widgetId);
        GlideApp
                .with(AppContext.getContext())
                .asBitmap()
                .load(path)
                .skipMemoryCache(true)
                .override(screenWidth, screenWidth)
                .into(appWidgetTarget);
    }

    public static void loadImage(Drawable drawable, ImageView imageView) {
        // A null drawable or view returns without touching anything.
        if (drawable == null || imageView == null) {
            return;
        }
        imageView.setVisibility(View.VISIBLE);
        GlideApp.with(AppContext.getContext())
                .load(drawable)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(R.mipmap.ic_image_loading)
                .fitCenter()
                .into(imageView);
    }

    /**
     * Same as the single-id overload, but the AppWidgetTarget updates every id in appWidgetIds
     * with the same bitmap.
     */
    public static void loadRemoteImageUri(RemoteViews remoteViews, int viewId, String path, int[] appWidgetIds) {
        if (path.startsWith("android.resource:")) {
            remoteViews.setImageViewResource(viewId, loadResourceIdFromUri(Uri.parse(path)));
            return;
        }
        int screenWidth = ScreenUtils.getScreenSize(AppContext.getContext())[0] / 6;
        AppWidgetTarget appWidgetTarget = new AppWidgetTarget(AppContext.getContext(), viewId, remoteViews, appWidgetIds);
        GlideApp
                .with(AppContext.getContext())
                .asBitmap()
                .load(path)
                .skipMemoryCache(true)
                .override(screenWidth, screenWidth)
                .into(appWidgetTarget);
    }

    /**
     * Loads a resource id with the loading placeholder and no crop, so the view's scale type
     * applies.
     */
    public static void loadImage(int resourceId, ImageView imageView) {
        imageView.setVisibility(View.VISIBLE);
        GlideApp.with(AppContext.getContext())
                .load(resourceId)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(R.mipmap.ic_image_loading)
                .into(imageView);
    }

    /**
     * No empty check, and unlike most loadImage overloads it leaves visibility alone; onSuccess
     * runs after the drawable is set.
     */
    public static void loadImage(final String url, final ImageView iv_header, OnImageLoadListener onImageLoadListener) {
        GlideApp.with(AppContext.getContext()).load(url).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(R.mipmap.ic_image_loading)
                .fitCenter()
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        iv_header.setImageDrawable(resource);
                        onImageLoadListener.onSuccess();
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
    }

    /**
     * 按指定的循环次数加载gif，0表示无限循环
     */
    public static void loadImage(String url, ImageView imageView, final int loopCount) {
        // A null or empty url does nothing.
        if (!TextUtils.isEmpty(url)) {
            if (url.toLowerCase().endsWith("gif")) {
                // Plain Glide is used here with no disk cache, so every call fetches again.
                Glide.with(AppContext.getContext()).asGif().load(url).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).into(new ImageViewTarget<GifDrawable>(imageView) {
                    @Override
                    public void setResource(@Nullable GifDrawable resource) {
                        if (resource != null) {
                            // A loopCount of 0 maps to LOOP_FOREVER; any other value is passed on,
                            // so 3 plays the gif three times.
                            resource.setLoopCount(loopCount == 0 ? GifDrawable.LOOP_FOREVER : loopCount);
                        }
                        // A null resource, delivered when the request is cleared, empties the
                        // view.
                        imageView.setImageDrawable(resource);
                    }
                });
            } else {
                // Non-gif urls load with no crop and no placeholder.
                Glide.with(AppContext.getContext()).load(url).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
            }
        }
    }
}
