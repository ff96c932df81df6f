// Stand-in for AgentWeb 4.x (not served by any registry): forwards the page's lifecycle to the WebView.
package com.just.agentweb;

public interface WebLifeCycle {
    void onResume();

    void onPause();

    void onDestroy();
}
