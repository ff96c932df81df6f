// Stand-in for the AiYa effects SDK's AyBigEyeFilter (renamed AiyaEffects SDK, native GL big-eye filter; not served): keeps its
// degree and face data; drawToTexture hands the input texture back unchanged.
package com.symevik.aiya.filter;

public class AyBigEyeFilter {
    private float degree;
    private long faceDataId;
    private int width, height;

    public void create() {
    }

    public void sizeChanged(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setDegree(float degree) {
        this.degree = degree;
    }

    public void setFaceDataID(long id) {
        faceDataId = id;
    }

    public int drawToTexture(int texture) {
        return texture;
    }

    public void release() {
    }
}
