/*
 * Shows the selected headset's built-in popup themes in one grid and the user's downloaded themes
 * in a second, paged grid, and sends taps on to the preview, detail, creation, import and
 * share-record screens. The presenter answers queryTheme through queryThemSuc, which refills
 * downLoadTheme. loadData then copies pageSize-long slices of downLoadTheme into listAdapterData,
 * the list the second grid shows. Every screen opened through activityResultLauncher re-runs
 * queryTheme with changeTheme true on return, which keeps the number of items already shown.
 * Pull-to-refresh re-runs queryTheme with false, which restarts at slice zero.
 */
package cn.galvito.andpodsop.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.adapter.BQPopupAdapter;
import cn.galvito.andpodsop.adapter.MineThemeListAdapter;
import cn.galvito.andpodsop.db.entity.PopupStyle;
import cn.galvito.andpodsop.db.entity.PopupThemeDO;
import cn.galvito.andpodsop.dialog.InputShareCodeDialog;
import cn.galvito.andpodsop.dialog.InputShareCodePopup;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.ThemeItemEntity;
import cn.galvito.andpodsop.entity.ThemeMargeListEntry;
import cn.galvito.andpodsop.entity.event.PopupStyleChangeEvent;
import cn.galvito.andpodsop.entity.net.ResourceInfo;
import cn.galvito.andpodsop.presenter.PMineThemeList;
import cn.galvito.andpodsop.util.ContactUsUtil;
import cn.galvito.andpodsop.util.HeadsetUtil;
import cn.galvito.andpodsop.util.ListUtils;
import cn.galvito.andpodsop.util.LogUtil;
import cn.galvito.andpodsop.util.UmEventUtil;
import cn.galvito.andpodsop.view.IMineThemeList;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Serves as the view for PMineThemeList and as the listener that initView hands to the refresh
 * layout.
 */
public class MineThemeListActivity extends BaseActivity<IMineThemeList.IVMineThemeList, PMineThemeList> implements IMineThemeList.IVMineThemeList, OnRefreshLoadMoreListener {

    public static final String TAG = "MineThemeListActivity";

    /**
     * Slice length for the downloaded grid; queryThemSuc also uses it to decide whether a full
     * reload fits on one page.
     */
    private int pageSize = 20;
    /**
     * Zero-based index of the last slice loaded; onLoadMore advances it and a query answered with
     * changeTheme false resets it to 0.
     */
    private int pageNum = 0;
    private int selectedIndex = -1;
    private int clickPosition = -1;

    /**
     * Request code used by intentForResult; the item and back handlers set RESULT_OK, so a caller
     * started this way gets that result.
     */
    public static final int REQUEST_CODE = 100001;

    //和蓝牙耳机相关数据
    private HeadsetDataConfig headsetDataConfig;

    private LinearLayout rootView;
    //下载的主题放入这里
    private List<ThemeItemEntity> downLoadTheme = Collections.synchronizedList(new ArrayList<>());
    // 列表中分页展示的下载主题放入这里
    private List<ThemeItemEntity> listAdapterData = Collections.synchronizedList(new ArrayList<>());
    //主题列表
    private RecyclerView rvHeadsetTheme;
    private TextView tvDownTheme;
    private BQPopupAdapter bqPopupAdapter;
    private RecyclerView rvTheme;
    private MineThemeListAdapter listAdapter;
    private SmartRefreshLayout srl;
    //导入分享码
    private InputShareCodeDialog inputShareCodeDialog;
    private InputShareCodePopup inputShareCodePopup;

    /**
     * 注册一个类似回调的
     * 返回以后重新查询一次主题
     */
    private ActivityResultLauncher<Intent> activityResultLauncher;

