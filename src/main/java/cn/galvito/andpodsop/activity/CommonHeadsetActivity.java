/*
 * Lists a fixed set of common headsets from DataGenerateUtil in the brand-list layout, with the
 * bottom view hidden. Picking one either opens the pairing list for that model or, when a
 * HeadsetDataConfig came in the intent, writes the model into that config and posts a
 * HeadsetAddEvent. That event's subscriber finishes this screen, and BrandListActivity finishes on
 * the same event.
 */
package cn.galvito.andpodsop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.adapter.CommonHeadsetAdapter;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.StickInfo;
import cn.galvito.andpodsop.entity.event.HeadsetAddEvent;
import cn.galvito.andpodsop.presenter.BasePresenter;
import cn.galvito.andpodsop.util.DataGenerateUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 常用耳机
 */
public class CommonHeadsetActivity extends BaseThemeActivity {

    private RecyclerView rvDeviceList;
    private CommonHeadsetAdapter commonHeadsetAdapter;
    private HeadsetDataConfig mHeadsetDataConfig;

    /**
     * The key must match the one read in initData.
     */
    public static Bundle buildBundle(HeadsetDataConfig headsetDataConfig) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("HeadsetConfig", headsetDataConfig);
        return bundle;
    }

    private void initActionBar() {
        edgeAdapter(getCenterTitle(), getRightTitle(), getRightImage());
    }

    private void initData() {
        mHeadsetDataConfig = (HeadsetDataConfig) getIntent().getSerializableExtra("HeadsetConfig");
        // The data is generated locally, so unlike the brand list there is no presenter and no
        // loading or error state.
        commonHeadsetAdapter.setStickInfos(DataGenerateUtil.generateCommonHeadset());
    }

    private void initView() {
        rvDeviceList = findViewById(R.id.rvDeviceList);
        // The brand-list layout is reused, and its bottom view is not used on this screen.
        findViewById(R.id.bottomView).setVisibility(View.GONE);
        //初始化适配器
        commonHeadsetAdapter = new CommonHeadsetAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        rvDeviceList.setLayoutManager(manager);
        rvDeviceList.setAdapter(commonHeadsetAdapter);
    }

    private void setListener() {
        commonHeadsetAdapter.setOnSelectClickListener(view -> {
            StickInfo item = (StickInfo) view.getTag();
            // With no config, no device is being set up, so the chosen model goes to the pairing
            // list instead.
            if (mHeadsetDataConfig == null) {
                Intent it = new Intent(this, HeadsetPairListActivity.class);
                it.putExtras(HeadsetPairListActivity.buildBundle(item));
                startActivity(it);
            } else {
                // The chosen StickInfo is written into the config passed in, and the event carries
                // that config's Bluetooth device.
                HeadsetDataConfig.DeviceConfigFactory.refreshStickInfo(mHeadsetDataConfig, item);
                EventBus.getDefault().post(new HeadsetAddEvent(mHeadsetDataConfig.getBluetoothDevice()));
            }
        });
    }

    /**
     * Closes this screen once a headset has been added, including after the event this screen
     * posts itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void HeadsetAdd(HeadsetAddEvent event) {
        finish();
    }

    @Override
    public String getCenterTitle() {
        return getString(R.string.select_device_title);
    }

    @Override
    public String getPageName() {
        return null;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brandlist);
        initActionBar();
        initView();
        initData();
        setListener();
    }

    /**
     * This screen needs no presenter.
     */
    @Override
    public BasePresenter initPresenter() {
        return null;
    }
}
