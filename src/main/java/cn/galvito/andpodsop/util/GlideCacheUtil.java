/*
 * Size and clearing of Glide's disk cache. The size is the total of the cache directory's files,
 * formatted like "12.34MB". Clearing runs on a background thread when called from the main
 * thread, because Glide forbids clearDiskCache there.
 */
package cn.galvito.andpodsop.util;

import android.content.Context;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;

import java.io.File;
import java.math.BigDecimal;

public class GlideCacheUtil {
    /**
     * volatile lets a thread that sees a non-null value also see the finished constructor, which
     * the unlocked first check below relies on.
     */
    private static volatile GlideCacheUtil instance;

    private GlideCacheUtil() {
    }

    public static GlideCacheUtil getInstance() {
        if (instance == null) {
            synchronized (GlideCacheUtil.class) {
                // Checked again under the lock, so two threads that both saw null still build only
                // one instance.
                if (instance == null) {
                    instance = new GlideCacheUtil();
                }
            }
        }
        return instance;
    }

    public void clearImageDiskCache(Context context) {
        // The application context outlives any activity, so the background thread keeps no
        // activity alive.
        final Context appContext = context.getApplicationContext();
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                new Thread(() -> Glide.get(appContext).clearDiskCache()).start();
            } else {
                Glide.get(appContext).clearDiskCache();
            }
        } catch (Exception e) {
            LogUtil.e("clear glide disk cache failed: " + e.getMessage());
        }
    }

    public String getCacheSize(Context context) {
        try {
            // This is Glide's default internal disk cache folder inside the app's cache directory.
            File cacheDir = new File(context.getCacheDir(), InternalCacheDiskCacheFactory.DEFAULT_DISK_CACHE_DIR);
            return getFormatSize(getFolderSize(cacheDir));
        } catch (Exception e) {
            LogUtil.e("read glide cache size failed: " + e.getMessage());
            // Any failure reads as zero bytes, which getFormatSize shows as "0KB".
            return getFormatSize(0);
        }
    }

    private long getFolderSize(File file) {
        // A missing path adds 0 and a plain file adds its length, while a directory adds the sum
        // of its children.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        // listFiles gives null when a folder cannot be listed, and such a folder counts as 0
        // bytes.
        if (files != null) {
            for (File child : files) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * Uses the largest unit whose value is at least 1, rounded half up to two decimals, and
     * anything under 1024 bytes gives "0KB". Example: 5,505,024 bytes is 5376 KB, then 5.25 MB, so
     * the result is "5.25MB".
     */
    private static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0KB";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Double.toString gives BigDecimal the short decimal form rather than the double's
            // exact binary value, so rounding works on the printed digits.
            return new BigDecimal(Double.toString(kiloByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(Double.toString(megaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(Double.toString(gigaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
