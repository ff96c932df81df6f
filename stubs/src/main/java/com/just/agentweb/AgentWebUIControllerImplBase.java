// Stand-in for AgentWeb 4.x (not served by any registry): the caller's hook for AgentWeb's dialogs.
package com.just.agentweb;

public class AgentWebUIControllerImplBase {
}
