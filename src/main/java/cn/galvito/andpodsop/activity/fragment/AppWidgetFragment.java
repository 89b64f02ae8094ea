/*
 * Lists the saved widget styles of one size and lets the user edit, delete or pin them to the home
 * screen, or, when opened with an existing widget id, bind one of them to that widget. The
 * presenter loads and changes the styles and reports back through the IWidgetListView callbacks,
 * which refresh the adapter, the empty view and the desktop widgets. Pin requests are tracked in
 * addingWidgetList: a tap marks the button and schedules an 8-second timeout, and the entry is
 * cleared by either a "createAppWidget" broadcast or that timeout. onViewCreated fixes the setup
 * order: arguments, views, adapter, listeners, then the receiver and the result launcher.
 */
package cn.galvito.andpodsop.activity.fragment;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.activity.WebActivity;
import cn.galvito.andpodsop.activity.WidgetEditActivity;
import cn.galvito.andpodsop.activity.WidgetSettingActivity2;
import cn.galvito.andpodsop.adapter.AppWidgetSaveAdapter;
import cn.galvito.andpodsop.app.AppContext;
import cn.galvito.andpodsop.db.entity.AppWidgetEntity;
import cn.galvito.andpodsop.db.entity.AppWidgetStyle;
import cn.galvito.andpodsop.dialog.HintDialog;
import cn.galvito.andpodsop.entity.AppWidgetSizeEnum;
import cn.galvito.andpodsop.entity.AppWidgetTypeEnum;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.presenter.SaveWidgetListPresenter;
import cn.galvito.andpodsop.service.AppWidgetHelper;
import cn.galvito.andpodsop.service.widget.AppWidget4X1CommonProvider;
import cn.galvito.andpodsop.service.widget.MiddleAppWidgetCommonProvider;
import cn.galvito.andpodsop.service.widget.SmallAppWidgetCommonProvider;
import cn.galvito.andpodsop.util.AppUtil;
import cn.galvito.andpodsop.util.MatomoLogUtil;
import cn.galvito.andpodsop.util.SystemPermissionHandler;
import cn.galvito.andpodsop.view.IWidgetListView;

import java.util.ArrayList;
import java.util.List;

public class AppWidgetFragment extends BaseFragment<SaveWidgetListPresenter> implements IWidgetListView {
    private AppWidgetSaveAdapter appWidgetSaveAdapter;
    private RecyclerView rvAppWidget;
    private HintDialog hintDialog;

    private HeadsetDataConfig mHeadsetDataConfig;
    private HintDialog widgetAddHintDialog;
    /**
     * Pending pin requests, each style paired with the button that shows its progress text; set to
     * null in onDestroy.
     */
    private List<Pair<AppWidgetStyle, TextView>> addingWidgetList = new ArrayList<>();
    private Handler handler;
    private LinearLayout llEmptyView;
    private TextView tvGoToCreate;
    private ActivityResultLauncher<Intent> activityResultLauncher;
    /**
     * Size of the styles to query and show, read from the arguments.
     */
    private AppWidgetSizeEnum appWidgetSizeEnum;
    /**
     * Style being pinned or selected; createAppWidget reads its size, so it must be set before
     * that call, and the broadcast receiver falls back to it when no pending entry matches.
     */
    private AppWidgetStyle currentAppWidgetStyle;
    /**
     * Widget id to rebind; a value above zero puts the adapter into select mode.
     */
    private int currentWidgetId;
    /**
     * Created only on Android O and later, so it stays null on older versions.
     */
    private BroadcastReceiver appwidgetAddReceiver;

    /**
     * Stores the arguments under the same keys that onViewCreated reads back.
     */
    public static AppWidgetFragment newInstance(HeadsetDataConfig config, AppWidgetSizeEnum appWidgetSizeEnum, int appWidgetId) {
        AppWidgetFragment dashboardFragment = new AppWidgetFragment();
        Bundle argument = new Bundle();
        argument.putSerializable("HeadsetConfig", config);
        argument.putSerializable("appWidgetSizeEnum", appWidgetSizeEnum);
        argument.putInt("appWidgetId", appWidgetId);
        dashboardFragment.setArguments(argument);
        return dashboardFragment;
    }

    /**
     * Same as the overload above, plus a style that initData pins to the desktop as soon as the
     * view is created.
     */
    public static AppWidgetFragment newInstance(HeadsetDataConfig config, AppWidgetSizeEnum appWidgetSizeEnum, int appWidgetId, AppWidgetStyle appWidgetStyle) {
        AppWidgetFragment dashboardFragment = new AppWidgetFragment();
        Bundle argument = new Bundle();
        argument.putSerializable("HeadsetConfig", config);
        argument.putSerializable("appWidgetSizeEnum", appWidgetSizeEnum);
        argument.putInt("appWidgetId", appWidgetId);
        argument.putSerializable("appWidgetStyle", appWidgetStyle);
        dashboardFragment.setArguments(argument);
        return dashboardFragment;
    }

