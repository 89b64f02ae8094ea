/*
 * Walks the user through a series of permission pages chosen by the "permissionType" extra.
 * PermissionManager builds the list of PermissionInfo pages and drives the flow through listener
 * callbacks: onDisPlayView picks the page to show, onFinish ends with RESULT_OK, and
 * onPerRequestFinish closes the tip dialog. The pages sit in a horizontal RecyclerView paired with
 * a ViewPagerIndicator. The next button asks the manager to request the current page's permission,
 * while skip ends with RESULT_CANCELED. startMain sets the result and, when the "startMain" extra
 * was true, also opens either the settings screen or the main screen.
 */
package cn.galvito.andpodsop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.adapter.GuideAdapter;
import cn.galvito.andpodsop.dialog.HintDialog;
import cn.galvito.andpodsop.dialog.PermissionTipDialog;
import cn.galvito.andpodsop.entity.FirstActivityEnum;
import cn.galvito.andpodsop.entity.PermissionInfo;
import cn.galvito.andpodsop.presenter.BasePresenter;
import cn.galvito.andpodsop.util.AppUtil;
import cn.galvito.andpodsop.util.HeadsetUtil;
import cn.galvito.andpodsop.util.PermissionManager;
import cn.galvito.andpodsop.util.SPHelp;
import cn.galvito.andpodsop.util.SystemUtil;
import cn.galvito.andpodsop.util.UmEventUtil;
import cn.galvito.andpodsop.util.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class PermissionGuideActivity extends BaseThemeActivity {
    /**
     * 扫描
     */
    public static final int PERMISSION_SCAN = 0;
    /**
     * 后台服务
     */
    public static final int PERMISSION_BACKGROUND_SERVICE = 1;
    /**
     * 后台弹窗
     */
    public static final int PERMISSION_PLAY_TOP = 2;
    /**
     * 位置
     */
    public static final int PERMISSION_LOCATION = 3;
    /**
     * 所有设置
     */
    public static final int PERMISSION_ALL = 4;
    /**
     * Views are found in initView, which onCreate calls before initData because initData
     * configures rvGuide and vpiGuide.
     */
    private RecyclerView rvGuide;
    private TextView tvNext;
    private ViewPagerIndicator vpiGuide;
    private HintDialog hintDialog;
    private PermissionManager permissionManager;
    /**
     * Begins as an empty list. A permissionType with no matching case leaves it empty, and
     * initData then finishes immediately.
     */
    private List<PermissionInfo> permissionInfos = new ArrayList<>();
    /**
     * Copied from the "startMain" extra. When true, finishing the guide also launches the next
     * screen instead of only returning a result.
     */
    private boolean startMain;
    /**
     * Assigned only in the onDisPlayView callback. The next button and both hint dialog buttons
     * read it to request the permission or to build event page names.
     */
    private PermissionInfo currentPermissionInfo;
    private LinearLayoutManager linearLayoutManager;
    private PermissionTipDialog permissionTipDialog;
    private TextView tvSkip;

    /**
     * Shortcut that leaves startMain false, so the guide only returns a result to its caller.
     */
    public static Bundle buildBundle(int permissionType) {
        return buildBundle(false, permissionType);
    }

    /**
     * The keys "startMain" and "permissionType" must match the ones initData reads from the
     * intent.
     */
    public static Bundle buildBundle(boolean startMain, int permissionType) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("startMain", startMain);
        bundle.putInt("permissionType", permissionType);
        return bundle;
    }

    private void initData() {
        // Falls back to 0, which is PERMISSION_SCAN, when the extra is absent.
        int permissionType = getIntent().getIntExtra("permissionType", 0);
        permissionManager = new PermissionManager(this, new PermissionManager.OnPermissionRequestListener() {
            @Override
            public void onFailure() {

            }

            @Override
            public void onDisPlayView(int position, PermissionInfo permissionInfo) {
                currentPermissionInfo = permissionInfo;
                rvGuide.smoothScrollToPosition(position);
                if (!TextUtils.isEmpty(permissionInfo.getBtnText())) {
                    tvNext.setText(permissionInfo.getBtnText());
                }
            }

            @Override
            public void onFinish() {
                startMain(RESULT_OK);
            }

            @Override
            public void onPerRequestFinish() {
                // Closes the tip dialog that the next-button handler shows before a request.
                permissionTipDialog.dismiss();
            }
        });
        // For example, permissionType 7 matches no case, so the list stays empty and the check
        // below calls startMain(RESULT_OK).
        switch (permissionType) {
            case PERMISSION_BACKGROUND_SERVICE:
                permissionInfos = permissionManager.requestBackgroundServicePermission();
                break;
            case PERMISSION_SCAN:
                permissionInfos = permissionManager.requestBatteryScanPermission();
                break;
            case PERMISSION_PLAY_TOP:
                permissionInfos = permissionManager.requestPlayTopPermission();
                break;
            case PERMISSION_LOCATION:
                permissionInfos = permissionManager.requestLocationNeedPermission();
                break;
            case PERMISSION_ALL:
                permissionInfos = permissionManager.requestAllNeedPermission();
                break;
        }
        startMain = getIntent().getBooleanExtra("startMain", false);
        // Nothing to ask for counts as success. The method returns early, but onCreate still goes
        // on to initDialog and setListener.
        if (permissionInfos == null || permissionInfos.size() == 0) {
            startMain(RESULT_OK);
            return;
        }
        // A single page needs no position indicator. INVISIBLE keeps its layout space.
        if (permissionInfos.size() == 1) {
            vpiGuide.setVisibility(View.INVISIBLE);
        }
        GuideAdapter guideAdapter = new GuideAdapter(permissionInfos);
        linearLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        rvGuide.setAdapter(guideAdapter);
        rvGuide.setLayoutManager(linearLayoutManager);
        // The indicator is bound only after the adapter and layout manager are set on the
        // RecyclerView.
        vpiGuide.setRecyclerView(rvGuide);
    }


    private void initDialog() {
        hintDialog = new HintDialog(this);
        hintDialog.setTitle(getString(R.string.title_dialog_tips));
        hintDialog.setContent(getString(R.string.text_go_next_hint));
        hintDialog.setButtonText(getString(R.string.text_skip_no_hint), getString(R.string.dialog_submit));
        // The submit button ends the guide with RESULT_CANCELED and stores no flag, unlike the
        // skip button below.
        hintDialog.setOnSubmitClickListener(v -> {
            UmEventUtil.eventModularClick(getString(R.string.event_click, getString(R.string.dialog_submit)), getString(R.string.page, currentPermissionInfo.getTitle()));
            startMain(RESULT_CANCELED);
            hintDialog.dismiss();
        });
        // Like submit, but it also saves "skip-permission-check" as true in app parameters.
        hintDialog.setOnCancelClickListener(v -> {
            UmEventUtil.eventModularClick(getString(R.string.event_click, getString(R.string.text_skip_no_hint)), getString(R.string.page, currentPermissionInfo.getTitle()));
            startMain(RESULT_CANCELED);
            SPHelp.setAppParam("skip-permission-check", Boolean.TRUE);
            hintDialog.dismiss();
        });
        // Created after initData has run. It is still in place for onPerRequestFinish and the next
        // button, because those fire only after onCreate completes.
        permissionTipDialog = new PermissionTipDialog(this);
    }

    private void initView() {
        rvGuide = findViewById(R.id.rvGuide);
        tvNext = findViewById(R.id.tvNext);
        vpiGuide = findViewById(R.id.vpiGuide);
        tvSkip = findViewById(R.id.tvSkip);
    }

    private void setListener() {

        rvGuide.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling settles, the first visible child's adapter position decides the
                // current page. The page view event names the previous page as its parent, or this
                // guide's own page name at position 0. For example, at position 2 the parent is
                // the title of the page at index 1.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) recyclerView.getChildAt(0).getLayoutParams();
                    int viewAdapterPosition = layoutParams.getViewAdapterPosition();
                    PermissionInfo permissionInfo = permissionInfos.get(viewAdapterPosition);
                    String pageName = getString(R.string.page, permissionInfo.getTitle());
                    String parentPage = viewAdapterPosition > 0 ? getString(R.string.page, permissionInfos.get(viewAdapterPosition - 1).getTitle()) : getPageName();
                    UmEventUtil.eventPageView(pageName, parentPage);
                    // Pages with level above 0 hide the skip button; level 0 or below shows it.
                    if (permissionInfo.getLevel() > 0) {
                        tvSkip.setVisibility(View.INVISIBLE);
                    } else {
                        tvSkip.setVisibility(View.VISIBLE);
                    }
                    // Falls back to the generic "allow" text when the page has no button text.
                    tvNext.setText(TextUtils.isEmpty(permissionInfo.getBtnText()) ? getResources().getString(R.string.text_allow) : permissionInfo.getBtnText());
                }
            }
        });
        tvNext.setOnClickListener((v) -> {
            // The tip dialog appears only when the page has a highlight text resource id above 0.
            // The permission request is sent either way.
            if (currentPermissionInfo.getHighLightTextRes() > 0) {
                permissionTipDialog.setTipText(getString(currentPermissionInfo.getHighLightTextRes()));
                permissionTipDialog.show();
            }
            permissionManager.requestPermission(currentPermissionInfo);
        });
        tvSkip.setOnClickListener((v) -> startMain(RESULT_CANCELED));
    }

    /**
     * Sets the result before finish() so the caller always receives it. With startMain true,
     * either no last-connected headset or a cached first activity of SETTINGS routes to
     * SettingActivity2. Otherwise it opens MainActivity, starts the background service and clears
     * the "first-install" flag.
     */
    private void startMain(int code) {
        setResult(code);
        if (startMain) {
            if (HeadsetUtil.getLastConnectHeadset() == null || SystemUtil.getCacheConfig().getFirstActivity() == FirstActivityEnum.SETTINGS) {
                Intent intent = new Intent(this, SettingActivity2.class);
                startActivity(intent);
            } else {
                startActivity(new Intent(this, MainActivity.class));
                AppUtil.startService(this, true);
                SPHelp.setAppParam("first-install", Boolean.FALSE);
            }
        }
        finish();
    }

    @Nullable
    @Override
    public String getPageName() {
        return getString(R.string.page, getString(R.string.setup_guide));
    }


    @Nullable
    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so PermissionManager can check the outcome of settings screens it opened and
        // move on through its callbacks.
        permissionManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: initView supplies the views initData needs, and initDialog runs
        // before setListener attaches the handlers that use the dialogs.
        setContentView(R.layout.activity_permission_guide);
        initView();
        initData();
        initDialog();
        setListener();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runtime permission answers go to PermissionManager, which decides whether to show the
        // next page or finish.
        permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
