/*
 * Shows a fixed web page inside this fragment's layout and adds an in-page back arrow. initView
 * builds an AgentWeb that fills linearWeb and opens the URL held in R.string.str_ximalaya. A
 * page-finished hook on the agent shows the back arrow only when the web view has history to
 * return to. Key events reach the page only when the host calls onFtKeyDown, which hands them to
 * that same agent.
 */
package cn.galvito.andpodsop.activity.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.app.AppContext;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.PlazaInfo;
import cn.galvito.andpodsop.entity.PlazaTag;
import cn.galvito.andpodsop.presenter.BasePlazaPresenter;
import cn.galvito.andpodsop.view.IBasePlazaView;

import java.util.List;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebViewClient;

public class WebViewFragment extends BaseFragment<BasePlazaPresenter> implements IBasePlazaView {

    private AgentWeb agentWeb;
    private LinearLayout linearWeb;
    private ImageView imgBack;
    private WebViewClient mWebViewClient;

    @Override
    public BasePlazaPresenter initPresenter() {
        return null;
    }

    @Override
    public void initView(View root, Bundle savedInstanceState) {
        linearWeb = root.findViewById(R.id.linear_web);
        imgBack = root.findViewById(R.id.img_back);
        // After every page load the arrow's visibility is worked out again, so the arrow
        // disappears once the user has gone back to the first page.
        mWebViewClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (view.canGoBack()) {
                    imgBack.setVisibility(View.VISIBLE);
                } else {
                    imgBack.setVisibility(View.GONE);
                }
            }
        };
        // The listener is attached before agentWeb is assigned below, which is why the click
        // checks agentWeb for null before going back.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (agentWeb != null) {
                    agentWeb.back();
                }
            }
        });
        // The layout params are MATCH_PARENT in both directions, so the web view fills linearWeb.
        // The WebViewClient with the back-arrow hook is passed in the same chain before
        // build.
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(linearWeb, -1, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setWebViewClient(mWebViewClient)
                .createAgentWeb()
                .ready()
                .go(AppContext.getString(R.string.str_ximalaya));
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initListener(View root) {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.webview_layout, container, false);
    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void showErrorView() {

    }

    public void setData(HeadsetDataConfig headsetDataConfig) {

    }

    @Override
    public void onGetTagListSuccess(List<PlazaTag> plazaTags) {

    }

    @Override
    public void onGetPlazaInfoSuccess(PlazaInfo plazaInfo) {

    }

    /**
     * Forwards a key event to the agent and returns its result. agentWeb is assigned only in
     * initView, so this must not be called before that has run.
     */
    public boolean onFtKeyDown(int keyCode, KeyEvent event) {
        return agentWeb.handleKeyEvent(keyCode, event);
    }

    @Override
    public String getPageName() {
        return null;
    }
}
