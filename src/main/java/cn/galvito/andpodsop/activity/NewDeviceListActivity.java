/*
 * Lists the headset models of one brand so the user can pick one to configure. The brand and the
 * HeadsetDataConfig arrive as Serializable extras built by buildBundle. The presenter loads the
 * list by the brand's value. Results, loading and errors come back through the IDeviceView
 * callbacks and fill the recycler view or its state view. Tapping a model opens StickListActivity
 * with the same config and the tapped HeadsetItem. A HeadsetAddEvent on the main thread closes
 * this screen.
 */
package cn.galvito.andpodsop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.adapter.NewDeviceAdapter;
import cn.galvito.andpodsop.entity.BrandInfo;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.event.HeadsetAddEvent;
import cn.galvito.andpodsop.entity.net.HeadsetItem;
import cn.galvito.andpodsop.presenter.DevicePresenter;
import cn.galvito.andpodsop.util.ContactUsUtil;
import cn.galvito.andpodsop.view.IDeviceView;

import org.greenrobot.eventbus.Subscribe;

import java.util.List;

import me.jingbin.library.ByRecyclerView;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 配置二级页面
 */
public class NewDeviceListActivity extends BaseThemeActivity<DevicePresenter> implements IDeviceView {

    /**
     * Extra key for the BrandInfo; the config uses the literal "HeadsetConfig", which initData
     * must read with the same spelling.
     */
    public static final String KEY_BRAND_INFO = "KEY_BRAND_INFO";
    
    private HeadsetDataConfig mHeadsetDataConfig;
    private BrandInfo brandInfo;
    private ByRecyclerView rvDeviceList;
    private NewDeviceAdapter newDeviceAdapter;
    private View errorView;
    private TextView tvCommonDevice, tvReportDevice;

    /**
     * Builds the extras this screen expects, for callers starting it with an Intent.
     */
    public static Bundle buildBundle(HeadsetDataConfig data, BrandInfo brandInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("HeadsetConfig", data);
        bundle.putSerializable(KEY_BRAND_INFO, brandInfo);
        return bundle;
    }

    @Override
    public String getPageName() {
        // No page name is given; the visible title comes from getCenterTitle through
        // initActionBar.
        return null;
    }

    @Override
    public String getCenterTitle() {
        return getResources().getString(R.string.select_device_title);
    }

    private void initActionBar() {
        edgeAdapter(getCenterTitle(), getRightTitle(), getRightImage());
    }

    private void initData() {
        brandInfo = (BrandInfo) getIntent().getSerializableExtra(KEY_BRAND_INFO);
        mHeadsetDataConfig = (HeadsetDataConfig) getIntent().getSerializableExtra("HeadsetConfig");
        // Without a brand no request is made, and the list stays as built in initView.
        if (brandInfo != null) {
            presenter.getHeadsetListByBrand(brandInfo.getValue());
        }
    }

    private void initView() {
        rvDeviceList = findViewById(R.id.rvDeviceList);
        newDeviceAdapter = new NewDeviceAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvDeviceList.setLayoutManager(layoutManager);
        rvDeviceList.setAdapter(newDeviceAdapter);

        tvCommonDevice = findViewById(R.id.tvCommonDevice);
        tvReportDevice = findViewById(R.id.tvReportDevice);
    }

    private void setListener() {
        // Each row view carries its HeadsetItem as its tag; that item goes on to StickListActivity
        // with the shared config.
        newDeviceAdapter.setOnItemClickListener(v -> {
            Intent intent = new Intent(NewDeviceListActivity.this, StickListActivity.class);
            HeadsetItem headsetItem = (HeadsetItem) v.getTag();
            intent.putExtras(StickListActivity.buildBundle(mHeadsetDataConfig,headsetItem));
            startActivity(intent);
        });

        tvCommonDevice.setOnClickListener(view -> {
            Intent intent = new Intent(NewDeviceListActivity.this, CommonHeadsetActivity.class);
            intent.putExtras(CommonHeadsetActivity.buildBundle(mHeadsetDataConfig));
            startActivity(intent);
        });

        // Pull-to-refresh and the error view's retry both repeat the same brand request.
        rvDeviceList.setOnRefreshListener(() -> {
            if (brandInfo != null) {
                presenter.getHeadsetListByBrand(brandInfo.getValue());
            } else {
                rvDeviceList.setRefreshing(false);
            }
        });

        tvReportDevice.setOnClickListener(view -> ContactUsUtil.reportDevice(NewDeviceListActivity.this));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brandlist);

        initActionBar();
        // initView runs before initData so the adapter and list exist when the presenter's
        // callbacks arrive, and before setListener, which attaches to those views.
        initView();
        initData();
        setListener();
    }

    @Override
    public DevicePresenter initPresenter() {
        return new DevicePresenter(this);
    }

    @Override
    public void onGetDeviceListSuccess(List<HeadsetItem> headsetList) {
        newDeviceAdapter.setPageData(true, headsetList, R.layout.empty_view);
    }

    @Override
    public void showLoading() {
        // The loading view shows only when the list is empty, so a refresh keeps the rows already
        // on screen.
        if (newDeviceAdapter.getItemCount() == 0) {
            rvDeviceList.setStateView(LayoutInflater.from(this).inflate(R.layout.loading_view, rvDeviceList, false));
        }
    }

    @Override
    public void onError(Throwable throwable) {
        // The error view is inflated once and reused, so its retry listener is attached only once.
        if (errorView == null) {
            errorView = LayoutInflater.from(this).inflate(R.layout.error_view, rvDeviceList, false);
            errorView.findViewById(R.id.tvReTry).setOnClickListener(v -> presenter.getHeadsetListByBrand(brandInfo.getValue()));
        }
        rvDeviceList.setStateView(errorView);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void HeadsetAdd(HeadsetAddEvent event) {
        // A headset being added elsewhere closes this picker.
        finish();
    }
}
