/*
 * Shows one web page under the standard title bar. The URL and the title come from the extras
 * written by buildBundle; launch starts the screen from any Context. The page is loaded through
 * AgentWeb into linear_web, the same way as WebViewFragment. The given title is shown first
 * (callers pass "" or "loading..." when they do not know it) and is replaced by the page's own
 * title once the page reports one. Back goes back in the page history before it leaves the
 * screen.
 */
package cn.galvito.andpodsop.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.presenter.BasePresenter;

import com.just.agentweb.AgentWeb;

public class WebActivity extends BaseThemeActivity {
    public static final String KEY_URL = "url";
    public static final String KEY_TITLE = "title";

    private AgentWeb agentWeb;
    private String url;
    private String title;

    public static Bundle buildBundle(String url, String title) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_URL, url);
        bundle.putString(KEY_TITLE, title);
        return bundle;
    }

    public static void launch(Context context, String url, String title) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtras(buildBundle(url, title));
        // Dialogs, popups and services may pass a non-activity context, which needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        url = getIntent().getStringExtra(KEY_URL);
        title = getIntent().getStringExtra(KEY_TITLE);
        edgeAdapter(getCenterTitle(), getRightTitle(), getRightImage());
        LinearLayout linearWeb = findViewById(R.id.linear_web);
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(linearWeb, -1, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onReceivedTitle(WebView view, String pageTitle) {
                        super.onReceivedTitle(view, pageTitle);
                        setTvTitle(pageTitle);
                    }
                })
                .createAgentWeb()
                .ready()
                .go(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (agentWeb != null && agentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onResume();
        }
    }

    @Override
    public void onPause() {
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public String getCenterTitle() {
        return title == null ? "" : title;
    }

    @Override
    public String getPageName() {
        return getString(R.string.page, getCenterTitle());
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }
}
