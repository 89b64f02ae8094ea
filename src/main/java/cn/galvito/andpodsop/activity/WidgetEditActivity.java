/*
 * Edits one home-screen widget style over a live preview. The extras written by buildBundle give
 * the headset config the preview draws, the style, and whether that style is already stored
 * (edit) or was just made from a widget type (new). The preview is the same layout and display
 * helper that the saved-widget list uses for the style's type. Every choice is written into the
 * style and handed to the display: the theme for every type; the background transparency and the
 * icon set for the classic types; the background kind, colour or bundled image for the popular
 * types. Saving stores a new style through the presenter and opens SaveWidgetListActivity with it,
 * which offers to pin it; an edited style is updated and every widget that uses it is redrawn.
 * Both end with RESULT_OK, on which the caller reloads its list.
 */
package cn.galvito.andpodsop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.adapter.AppWidgetBackgroundColorAdapter;
import cn.galvito.andpodsop.adapter.AppWidgetBackgroundImageAdapter;
import cn.galvito.andpodsop.adapter.HChooseItemAdapter;
import cn.galvito.andpodsop.db.entity.AppWidgetEntity;
import cn.galvito.andpodsop.db.entity.AppWidgetStyle;
import cn.galvito.andpodsop.entity.AppWidgetSizeEnum;
import cn.galvito.andpodsop.entity.BackgroundTypeEnum;
import cn.galvito.andpodsop.entity.ChooseItem;
import cn.galvito.andpodsop.entity.ClassicSetting;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.HeadsetEnum;
import cn.galvito.andpodsop.entity.IconTypeEnum;
import cn.galvito.andpodsop.entity.PopularSetting;
import cn.galvito.andpodsop.entity.ThemeEnum;
import cn.galvito.andpodsop.presenter.WidgetEditPresenter;
import cn.galvito.andpodsop.service.AppWidgetHelper;
import cn.galvito.andpodsop.util.ClassicWidgetDisplay;
import cn.galvito.andpodsop.util.DataGenerateUtil;
import cn.galvito.andpodsop.util.IAppWidgetDisplay;
import cn.galvito.andpodsop.util.PopularListWidgetDisplay;
import cn.galvito.andpodsop.util.PopularMiddleWidgetDisplay;
import cn.galvito.andpodsop.util.PopularSmallWidgetDisplay;
import cn.galvito.andpodsop.view.IWidgetEditView;

import java.util.Arrays;
import java.util.List;

/**
 * Wires the style's fields and one preview together. onCreate reads the extras, fills in missing
 * defaults, then runs initView, setUpPreview, setUpSettings and setListener in that order, because
 * each step uses views, adapters or the display made by the one before. appWidgetStyle and
 * widgetDisplay are the shared state: the click listeners read both fields at click time, so
 * replacing them in onQueryAppWidgetStyleByWidgetId redirects later clicks with no rewiring.
 * Saving goes through the presenter, which reports back through the IWidgetEditView callbacks.
 * Those callbacks set the result and close the screen.
 */
public class WidgetEditActivity extends BaseThemeActivity<WidgetEditPresenter> implements IWidgetEditView {
    /**
     * Same key string as WidgetSettingActivity2.KEY_HEADSET_CONFIG. A config written by either
     * screen's buildBundle can be read under either constant.
     */
    public static final String KEY_HEADSET_CONFIG = "HeadsetConfig";
    public static final String KEY_EDIT = "edit";
    public static final String KEY_APP_WIDGET_STYLE = "appWidgetStyle";

    /**
     * Never null after onCreate, because a missing extra is replaced by an UNKNOWN headset config.
     */
    private HeadsetDataConfig headsetDataConfig;
    /**
     * True when the style is already stored, so saving updates it instead of inserting it.
     */
    private boolean edit;
    /**
     * One mutable object. It is passed to the display's constructor, changed by the click
     * listeners, and handed to the presenter on save.
     */
    private AppWidgetStyle appWidgetStyle;
    /**
     * Replaced each time setUpPreview runs, so it always matches the style's current widget type.
     */
    private IAppWidgetDisplay widgetDisplay;

