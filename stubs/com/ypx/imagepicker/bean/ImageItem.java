/*
 * Stand-in for YImagePicker's ImageItem (com.ypx.imagepicker.bean; library not served): one picked
 * image or video (MediaStore id, file path, content uri, MIME type, size, duration, crop result
 * path). Parcelable, so it can travel in an Intent.
 */
package com.ypx.imagepicker.bean;

import android.content.ContentUris;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;

public class ImageItem implements Parcelable {
    public long id;
    public int width;
    public int height;
    public long time;
    public long size;
    public String mimeType;
    public long duration;
    public String path;
    public String cropUrl;
    private String uriPath;
    private boolean isVideo;

    public ImageItem() {
    }

    protected ImageItem(Parcel in) {
        id = in.readLong();
        width = in.readInt();
        height = in.readInt();
        time = in.readLong();
        size = in.readLong();
        mimeType = in.readString();
        duration = in.readLong();
        path = in.readString();
        cropUrl = in.readString();
        uriPath = in.readString();
        isVideo = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(time);
        dest.writeLong(size);
        dest.writeString(mimeType);
        dest.writeLong(duration);
        dest.writeString(path);
        dest.writeString(cropUrl);
        dest.writeString(uriPath);
        dest.writeByte((byte) (isVideo ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel in) {
            return new ImageItem(in);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCropUrl() {
        return cropUrl;
    }

    public void setCropUrl(String cropUrl) {
        this.cropUrl = cropUrl;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public boolean isVideo() {
        return isVideo || MimeType.isVideo(mimeType);
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    public boolean isGif() {
        return MimeType.isGif(mimeType);
    }

    public void setUriPath(String uriPath) {
        this.uriPath = uriPath;
    }

    /** The content uri: the stored one, else built from the MediaStore id, else from a content:// path. */
    public Uri getUri() {
        if (!TextUtils.isEmpty(uriPath)) {
            return Uri.parse(uriPath);
        }
        if (id > 0) {
            return ContentUris.withAppendedId(isVideo() ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
        }
        if (path != null && path.startsWith("content://")) {
            return Uri.parse(path);
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ImageItem)) {
            return false;
        }
        ImageItem other = (ImageItem) o;
        if (id > 0 || other.id > 0) {
            return id == other.id;
        }
        return TextUtils.equals(path, other.path);
    }

    @Override
    public int hashCode() {
        return id > 0 ? Long.hashCode(id) : (path == null ? 0 : path.hashCode());
    }
}
