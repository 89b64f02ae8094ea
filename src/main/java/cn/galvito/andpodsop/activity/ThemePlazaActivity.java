/*
 * Hosts ThemeEntryFragment as the theme plaza screen, with the plaza string used as both the page
 * name and the centre title. The layout's fl container holds the fragment, which is added once in
 * initView after the base view setup.
 */
package cn.galvito.andpodsop.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.activity.fragment.ThemeEntryFragment;
import cn.galvito.andpodsop.presenter.PThemePlaza;
import cn.galvito.andpodsop.view.IThemePlaza;

/**
 * 弹窗广场
 */
public class ThemePlazaActivity extends BaseActivity<IThemePlaza.IVThemePlaza,PThemePlaza> implements IThemePlaza.IVThemePlaza {
    private ThemeEntryFragment themePlazaFragment;

    public static void intent(Context context){
        context.startActivity(new Intent(context,ThemePlazaActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_theme_plazza;
    }

    @Override
    public PThemePlaza initPresenter() {
        return new PThemePlaza(this);
    }

    @Override
    public String getPageName() {
        return getString(R.string.str_theme_plaza);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        super.initView();
        // The fragment is told to show its back control because it stands alone inside this
        // activity.
        themePlazaFragment = new ThemeEntryFragment();
        themePlazaFragment.setShowBack(true);
        // Adds and commits the fragment in one transaction into the fl container.
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        beginTransaction.add(R.id.fl, themePlazaFragment);
        beginTransaction.show(themePlazaFragment);
        beginTransaction.commit();
    }

    @Override
    public String getCenterTitle() {
        return getString(R.string.str_theme_plaza);
    }
}
