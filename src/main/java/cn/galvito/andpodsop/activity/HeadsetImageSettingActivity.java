/*
 * Lets the user view a headset's stock images and set or reset custom replacements for the
 * headset, left bud, right bud and case. The activity reads a HeadsetDataConfig from the
 * "HeadsetConfig" intent extra, which buildBundle writes, and closes if it is missing. Tapping a
 * custom slot records its type in currentSelectType, then either runs pickImage when the slot is
 * empty or shows a dialog offering reset or modify. clearImage and onImageSelect both branch on
 * currentSelectType to update the config and the slot's view, then persist it with
 * HeadsetUtil.cacheConfig.
 */
package cn.galvito.andpodsop.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.dialog.HintDialog;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.HeadsetImageItemImpl;
import cn.galvito.andpodsop.presenter.BasePresenter;
import cn.galvito.andpodsop.presenter.imagepicker.CustomImagePickPresenter;
import cn.galvito.andpodsop.service.AppWidgetHelper;
import cn.galvito.andpodsop.util.AppUtil;
import cn.galvito.andpodsop.util.HeadsetUtil;
import cn.galvito.andpodsop.util.ImageLoadUtil;

import com.ypx.imagepicker.bean.ImageItem;

import org.greenrobot.eventbus.Subscribe;

import java.util.EnumSet;

import org.greenrobot.eventbus.ThreadMode;

import com.ypx.imagepicker.ImagePicker;

import com.ypx.imagepicker.bean.MimeType;

/**
 * Desc:自定义界面图片设置
 */

public class HeadsetImageSettingActivity extends BaseThemeActivity {

    /**
     * 图片的类型
     * 0 头戴图片
     * 1 左耳
     * 2 右耳
     * 3 充电盒
     */
    public static final int IMAGE_TYPE_HEADSET = 0;
    public static final int IMAGE_TYPE_LEFT = 1;
    public static final int IMAGE_TYPE_RIGHT = 2;
    public static final int IMAGE_TYPE_CASE = 3;

    /**
     * Stock images taken from the device config's HeadsetImageItemImpl; they are only displayed
     * and never clicked.
     */
    private ImageView ivHeadset;
    private ImageView ivLeft;
    private ImageView ivRight;
    private ImageView ivCase;

    /**
     * Custom-image slots: each shows the user's image or the add placeholder, and each is the
     * click target that sets currentSelectType.
     */
    private ImageView ivNewHeadset;
    private ImageView ivNewLeft;
    private ImageView ivNewRight;
    private ImageView ivNewCase;

    private RelativeLayout rlCustomImageGuide;


    /**
     * Shared by every handler and changed in place by clearImage and onImageSelect before being
     * cached.
     */
    private HeadsetDataConfig headsetDataConfig;
    /**
     * Built lazily on the first showDeleteHintDialog call and reused for every slot after that.
     */
    private HintDialog deleteHintDialog;

