/*
 * Hands the picked image to ImageCropActivity instead of cropping in place: the source Uri travels
 * as the "pickerResult" extra.
 */
package cn.galvito.andpodsop.util;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import cn.galvito.andpodsop.activity.ImageCropActivity;

import com.luck.picture.lib.engine.CropFileEngine;

import java.util.ArrayList;

public class ImageCropEngine implements CropFileEngine {

    @Override
    public void onStartCrop(Fragment fragment, Uri currentUri, Uri destinationUri, ArrayList<String> dataSource, int  requestCode) {
        Intent intent = new Intent(fragment.getActivity(), ImageCropActivity.class);
        intent.putExtra("pickerResult", currentUri);
        fragment.getActivity().startActivity(intent);
        // The host activity closes right after the crop screen starts, so the crop screen takes
        // its place.
        fragment.getActivity().finish();
    }


}
