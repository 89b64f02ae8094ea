/*
 * Search screen for popup themes with two panes: llSearchView for hot keywords and the input, and
 * llDisplayView for results. Starting a search hides the keyboard and switches to the results
 * pane, and tapping the input switches back. The presenter answers through the view callbacks:
 * onGetHotKeySuccess fills the keyword list, themeSearchResult fills the grouped grid in rvSearch,
 * and onSearchResourceSuccess, showLoading and onError drive rvPopupList and its state views.
 * Tapping a result opens a preview or detail screen, passing on the headset config taken from the
 * intent.
 */
package cn.galvito.andpodsop.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.adapter.HotKeyAdapter;
import cn.galvito.andpodsop.adapter.PopupPlazaAdapter;
import cn.galvito.andpodsop.adapter.SearchMultiAdapter;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.ThemeItemEntity;
import cn.galvito.andpodsop.entity.event.PopupStyleChangeEvent;
import cn.galvito.andpodsop.entity.net.ResourceInfo;
import cn.galvito.andpodsop.presenter.PopupThemeSearchPresenter;
import cn.galvito.andpodsop.util.HeadsetUtil;
import cn.galvito.andpodsop.util.MatomoLogUtil;
import cn.galvito.andpodsop.view.IPopupThemeSearchView;

import com.google.android.flexbox.FlexboxLayoutManager;

import org.greenrobot.eventbus.Subscribe;

import java.util.List;

import me.jingbin.library.ByRecyclerView;

import org.greenrobot.eventbus.ThreadMode;

public class PopupThemeSearchActivity extends BaseThemeActivity<PopupThemeSearchPresenter> implements IPopupThemeSearchView {

    /**
     * Declared here, so it hides the inherited field of the same name; the back listener is
     * attached to the view found in initView.
     */
    private ImageView ivBtnLeft;
    private RecyclerView rvHotKey;
    private HotKeyAdapter hotKeyAdapter;
    private EditText etSearchText;
    private LinearLayout llDisplayView;
    private LinearLayout llSearchView;
    private ByRecyclerView rvPopupList;
    private HeadsetDataConfig mHeadsetConfig;
    private View errorView;
    private View emptyView;
    private PopupPlazaAdapter popupPlazaAdapter;
    private TextView tvSearch;
    private RecyclerView rvSearch;
    private SearchMultiAdapter multiAdapter;
    /**
     * Incremented by each load-more request before search is called.
     */
    private int page = 0;
    private int size = 10;

