/*
 * Stand-in for AgentWeb's WebViewClient (com.just.agentweb; library not served): the
 * android.webkit.WebViewClient that callers extend and hand to AgentWeb.
 */
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
}
