// Stand-in for what the AiYa effects SDK's face-shape filters (AyBigEyeFilter, AyThinFaceFilter; renamed AiyaEffects SDK,
// native GL; not served) have in common: they accept their size, degree and face data, and drawToTexture hands the
// input texture back unchanged.
package com.symevik.aiya.filter;

abstract class AyFaceShapeFilter {

    public void create() {
    }

    public void sizeChanged(int width, int height) {
    }

    public void setDegree(float degree) {
    }

    public void setFaceDataID(long id) {
    }

    public int drawToTexture(int texture) {
        return texture;
    }

    public void release() {
    }
}
