// Stand-in for the AiYa effects SDK's AnimListener (renamed AiyaEffects SDK; not served).
package com.symevik.aiya.render;

public interface AnimListener {
    void onAnimEvent(int code, int event, String message);
}
