/*
 * Lets the user search a catalogue of brand headsets and pick a model, which opens
 * StickListActivity. buildBundle packs a brand list and a HeadsetDataConfig as serializable
 * extras; initData reads them back and hands the brand list to the presenter. Each change in the
 * search box calls presenter.searchDevice. The result arrives in onSearchSuccess or onEmptySearch,
 * which update the adapter. A HeadsetAddEvent closes the screen.
 */
package cn.galvito.andpodsop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.adapter.BrandDeviceAdapter;
import cn.galvito.andpodsop.entity.BrandInfo;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.event.HeadsetAddEvent;
import cn.galvito.andpodsop.entity.event.PopupStyleChangeEvent;
import cn.galvito.andpodsop.entity.net.HeadsetItem;
import cn.galvito.andpodsop.presenter.DeviceSearchPresenter;
import cn.galvito.andpodsop.util.ContactUsUtil;
import cn.galvito.andpodsop.util.HeadsetUtil;
import cn.galvito.andpodsop.view.IDeviceSearchView;

import org.greenrobot.eventbus.Subscribe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class DeviceSearchActivity extends BaseThemeActivity<DeviceSearchPresenter>
        implements IDeviceSearchView {

    /**
     * Extra key for the brand list; the config travels under the literal "HeadsetConfig" key,
     * which initData must match.
     */
    public static final String KEY_BRAND_INFO = "KEY_BRAND_INFO";

    private BrandDeviceAdapter brandDeviceAdapter;
    private ImageView ivBtnLeft;
    private EditText etSearchText;
    private LinearLayout llEmptyView;
    private RecyclerView rvDeviceList;

    /**
     * Config received through the intent and forwarded to StickListActivity when an item is
     * clicked.
     */
    private HeadsetDataConfig mHeadsetDataConfig;

    public static Bundle buildBundle(List<BrandInfo> brandInfoList,
            HeadsetDataConfig headsetDataConfig) {
        Bundle bundle = new Bundle();
        // The cast requires the list passed in to be a Serializable implementation so the extra
        // can be stored.
        bundle.putSerializable(KEY_BRAND_INFO, (Serializable) brandInfoList);
        bundle.putSerializable("HeadsetConfig", headsetDataConfig);
        return bundle;
    }

    @Override
    public String getPageName() {
        return getString(R.string.page, getString(R.string.page_search));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_search);
        // Views must exist before initData and setListener, since setListener attaches to the
        // adapter and search box created in initView.
        initView();
        initData();
        setListener();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void popupStyleChangeEvent(PopupStyleChangeEvent popupStyleChangeEvent) {
        if (mHeadsetDataConfig != null) {
            mHeadsetDataConfig = HeadsetUtil.refresh(mHeadsetDataConfig);
        }
    }

    private void initData() {
        Intent intent = getIntent();
        // Unchecked cast; the extra is the list that buildBundle stored under KEY_BRAND_INFO.
        List<BrandInfo> brandInfoList = (List<BrandInfo>) intent.getSerializableExtra(
                KEY_BRAND_INFO);
        mHeadsetDataConfig = (HeadsetDataConfig) intent.getSerializableExtra("HeadsetConfig");
        presenter.setData(brandInfoList);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void HeadsetAdd(HeadsetAddEvent headsetAddEvent) {
        finish();
    }

    private void initView() {
        ivBtnLeft = findViewById(R.id.ivBtnLeft);
        etSearchText = findViewById(R.id.etSearchText);
        rvDeviceList = findViewById(R.id.rvDeviceList);
        llEmptyView = findViewById(R.id.llEmptyView);
        etSearchText.requestFocus();
        rvDeviceList.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        brandDeviceAdapter = new BrandDeviceAdapter();
        rvDeviceList.setAdapter(brandDeviceAdapter);
    }

    private void setListener() {
        ivBtnLeft.setOnClickListener((v) -> {
            finish();
        });
        etSearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including clearing the box, sends the full current text to the
                // presenter.
                String search = s.toString();
                presenter.searchDevice(search);
            }
        });

        findViewById(R.id.tvReportDevice).setOnClickListener(
                v -> ContactUsUtil.reportDevice(this));

        brandDeviceAdapter.setOnItemClickListener((view) -> {
            Intent intent = new Intent(this, StickListActivity.class);
            // The row's tag holds its HeadsetItem, which is bundled with the received config for
            // StickListActivity.
            HeadsetItem headsetItem = (HeadsetItem) view.getTag();
            intent.putExtras(StickListActivity.buildBundle(mHeadsetDataConfig, headsetItem));
            startActivity(intent);
        });
    }

    @Override
    public DeviceSearchPresenter initPresenter() {
        return new DeviceSearchPresenter(this);
    }

    @Override
    public void onSearchSuccess(List<HeadsetItem> items) {
        // Null or empty results show the empty view and clear the adapter's previous items;
        // non-empty results hide the empty view and replace the list.
        if (null == items || items.size() == 0) {
            llEmptyView.setVisibility(View.VISIBLE);
            brandDeviceAdapter.setHeadsetItems(new ArrayList<>());
        } else {
            llEmptyView.setVisibility(View.GONE);
            brandDeviceAdapter.setHeadsetItems(items);
        }
    }

    @Override
    public void onEmptySearch(List<HeadsetItem> headsetItems) {
        llEmptyView.setVisibility(View.GONE);
        brandDeviceAdapter.setHeadsetItems(headsetItems);
    }
}