    /**
     * Stores the config under the same "HeadsetConfig" key that MyWorksListActivity reads from its
     * intent.
     */
    public static Bundle buildBundle(HeadsetDataConfig config) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("HeadsetConfig", config);
        return bundle;
    }

    public static void intent(Context context, Bundle bundle) {
        Intent intent = new Intent(context, MineThemeListActivity.class);
        context.startActivity(intent);
    }

    public static void intentForResult(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, MineThemeListActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_theme_list;
    }

    @Override
    public String getPageName() {
        return getString(R.string.page, getString(R.string.title_custom_popup));
    }

    @Override
    public String getCenterTitle() {
        return getString(R.string.title_custom_popup);
    }

    @Override
    public String getRightTitle() {
        return getResources().getString(R.string.text_share_record);
    }

    @Override
    public void initData() {
        // The callback ignores the returned result and always re-queries with changeTheme true, so
        // changes made on the launched screen appear without losing the user's page position.
        activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            LogUtil.d("================-----==============");
            presenter.queryTheme(headsetDataConfig, true);
        });
        // The first load passes false, so queryThemSuc starts paging from slice zero.
        presenter.queryTheme(headsetDataConfig, false);
    }

    @Override
    public void initListener() {
        // 设置自定义弹窗的点击
        findViewById(R.id.tv_make_popup).setOnClickListener(v -> {
            Intent intent = new Intent(MineThemeListActivity.this, PopupStyleSettingActivity.class);
            Bundle bundle = PopupStyleSettingActivity.buildBundle(headsetDataConfig);
            intent.putExtras(bundle);
            activityResultLauncher.launch(intent);
        });
        // 导入弹窗按钮
        findViewById(R.id.tv_import_popup).setOnClickListener(v -> {
            showInputShareCodeDialog();
        });
        //查看更多主题
        findViewById(R.id.tv_find_more).setOnClickListener(v -> ThemePlazaActivity.intent(MineThemeListActivity.this));

        /**
         * 耳机对应的主题
         */
        bqPopupAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Headset themes are read from the adapter's own data, while the downloaded grid is
            // read from listAdapterData.
            ThemeItemEntity themeItemEntity = (ThemeItemEntity) bqPopupAdapter.getData().get(position);
            PopupStyle popupStyle = themeItemEntity.popupStyle;
            Intent intent = new Intent(MineThemeListActivity.this, PopupPreViewActivity.class);
            Bundle bundle = PopupPreViewActivity.buildBundle(headsetDataConfig, popupStyle);
            intent.putExtras(bundle);
            activityResultLauncher.launch(intent);
            // Setting RESULT_OK here tells a caller that used intentForResult that a theme may
            // have changed.
            setResult(Activity.RESULT_OK);
        });
        /**
         * 下载的主题
         */
        listAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The size check skips taps on positions that no longer exist after a reload shortened
            // the list.
            if (listAdapterData.size() > position) {
                // User-made themes carry a full PopupStyle and go straight to the preview; other
                // downloads open the detail screen by id, with TAG as the source and the same
                // launcher, so returning re-queries.
                if (listAdapterData.get(position).isUserTheme()) {
                    PopupStyle popupStyle = listAdapterData.get(position).popupStyle;
                    Intent intent = new Intent(MineThemeListActivity.this, PopupPreViewActivity.class);
                    Bundle bundle = PopupPreViewActivity.buildBundle(headsetDataConfig, popupStyle);
                    intent.putExtras(bundle);
                    activityResultLauncher.launch(intent);
                    setResult(Activity.RESULT_OK);
                } else {
                    ThemeDetailActivity.intent(MineThemeListActivity.this, listAdapterData.get(position).getId(), TAG, activityResultLauncher);
                }
            }
        });
        //我的作品点击进入
        if (tvRight != null) {
            // tvRight and ivBtnLeft come from the base class and can be null, hence the checks.
            tvRight.setOnClickListener(v -> {
                Intent intent = new Intent(MineThemeListActivity.this, MyWorksListActivity.class);
                intent.putExtras(MyWorksListActivity.buildBundle(headsetDataConfig));
                activityResultLauncher.launch(intent);
            });
        }
        //处理返回
        if (ivBtnLeft != null) {
            ivBtnLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            });
        }
    }

    @Override
    public void initView() {
        UmEventUtil.eventPageView(getPageName(), getSourcePageName());
        // With no headset selected an empty config is used, so every buildBundle call below
        // receives a non-null config.
        headsetDataConfig = HeadsetUtil.getsSelectHeadsetDataConfig();
        if (headsetDataConfig == null) {
            headsetDataConfig = new HeadsetDataConfig();
        }
        // 设置耳机主题的列表
        rvHeadsetTheme = findViewById(R.id.rv_headset_theme);
        tvDownTheme = findViewById(R.id.tv_down_theme);
        rootView = findViewById(R.id.rootView);
        bqPopupAdapter = new BQPopupAdapter();
        rvHeadsetTheme.setLayoutManager(new GridLayoutManager(this, 2));
        rvHeadsetTheme.setAdapter(bqPopupAdapter);
        //设置主题列表
        rvTheme = findViewById(R.id.rv_theme);
        srl = findViewById(R.id.srl);
        // listAdapterData is handed to the adapter once; after that it is only changed in place,
        // and each change is followed by a notify call.
        listAdapter = new MineThemeListAdapter(listAdapterData);
        rvTheme.setLayoutManager(new GridLayoutManager(this, 2));
        rvTheme.setAdapter(listAdapter);
        ViewCompat.setOnApplyWindowInsetsListener(rootView, new OnApplyWindowInsetsListener() {
            @NonNull
            @Override
            public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
                // Left, right and bottom padding follow the system bars while the top stays 0;
                // returning the insets unchanged passes them on to child views.
                Insets system = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(system.left, 0, system.right, system.bottom);
                return insets;
            }
        });
        srl.setEnableRefresh(true);
        srl.setEnableLoadMore(true);
        srl.setOnRefreshLoadMoreListener(this);
    }

    /**
     * 弹窗样式更改事件，目前不做处理
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void popupStyleChangeEvent(PopupStyleChangeEvent event) {
    }

    @Override
    public PMineThemeList initPresenter() {
        return new PMineThemeList(this);
    }

    /**
     * smart 下拉刷新
     * @param refreshLayout
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Passes false so that queryThemSuc resets pageNum and reloads from the first slice.
        presenter.queryTheme(headsetDataConfig, false);
    }

    /**
     * smart 上拉加载
     * @param refreshLayout
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The counter is advanced first, so loadData slices the new page; going from 0 to 1 asks
        // for items 20 to 39.
        pageNum++;
        loadData();
    }

    @Override
    public void queryThemSuc(ThemeMargeListEntry themeMargeListEntry, boolean changeTheme) {
        if (downLoadTheme != null) {
            downLoadTheme.clear();
        }
        // downLoadTheme is rebuilt from scratch on every answer; the header text is shown only
        // when something was downloaded.
        if (ListUtils.isNotEmpty(themeMargeListEntry.getDownLoadTheme())) {
            downLoadTheme.addAll(themeMargeListEntry.getDownLoadTheme());
            tvDownTheme.setVisibility(View.VISIBLE);
        } else {
            tvDownTheme.setVisibility(View.GONE);
        }
        bqPopupAdapter.setNewData(themeMargeListEntry.getThemeForHeadSet());
        if (changeTheme) {
            //如果改变主题 不请求数据 下载或者选择主题请求一次数据
            if (downLoadTheme == null || downLoadTheme.isEmpty() || downLoadTheme.size() <= pageSize || listAdapterData.isEmpty()) {
                listAdapterData.clear();
                if (downLoadTheme != null) {
                    listAdapterData.addAll(downLoadTheme);
                }
                listAdapter.notifyDataSetChanged();
            } else {
                // For example, 45 downloads with 40 shown gives k = 40, the first 40 of the fresh
                // list; if the downloads drop to 30, k is 30.
                int k = Math.min(downLoadTheme.size(), listAdapterData.size());
                List<ThemeItemEntity> sub = downLoadTheme.subList(0, k);
                listAdapterData.clear();
                listAdapterData.addAll(sub);
                listAdapter.notifyDataSetChanged();
            }
        } else {
            // 这个地方loadData 是直接查询的downLoadTheme
            pageNum = 0;
            // pageNum is reset first so that loadData rebuilds the list from the first slice.
            loadData();
        }
    }

    /**
     * 这里根据 pageNum 和 pageSize
     * 来处理 listAdapterData,
     *
     */
    private void loadData() {
        // Collects the slice to add; it stays empty when there are no downloads, so page zero then
        // ends with an empty grid.
        List<ThemeItemEntity> list = Collections.synchronizedList(new ArrayList<>());
        // Page zero starts from an empty list, so the size check below compares against nothing
        // shown.
        if (pageNum == 0) {
            listAdapterData.clear();
            listAdapter.notifyDataSetChanged();
        }
        if (downLoadTheme != null && !downLoadTheme.isEmpty()) {
            int size = downLoadTheme.size();
            // 当查出来所有的以后
            if (listAdapterData.size() >= size) {
                if (srl.isRefreshing()) {
                    srl.finishRefresh();
                }
                if (srl.isLoading()) {
                    srl.finishLoadMore();
                }
                return;
            }
            // Slice bounds: the slice starts after the items already shown; with 40 shown of 45,
            // start 40 and end min(60, 45) = 45, so items 40 to 44.
            int start = listAdapterData.size();
            int end = Math.min(start + pageSize, downLoadTheme.size());
            // A start at or past the end returns without changing the list, ending any load-more.
            if (end <= start) {
                if (srl.isLoading()) {
                    srl.finishLoadMore();
                }
                return;
            }
            list.addAll(downLoadTheme.subList(start, end));
        }
        // Page zero replaces the list; later pages add to it, announced as a range inserted at
        // the end.
        if (pageNum == 0) {
            listAdapterData.clear();
            listAdapterData.addAll(list);
            listAdapter.notifyDataSetChanged();
        } else {
            listAdapterData.addAll(list);
            listAdapter.notifyItemRangeInserted(listAdapter.getData().size() - list.size(), list.size());
        }
        if (srl.isRefreshing()) {
            srl.finishRefresh(1000);
        }
        if (srl.isLoading()) {
            srl.finishLoadMore();
        }
    }

    @Override
    public void getResourceByCode(ResourceInfo info) {
        // The popup is closed whether or not the code resolved; a null info ends here.
        if (inputShareCodePopup != null) {
            inputShareCodePopup.dismiss();
        }
        if (info != null) {
            Intent intent = new Intent(MineThemeListActivity.this, LoadPopupPreViewActivity.class);
            Bundle bundle = LoadPopupPreViewActivity.buildBundle(headsetDataConfig, info);
            intent.putExtras(bundle);
            activityResultLauncher.launch(intent);
        }
    }

    @Override
    public void getResourceByCode(PopupThemeDO ptdo) {
        if (inputShareCodePopup != null) {
            inputShareCodePopup.dismiss();
        }
        // This overload opens the detail screen by id instead of the preview, through the same
        // launcher.
        ThemeDetailActivity.intent(MineThemeListActivity.this, ptdo.getId(), activityResultLauncher);
    }

    private void showInputShareCodeDialog() {
        // Importing needs a login; without one the user gets a message and is sent to
        // LoginActivity instead of seeing the popup.
        if (!ContactUsUtil.checkIsLogin()) {
            showToast(getString(R.string.text_need_login_contact));
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        // The popup and its cancel listener are built once and reused on later shows.
        if (inputShareCodePopup == null) {
            inputShareCodePopup = new InputShareCodePopup(this);
            inputShareCodePopup.setOnCancelClickListener(v -> inputShareCodePopup.dismiss());
        }
        // The submit listener is set again on each show; it reads the typed code from the view's
        // tag.
        inputShareCodePopup.setOnSubmitClickListener(v -> {
            Object tag = v.getTag();
            String key = (String) tag;
            if (TextUtils.isEmpty(key)) {
                showToast(getString(R.string.empty_share_code));
                return;
            }
            key = key.trim();
            // Codes must be exactly 6 characters long once trimmed; only then does the presenter
            // get the trimmed code, and its answer returns through getResourceByCode.
            if (key.length() != 6) {
                showToast(getString(R.string.share_code_error));
                return;
            }
            presenter.importPopupStyle(key.trim());
        });
        inputShareCodePopup.showPopupWindow();
    }
}
