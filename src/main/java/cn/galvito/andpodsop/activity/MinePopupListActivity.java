/*
 * Lists the popup styles a user can apply to a headset in a two-column grid, and routes to screens
 * that create, preview or import one. The headset config comes from the launching intent's
 * HeadsetConfig extra and is refreshed through HeadsetUtil. The presenter's query result arrives
 * in onQueryPopupListSuccess, which prepends the built-in static and animation styles, marks the
 * one in use and feeds the adapter. Every child screen is launched through one
 * ActivityResultLauncher that reloads the list when the child returns RESULT_OK; new intents and
 * popup-style change events reload it too.
 */
package cn.galvito.andpodsop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.adapter.BQPopupAdapter;
import cn.galvito.andpodsop.db.entity.PopupStyle;
import cn.galvito.andpodsop.dialog.InputShareCodeDialog;
import cn.galvito.andpodsop.entity.DeviceInfoCreator;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.HeadsetInfo;
import cn.galvito.andpodsop.entity.PopupEnum;
import cn.galvito.andpodsop.entity.ThemeItemEntity;
import cn.galvito.andpodsop.entity.event.PopupStyleChangeEvent;
import cn.galvito.andpodsop.entity.net.ResourceInfo;
import cn.galvito.andpodsop.presenter.LocalPopupListPresenter;
import cn.galvito.andpodsop.util.ContactUsUtil;
import cn.galvito.andpodsop.util.HeadsetUtil;
import cn.galvito.andpodsop.util.UmEventUtil;
import cn.galvito.andpodsop.view.IPopupListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MinePopupListActivity extends BaseThemeActivity<LocalPopupListPresenter> implements IPopupListView {
    private HeadsetDataConfig headsetDataConfig;

    /**
     * Holds the same entries, in the same order, as last handed to the adapter, so a grid position
     * maps straight to a PopupStyle; it stays null until the first query result.
     */
    private List<PopupStyle> popupStyles;
    private BQPopupAdapter bqPopupAdapter;
    private ActivityResultLauncher<Intent> activityResultLauncher;
    private RecyclerView rvPopupList;
    private TextView tvCustomPopup;
    private TextView tvImportPopup;
    private TextView tvPopupCommunication;
    private InputShareCodeDialog inputShareCodeDialog;

    /**
     * The key must match the one read back in initView.
     */
    public static Bundle buildBundle(HeadsetDataConfig config) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("HeadsetConfig", config);
        return bundle;
    }

    private void initData() {
        presenter.queryPopupStyleList();
    }

    private void initView() {
        headsetDataConfig = (HeadsetDataConfig) getIntent().getSerializableExtra("HeadsetConfig");
        // A missing extra falls back to a fresh config, so later code reads headsetDataConfig
        // without null checks.
        if (null == headsetDataConfig) {
            headsetDataConfig = new HeadsetDataConfig();
        }
        headsetDataConfig = HeadsetUtil.refresh(headsetDataConfig);
        rvPopupList = findViewById(R.id.rvPopupList);
        tvCustomPopup = findViewById(R.id.tvCustomPopup);
        tvImportPopup = findViewById(R.id.tvImportPopup);
        tvPopupCommunication = findViewById(R.id.tvPopupCommunication);
        bqPopupAdapter = new BQPopupAdapter();
        rvPopupList.setLayoutManager(new GridLayoutManager(this, 2));
        rvPopupList.setAdapter(bqPopupAdapter);
    }

    private void setListener() {
        // Opens the style editor with the current config; its RESULT_OK triggers a reload through
        // the launcher.
        tvCustomPopup.setOnClickListener(v -> {//自定义弹窗
            Intent intent1 = new Intent(MinePopupListActivity.this, PopupStyleSettingActivity.class);
            Bundle bundle = PopupStyleSettingActivity.buildBundle(headsetDataConfig);
            intent1.putExtras(bundle);
            activityResultLauncher.launch(intent1);
        });
        tvImportPopup.setOnClickListener(v -> showInputShareCodeDialog());//导入弹窗分享码
        bqPopupAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The position is looked up in popupStyles, which matches the adapter order set in
            // onQueryPopupListSuccess.
            PopupStyle popupStyle = popupStyles.get(position);
            Intent intent1 = new Intent(MinePopupListActivity.this, PopupPreViewActivity.class);
            Bundle bundle = PopupPreViewActivity.buildBundle(headsetDataConfig, popupStyle);
            intent1.putExtras(bundle);
            activityResultLauncher.launch(intent1);
            // Marks this screen's own result as OK as soon as a style is opened for preview,
            // whatever the preview later returns.
            setResult(RESULT_OK);
        });
        tvPopupCommunication.setOnClickListener(v -> {//加入QQ频道弹窗
            WebActivity.launch(this, getString(R.string.url_QQ_channel_popup),"");
        });
    }

    @Override
    public String getPageName() {
        return getString(R.string.page, getString(R.string.title_custom_popup));
    }

    private void initActionBar() {
    }

    private void showInputShareCodeDialog() {
        // Import needs a signed-in account; otherwise the user is sent to login and the dialog is
        // not shown.
        if (!ContactUsUtil.checkIsLogin()) {
            showToast(getString(R.string.text_need_login_contact));
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        if (inputShareCodeDialog == null) {
            inputShareCodeDialog = new InputShareCodeDialog(this);
            inputShareCodeDialog.setOnCancelClickListener(v -> inputShareCodeDialog.dismiss());
        }
        // The submit listener is set on every call, while the cancel listener is set only when the
        // dialog is first built.
        inputShareCodeDialog.setOnSubmitClickListener(v -> {
            // The dialog passes the entered code through the clicked view's tag.
            String shareCode = (String) v.getTag();
            if (TextUtils.isEmpty(shareCode)) {
                showToast(getString(R.string.empty_share_code));
                return;
            }
            // Length is checked on the code as entered; trimming happens only afterwards, right
            // before the presenter call.
            if (shareCode.length() != 6) {
                showToast(getString(R.string.share_code_error));
                return;
            }
            shareCode = shareCode.trim();
            presenter.importPopupStyle(shareCode);
        });
        inputShareCodeDialog.show();
    }

    @Override
    public void getResourceByCode(ResourceInfo resourceInfo) {
        if (inputShareCodeDialog != null) {
            inputShareCodeDialog.dismiss();
        }
        Intent intent = new Intent(MinePopupListActivity.this, LoadPopupPreViewActivity.class);
        Bundle bundle = LoadPopupPreViewActivity.buildBundle(headsetDataConfig, resourceInfo);
        intent.putExtras(bundle);
        activityResultLauncher.launch(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views. initView must also run before
        // initData, because the query result uses headsetDataConfig and the adapter.
        setContentView(R.layout.fragment_local_popup);
        UmEventUtil.eventPageView(getPageName(), getSourcePageName());
        initActionBar();
        initView();
        // AndroidX requires result launchers to be registered before the activity is started,
        // hence here in onCreate; any child returning RESULT_OK triggers a fresh query.
        activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == RESULT_OK) {
                presenter.queryPopupStyleList();
            }
        });
        initData();
        setListener();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Only the list is reloaded; the new intent's extras are not read and headsetDataConfig
        // stays as it was.
        super.onNewIntent(intent);
        presenter.queryPopupStyleList();
    }

    @Override
    public LocalPopupListPresenter initPresenter() {
        return new LocalPopupListPresenter(this);
    }

    @Override
    public void onQueryPopupListSuccess(List<PopupStyle> list) {
        // A null result still shows the built-in entries.
        if (null == list) {
            list = new ArrayList<>();
        }
        HeadsetInfo headsetInfo = DeviceInfoCreator.createBluetoothDevice(100, headsetDataConfig);
        for (PopupStyle popupStyle : list) {
            popupStyle.setSelect(false);
            popupStyle.setHeadsetInfo(headsetInfo);
        }
        PopupStyle staticPopupStyle = new PopupStyle(PopupEnum.STATIC, getString(R.string.default_popup_static));
        staticPopupStyle.setHeadsetInfo(headsetInfo);
        PopupStyle animationPopupStyle = new PopupStyle(PopupEnum.ANIMATION, getString(R.string.default_popup_animation));
        animationPopupStyle.setHeadsetInfo(headsetInfo);
        //把默认的类型 设置成当前使用的样式
        if (headsetDataConfig.getPopupEnum() == PopupEnum.STATIC) {
            staticPopupStyle.setSelect(true);
        } else if (headsetDataConfig.getPopupEnum() == PopupEnum.ANIMATION) {
            animationPopupStyle.setSelect(true);
        } else {
            boolean hasSelected = false;
            for (PopupStyle popupStyle : list) {
                if (popupStyle.getStyleId() == headsetDataConfig.getPopupStyleId()) {
                    popupStyle.setSelect(true);
                    hasSelected = true;
                }
            }
            if (!hasSelected) {
                staticPopupStyle.setSelect(true);
            }
        }
        // The built-in entries are inserted after the selection pass, so the id match never looks
        // at them.
        list.add(0, staticPopupStyle);
        if (headsetDataConfig.isAnimationDevice()) {
            list.add(1, animationPopupStyle);
        } else {
            // 非动画设备不显示动画弹窗，选中静态弹窗
            if (headsetDataConfig.getPopupEnum() == PopupEnum.ANIMATION) {
                // The animation entry stays marked but is not in the list, so static is selected
                // too and is the one shown.
                staticPopupStyle.setSelect(true);
            }
        }
        bqPopupAdapter.setNewData(ThemeItemEntity.getList(list, headsetDataConfig));
        // popupStyles is refilled, not replaced, right after the adapter gets its data, keeping
        // click positions in step with the new grid.
        if (popupStyles == null) {
            popupStyles = new ArrayList<>();
        }
        popupStyles.clear();
        popupStyles.addAll(list);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void popupStyleChangeEvent(PopupStyleChangeEvent event) {
        headsetDataConfig = HeadsetUtil.refresh(headsetDataConfig);
        presenter.queryPopupStyleList();
    }
}
