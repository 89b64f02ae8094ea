/*
 * Base for fragments backed by a presenter: onViewCreated creates the presenter through
 * initPresenter, then runs the initView, initData and initListener hooks in that order, and
 * onDestroy detaches it. It also handles the loading and error parts of ILoadingView with one
 * reused progress dialog, sets the AutoSize design size, and adds a source_name extra from
 * getPageName to every activity started through it.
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

public abstract class BaseFragment<T extends BasePresenter> extends Fragment implements ILoadingView, CustomAdapt {
    protected T presenter;
    private ProgressDialog progressDialog;

    @Override
    public void hideLoading() {
        // Dismisses whenever the dialog is showing, even once the fragment is no longer added.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean isBaseOnWidth() {
        // AutoSize scales by width in portrait and by height otherwise, against the 360 dp from
        // getSizeInDp.
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    public float getSizeInDp() {
        return 360;
    }

    public boolean isNightMode() {
        // Keeps only the night bits of uiMode before comparing.
        return (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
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
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is assigned before the hooks run so they can use it.
        presenter = initPresenter();
        initView(view, savedInstanceState);
        initData(savedInstanceState);
        initListener(view);
    }

    @Override
    public void versionCheck(VersionInfo versionInfo) {

    }

    @Override
    public void showError(Throwable e) {
        e.printStackTrace();
        showToast(e.getMessage());
    }


    @Override
    public void showLoading(String msg) {
        showLoadingDialog(msg, false);
    }

    public void showLoadingDialog(String str, boolean cancelable) {
        // Created once with the first text and cancelable flag; later calls only show it again and
        // change its text, so a later cancelable value has no effect.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(getActivity(), str, cancelable);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setLoadText(str);
    }

    public void initListener(View view) {

    }

    @Override
    public void showToast(String content) {
        Toast.makeText(getActivity(), content, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showLoading() {
        showLoadingDialog(getString(R.string.pref_on_handle), false);
    }

    public void initData(Bundle savedInstanceState) {

    }

    public void initView(View view, Bundle savedInstanceState) {

    }

    public abstract T initPresenter();

    @Override
    public void startActivity(Intent intent, @Nullable Bundle options) {
        // Calls that reach this override carry the page name as source_name.
        intent.putExtra("source_name", getPageName());
        super.startActivity(intent, options);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        intent.putExtra("source_name", getPageName());
        super.startActivityForResult(intent, requestCode, options);
    }

    public abstract String getPageName();

}
