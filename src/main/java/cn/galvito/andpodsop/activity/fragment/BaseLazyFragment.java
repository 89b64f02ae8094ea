/*
 * Base for presenter-backed fragments whose first request waits until the page is shown: the
 * pages of a ViewPager2 are created ahead of time, but InitLazy runs only once, on the first
 * resume while the fragment is visible. onViewCreated creates the presenter through
 * initPresenter, and onDestroy detaches it. Like BaseFragment it handles the loading and error
 * parts of ILoadingView with one reused progress dialog, sets the AutoSize design size, and adds a
 * source_name extra from getPageName to every activity started through it.
 */
package cn.galvito.andpodsop.activity.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.dialog.ProgressDialog;
import cn.galvito.andpodsop.entity.VersionInfo;
import cn.galvito.andpodsop.presenter.BasePresenter;
import cn.galvito.andpodsop.view.ILoadingView;

import me.jessyan.autosize.internal.CustomAdapt;

public abstract class BaseLazyFragment<P extends BasePresenter> extends Fragment implements ILoadingView, CustomAdapt {
    protected P presenter;
    private ProgressDialog progressDialog;
    /**
     * Set once InitLazy has run, so later resumes (tab switches, returning from another screen)
     * do not load again.
     */
    private boolean lazyLoaded = false;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter exists before the subclass binds its views and before InitLazy.
        presenter = initPresenter();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!lazyLoaded && !isHidden()) {
            lazyLoaded = true;
            InitLazy();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideLoading();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public boolean isBaseOnWidth() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    public float getSizeInDp() {
        return 360;
    }

    @Override
    public void showLoading() {
        showLoadingDialog(getString(R.string.pref_on_handle), false);
    }

    @Override
    public void showLoading(String msg) {
        showLoadingDialog(msg, false);
    }

    public void showLoadingDialog(String str, boolean cancelable) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(getActivity(), str, cancelable);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setLoadText(str);
    }

    @Override
    public void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showError(Throwable e) {
        e.printStackTrace();
        showToast(e.getMessage());
    }

    @Override
    public void showToast(String content) {
        Toast.makeText(getActivity(), content, Toast.LENGTH_LONG).show();
    }

    @Override
    public void versionCheck(VersionInfo versionInfo) {

    }

    @Override
    public void startActivity(Intent intent, @Nullable Bundle options) {
        intent.putExtra("source_name", getPageName());
        super.startActivity(intent, options);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        intent.putExtra("source_name", getPageName());
        super.startActivityForResult(intent, requestCode, options);
    }

    public abstract P initPresenter();

    public abstract String getPageName();

    /**
     * The first load of the page; called once, on the first resume while the fragment is shown.
     */
    public abstract void InitLazy();
}
