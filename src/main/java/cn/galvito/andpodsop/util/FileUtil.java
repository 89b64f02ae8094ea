/*
 * The app's file locations and clean-up. Everything lives under the app-specific external files
 * directory (the internal files directory when no external storage is mounted): theme zips in
 * "zip", shared resources downloaded from the plaza in "share", upgrade packages in "apk" and
 * generated popup images in "image". deleteAllExtraFile removes the downloaded and generated
 * media that no saved popup style refers to any more.
 */
package cn.galvito.andpodsop.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import cn.galvito.andpodsop.app.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FileUtil {
    private static final String DIR_ZIP = "zip";
    private static final String DIR_SHARE = "share";
    private static final String DIR_APK = "apk";
    private static final String DIR_IMAGE = "image";
    /**
     * Side of the square solid-colour background written by saveBitmapToInternalStorage.
     */
    private static final int COLOR_BITMAP_SIZE = 100;

    private static File getDirectory(String name) {
        Context context = AppContext.getContext();
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static String getZipDirectory() {
        return getDirectory(DIR_ZIP).getAbsolutePath();
    }

    public static String getShareDownloadDirectory() {
        return getDirectory(DIR_SHARE).getAbsolutePath();
    }

    public static File getApkFileDirectory() {
        return getDirectory(DIR_APK);
    }

    /**
     * The path of a file of that name inside the zip directory.
     */
    public static String getFilePath(String fileName) {
        return getZipDirectory() + File.separator + fileName;
    }

    /**
     * Deletes every file in the share and image directories whose path is not in keepPaths, and
     * returns how many files were deleted.
     */
    public static Long deleteAllExtraFile(List<String> keepPaths) {
        Set<String> keep = new HashSet<>();
        if (keepPaths != null) {
            for (String path : keepPaths) {
                if (path == null) {
                    continue;
                }
                keep.add(path);
                keep.add(new File(path).getAbsolutePath());
            }
        }
        long count = 0;
        count += deleteExtraFiles(getDirectory(DIR_SHARE), keep);
        count += deleteExtraFiles(getDirectory(DIR_IMAGE), keep);
        return count;
    }

    private static long deleteExtraFiles(File dir, Set<String> keep) {
        long count = 0;
        File[] files = dir.listFiles();
        if (files == null) {
            return 0;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                count += deleteExtraFiles(file, keep);
            } else if (!keep.contains(file.getAbsolutePath()) && file.delete()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Deletes the directory's contents, then the directory itself. Returns false if anything
     * could not be deleted; a missing file counts as deleted.
     */
    public static boolean deleteDirWithFile(File dir) {
        if (dir == null || !dir.exists()) {
            return true;
        }
        boolean result = true;
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    result &= deleteDirWithFile(file);
                }
            }
        }
        return dir.delete() && result;
    }

    /**
     * Writes a square PNG filled with the colour into the image directory as name.png and returns
     * its path, or null when it cannot be written.
     */
    public static String saveBitmapToInternalStorage(int color, String name) {
        Bitmap bitmap = Bitmap.createBitmap(COLOR_BITMAP_SIZE, COLOR_BITMAP_SIZE, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        File file = new File(getDirectory(DIR_IMAGE), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            LogUtil.e("save bitmap failed: " + e.getMessage());
            return null;
        } finally {
            bitmap.recycle();
        }
    }
}
