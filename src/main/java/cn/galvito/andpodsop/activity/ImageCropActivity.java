/*
 * Lets the user crop an image whose Uri (or picked ImageItem) arrives in the "pickerResult" extra and is shown in an
 * ImageCropper. The action-bar confirm button runs onConfirm, which crops, passes the bitmap to
 * ImageCompressUtil.compressImage with 500 and 500, saves it as a PNG named from the current time,
 * gives the saved path to imageItem.setCropUrl, posts imageItem on EventBus and closes the screen.
 * The handle received in onSubscribe is kept so onDestroy can dispose it.
 */
package cn.galvito.andpodsop.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.presenter.BasePresenter;
import cn.galvito.andpodsop.util.ImageCompressUtil;
import cn.galvito.andpodsop.util2.crop.ImageCropper;

import com.ypx.imagepicker.bean.ImageItem;

import com.ypx.imagepicker.utils.PBitmapUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

public class ImageCropActivity extends BaseThemeActivity {

    public static final String INTENT_KEY_PICKER_RESULT = "pickerResult";
    private ImageCropper cropImageView;
    private ImageItem imageItem;
    private Disposable disposable;
    @Override
    public String getCenterTitle() {
        return getResources().getString(R.string.title_image_crop);
    }

    @Override
    public String getRightTitle() {
        return getResources().getString(R.string.dialog_submit);
    }

    private void initActionBar(){
        // Any exception here is swallowed, so the screen still opens, but the confirm click is
        // then never attached.
        try {
            edgeAdapter(getCenterTitle(),getRightTitle(),getRightImage());
            tvRight.setOnClickListener(v -> onConfirm());
        }catch (Exception e){

        }
    }

    private void onConfirm() {

        // The loading indicator stays up until onNext, onError or onComplete hides it.
        showLoading();
        // Compress and save the cropped image, then publish the updated item
        Observable.just("")
                .observeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .flatMap(o -> {

                    // The empty string the chain starts from is ignored here; the saved path
                    // becomes the value that reaches onNext.
                    Bitmap crop = ImageCompressUtil.compressImage(cropImageView.crop(), 500, 500);
                    String croaPath = PBitmapUtils.saveBitmapToFile(this, crop, "crop_" + System.currentTimeMillis(), Bitmap.CompressFormat.PNG);
                    imageItem.setCropUrl(croaPath);
                    return Observable.just(croaPath);
                })
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        ImageCropActivity.this.disposable = disposable;
                    }

                    @Override
                    public void onNext(String s) {
                        // On success the item is handed on and the screen closes; onError only
                        // hides the loading indicator, so the screen stays open.
                        hideLoading();
                        EventBus.getDefault().post(imageItem);
                        finish();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        hideLoading();
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                    }
                });
    }
    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);
        initActionBar();

        // A fresh item; the only value it receives in this class is the saved path passed to setCropUrl.
        imageItem = new ImageItem();


        // The picker presenter sends its ImageItem, ImageCropEngine a Uri.
        Parcelable pickerResult = getIntent().getParcelableExtra(INTENT_KEY_PICKER_RESULT);
        Uri uri = pickerResult instanceof ImageItem ? ((ImageItem) pickerResult).getUri() : (Uri) pickerResult;
        cropImageView = findViewById(R.id.imageCropper);
        cropImageView.setImage(uri);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skips the call when no handle has been received yet or it already reports itself
        // disposed.
        if(disposable != null && !disposable.isDisposed()){
            disposable.dispose();
        }
    }
}
