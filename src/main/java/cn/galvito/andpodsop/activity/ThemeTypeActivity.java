/*
 * Shows all theme categories in a sticky-header grid and opens the theme list of whichever
 * category is tapped. initData calls PThemeType.themeType() to load the categories, and the
 * presenter hands them back through getThemeTypeSuc(), which replaces the adapter's data.
 */
package cn.galvito.andpodsop.activity;

import android.content.Context;
import android.content.Intent;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.adapter.ThemeTypeAdapter;
import cn.galvito.andpodsop.db.entity.PopupThemeDO;
import cn.galvito.andpodsop.presenter.PThemeType;
import cn.galvito.andpodsop.view.IThemeType;

import java.util.List;

import me.jingbin.library.ByRecyclerView;
import me.jingbin.library.stickyview.StickyGridLayoutManager;

public class ThemeTypeActivity extends BaseActivity<IThemeType.IVThemeType, PThemeType> implements IThemeType.IVThemeType{

    private ByRecyclerView rvList;
    private ThemeTypeAdapter typeAdapter;

    public static void intent(Context context){
        Intent intent = new Intent(context, ThemeTypeActivity.class);
        context.startActivity(intent);
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_popup_type_list;
    }

    @Override
    public PThemeType initPresenter() {
        return new PThemeType(this);
    }

    @Override
    public void initView() {

        rvList = findViewById(R.id.rv_list);
        typeAdapter = new ThemeTypeAdapter();
        // The grid uses 6 spans and also receives typeAdapter itself, so the adapter set on the
        // list below must be that same instance.
        StickyGridLayoutManager stickyGridLayoutManager = new StickyGridLayoutManager(this, 6, 1, typeAdapter);
        rvList.setLayoutManager(stickyGridLayoutManager);
        rvList.setAdapter(typeAdapter);
    }

    @Override
    public void initData() {

        presenter.themeType();
    }

    @Override
    public void initListener() {

        rvList.setOnItemChildClickListener((view, position) -> {
            // The tapped category's PopupThemeDO is passed unchanged to ThemeListActivity. This is
            // the same type the ranking screen builds by hand to describe a list.
            PopupThemeDO data = typeAdapter.getData().get(position);
            ThemeListActivity.intent(this,data);
        });
    }

    @Override
    public String getCenterTitle() {
        return getString(R.string.str_all_class);
    }

    @Override
    public void getThemeTypeSuc(List<PopupThemeDO> themeTypes) {
        typeAdapter.setNewData(themeTypes);
    }

    @Override
    public String getPageName() {
        return null;
    }
}
