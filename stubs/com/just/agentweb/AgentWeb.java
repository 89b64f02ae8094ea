/*
 * Stand-in for AgentWeb (com.just.agentweb; library not served): builds an android.webkit.WebView
 * (JavaScript and DOM storage on) in the given parent, with an optional thin progress bar on top,
 * and loads a URL. Builder chain: with(host).setAgentWebParent(...).useDefaultIndicator()
 * .setWebViewClient(...).createAgentWeb().ready().go(url). back()/handleKeyEvent(BACK) go back in
 * the page history and return false when there is none.
 */
package com.just.agentweb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

public final class AgentWeb {
    private final WebView mWebView;

    private AgentWeb(WebView webView) {
        mWebView = webView;
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    public static AgentBuilder with(Fragment fragment) {
        return new AgentBuilder(fragment.requireActivity());
    }

    /** Goes back one page; false when the history has no earlier page. */
    public boolean back() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    public boolean handleKeyEvent(int keyCode, KeyEvent keyEvent) {
        return keyCode == KeyEvent.KEYCODE_BACK && back();
    }

    public WebCreator getWebCreator() {
        return () -> mWebView;
    }

    public IUrlLoader getUrlLoader() {
        return new IUrlLoader() {
            @Override
            public void loadUrl(String url) {
                mWebView.loadUrl(url);
            }

            @Override
            public void reload() {
                mWebView.reload();
            }
        };
    }

    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle() {
            @Override
            public void onResume() {
                mWebView.onResume();
                mWebView.resumeTimers();
            }

            @Override
            public void onPause() {
                mWebView.onPause();
                mWebView.pauseTimers();
            }

            @Override
            public void onDestroy() {
                if (mWebView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) mWebView.getParent()).removeView(mWebView);
                }
                mWebView.destroy();
            }
        };
    }

    public static final class AgentBuilder {
        final Context context;
        ViewGroup parent;
        int index = -1;
        ViewGroup.LayoutParams layoutParams;
        boolean indicator;
        int indicatorColor = Color.parseColor("#1aad19");
        android.webkit.WebViewClient webViewClient;
        WebChromeClient webChromeClient;

        AgentBuilder(Context context) {
            this.context = context;
        }

        public IndicatorBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams lp) {
            return setAgentWebParent(parent, -1, lp);
        }

        public IndicatorBuilder setAgentWebParent(ViewGroup parent, int index, ViewGroup.LayoutParams lp) {
            this.parent = parent;
            this.index = index;
            this.layoutParams = lp;
            return new IndicatorBuilder(this);
        }
    }

    public static final class IndicatorBuilder {
        private final AgentBuilder builder;

        IndicatorBuilder(AgentBuilder builder) {
            this.builder = builder;
        }

        public CommonBuilder useDefaultIndicator() {
            builder.indicator = true;
            return new CommonBuilder(builder);
        }

        public CommonBuilder useDefaultIndicator(int color) {
            builder.indicatorColor = color;
            return useDefaultIndicator();
        }

        public CommonBuilder closeIndicator() {
            builder.indicator = false;
            return new CommonBuilder(builder);
        }
    }

    public static final class CommonBuilder {
        private final AgentBuilder builder;

        CommonBuilder(AgentBuilder builder) {
            this.builder = builder;
        }

        public CommonBuilder setWebViewClient(android.webkit.WebViewClient client) {
            builder.webViewClient = client;
            return this;
        }

        public CommonBuilder setWebChromeClient(WebChromeClient client) {
            builder.webChromeClient = client;
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            return new PreAgentWeb(builder);
        }
    }

    public static final class PreAgentWeb {
        private final AgentBuilder builder;
        private AgentWeb agentWeb;

        PreAgentWeb(AgentBuilder builder) {
            this.builder = builder;
        }

        /** Creates the WebView and puts it in the parent. */
        @SuppressLint("SetJavaScriptEnabled")
        public PreAgentWeb ready() {
            if (agentWeb != null) {
                return this;
            }
            Context context = builder.context;
            FrameLayout frame = new FrameLayout(context);
            WebView webView = new WebView(context);
            WebSettings settings = webView.getSettings();
            // Only JavaScript and DOM storage are switched on in this stub, while AgentWeb applies
            // its own fuller set of default WebSettings to the WebView it creates.
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            frame.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            ProgressBar bar = null;
            if (builder.indicator) {
                // The indicator here is a plain horizontal ProgressBar that is hidden once
                // progress reaches 100, whereas AgentWeb draws its own animated indicator view.
                bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
                bar.setMax(100);
                bar.getProgressDrawable().setColorFilter(builder.indicatorColor, PorterDuff.Mode.SRC_IN);
                int height = (int) (3 * context.getResources().getDisplayMetrics().density);
                frame.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
            }
            final ProgressBar progressBar = bar;
            final WebChromeClient appChrome = builder.webChromeClient;
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    if (progressBar != null) {
                        progressBar.setProgress(newProgress);
                        progressBar.setVisibility(newProgress >= 100 ? android.view.View.GONE : android.view.View.VISIBLE);
                    }
                    if (appChrome != null) {
                        appChrome.onProgressChanged(view, newProgress);
                    }
                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    if (appChrome != null) {
                        appChrome.onReceivedTitle(view, title);
                    }
                }
            });
            webView.setWebViewClient(builder.webViewClient != null ? builder.webViewClient : new WebViewClient());
            if (builder.parent != null) {
                ViewGroup.LayoutParams lp = builder.layoutParams != null ? builder.layoutParams
                        : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                builder.parent.addView(frame, builder.index, lp);
            }
            agentWeb = new AgentWeb(webView);
            return this;
        }

        public AgentWeb go(String url) {
            ready();
            if (url != null && !url.isEmpty()) {
                agentWeb.mWebView.loadUrl(url);
            }
            return agentWeb;
        }
    }
}
