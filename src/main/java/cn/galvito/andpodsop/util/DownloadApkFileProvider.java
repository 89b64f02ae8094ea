/*
 * Inherits all behaviour from FileProvider unchanged; the public no-argument constructor lets the
 * system instantiate it.
 */
package cn.galvito.andpodsop.util;

import androidx.core.content.FileProvider;

public class DownloadApkFileProvider extends FileProvider {
    public DownloadApkFileProvider() {
    }
}
