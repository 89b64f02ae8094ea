/*
 * Shows a pull-to-refresh list of headset brands grouped by the upper-case first letter of each
 * name's pinyin, with an optional block of hot brands on top and a side letter bar that jumps to
 * each group. onCreate sets up the views and asks BrandPresenter for the brands. The presenter
 * answers through the IBrandView callbacks showLoading, onError and onGetBrandListSuccess. The
 * success callback builds one flat list of header and brand rows, records each header's row in
 * indexMap and retypes rows so the adapter can style the start and end of each group. Every screen
 * opened from here receives the HeadsetDataConfig taken from the intent, and a HeadsetAddEvent
 * closes this screen.
 */
package cn.galvito.andpodsop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.adapter.BrandAdapter;
import cn.galvito.andpodsop.entity.BrandInfo;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.IndexListItem;
import cn.galvito.andpodsop.entity.event.HeadsetAddEvent;
import cn.galvito.andpodsop.entity.event.PopupStyleChangeEvent;
import cn.galvito.andpodsop.presenter.BrandPresenter;
import cn.galvito.andpodsop.util.ContactUsUtil;
import cn.galvito.andpodsop.util.HeadsetUtil;
import cn.galvito.andpodsop.util.PinyinUtil;
import cn.galvito.andpodsop.view.IBrandView;
import cn.galvito.andpodsop.widget.LetterIndexView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jingbin.library.ByRecyclerView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择品牌列表
 */
public class BrandListActivity extends BaseThemeActivity<BrandPresenter> implements IBrandView {

    private ByRecyclerView rvDeviceList;
    private BrandAdapter brandAdapter;
    private TextView tvCommonDevice, tvReportDevice;
    private LetterIndexView vLetterIndex;
    /**
     * Read from the "HeadsetConfig" extra, so it is null when the caller sent none; replaced on a
     * popup style change and handed to every screen started from here.
     */
    private HeadsetDataConfig mHeadsetDataConfig;
    /**
     * Stays null until the first successful load, which is why the search button is hidden until
     * then.
     */
    private List<BrandInfo> brandInfos;
    private View errorView;
    /**
     * 品牌索引
     */
    private Map<String, Integer> indexMap = new HashMap<>();

