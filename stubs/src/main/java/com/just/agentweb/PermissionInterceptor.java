// Stand-in for AgentWeb 4.x (not served by any registry): lets the caller refuse permissions a page asks for.
package com.just.agentweb;

public interface PermissionInterceptor {
    boolean intercept(String url, String[] permissions, String action);
}
