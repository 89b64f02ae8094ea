/*
 * Stand-in for AgentWeb's IUrlLoader (com.just.agentweb; library not served): loads or reloads
 * pages in the AgentWeb's WebView.
 */
package com.just.agentweb;

public interface IUrlLoader {
    void loadUrl(String url);

    void reload();
}
