/*
 * The "create widget" screen: a gallery of every home-screen widget type, drawn by
 * AppWidgetAdapter against the headset config from buildBundle and in the light or dark look that
 * matches the screen. Tapping a type makes a new style of that type and opens WidgetEditActivity
 * for it; once the style is saved there (RESULT_OK) this screen closes, since the editor has moved
 * on to the saved-widget list.
 */
package cn.galvito.andpodsop.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.adapter.AppWidgetAdapter;
import cn.galvito.andpodsop.entity.AppWidgetTypeEnum;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.HeadsetEnum;
import cn.galvito.andpodsop.entity.ThemeEnum;
import cn.galvito.andpodsop.presenter.BasePresenter;
import cn.galvito.andpodsop.util.DataGenerateUtil;

import java.util.Arrays;

public class WidgetSettingActivity2 extends BaseThemeActivity {
    public static final String KEY_HEADSET_CONFIG = "HeadsetConfig";

    private HeadsetDataConfig headsetDataConfig;
    private AppWidgetAdapter appWidgetAdapter;
    private ThemeEnum themeEnum;
    private ActivityResultLauncher<Intent> editLauncher;

    public static Bundle buildBundle(HeadsetDataConfig headsetDataConfig) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_HEADSET_CONFIG, headsetDataConfig);
        return bundle;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_setting2);
        headsetDataConfig = (HeadsetDataConfig) getIntent().getSerializableExtra(KEY_HEADSET_CONFIG);
        if (headsetDataConfig == null) {
            headsetDataConfig = new HeadsetDataConfig(HeadsetEnum.UNKNOWN);
        }
        themeEnum = isNightMode() ? ThemeEnum.DARK : ThemeEnum.LIGHT;
        edgeAdapter(getCenterTitle(), getRightTitle(), getRightImage());
        editLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == RESULT_OK) {
                finish();
            }
        });
        initView();
        setListener();
    }

    private void initView() {
        RecyclerView rvAppWidget = findViewById(R.id.rvAppWidget);
        rvAppWidget.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        appWidgetAdapter = new AppWidgetAdapter(this);
        // The theme is read when the rows are created, so it is set before the first bind, and
        // the config before any row is bound.
        appWidgetAdapter.setThemeEnum(themeEnum);
        appWidgetAdapter.setHeadsetEnum(headsetDataConfig);
        appWidgetAdapter.setWidgetList(Arrays.asList(AppWidgetTypeEnum.values()));
        rvAppWidget.setAdapter(appWidgetAdapter);
    }

    private void setListener() {
        appWidgetAdapter.setOnItemClickListener(v -> {
            AppWidgetTypeEnum type = (AppWidgetTypeEnum) v.getTag();
            Intent intent = new Intent(this, WidgetEditActivity.class);
            intent.putExtras(WidgetEditActivity.buildBundle(headsetDataConfig, false, DataGenerateUtil.initAppWidgetStyle(themeEnum, type)));
            editLauncher.launch(intent);
        });
    }

    @Override
    public String getCenterTitle() {
        return getString(R.string.pref_widget_setting);
    }

    @Override
    public String getPageName() {
        return getString(R.string.page, getString(R.string.pref_widget_setting));
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }
}
