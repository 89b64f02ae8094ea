/*
 * Single-method callback that receives the local File of a finished download.
 */
package cn.galvito.andpodsop.presenter;

import java.io.File;

public interface IDownloadResult {

    void onDownloadSuccess(File result);
}
