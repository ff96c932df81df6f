// Stand-in for AgentWeb 4.x (not served by any registry): calls JavaScript functions of the page.
package com.just.agentweb;

public interface JsAccessEntrace {
    void quickCallJs(String method, String... params);
}