    /**
     * The key "HeadsetConfig" must match the one initData reads.
     */
    public static Bundle buildBundle(HeadsetDataConfig headsetDataConfig) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("HeadsetConfig", headsetDataConfig);
        return bundle;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏布局，日间模式使用深色状态栏图标
        int vis = isNightMode()
                ? View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                : View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        getWindow().getDecorView().setSystemUiVisibility(vis);
        //由窗口绘制系统栏背景，状态栏设为透明
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        setContentView(R.layout.activity_theme_search);
        initView();
        initData();
        setListener();
    }

    private void initData() {
        // May be null if the extra is missing; it is passed on as it is to the preview and style
        // screens.
        mHeadsetConfig = (HeadsetDataConfig) getIntent().getSerializableExtra("HeadsetConfig");
        popupPlazaAdapter = new PopupPlazaAdapter(false);
        rvPopupList.setAdapter(popupPlazaAdapter);
        rvPopupList.setLayoutManager(new GridLayoutManager(this, 2));
        // Asynchronous; the keywords arrive in onGetHotKeySuccess.
        presenter.getHotKeyList();
    }

    private void initView() {
        ivBtnLeft = findViewById(R.id.ivBtnLeft);
        rvHotKey = findViewById(R.id.rvHotKey);
        etSearchText = findViewById(R.id.etSearchText);
        etSearchText.requestFocus();
        rvHotKey.setLayoutManager(new FlexboxLayoutManager(this));
        llDisplayView = findViewById(R.id.llDisplayView);
        llSearchView = findViewById(R.id.llSearchView);
        rvPopupList = findViewById(R.id.rvPopupList);
        tvSearch = findViewById(R.id.tvSearch);

        rvSearch = findViewById(R.id.rv_search);
        multiAdapter = new SearchMultiAdapter();
        rvSearch.setAdapter(multiAdapter);
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        // Two columns: items of view type 0 span both, while every other item takes one, so those
        // items sit two to a row.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                // 类型为 0 的条目占满整行
                return multiAdapter.getItemViewType(position) == 0 ? 2 : 1;
            }
        });
        rvSearch.setLayoutManager(manager);
    }

    private void search(int page) {
        String searchText = etSearchText.getText().toString();
        //隐藏输入框键盘
        hideKeyboard(etSearchText);
        // Empty input only shows a toast and leaves the panes as they are.
        if (TextUtils.isEmpty(searchText)) {
            showToast("请输入需要搜索的内容");
        } else {
            llSearchView.setVisibility(View.GONE);
            llDisplayView.setVisibility(View.VISIBLE);
            // Results come back in themeSearchResult.
            presenter.themeSearch(searchText);
        }
    }

    private void setListener() {
        ivBtnLeft.setOnClickListener(v ->
                finish()
        );
        // Button, pull-to-refresh, load-more, the keyboard action and hot keywords all end up in
        // search.
        tvSearch.setOnClickListener(v -> search(0));
        rvPopupList.setOnRefreshListener(() -> search(0));
        rvPopupList.setOnLoadMoreListener(() -> search(++page));
        etSearchText.setOnEditorActionListener((textView, i, keyEvent) -> {
            // IME_ACTION_UNSPECIFIED is also accepted so keyboards that send no specific action
            // still search; returning true consumes the event.
            if (i == EditorInfo.IME_ACTION_SEARCH
                    || i == EditorInfo.IME_ACTION_UNSPECIFIED) {
                search(0);
                return true;
            }
            return false;
        });
        etSearchText.setOnClickListener(v -> {
            llSearchView.setVisibility(View.VISIBLE);
            llDisplayView.setVisibility(View.GONE);
        });
        popupPlazaAdapter.setOnItemClickListener(view -> {
            // The tag holds the ResourceInfo that the adapter bound to the item.
            ResourceInfo resourceInfo = (ResourceInfo) view.getTag();
            Intent intent = new Intent(PopupThemeSearchActivity.this, LoadPopupPreViewActivity.class);
            intent.putExtras(LoadPopupPreViewActivity.buildBundle(mHeadsetConfig, resourceInfo));
            startActivity(intent);
        });
        multiAdapter.setOnItemClickListener((adapter, view, position) -> {
            ThemeItemEntity entity = (ThemeItemEntity) multiAdapter.getData().get(position);
            // User themes open the preview only when they carry a resourceInfo; otherwise items of
            // type 1 open the theme detail by id, and any other type is ignored.
            if (entity.isUserTheme()) {
                if (entity.resourceInfo != null) {
                    Intent intent = new Intent(PopupThemeSearchActivity.this, LoadPopupPreViewActivity.class);
                    intent.putExtras(LoadPopupPreViewActivity.buildBundle(mHeadsetConfig, entity.resourceInfo));
                    startActivity(intent);
                }
            } else if (entity.getItemType() == 1) {
                ThemeDetailActivity.intent(this, entity.getId());
            }
        });
    }

    /**
     * 隐藏输入框键盘
     */
    public void hideKeyboard(View v) {
        // The service is fetched through the view's context, and the keyboard is hidden only when
        // the input method is active.
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }


    @Override
    public PopupThemeSearchPresenter initPresenter() {
        return new PopupThemeSearchPresenter(this);
    }

    @Override
    public String getPageName() {
        return getString(R.string.page, getString(R.string.page_search));
    }

    @Override
    public void onGetHotKeySuccess(List<String> keys) {
        // A new adapter is built for each result; tapping a keyword copies its tag into the input
        // and searches straight away.
        hotKeyAdapter = new HotKeyAdapter(keys);
        hotKeyAdapter.setOnItemClickListener(view -> {
            Object tag = view.getTag();
            etSearchText.setText(tag.toString());
            search(0);
        });
        rvHotKey.setAdapter(hotKeyAdapter);
    }

    @Override
    public void onSearchResourceSuccess(int page, List<ResourceInfo> list, int count, String search) {
        // 记录搜索关键字
        MatomoLogUtil.search(search, "POP-UP", count);
        // Inflated once and reused for later empty results, with its help link and custom-style
        // button wired up at that time.
        if (emptyView == null) {
            emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, rvPopupList, false);
            TextView tvAskForHelp = emptyView.findViewById(R.id.tvAskForHelp);
            tvAskForHelp.setVisibility(View.VISIBLE);
            tvAskForHelp.setOnClickListener(v -> {
                WebActivity.launch(this, getString(R.string.url_QQ_channel), "");
            });
            TextView selfCustom = emptyView.findViewById(R.id.tvSelfCustom);
            selfCustom.setVisibility(View.VISIBLE);
            selfCustom.setOnClickListener(v -> {
                Intent intent = new Intent(this, PopupStyleSettingActivity.class);
                // Opens the custom style screen with the current headset config.
                intent.putExtras(PopupStyleSettingActivity.buildBundle(mHeadsetConfig));
                startActivity(intent);
            });
            TextView tvText = emptyView.findViewById(R.id.tv_text);
            tvText.setText(R.string.search_no_result);
        }
        // Page 0 replaces the list instead of appending to it; emptyView is handed over for the
        // case where there is nothing to show.
        popupPlazaAdapter.setPageData(page == 0, list, emptyView);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void popupStyleChangeEvent(PopupStyleChangeEvent event) {
        // Runs on the main thread; reloads the headset config so that previews opened later carry
        // the changed popup style.
        mHeadsetConfig = HeadsetUtil.refresh(mHeadsetConfig);
    }


    @Override
    public void showLoading() {
        // The loading view replaces the list only when it is empty, so items already shown stay
        // visible while new data loads.
        if (popupPlazaAdapter.getItemCount() == 0) {
            View inflate = LayoutInflater.from(this).inflate(R.layout.loading_view, rvPopupList, false);
            rvPopupList.setStateView(inflate);
        }
    }

    @Override
    public void onError(int type, Throwable throwable) {
        if (rvPopupList.isRefreshing()) {
            rvPopupList.setRefreshing(false);
        }
        if (rvPopupList.isLoadingMore()) {
            rvPopupList.loadMoreComplete();
        }
        // Only type 0 clears the list and shows the error view; other types leave the list as it
        // is.
        if (type == 0) {
            rvPopupList.setVisibility(View.VISIBLE);
            if (errorView == null) {
                // Inflated once and reused; its retry button starts a new search from page 0.
                errorView = LayoutInflater.from(this).inflate(R.layout.error_view, rvPopupList, false);
                View tvReTry = errorView.findViewById(R.id.tvReTry);
                tvReTry.setOnClickListener(v -> {
                    search(0);
                });
            }
            // Clears the data so the error state view is what the list shows.
            popupPlazaAdapter.setNewData(null);
            rvPopupList.setStateView(errorView);
        }
    }

    @Override
    public void themeSearchResult(List<ThemeItemEntity> themeItemEntities) {
        // Switches to the results pane, loads the entities and expands every group so all items
        // are visible.
        llSearchView.setVisibility(View.GONE);
        llDisplayView.setVisibility(View.VISIBLE);
        multiAdapter.setNewData(themeItemEntities);
        multiAdapter.expandAll();
        // the grouped results take the place of rvPopupList and its loading or refresh spinner;
        // with no result, rvPopupList shows the empty view
        rvPopupList.setVisibility(themeItemEntities.isEmpty() ? View.VISIBLE : View.GONE);
        if (themeItemEntities.isEmpty()) {
            onSearchResourceSuccess(0, null, 0, etSearchText.getText().toString());
        }
    }
}
