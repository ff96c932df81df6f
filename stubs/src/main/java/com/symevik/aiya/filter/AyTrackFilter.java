// Stand-in for the AiYa effects SDK's AyTrackFilter (renamed AiyaEffects SDK, native face tracker; not served): finds
// no face, so its face data id stays 0; drawToTexture hands the input texture back.
package com.symevik.aiya.filter;

import android.content.Context;

public class AyTrackFilter {
    private int width, height;

    public AyTrackFilter(Context context) {
    }

    public void create() {
    }

    public void sizeChanged(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int drawToTexture(int texture) {
        return texture;
    }

    public long getFaceDataID() {
        return 0;
    }

    public void release() {
    }
}