    /**
     * The key must match the one read back in initData.
     */
    public static Bundle buildBundle(HeadsetDataConfig headsetDataConfig) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("HeadsetConfig", headsetDataConfig);
        return bundle;
    }

    private void initActionBar() {
        edgeAdapter(getCenterTitle(), getRightTitle(), getRightImage());
        // Hidden at start because its click handler passes brandInfos to the search screen;
        // onGetBrandListSuccess shows it once the list exists.
        ivBtnRight.setVisibility(View.GONE);
        ivBtnRight.setOnClickListener(view -> {
            Intent it = new Intent(this, DeviceSearchActivity.class);
            it.putExtras(DeviceSearchActivity.buildBundle(brandInfos, mHeadsetDataConfig));
            startActivity(it);
        });

    }

    private void initData() {
        // Puts "#" in the first slot of the letter bar; it only scrolls when indexMap has a "#"
        // entry, which is set only when hot brands exist.
        vLetterIndex.addLetter(0, "#");
        presenter.getBrandList();
        mHeadsetDataConfig = (HeadsetDataConfig) getIntent().getSerializableExtra("HeadsetConfig");
    }

    private void initView() {
        rvDeviceList = findViewById(R.id.rvDeviceList);
        tvCommonDevice = findViewById(R.id.tvCommonDevice);
        tvReportDevice = findViewById(R.id.tvReportDevice);
        vLetterIndex = findViewById(R.id.vLetterIndex);
        //初始化适配器
        brandAdapter = new BrandAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvDeviceList.setLayoutManager(manager);
        rvDeviceList.setAdapter(brandAdapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void HeadsetAdd(HeadsetAddEvent event) {
        // A changed type (a config was passed in) answers RESULT_OK, a new headset the pair code.
        setResult(mHeadsetDataConfig != null ? RESULT_OK : HeadsetPairListActivity.RESULT_HEADSET_PAIRED);
        finish();
    }

    private void setListener() {
        // The clicked view's tag is cast to the BrandInfo of that row, so only brand rows should
        // carry this listener's tag.
        brandAdapter.setOnItemClickListener(view -> {
            Intent it = new Intent(this, NewDeviceListActivity.class);
            it.putExtras(NewDeviceListActivity.buildBundle(mHeadsetDataConfig, (BrandInfo) view.getTag()));
            startActivity(it);
        });
        // A pull to refresh reloads the whole list through the presenter, which then calls one of
        // the view callbacks again.
        rvDeviceList.setOnRefreshListener(() -> presenter.getBrandList());
        tvCommonDevice.setOnClickListener(view -> {
            Intent it = new Intent(this, CommonHeadsetActivity.class);
            it.putExtras(CommonHeadsetActivity.buildBundle(mHeadsetDataConfig));
            startActivity(it);
        });
        tvReportDevice.setOnClickListener(view -> {
            ContactUsUtil.reportDevice(this);
        });
        vLetterIndex.setOnStateChangeListener((letterHeight, y, letter, currentIndex) -> {
            //根据索引进行滑动处理
            Integer position = indexMap.get(letter);
            if (position != null) {
                // A header at row 0 stays at 0, and any other row is moved one further; for
                // example a header at data row 5 scrolls to adapter position 6.
                position = position < 1 ? 0 : position + 1;
                rvDeviceList.scrollToPosition(position);
                //定位到了滑动到了列表头部，指定位移值
                LinearLayoutManager mLayoutManager = (LinearLayoutManager) rvDeviceList.getLayoutManager();
                // An offset of 0 pins the header to the top edge, whereas scrollToPosition alone
                // only brings the row somewhere into view.
                mLayoutManager.scrollToPositionWithOffset(position, 0);
            }
        });
    }

    @Override
    public String getCenterTitle() {
        return getString(R.string.select_brand_title);
    }

    @Override
    public int getRightImage() {
        return R.drawable.ic_search;
    }

    @Override
    public String getPageName() {
        return null;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brandlist);
        initActionBar();
        initView();
        initData();
        setListener();
    }

    @Override
    public void showLoading() {
        // The loading view is shown only while the list is empty, so a refresh over loaded data
        // keeps the rows on screen.
        if (brandAdapter.getItemCount() == 0) {
            rvDeviceList.setStateView(LayoutInflater.from(this).inflate(R.layout.loading_view, rvDeviceList, false));
        }
    }

    @Override
    public void onError(Throwable throwable) {
        // The error view is inflated once and reused, and its retry button calls the same
        // presenter load as pull to refresh.
        if (errorView == null) {
            errorView = LayoutInflater.from(this).inflate(R.layout.error_view, rvDeviceList, false);
            errorView.findViewById(R.id.tvReTry).setOnClickListener(v -> presenter.getBrandList());

        }
        rvDeviceList.setStateView(errorView);
    }

    @Override
    public void onGetBrandListSuccess(List<BrandInfo> brandInfos) {
        this.brandInfos = brandInfos;
        // The list now exists, so the search button and the letter bar can be shown.
        ivBtnRight.setVisibility(View.VISIBLE);
        vLetterIndex.setVisibility(View.VISIBLE);
        // 获取字符的拼音
        List<IndexListItem<BrandInfo>> dataList = new ArrayList<>();
        List<IndexListItem<BrandInfo>> hotDataList = new ArrayList<>();
        for (int i = 0; i < brandInfos.size(); i++) {
            BrandInfo brandInfo = brandInfos.get(i);
            // Type 3 marks a plain brand row; the pinyin is upper-cased so that first-letter
            // grouping and sorting compare like with like.
            dataList.add(new IndexListItem(brandInfos.get(i), brandInfo.getName(), PinyinUtil.getPingYinUpper(brandInfo.getName()).toUpperCase(), 3));
            if (brandInfo.getHotDataRank() > 0) {
                // Brands with a positive hot rank get a second, separate row object, so later type
                // changes to the hot copy leave the alphabetical copy alone.
                hotDataList.add(new IndexListItem(brandInfos.get(i), brandInfo.getName(), PinyinUtil.getPingYinUpper(brandInfo.getName()).toUpperCase(), 3));
            }
        }
        List<String> letterList = new ArrayList<>();
        List<IndexListItem<BrandInfo>> letters = new ArrayList<>();
        for (IndexListItem contacts : dataList) {
            // Builds one type 1 header per distinct first letter, in the order the letters first
            // appear; letterList only serves to skip duplicates.
            String letter = contacts.getPinyin().substring(0, 1).toUpperCase();
            if (!letterList.contains(letter)) {
                letters.add(new IndexListItem(letter, letter, 1));
                letterList.add(letter);
            }
        }
        dataList.addAll(letters);
        // 根据A-Z排序
        Collections.sort(dataList, new ContactsPinyinComparator());
        indexMap.clear();
        if (hotDataList.size() > 0) {
            // 根据热门度排序
            Collections.sort(hotDataList, new HotDataComparator());
            hotDataList.add(0, new IndexListItem("热门品牌", "", 1));
            // The hot block, with its own header, goes above all alphabetical rows, and "#" points
            // at row 0 so the letter bar can reach it.
            dataList.addAll(0, hotDataList);
            indexMap.put("#", 0);
        }

        int perNameIndex = 0;
        // For each header, records its row under the header's name and retypes its neighbours: the
        // row after it becomes 2 (group start), and the row before it becomes 5 if the previous
        // group held exactly one row or 4 (group end) otherwise. Example: [A, Apple, Asus, B,
        // Beats] gives Apple 2 and Asus 4 at i = 3, then Beats 2.
        for (int i = 0; i < dataList.size(); i++) {
            IndexListItem indexListItem = dataList.get(i);
            if (indexListItem.getItemType() == 1) {
                indexMap.put(indexListItem.getName(), i);
                int size = i - perNameIndex;
                if (size == 2) {
                    dataList.get(i - 1).setItemType(5);
                } else if (i > 0) {
                    dataList.get(i - 1).setItemType(4);
                }
                dataList.get(i + 1).setItemType(2);
                perNameIndex = i;
            }
        }
        // Closes the last group: if only one row follows the last header it becomes 5, otherwise
        // 4; in the example, perNameIndex 3 equals 5 - 2, so Beats becomes 5.
        if (!dataList.isEmpty()) {
            if (perNameIndex ==dataList.size()-2){
                dataList.get(dataList.size()-1).setItemType(5);
            }else {
                dataList.get(dataList.size()-1).setItemType(4);
            }
        }
        brandAdapter.setPageData(true, dataList, R.layout.empty_view);
    }

    @Override
    public BrandPresenter initPresenter() {
        return new BrandPresenter(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void popupStyleChangeEvent(PopupStyleChangeEvent event) {
        if (mHeadsetDataConfig != null) {
            mHeadsetDataConfig = HeadsetUtil.refresh(mHeadsetDataConfig);
        }
    }

    public class HotDataComparator implements Comparator<IndexListItem<BrandInfo>> {

        @Override
        public int compare(IndexListItem<BrandInfo> o1, IndexListItem<BrandInfo> o2) {

            // Rank subtraction puts the higher rank first; equal ranks return 0.
            int i = o2.getItem().getHotDataRank() - o1.getItem().getHotDataRank();
            return i;
        }
    }

    /**
     * 根据A-Z排序
     */
    public class ContactsPinyinComparator implements Comparator<IndexListItem<BrandInfo>> {

        @Override
        public int compare(IndexListItem<BrandInfo> o1, IndexListItem<BrandInfo> o2) {
            // Rows with an empty pinyin compare as equal to any other row.
            if (TextUtils.isEmpty(o1.getPinyin()) || TextUtils.isEmpty(o2.getPinyin())) {
                return 0;
            }
            int i = o1.getPinyin().compareTo(o2.getPinyin());
            return i;
        }
    }
}
