/*
 * Shows the sticker options for one headset and lets the user apply the selected one. onCreate
 * reads the headset item and an optional HeadsetDataConfig from the intent, then asks
 * StickPresenter for the stickers; the results arrive in onGetStickSuccess, which fills the
 * horizontal list and selects the first entry. Selecting an entry stores it in stickInfo and
 * rebuilds the banner from its images. The use button then either opens the pairing list, when no
 * config was passed, or updates the config and posts a HeadsetAddEvent, which in turn closes this
 * screen through HeadsetAdd.
 */
package cn.galvito.andpodsop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.adapter.StickDisplayAdapter;
import cn.galvito.andpodsop.adapter.StickListAdapter;
import cn.galvito.andpodsop.dialog.HintDialog;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.StickDisplay;
import cn.galvito.andpodsop.entity.StickInfo;
import cn.galvito.andpodsop.entity.event.HeadsetAddEvent;
import cn.galvito.andpodsop.entity.net.HeadsetItem;
import cn.galvito.andpodsop.network.WebhookUtil;
import cn.galvito.andpodsop.presenter.StickPresenter;
import cn.galvito.andpodsop.util.ContactUsUtil;
import cn.galvito.andpodsop.util.ImageLoadUtil;
import cn.galvito.andpodsop.view.IStickView;

