// Stand-in for the AiYa effects SDK's BaseShortVideoFilter (renamed AiyaEffects SDK, native GL filters; not served):
// a filter object of a given type whose GL-thread tasks run at the next draw. It draws nothing.
package com.symevik.aiya.filter;

import com.symevik.aiya.AiyaShaderEffect;

import java.util.ArrayList;
import java.util.List;

public class BaseShortVideoFilter {
    protected long nativeObjId;
    private final List<Runnable> glTasks = new ArrayList<>();
    protected int width, height;

    public BaseShortVideoFilter(int type) {
        nativeObjId = AiyaShaderEffect.nCreate(type);
    }

    public void sizeChanged(int width, int height) {
        onSizeChanged(width, height);
    }

    protected void onSizeChanged(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void runOnGLThread(Runnable task) {
        synchronized (glTasks) {
            glTasks.add(task);
        }
    }

    public void draw(int inputTexture) {
        List<Runnable> tasks;
        synchronized (glTasks) {
            tasks = new ArrayList<>(glTasks);
            glTasks.clear();
        }
        for (Runnable r : tasks) r.run();
    }

    public void destroy() {
        AiyaShaderEffect.nDestroy(nativeObjId);
    }
}