    //正在操作的图片的类型
    private int currentSelectType;


    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    /**
     * The "HeadsetConfig" key must match the one onCreate reads, or the activity finishes at once.
     */
    public static Bundle buildBundle(HeadsetDataConfig config) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("HeadsetConfig", config);
        return bundle;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heasdet_image_setting);
        headsetDataConfig = (HeadsetDataConfig) getIntent().getSerializableExtra("HeadsetConfig");
        // Returning before setup means every later method can assume headsetDataConfig is
        // non-null.
        if (headsetDataConfig == null) {
            finish();
            return;
        }
        // initView must run before initData and setListener, because both use the view fields it
        // fills.
        initActionBar();
        initView();
        initData();
        setListener();
    }

    private void initActionBar() {
        edgeAdapter(getCenterTitle(), getRightTitle(), getRightImage());
    }

    private void initView() {
        ivHeadset = findViewById(R.id.ivHeadset);
        ivLeft = findViewById(R.id.ivLeft);
        ivRight = findViewById(R.id.ivRight);
        ivCase = findViewById(R.id.ivCase);

        ivNewHeadset = findViewById(R.id.ivNewHeadset);
        ivNewLeft = findViewById(R.id.ivNewLeft);
        ivNewRight = findViewById(R.id.ivNewRight);
        ivNewCase = findViewById(R.id.ivNewCase);

        rlCustomImageGuide = findViewById(R.id.rlCustomImageGuide);


    }

    private void initData() {

        HeadsetImageItemImpl headsetImageItem = headsetDataConfig.getDeviceConfig().getHeadsetImageItem();

        ImageLoadUtil.loadImage(headsetImageItem.getDisplayImage(), ivHeadset);
        //显示自定义的头戴图片
        loadImage(headsetDataConfig.getHeadsetImage(), ivNewHeadset);

        // For a non-TWS device the left, right and case rows are hidden, so only the headset slot
        // stays reachable and those image views are never loaded.
        if (headsetDataConfig.getDeviceConfig().isTWS()) {
            ImageLoadUtil.loadImage(headsetImageItem.getLeftImage(), ivLeft);
            ImageLoadUtil.loadImage(headsetImageItem.getRightImage(), ivRight);
            ImageLoadUtil.loadImage(headsetImageItem.getCaseImage(), ivCase);

            loadImage(headsetDataConfig.getLeftImage(), ivNewLeft);
            loadImage(headsetDataConfig.getRightImage(), ivNewRight);
            loadImage(headsetDataConfig.getCaseImage(), ivNewCase);
        } else {
            findViewById(R.id.rlLeft).setVisibility(View.GONE);
            findViewById(R.id.rlRight).setVisibility(View.GONE);
            findViewById(R.id.rlCase).setVisibility(View.GONE);

        }


    }


    private void setListener() {
        rlCustomImageGuide.setOnClickListener(v -> {
            WebActivity.launch(HeadsetImageSettingActivity.this, getString(R.string.url_custom_image), "");
        });

        // TextUtils.isEmpty treats both null and "" as no custom image, so a slot cleared to "" by
        // clearImage picks again on the next tap.
        ivNewHeadset.setOnClickListener(v -> {
            currentSelectType = IMAGE_TYPE_HEADSET;
            if (TextUtils.isEmpty(headsetDataConfig.getHeadsetImage())) {
                pickImage();
            } else {
                showDeleteHintDialog();
            }

        });

        ivNewLeft.setOnClickListener(v -> {
            currentSelectType = IMAGE_TYPE_LEFT;
            if (TextUtils.isEmpty(headsetDataConfig.getLeftImage())) {
                pickImage();
            } else {
                showDeleteHintDialog();
            }

        });

        ivNewRight.setOnClickListener(v -> {
            currentSelectType = IMAGE_TYPE_RIGHT;
            if (TextUtils.isEmpty(headsetDataConfig.getRightImage())) {
                pickImage();
            } else {
                showDeleteHintDialog();
            }


        });

        ivNewCase.setOnClickListener(v -> {
            currentSelectType = IMAGE_TYPE_CASE;
            if (TextUtils.isEmpty(headsetDataConfig.getCaseImage())) {
                pickImage();
            } else {
                showDeleteHintDialog();
            }

        });


    }

    @Override
    public String getCenterTitle() {
        return getString(R.string.custom_image);
    }

    /**
     * An empty path shows the ic_add_default placeholder rather than loading; for example, a
     * config with leftImage "" shows the add icon in ivNewLeft.
     */
    public void loadImage(String imagePath, ImageView imageView) {

        if (TextUtils.isEmpty(imagePath)) {
            imageView.setImageResource(R.drawable.ic_add_default);
        } else {
            ImageLoadUtil.loadImage(imagePath, imageView);
        }
    }

    //已有自定义图片时显示重置/修改的弹窗
    private void showDeleteHintDialog() {
        // The cancel handler is given to the builder once, and it only dismisses the dialog.
        if (deleteHintDialog == null) {
            deleteHintDialog = new HintDialog.Builder(this)
                    .setTitleText(getResources().getString(R.string.title_dialog_tips))
                    .setOnCancelClickListener(v -> deleteHintDialog.dismiss())
                    .setContent(getString(R.string.image_hint_content))
                    .create();
            // Labels go in the order cancel, reset image, modify image, and the centre button is
            // made visible so all three show.
            deleteHintDialog.setButtonText(getString(R.string.dialog_cancel), getString(R.string.reset_image), getString(R.string.modify_image));
            deleteHintDialog.setCenterButtonVisiblity(true);
        }

        // Submit (modify) dismisses the dialog and then picks again for the same
        // currentSelectType. The centre button (reset) calls clearImage.
        deleteHintDialog.setOnSubmitClickListener(v -> {
            deleteHintDialog.dismiss();
            pickImage();
        });

        deleteHintDialog.setOnCenterClickListener((v -> {
            clearImage();
        }));

        deleteHintDialog.show();
    }

    private void clearImage() {

        // Each case writes "" rather than null, so the empty checks in setListener and loadImage
        // treat the slot as unset. Like onImageSelect, it then starts the service and refreshes
        // widgets.
        switch (currentSelectType) {
            case IMAGE_TYPE_HEADSET:
                headsetDataConfig.setHeadsetImage("");
                ivNewHeadset.setImageResource(R.drawable.ic_add_default);
                HeadsetUtil.cacheConfig(headsetDataConfig);

                break;
            case IMAGE_TYPE_LEFT:
                headsetDataConfig.setLeftImage("");
                ivNewLeft.setImageResource(R.drawable.ic_add_default);
                HeadsetUtil.cacheConfig(headsetDataConfig);

                break;
            case IMAGE_TYPE_RIGHT:
                headsetDataConfig.setRightImage("");
                ivNewRight.setImageResource(R.drawable.ic_add_default);
                HeadsetUtil.cacheConfig(headsetDataConfig);

                break;
            case IMAGE_TYPE_CASE:

                headsetDataConfig.setCaseImage("");
                ivNewCase.setImageResource(R.drawable.ic_add_default);
                HeadsetUtil.cacheConfig(headsetDataConfig);

                break;
            // A type outside 0 to 3 leaves the config and views unchanged.
            default:
        }
        AppUtil.startService(this);
        AppWidgetHelper.getInstance().updateAllAppWidget();
    }


    private void pickImage() {
        // The callback passed to pick does nothing. onImageSelect is where a chosen ImageItem is
        // written, keyed by the currentSelectType that the click listener set before this call.
        ImagePicker.withMulti(new CustomImagePickPresenter())
                .setMaxCount(1)
                .setColumnCount(4)
                .mimeTypes(EnumSet.of(MimeType.JPEG, MimeType.PNG, MimeType.BMP, MimeType.WEBP))
                .setPreview(true)
                .showCamera(true)
                .setDefaultOriginal(false)
                .setSelectMode(0)
                .pick(this, items -> {
                });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    //图片的回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImageSelect(ImageItem imageItem) {
        // For example, after tapping ivNewRight, currentSelectType is 2. The value from getCropUrl() is
        // stored with setRightImage and shown in ivNewRight, then the config is cached before
        // AppUtil.startService and the widget refresh run.
        switch (currentSelectType) {
            case IMAGE_TYPE_HEADSET:
                headsetDataConfig.setHeadsetImage(imageItem.getCropUrl());
                loadImage(imageItem.getCropUrl(), ivNewHeadset);
                HeadsetUtil.cacheConfig(headsetDataConfig);
                AppUtil.startService(this);
                AppWidgetHelper.getInstance().updateAllAppWidget();

                break;
            case IMAGE_TYPE_LEFT:
                headsetDataConfig.setLeftImage(imageItem.getCropUrl());
                loadImage(imageItem.getCropUrl(), ivNewLeft);
                HeadsetUtil.cacheConfig(headsetDataConfig);
                AppUtil.startService(this);
                AppWidgetHelper.getInstance().updateAllAppWidget();

                break;
            case IMAGE_TYPE_RIGHT:
                headsetDataConfig.setRightImage(imageItem.getCropUrl());
                loadImage(imageItem.getCropUrl(), ivNewRight);
                HeadsetUtil.cacheConfig(headsetDataConfig);
                AppUtil.startService(this);
                AppWidgetHelper.getInstance().updateAllAppWidget();

                break;
            case IMAGE_TYPE_CASE:
                headsetDataConfig.setCaseImage(imageItem.getCropUrl());
                loadImage(imageItem.getCropUrl(), ivNewCase);
                HeadsetUtil.cacheConfig(headsetDataConfig);
                AppUtil.startService(this);
                AppWidgetHelper.getInstance().updateAllAppWidget();

                break;
            // A type outside 0 to 3 drops the item without caching anything.
            default:
        }
    }
}