    private FrameLayout flWidgetPreview;
    private View llClassicSetting;
    private View llPopularSetting;
    private SeekBar sbTransparency;
    private RecyclerView rvBackgroundColor;
    private RecyclerView rvBackgroundImage;
    private HChooseItemAdapter themeAdapter;
    private HChooseItemAdapter iconTypeAdapter;
    private HChooseItemAdapter backgroundTypeAdapter;
    private AppWidgetBackgroundColorAdapter backgroundColorAdapter;
    private AppWidgetBackgroundImageAdapter backgroundImageAdapter;
    /**
     * Both lists are built once in initView for the size of the style's type at creation.
     * setUpSettings reuses them rather than rebuilding them.
     */
    private List<ChooseItem> backgroundColorList;
    private List<ChooseItem> backgroundImageList;

    /**
     * Config and style travel as Serializable extras, so onCreate gets them back by casting
     * getSerializableExtra.
     */
    public static Bundle buildBundle(HeadsetDataConfig headsetDataConfig, boolean edit, AppWidgetStyle appWidgetStyle) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_HEADSET_CONFIG, headsetDataConfig);
        bundle.putBoolean(KEY_EDIT, edit);
        bundle.putSerializable(KEY_APP_WIDGET_STYLE, appWidgetStyle);
        return bundle;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_edit);
        headsetDataConfig = (HeadsetDataConfig) getIntent().getSerializableExtra(KEY_HEADSET_CONFIG);
        // Defaults to false when the extra is absent, so such a style is inserted as new on save.
        edit = getIntent().getBooleanExtra(KEY_EDIT, false);
        // This extra is required: the checks below call methods on it with no null guard.
        appWidgetStyle = (AppWidgetStyle) getIntent().getSerializableExtra(KEY_APP_WIDGET_STYLE);
        if (headsetDataConfig == null) {
            headsetDataConfig = new HeadsetDataConfig(HeadsetEnum.UNKNOWN);
        }
        // Styles stored before a settings object existed get the defaults, so the choices below
        // always have somewhere to write.
        if (appWidgetStyle.getClassicSetting() == null) {
            appWidgetStyle.setClassicSetting(new ClassicSetting());
        }
        if (appWidgetStyle.getPopularSettings() == null) {
            appWidgetStyle.setPopularSettings(new PopularSetting());
        }
        if (appWidgetStyle.getTheme() == null) {
            // Follows the screen: a style with no theme gets DARK in night mode and LIGHT
            // otherwise.
            appWidgetStyle.setTheme(isNightMode() ? ThemeEnum.DARK : ThemeEnum.LIGHT);
        }
        // Runs after the style is loaded, because getCenterTitle reads the style's name.
        edgeAdapter(getCenterTitle(), getRightTitle(), getRightImage());
        initView();
        setUpPreview();
        setUpSettings();
        setListener();
    }

    private void initView() {
        flWidgetPreview = findViewById(R.id.flWidgetPreview);
        llClassicSetting = findViewById(R.id.llClassicSetting);
        llPopularSetting = findViewById(R.id.llPopularSetting);
        sbTransparency = findViewById(R.id.sbTransparency);
        rvBackgroundColor = findViewById(R.id.rvBackgroundColor);
        rvBackgroundImage = findViewById(R.id.rvBackgroundImage);

        RecyclerView rvTheme = findViewById(R.id.rvTheme);
        rvTheme.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        themeAdapter = new HChooseItemAdapter();
        themeAdapter.setViewType(HChooseItemAdapter.VIEW_TYPE_THEME);
        // The theme row offers the widgetTheme array, not all ThemeEnum values. The icon and
        // background rows below use values().
        themeAdapter.setChooseItems(Arrays.asList(ThemeEnum.widgetTheme));
        rvTheme.setAdapter(themeAdapter);

        RecyclerView rvIconType = findViewById(R.id.rvIconType);
        rvIconType.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        iconTypeAdapter = new HChooseItemAdapter();
        iconTypeAdapter.setViewType(HChooseItemAdapter.VIEW_TYPE_TEXT);
        iconTypeAdapter.setChooseItems(Arrays.asList(IconTypeEnum.values()));
        rvIconType.setAdapter(iconTypeAdapter);

        RecyclerView rvBackgroundType = findViewById(R.id.rvBackgroundType);
        rvBackgroundType.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        backgroundTypeAdapter = new HChooseItemAdapter();
        backgroundTypeAdapter.setViewType(HChooseItemAdapter.VIEW_TYPE_TEXT);
        backgroundTypeAdapter.setChooseItems(Arrays.asList(BackgroundTypeEnum.values()));
        rvBackgroundType.setAdapter(backgroundTypeAdapter);

        // The widget type's size picks both the background image list and how the image adapter
        // draws it.
        AppWidgetSizeEnum sizeEnum = appWidgetStyle.getWidgetType().getAppWidgetSizeEnum();
        rvBackgroundColor.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        backgroundColorAdapter = new AppWidgetBackgroundColorAdapter(this);
        rvBackgroundColor.setAdapter(backgroundColorAdapter);
        rvBackgroundImage.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        backgroundImageAdapter = new AppWidgetBackgroundImageAdapter(this, sizeEnum);
        rvBackgroundImage.setAdapter(backgroundImageAdapter);
        backgroundColorList = DataGenerateUtil.getAppWidgetBgColorList();
        backgroundImageList = DataGenerateUtil.getWidgetBgList(sizeEnum);
    }

    /**
     * Inflates the preview of the style's type into flWidgetPreview with its display helper, as
     * AppWidgetSaveAdapter does for each saved style.
     */
    private void setUpPreview() {
        float radius = getResources().getDimension(R.dimen.widget_radius);
        View contentView;
        switch (appWidgetStyle.getWidgetType()) {
            case WIDGET_CLASSIC_CIRCLE_2x2:
                // Inflated with attachToRoot false so the view can be added after removeAllViews,
                // below.
                contentView = LayoutInflater.from(this).inflate(R.layout.app_widget_classic_2x2_pre, flWidgetPreview, false);
                // The corner radius is scaled per type: 0.6 for the 2x2 types, 0.5 for the rest.
                // For example, a widget_radius of 20 px gives 12 px for a 2x2 preview and 10 px
                // for a 4x2 one.
                widgetDisplay = new ClassicWidgetDisplay(this, contentView, headsetDataConfig, appWidgetStyle, radius * 0.6f);
                break;
            case WIDGET_CLASSIC_CIRCLE_4x2:
                contentView = LayoutInflater.from(this).inflate(R.layout.app_widget_classic_4x2_pre, flWidgetPreview, false);
                widgetDisplay = new ClassicWidgetDisplay(this, contentView, headsetDataConfig, appWidgetStyle, radius * 0.5f);
                break;
            case WIDGET_CLASSIC_CIRCLE_4x1:
                contentView = LayoutInflater.from(this).inflate(R.layout.app_widget_classic_4x1_pre, flWidgetPreview, false);
                widgetDisplay = new ClassicWidgetDisplay(this, contentView, headsetDataConfig, appWidgetStyle, radius * 0.5f);
                break;
            case WIDGET_POPULAR_HEADSET_2X2:
                contentView = LayoutInflater.from(this).inflate(R.layout.app_widget_popular_2x2_pre, flWidgetPreview, false);
                widgetDisplay = new PopularSmallWidgetDisplay(this, contentView, headsetDataConfig, appWidgetStyle, radius * 0.6f);
                break;
            case WIDGET_POPULAR_HEADSET_4X2:
                contentView = LayoutInflater.from(this).inflate(R.layout.app_widget_popular_4x2_pre, flWidgetPreview, false);
                widgetDisplay = new PopularMiddleWidgetDisplay(this, contentView, headsetDataConfig, appWidgetStyle, radius * 0.5f);
                break;
            case WIDGET_POPULAR_LIST_4X2:
            // Any type not listed above falls through to the list preview. This matches isClassic,
            // which treats such types as popular.
            default:
                contentView = LayoutInflater.from(this).inflate(R.layout.app_widget_popular_list_pre, flWidgetPreview, false);
                widgetDisplay = new PopularListWidgetDisplay(this, contentView, headsetDataConfig, appWidgetStyle, radius * 0.5f);
                break;
        }
        // Clearing first means a second call, from onQueryAppWidgetStyleByWidgetId, replaces the
        // preview instead of stacking a second one.
        flWidgetPreview.removeAllViews();
        flWidgetPreview.addView(contentView);
    }

    /**
     * Shows the settings of the style's family and marks the stored choices.
     */
    private void setUpSettings() {
        // The classic block and the popular block are exclusive: exactly one of them is visible.
        boolean classic = isClassic();
        llClassicSetting.setVisibility(classic ? View.VISIBLE : View.GONE);
        llPopularSetting.setVisibility(classic ? View.GONE : View.VISIBLE);
        // The drawable alpha runs from 0 (clear) to 255 (opaque), the range ClassicSetting stores.
        sbTransparency.setMax(255);
        // No seek-bar listener exists yet at this point. Even later, a programmatic setProgress
        // reports fromUser false, so this does not redraw the preview.
        sbTransparency.setProgress(appWidgetStyle.getClassicSetting().getBackgroundTransparency());
        themeAdapter.setSelectionItemName(appWidgetStyle.getTheme());
        iconTypeAdapter.setSelectionItemName(appWidgetStyle.getClassicSetting().getIconType());
        backgroundTypeAdapter.setSelectionItemName(appWidgetStyle.getPopularSettings().getBackgroundStyleEnum());

        PopularSetting popularSetting = appWidgetStyle.getPopularSettings();
        // Ids are compared with ==. Every match is passed to setChooseItem, so with duplicate ids
        // the last match stays chosen. With no match this loop chooses nothing.
        for (ChooseItem item : backgroundColorList) {
            if (item.getId() == popularSetting.getBackgroundColor()) {
                backgroundColorAdapter.setChooseItem(item);
            }
        }
        for (ChooseItem item : backgroundImageList) {
            // Matching is on display name against the stored path. A null stored path matches
            // nothing, but each item's display name must be non-null.
            if (item.getDisplayName().equals(popularSetting.getBackGroundImagePath())) {
                backgroundImageAdapter.setChooseItem(item);
            }
        }
        backgroundColorAdapter.setBgList(backgroundColorList);
        backgroundImageAdapter.setBgList(backgroundImageList);
        // Any background kind other than COLOR or IMAGE hides both lists. The image adapter is
        // told the kind in every case.
        showBackgroundList(popularSetting.getBackgroundStyleEnum());
    }

    private boolean isClassic() {
        switch (appWidgetStyle.getWidgetType()) {
            case WIDGET_CLASSIC_CIRCLE_2x2:
            case WIDGET_CLASSIC_CIRCLE_4x2:
            case WIDGET_CLASSIC_CIRCLE_4x1:
                return true;
            default:
                return false;
        }
    }

    private void showBackgroundList(BackgroundTypeEnum backgroundTypeEnum) {
        rvBackgroundColor.setVisibility(backgroundTypeEnum == BackgroundTypeEnum.COLOR ? View.VISIBLE : View.GONE);
        rvBackgroundImage.setVisibility(backgroundTypeEnum == BackgroundTypeEnum.IMAGE ? View.VISIBLE : View.GONE);
        backgroundImageAdapter.setBackgroundTypeEnum(backgroundTypeEnum);
    }

    private void setListener() {
        themeAdapter.setOnItemClickListener(v -> {
            // Each chooser item's view carries its enum or ChooseItem as the tag, and every
            // listener here casts the tag back.
            ThemeEnum themeEnum = (ThemeEnum) v.getTag();
            appWidgetStyle.setTheme(themeEnum);
            widgetDisplay.updateWidgetTheme(themeEnum);
        });
        // Only the display is called here. The tag must be an IconTypeEnum.
        iconTypeAdapter.setOnItemClickListener(v -> widgetDisplay.updateIconType((IconTypeEnum) v.getTag()));
        sbTransparency.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags redraw the preview, so values set from code never trigger it.
                if (fromUser) {
                    // The progress arrives on the 0 to 255 scale set by setMax in setUpSettings.
                    widgetDisplay.upgradeBackgroundTransparency(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        backgroundTypeAdapter.setOnItemClickListener(v -> {
            BackgroundTypeEnum backgroundTypeEnum = (BackgroundTypeEnum) v.getTag();
            // The kind is written to the style before updateConfig, because updateConfig redraws
            // from the style.
            appWidgetStyle.getPopularSettings().setBackgroundStyleEnum(backgroundTypeEnum);
            showBackgroundList(backgroundTypeEnum);
            // Redraws with the colour or image already stored for that kind, or the theme's plain
            // background when there is none.
            widgetDisplay.updateConfig(appWidgetStyle);
        });
        backgroundColorAdapter.setOnItemClickListener(v -> {
            ChooseItem item = (ChooseItem) v.getTag();
            // The colour is recorded by the ChooseItem id, which setUpSettings later matches to
            // mark the selection.
            appWidgetStyle.getPopularSettings().setBackgroundColor(item.getId());
            widgetDisplay.updateBackgroundColor(item.getId());
        });
        backgroundImageAdapter.setOnItemClickListener(v -> {
            ChooseItem item = (ChooseItem) v.getTag();
            // The image is stored both by display name, which setUpSettings matches on, and by id.
            appWidgetStyle.getPopularSettings().setBackGroundImagePath(item.getDisplayName());
            appWidgetStyle.getPopularSettings().setImageId(item.getId());
            widgetDisplay.updateBackgroundImageUri(item.getDisplayName());
        });
        findViewById(R.id.tvSave).setOnClickListener(v -> {
            // The edit flag picks update or insert. The presenter reports back through
            // onUpdateAppWidgetStyleSuccess or onSaveAppWidgetStyleSuccess.
            if (edit) {
                presenter.updateWidgetStyle(appWidgetStyle);
            } else {
                presenter.saveWidgetStyle(appWidgetStyle);
            }
        });
    }

    @Override
    public void onSaveAppWidgetStyleSuccess(Long id) {
        // The new row id becomes the style id, which the saved list pins and links widgets by.
        appWidgetStyle.setStyleId(id.intValue());
        Intent intent = new Intent(this, SaveWidgetListActivity.class);
        // The extras use this class's key names.
        intent.putExtra(KEY_HEADSET_CONFIG, headsetDataConfig);
        intent.putExtra(KEY_APP_WIDGET_STYLE, appWidgetStyle);
        startActivity(intent);
        // The result is set before finish so the caller's result callback sees RESULT_OK.
        // WidgetSettingActivity2 then closes as well.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onUpdateAppWidgetStyleSuccess(Integer change) {
        // Widgets already placed with this style are drawn again with the new settings.
        AppWidgetHelper.getInstance().updateAllAppWidgetByStyle(appWidgetStyle);
        showToast(getString(R.string.save_widget_success));
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onSaveAppWidgetEntitySuccess(AppWidgetEntity appWidgetEntity) {
        // Passes a saved widget entity straight to AppWidgetHelper so it takes its style.
        AppWidgetHelper.getInstance().updateWidgetStyle(appWidgetEntity);
    }

    @Override
    public void onQueryAppWidgetStyleByWidgetId(AppWidgetStyle appWidgetStyle) {
        // A null result leaves the current style, preview and edit flag as they were.
        if (appWidgetStyle == null) {
            return;
        }
        this.appWidgetStyle = appWidgetStyle;
        // The queried style is already stored, so the next save updates it rather than inserting a
        // copy.
        edit = true;
        // Unlike onCreate, this path fills in no default settings objects, so the queried style's
        // settings must be non-null. The title bar is not refreshed here.
        setUpPreview();
        setUpSettings();
    }

    @Override
    public String getCenterTitle() {
        // Guards the case where no style is loaded yet and shows an empty title.
        return appWidgetStyle == null ? "" : appWidgetStyle.getName();
    }

    @Override
    public String getPageName() {
        // Fixed page name for analytics-style reporting, whatever style is being edited.
        return getString(R.string.page, getString(R.string.pref_widget_setting));
    }

    @Override
    public WidgetEditPresenter initPresenter() {
        return new WidgetEditPresenter(this);
    }
}
