/*
 * Base for presenter-driven fragments: a subclass supplies a layout id, a presenter and a page
 * name, and this class inflates the layout, then in onViewCreated builds the presenter and runs
 * the view, data and listener hooks in that order. It implements the loading, toast and error
 * callbacks with one progress dialog that is created on first use and then reused. It also tags
 * every activity it starts with the page name and sets the screen-size baseline for the size
 * adaptation. The presenter is detached when the fragment is destroyed.
 */
package cn.galvito.andpodsop.activity.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.dialog.ProgressDialog;
import cn.galvito.andpodsop.entity.VersionInfo;
import cn.galvito.andpodsop.entity.net.AccountInfo;
import cn.galvito.andpodsop.presenter.BasePresenter;
import cn.galvito.andpodsop.util.SPHelp;
import cn.galvito.andpodsop.view.ILoadingView;

import com.google.gson.Gson;

import me.jessyan.autosize.internal.CustomAdapt;

public abstract class BaseTypeFragment<V extends ILoadingView, T extends BasePresenter<V>>
        extends Fragment implements ILoadingView, CustomAdapt {

    protected T presenter;
    /**
     * Set to true after initView returns but before initData, so subclass code can tell whether
     * the views are already bound.
     */
    protected boolean created = false;
    protected View dataErrorView;
    protected TextView tvReTry;
    private ProgressDialog progressDialog;
    protected int pageNum = 0;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
        // initPresenter may return null, so detaching is guarded.
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is created before initView, so view setup can already call it.
        presenter = initPresenter();
        initView(view, savedInstanceState);
        created = true;
        initData(savedInstanceState);
        initListener(view);
    }

    public void initView(View view, Bundle savedInstanceState) {
    }

    public void initData(Bundle savedInstanceState) {
    }

    public void initListener(View view) {
    }

    public abstract T initPresenter();

    @LayoutRes
    public abstract int getLayoutId();


    @Override
    public void showLoading(String loadText) {
        showLoadingDialog(loadText, false);
    }

    @Override
    public void showLoading() {
        showLoadingDialog(getString(R.string.pref_on_handle), false);
    }

    @Override
    public void hideLoading() {
        // Dismissal is skipped once the fragment is no longer added, so a late callback does
        // nothing.
        if (isAdded() && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }

    public void showLoadingDialog(String loadText, boolean canCancel) {
        // The dialog is built only once, with the first text and cancel flag. Later calls reuse it
        // and change only the text, so a later canCancel value has no effect.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(getActivity(), loadText, canCancel);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setLoadText(loadText);
    }


    @Override
    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }


    @Override
    public void showError(Throwable e) {
        // The stack trace is printed first, then the exception message is shown as a long toast.
        e.printStackTrace();
        showToast(e.getMessage());
    }

    @Override
    public void versionCheck(VersionInfo versionInfo) {

    }

    @Override
    public boolean isBaseOnWidth() {
        // Portrait scales by width and landscape by height, both against the 360 dp baseline from
        // getSizeInDp.
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    public float getSizeInDp() {
        return 360;
    }

    @Override
    public void startActivity(Intent intent, @Nullable Bundle options) {
        // Both start overrides add the "source_name" extra, so the launched screen receives the
        // name of the page that opened it.
        intent.putExtra("source_name", getPageName());
        super.startActivity(intent, options);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        intent.putExtra("source_name", getPageName());
        super.startActivityForResult(intent, requestCode, options);
    }

    public abstract String getPageName();

    @SuppressLint("InflateParams")
    public View getDataErrorView() {
        if (dataErrorView == null) {
            // Inflated with no parent, which is why the lint warning is suppressed. The view and
            // its retry text view are cached, and the caller attaches the view.
            dataErrorView = LayoutInflater.from(getActivity()).inflate(R.layout.error_view, null);
            tvReTry = dataErrorView.findViewById(R.id.tvReTry);
        }
        return dataErrorView;
    }

    public boolean isNightMode() {
        // Only the night bits of uiMode are compared, so other mode bits set alongside them don't
        // change the result.
        return (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) ==
                Configuration.UI_MODE_NIGHT_YES;
    }

    public AccountInfo getAccountInfo() {
        // With nothing stored, the default JSON parses to an inactive account. A stored empty
        // string takes the else branch and gives the same result.
        String accountString = (String) SPHelp.getUserParam("key_account_info", "{\"active\":false}");
        Gson gson = new Gson();
        AccountInfo accountInfo;
        if (!TextUtils.isEmpty(accountString)) {
            accountInfo = gson.fromJson(accountString, AccountInfo.class);
        } else {
            accountInfo = new AccountInfo();
            accountInfo.active = false;
        }
        return accountInfo;
    }
}