    @Override
    public String getPageName() {
        // Fills R.string.page with an empty argument; BaseFragment sends this name as the
        // source_name extra.
        return AppContext.getContext().getString(R.string.page, "");
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_save_widget, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A timeout still queued on the handler then finds null and does nothing.
        addingWidgetList = null;
        // The receiver exists only on O and later, so older versions have nothing to unregister.
        if (appwidgetAddReceiver != null) {
            getActivity().unregisterReceiver(appwidgetAddReceiver);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // BaseFragment creates the presenter here, before initData below uses it; its initView and
        // initData hooks have other signatures and are not the private methods called below.
        super.onViewCreated(view, savedInstanceState);
        mHeadsetDataConfig = (HeadsetDataConfig) getArguments().getSerializable("HeadsetConfig");
        appWidgetSizeEnum = (AppWidgetSizeEnum) getArguments().getSerializable("appWidgetSizeEnum");
        currentWidgetId = getArguments().getInt("appWidgetId");
        currentAppWidgetStyle = (AppWidgetStyle) getArguments().getSerializable("appWidgetStyle");
        // initView must run first so rvAppWidget exists, and initData must run before setListener
        // because it creates the adapter the listeners are attached to.
        initView(view);
        handler = new Handler();
        initData(mHeadsetDataConfig);
        setListener();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            appwidgetAddReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    // Missing extras fall back to INVALID_APPWIDGET_ID, which is 0, so a broadcast
                    // without a widget id takes the failure branch below.
                    int appwidgetId = intent.getIntExtra("appWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID);
                    int styleId = intent.getIntExtra("styleId", AppWidgetManager.INVALID_APPWIDGET_ID);
                    // Starting from the current style lets a pin begun from newInstance arguments,
                    // which never enters addingWidgetList, still be saved.
                    AppWidgetStyle finalCurrentAppWidgetStyle = currentAppWidgetStyle;
                    // Matches on style id, resets that button and drops the entry; the break stops
                    // the loop right after removing from the list it is iterating.
                    for (Pair<AppWidgetStyle, TextView> pair : addingWidgetList) {
                        if (pair.first.getStyleId() == styleId) {
                            pair.second.setText(getString(R.string.add_to_desktop));
                            finalCurrentAppWidgetStyle = pair.first;
                            addingWidgetList.remove(pair);
                            break;
                        }
                    }
                    // An id of 0 means no widget was placed, so the manual guide is shown and
                    // nothing is saved.
                    if (appwidgetId == 0) {
                        showAddWidgetFailDialog();
                    } else {
                        if (finalCurrentAppWidgetStyle != null) {
                            presenter.createAppWidgetEntity(new AppWidgetEntity(appwidgetId, finalCurrentAppWidgetStyle.getStyleId()), finalCurrentAppWidgetStyle);
                        }
                    }
                }
            };
            // Registered as not exported, so broadcasts from other apps do not reach it.
            requireActivity().registerReceiver(appwidgetAddReceiver, new IntentFilter("createAppWidget"), Context.RECEIVER_NOT_EXPORTED);
        }
        // When WidgetEditActivity returns RESULT_OK the styles for this size are queried again;
        // any other result leaves the list as it is.
        activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                switch (appWidgetSizeEnum) {
                    case APP_WIDGET_SIZE_SMALL:
                        presenter.queryWidgetStyleBySize(AppWidgetTypeEnum.small);
                        break;
                    case APP_WIDGET_SIZE_MIDDLE:
                        presenter.queryWidgetStyleBySize(AppWidgetTypeEnum.middle);
                        break;
                    case APP_WIDGET_SIZE_4X1:
                        presenter.queryWidgetStyleBySize(AppWidgetTypeEnum.classic_41);
                        break;
                }
            }
        });
    }

    /**
     * Chooses the provider from the size of currentAppWidgetStyle, not from styleId: small and 4X1
     * have their own providers and every other size uses the middle one. The chosen component and
     * styleId are then passed to AppUtil.createWidget.
     */
    private void createAppWidget(int styleId) {
        ComponentName defaultWidget;
        if (currentAppWidgetStyle.getWidgetType().getAppWidgetSizeEnum() == AppWidgetSizeEnum.APP_WIDGET_SIZE_SMALL) {
            defaultWidget = new ComponentName(getActivity(), SmallAppWidgetCommonProvider.class);
        } else if (currentAppWidgetStyle.getWidgetType().getAppWidgetSizeEnum() == AppWidgetSizeEnum.APP_WIDGET_SIZE_4X1) {
            defaultWidget = new ComponentName(getActivity(), AppWidget4X1CommonProvider.class);
        } else {
            defaultWidget = new ComponentName(getActivity(), MiddleAppWidgetCommonProvider.class);
        }
        AppUtil.createWidget(getActivity(), defaultWidget, styleId);
    }

    private void initData(HeadsetDataConfig mHeadsetDataConfig) {
        // Arguments that carried a style start a pin at once, before the list is loaded.
        if (currentAppWidgetStyle != null) {
            createAppWidget(currentAppWidgetStyle.getStyleId());
        }
        // A size with no case here queries nothing and the list stays empty.
        switch (appWidgetSizeEnum) {
            case APP_WIDGET_SIZE_SMALL:
                presenter.queryWidgetStyleBySize(AppWidgetTypeEnum.small);
                break;
            case APP_WIDGET_SIZE_MIDDLE:
                presenter.queryWidgetStyleBySize(AppWidgetTypeEnum.middle);
                break;
            case APP_WIDGET_SIZE_4X1:
                presenter.queryWidgetStyleBySize(AppWidgetTypeEnum.classic_41);
                break;
        }
        appWidgetSaveAdapter = new AppWidgetSaveAdapter(getActivity(), mHeadsetDataConfig);
        rvAppWidget.setAdapter(appWidgetSaveAdapter);
        // A positive widget id means the screen was opened to choose a style for an existing
        // widget.
        if (currentWidgetId > 0) {
            appWidgetSaveAdapter.setToSelectMode(true);
        }

    }

    private void initView(View v) {
        rvAppWidget = v.findViewById(R.id.rvAppWidget);
        rvAppWidget.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        llEmptyView = v.findViewById(R.id.llEmptyView);
        tvGoToCreate = v.findViewById(R.id.tvGoToCreate);
    }

    private void setListener() {
        // The style is stored in the view tag; the editor's result returns through
        // activityResultLauncher.
        appWidgetSaveAdapter.setOnItemClickListener(v -> {
            Intent intent = new Intent(getActivity(), WidgetEditActivity.class);
            intent.putExtras(WidgetEditActivity.buildBundle(mHeadsetDataConfig, true, (AppWidgetStyle) v.getTag()));
            activityResultLauncher.launch(intent);
        });
        appWidgetSaveAdapter.setOnAddToDeskTopClick(v -> {
            // The field is updated before the duplicate check, so a repeated tap still makes this
            // style current.
            currentAppWidgetStyle = (AppWidgetStyle) v.getTag();
            // Identity comparison: a style that is already pending is ignored, so a second tap
            // schedules no second timeout.
            for (Pair<AppWidgetStyle, TextView> pair : addingWidgetList) {
                if (pair.first == currentAppWidgetStyle) {
                    return;
                }
            }
            // On MIUI 13, OriginOS and versions before O the guide dialog is shown instead of a
            // pin request; before O no receiver is registered to report the result.
            if (SystemPermissionHandler.isMIUI13()
                    || SystemPermissionHandler.isOriginOS()
                    || (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O)) {
                showAddWidgetFailDialog();
            } else {
                TextView textView = (TextView) v;
                textView.setText(getString(R.string.saving));
                Pair<AppWidgetStyle, TextView> addingPair = new Pair<>(currentAppWidgetStyle, textView);
                addingWidgetList.add(addingPair);
                // Every pin schedules its own 8000 ms timeout, which clears only this pin's entry
                // if it is still pending.
                handler.postDelayed(() -> {
                    if (addingWidgetList == null) {
                        return;
                    }
                    for (int i = 0; i < addingWidgetList.size(); i++) {
                        if (addingWidgetList.get(i) == addingPair) {
                            addingWidgetList.remove(i);
                            addingPair.second.setText(getString(R.string.add_to_desktop));
                            showAddWidgetFailDialog();
                            return;
                        }
                    }
                }, 8 * 1000L);
                createAppWidget(currentAppWidgetStyle.getStyleId());
            }
        });
        appWidgetSaveAdapter.setOnDeleteClick(v -> {
            // This local shadows the field, so deleting does not change the current style.
            AppWidgetStyle currentAppWidgetStyle = (AppWidgetStyle) v.getTag();
            showHintDialog(currentAppWidgetStyle);
        });
        appWidgetSaveAdapter.setOnItemSelectListener(v -> {
            currentAppWidgetStyle = (AppWidgetStyle) v.getTag();
            MatomoLogUtil.even(getString(R.string.str_functional_statistics), getString(R.string.pref_widget_setting), currentAppWidgetStyle.getWidgetType().getAppWidgetSizeEnum().name());
            // Binds currentWidgetId to the chosen style; updateWidgetEntitySuccess then leaves for
            // the home screen.
            presenter.updateAppWidgetEntity(new AppWidgetEntity(currentWidgetId, currentAppWidgetStyle.getStyleId()));
        });
        tvGoToCreate.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), WidgetSettingActivity2.class);
            intent.putExtras(WidgetSettingActivity2.buildBundle(mHeadsetDataConfig));
            startActivity(intent);
            // The host activity is finished, so going back does not return to this list.
            getActivity().finish();
        });
    }

    private void showAddWidgetFailDialog() {
        // Built once and reused; the isShowing check below keeps repeated failures and timeouts
        // from stacking dialogs.
        if (widgetAddHintDialog == null) {
            widgetAddHintDialog = new HintDialog.Builder(getActivity())
                    .setTitleText(getString(R.string.how_to_add_app_widget))
                    .setContent(Html.fromHtml(getString(R.string.app_widget_tip)))
                    .setCancelText(getString(R.string.text_known))
                    .setSubmitText(getString(R.string.text_operator_detail))
                    .setOnSubmitClickListener(v -> {
                        // Vendor checks run in this order and the first match picks the guide
                        // page; any other device gets the generic one.
                        if (SystemPermissionHandler.isVIVO()) {
                            WebActivity.launch(getActivity(), getString(R.string.url_appwidget_vivo), "loading...");
                        } else if (SystemPermissionHandler.isXiaomi()) {
                            WebActivity.launch(getActivity(), getString(R.string.url_appwidget_mi), "loading...");
                        } else if (SystemPermissionHandler.isOPPO()) {
                            WebActivity.launch(getActivity(), getString(R.string.url_appwidget_oppo), "loading...");
                        } else if (SystemPermissionHandler.isHuawei()) {
                            WebActivity.launch(getActivity(), getString(R.string.url_appwidget_hw), "loading...");
                        } else {
                            WebActivity.launch(getActivity(), getString(R.string.url_appwidget_other), "loading...");
                        }
                        widgetAddHintDialog.dismiss();
                    }).setOnCancelClickListener(v -> {
                        widgetAddHintDialog.dismiss();
                    }).create();
        }
        if (!widgetAddHintDialog.isShowing()) {
            widgetAddHintDialog.show();
        }
    }

    @Override
    public void getWidgetStyleListSuccess(List<AppWidgetStyle> appWidgetStyleList) {
        // Only hides the empty view; an empty result leaves its visibility unchanged.
        if (appWidgetStyleList.size() > 0) {
            llEmptyView.setVisibility(View.GONE);
        }
        appWidgetSaveAdapter.setData(appWidgetStyleList);
    }


    @Override
    public void updateWidgetEntitySuccess(AppWidgetEntity appWidgetEntity) {
        // Records the widget id on the style so AppWidgetHelper redraws that widget, then opens
        // the home screen and closes the host activity.
        currentAppWidgetStyle.setAppWidgetId(appWidgetEntity.getAppWidgetId());
        AppWidgetHelper.getInstance().updateAppWidgetStyle(currentAppWidgetStyle);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
        getActivity().finish();

    }

    @Override
    public void deleteWidgetStyleSuccess(AppWidgetStyle appWidgetStyle) {
        appWidgetSaveAdapter.remove(appWidgetStyle);
        // Widgets that used the deleted style are refreshed, and the empty view returns once the
        // last item is removed.
        AppWidgetHelper.getInstance().updateALlAppWidgetEmptyView(appWidgetStyle);
        if (appWidgetSaveAdapter.getItemCount() == 0) {
            llEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void saveWidgetEntitySuccess(AppWidgetStyle appWidgetStyle) {
        // Redraws the widgets for the style just saved and confirms with a toast.
        AppWidgetHelper.getInstance().updateAppWidgetStyle(appWidgetStyle);
        showToast(getString(R.string.install_success));
    }

    @Override
    public SaveWidgetListPresenter initPresenter() {
        return new SaveWidgetListPresenter(this);
    }

    public void showHintDialog(AppWidgetStyle appWidgetStyle) {
        if (hintDialog == null) {
            hintDialog = new HintDialog.Builder(getActivity())
                    .setSubmitText(getResources().getString(R.string.dialog_submit))
                    .setCancelText(getResources().getString(R.string.dialog_cancel))
                    .setTitleText(getResources().getString(R.string.title_dialog_tips))
                    .setContent(getResources().getString(R.string.widget_delete_hint))
                    .setOnCancelClickListener(v -> {
                        hintDialog.dismiss();
                    }).create();
        }
        // The listener is replaced on every call because the dialog is reused; otherwise it would
        // keep deleting the style passed on the first call.
        hintDialog.setOnSubmitClickListener(v -> {
            presenter.deleteWidgetStyle(appWidgetStyle);
            hintDialog.dismiss();
        });
        hintDialog.show();
    }

}