import com.zhpan.bannerview.BannerViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class StickListActivity extends BaseThemeActivity<StickPresenter> implements IStickView {


    /**
     * Intent key for the HeadsetItem extra; the config extra uses the literal "HeadsetConfig" key,
     * so buildBundle and initData must stay in step.
     */
    public static final String KEY_HEADSET_ITEM = "KEY_HEADSET_ITEM";
    private HeadsetItem headsetItem;
    private HeadsetDataConfig mHeadsetDataConfig;

    private StickListAdapter stickListAdapter;
    private StickDisplayAdapter stickDisplayAdapter;
    private RecyclerView rvDeviceList;
    private TextView tvReportSummary;
    private TextView tvReportDevice;
    private BannerViewPager bvStickDisplay;
    private ImageView ivAuthor;
    private TextView tvAuthorName;
    private TextView tvCopyRight;
    private LinearLayout llUse;
    private List<StickDisplay> stickDisplays;
    /**
     * Currently selected sticker; stays null until a non-empty list arrives or an entry is
     * clicked, and the use button checks it.
     */
    private StickInfo stickInfo;
    private View errorView;
    private HintDialog hintDialog;

    @Override
    public String getPageName() {
        return null;
    }

    /**
     * The config may be null; the use button then opens the pairing list instead of updating an
     * existing config.
     */
    public static Bundle buildBundle(HeadsetDataConfig mHeadsetDataConfig, HeadsetItem headsetItem) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("HeadsetConfig", mHeadsetDataConfig);
        bundle.putSerializable(StickListActivity.KEY_HEADSET_ITEM, headsetItem);
        return bundle;
    }

    private void initActionBar() {
        edgeAdapter(getCenterTitle(), getRightTitle(), getRightImage());
    }

    private void initData() {
        // The headset item is required: without it, the getId call below throws.
        headsetItem = (HeadsetItem) getIntent().getSerializableExtra(StickListActivity.KEY_HEADSET_ITEM);
        mHeadsetDataConfig = (HeadsetDataConfig) getIntent().getSerializableExtra("HeadsetConfig");
        // The request is asynchronous; the result comes back through onGetStickSuccess.
        presenter.getStickInfo(headsetItem.getId());
        tvTitle.setText(headsetItem.getName());
    }

    private void initView() {
        rvDeviceList = findViewById(R.id.rvDeviceList);
        tvReportSummary = findViewById(R.id.tvReportSummary);
        tvReportDevice = findViewById(R.id.tvReportDevice);
        bvStickDisplay = findViewById(R.id.bvStickDisplay);
        ivAuthor = findViewById(R.id.ivAuthor);
        tvAuthorName = findViewById(R.id.tvAuthorName);
        tvCopyRight = findViewById(R.id.tvCopyRight);
        llUse = findViewById(R.id.llUse);

        // Placeholder texts stay until a sticker list arrives.
        tvReportSummary.setText(R.string.no_stick_summary);
        tvReportDevice.setText(R.string.text_report_stick);

        stickListAdapter = new StickListAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvDeviceList.setLayoutManager(linearLayoutManager);
        rvDeviceList.setAdapter(stickListAdapter);

    }

    private void setListener() {
        // The clicked view's tag is read as the StickInfo for that entry, and the banner is
        // rebuilt for it.
        stickListAdapter.setOnItemClickListener((view) -> {
            stickInfo = (StickInfo) view.getTag();
            setupBannerViewData();
        });

        tvReportDevice.setOnClickListener((view) -> {
            ContactUsUtil.reportDevice(this);
        });

        tvCopyRight.setOnClickListener((view) -> {
                    WebActivity.launch(this, getString(R.string.url_copyright), "");
                }
        );

        llUse.setOnClickListener((view) -> {
            // No sticker was ever selected, for example because the list came back empty, so the
            // headset name is sent out and the user is told to contact support.
            if (stickInfo == null) {
                WebhookUtil.send("耳机信息异常:" + headsetItem.getName());
                // The dialog is built once and reused on later clicks.
                if (hintDialog == null) {
                    hintDialog = new HintDialog.Builder(this)
                            .setTitleText("提示")
                            .setContent("耳机信息不完整，请联系客服添加。")
                            .setSubmitText(getString(R.string.dialog_submit))
                            .setCancelText(getString(R.string.dialog_cancel))
                            .setCancelVisible(false)
                            .setOnSubmitClickListener(v -> {
                                hintDialog.dismiss();
                                ContactUsUtil.reportDevice(this);
                                finish();
                            })
                            .setOnCancelClickListener(v -> {
                                hintDialog.dismiss();
                                finish();
                            })
                            .create();
                    // Touching outside cannot dismiss it, so the user must press a button, and
                    // both buttons close the activity.
                    hintDialog.setCanceledOnTouchOutside(false);
                }
                hintDialog.show();
                return;
            }

            // Without a config, the sticker goes to the pairing list. With one, the config is
            // updated in place and a HeadsetAddEvent for its Bluetooth device is passed to
            // EventBus.getDefault().post.
            if (mHeadsetDataConfig == null) {
                Intent intent = new Intent(this, HeadsetPairListActivity.class);
                intent.putExtras(HeadsetPairListActivity.buildBundle(stickInfo));
                startActivity(intent);
            } else {
                HeadsetDataConfig.DeviceConfigFactory.refreshStickInfo(mHeadsetDataConfig, stickInfo);
                EventBus.getDefault().post(new HeadsetAddEvent(mHeadsetDataConfig.getBluetoothDevice()));
            }
        });
    }

    /**
     * Builds the banner pages in a fixed order: split left/right/case (kind 2), static headset
     * image (0), then the animation (3 when getType() is 1, otherwise 1). For example, a sticker
     * with a left image and a GIF of type 1 gives pages [2, 3].
     */
    private void setupBannerViewData() {
        stickDisplays = new ArrayList<>();

        tvAuthorName.setText(stickInfo.getAuthor());
        // With no user image Glide shows the ic_user placeholder, replacing an earlier selection's avatar.
        ImageLoadUtil.loadCircleImage(stickInfo.getUserImg(), ivAuthor);
        if (!TextUtils.isEmpty(stickInfo.getLeftImg())) {
            // Only the left image is checked; the right and case images are passed on even if
            // empty.
            stickDisplays.add(new StickDisplay(2, stickInfo.getLeftImg(), stickInfo.getRightImg(), stickInfo.getCaseImage()));
        }

        if (!TextUtils.isEmpty(stickInfo.getHeadsetImg())) {
            stickDisplays.add(new StickDisplay(0, stickInfo.getHeadsetImg()));
        }
        if (!TextUtils.isEmpty(stickInfo.getHeadsetGif())) {
            if (stickInfo.getType() == 1) {
                stickDisplays.add(new StickDisplay(3, stickInfo.getHeadsetGif(), stickInfo.getCaseGif()));
            } else {
                stickDisplays.add(new StickDisplay(1, stickInfo.getHeadsetGif(), stickInfo.getCaseGif()));
            }
        }

        // A new adapter and list are created on every selection, so no pages carry over from the
        // previous sticker.
        stickDisplayAdapter = new StickDisplayAdapter();
        bvStickDisplay.setLifecycleRegistry(this.getLifecycle())
                .setCanLoop(true)
                .setAdapter(stickDisplayAdapter)
                .create();
        bvStickDisplay.refreshData(stickDisplays);
    }

    @Override
    public StickPresenter initPresenter() {
        return new StickPresenter(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views, and initView must run before
        // setListener, which uses the adapter and views it creates.
        setContentView(R.layout.activity_stick_info);
        initActionBar();
        initView();
        initData();
        setListener();
    }

    @Override
    public void onGetStickSuccess(List<StickInfo> stickInfoList) {
        // A null or empty result leaves the placeholder texts and a null stickInfo, so the use
        // button shows the hint dialog.
        if (stickInfoList != null && stickInfoList.size() > 0) {
            stickListAdapter.setStickInfoList(stickInfoList);
            // The first sticker is selected by default, both here and in the adapter's highlight.
            stickInfo = stickInfoList.get(0);
            stickListAdapter.setSelectStickInfo(stickInfoList.get(0));
            setupBannerViewData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void HeadsetAdd(HeadsetAddEvent headsetAddEvent) {
        finish();
    }

}
