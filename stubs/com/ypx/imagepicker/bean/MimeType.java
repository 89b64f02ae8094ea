/*
 * Stand-in for YImagePicker's MimeType (com.ypx.imagepicker.bean; library not served): the media
 * types the picker can offer, with their MIME name (toString) and file extensions.
 */
package com.ypx.imagepicker.bean;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public enum MimeType {
    JPEG("image/jpeg", "jpg", "jpeg"),
    PNG("image/png", "png"),
    GIF("image/gif", "gif"),
    BMP("image/x-ms-bmp", "bmp"),
    WEBP("image/webp", "webp"),
    MPEG("video/mpeg", "mpeg", "mpg"),
    MP4("video/mp4", "mp4", "m4v"),
    QUICKTIME("video/quicktime", "mov"),
    THREEGPP("video/3gpp", "3gp", "3gpp"),
    MKV("video/x-matroska", "mkv"),
    WEBM("video/webm", "webm"),
    AVI("video/avi", "avi");

    private final String mMimeTypeName;
    private final Set<String> mExtensions;

    MimeType(String mimeTypeName, String... extensions) {
        mMimeTypeName = mimeTypeName;
        mExtensions = new HashSet<>(Arrays.asList(extensions));
    }

    public static Set<MimeType> ofAll() {
        return EnumSet.allOf(MimeType.class);
    }

    public static Set<MimeType> ofImage() {
        return EnumSet.of(JPEG, PNG, GIF, BMP, WEBP);
    }

    public static Set<MimeType> ofVideo() {
        return EnumSet.of(MPEG, MP4, QUICKTIME, THREEGPP, MKV, WEBM, AVI);
    }

    public static boolean isImage(String mimeType) {
        return mimeType != null && mimeType.startsWith("image");
    }

    public static boolean isVideo(String mimeType) {
        return mimeType != null && mimeType.startsWith("video");
    }

    public static boolean isGif(String mimeType) {
        return mimeType != null && mimeType.equals(GIF.toString());
    }

    public String getMimeTypeName() {
        return mMimeTypeName;
    }

    public Set<String> getExtensions() {
        return mExtensions;
    }

    /** True when the MIME name matches, or (BMP reported as image/bmp etc.) the file extension. */
    public boolean matches(String mimeType, String path) {
        if (mMimeTypeName.equalsIgnoreCase(mimeType)) {
            return true;
        }
        if (path != null && path.lastIndexOf('.') >= 0) {
            String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
            return mExtensions.contains(ext) && (mimeType == null
                    || mimeType.regionMatches(true, 0, mMimeTypeName, 0, 5));
        }
        return false;
    }

    @Override
    public String toString() {
        return mMimeTypeName;
    }
}
