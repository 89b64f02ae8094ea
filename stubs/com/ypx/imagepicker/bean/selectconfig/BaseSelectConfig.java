/*
 * Stand-in for YImagePicker's BaseSelectConfig (com.ypx.imagepicker.bean.selectconfig; library not
 * served): the options of one pick request.
 */
package com.ypx.imagepicker.bean.selectconfig;

import com.ypx.imagepicker.bean.MimeType;

import java.io.Serializable;
import java.util.EnumSet;
import java.util.Set;

public class BaseSelectConfig implements Serializable {
    private int maxCount = 9;
    private int columnCount = 4;
    private Set<MimeType> mimeTypes = MimeType.ofAll();
    private boolean showCamera;
    private boolean preview = true;
    private boolean defaultOriginal;
    private int selectMode;

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = Math.max(1, maxCount);
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = Math.max(1, columnCount);
    }

    public Set<MimeType> getMimeTypes() {
        return mimeTypes;
    }

    public void setMimeTypes(Set<MimeType> mimeTypes) {
        this.mimeTypes = mimeTypes == null || mimeTypes.isEmpty() ? MimeType.ofAll() : EnumSet.copyOf(mimeTypes);
    }

    public boolean isShowImage() {
        for (MimeType type : mimeTypes) {
            if (MimeType.isImage(type.toString())) {
                return true;
            }
        }
        return false;
    }

    public boolean isShowVideo() {
        for (MimeType type : mimeTypes) {
            if (MimeType.isVideo(type.toString())) {
                return true;
            }
        }
        return false;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public boolean isPreview() {
        return preview;
    }

    public void setPreview(boolean preview) {
        this.preview = preview;
    }

    public boolean isDefaultOriginal() {
        return defaultOriginal;
    }

    public void setDefaultOriginal(boolean defaultOriginal) {
        this.defaultOriginal = defaultOriginal;
    }

    public int getSelectMode() {
        return selectMode;
    }

    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
    }
}
