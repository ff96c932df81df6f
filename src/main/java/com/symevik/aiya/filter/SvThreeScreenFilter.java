/*
 * Drives a native short-video effect (id 14) that draws into three sub-windows, with an "Interval"
 * value that defaults to 15 on each size change and can be changed later on the GL thread. Callers
 * may store one texture per window; on the first draw these stored textures, or the live input if
 * none are stored, fill the windows once. Every draw after that passes straight to the base
 * filter.
 */
package com.symevik.aiya.filter;

import android.opengl.GLES20;
import android.util.Log;

import com.symevik.aiya.AiyaShaderEffect;

public class SvThreeScreenFilter extends BaseShortVideoFilter{

    private int[] tempTextures;
    private boolean hasInit = false;

    public SvThreeScreenFilter(){
        super(14);
    }

    @Override
    protected void onSizeChanged(int width, int height) {
        super.onSizeChanged(width,height);
        AiyaShaderEffect.nSet(nativeObjId,"Interval",15f);
    }

    public void setInterval(final int num){
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AiyaShaderEffect.nSet(nativeObjId,"Interval",num);
            }
        });
    }

    public void setTextureInPos(int pos,int texture){
        // -1 discards all stored textures, so an initial fill not yet done falls back to the input
        // texture; positions outside 0..2 are ignored.
        if(pos == -1){//-1表示清空
            tempTextures = null;
            return;
        }
        if(pos < 0 || pos >= 3){
            return;
        }
        if(tempTextures == null){
            tempTextures = new int[3];
        }
        tempTextures[pos] = texture;
    }

    //On the first frame, fills the three sub-windows once, gray except the first
    private void beforeDraw(int inputTexture){
        if(tempTextures != null){
            if(!hasInit){
                hasInit = true;
                // Reverse order draws window 0 last and in color; unset windows draw texture 0.
                for(int i=tempTextures.length-1;i>=0;--i){
                    AiyaShaderEffect.nSet(nativeObjId,"SubWindow",i);
                    AiyaShaderEffect.nSet(nativeObjId,"DrawGray",i==0?0f:1f);
                    super.draw(tempTextures[i]);
                }
            }
            return;
        }
        if(!hasInit){
            hasInit = true;
            int frameBuffer[] = new int[1];
            GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING,frameBuffer,0);
            Log.e("filterdev", "frameBuffer bind:" + frameBuffer[0]);
            for(int i=0;i < 3;++i){
                AiyaShaderEffect.nSet(nativeObjId,"SubWindow",i);
                AiyaShaderEffect.nSet(nativeObjId,"DrawGray",1f);
                super.draw(inputTexture);
            }
            // All three windows were filled gray first, so window 0 is redrawn in color over its
            // gray copy.
            AiyaShaderEffect.nSet(nativeObjId,"SubWindow",0f);
            AiyaShaderEffect.nSet(nativeObjId,"DrawGray",0f);
            super.draw(inputTexture);
        }
    }

    @Override
    public void draw(int inputTexture) {
        // hasInit is never reset, so the fill runs only once per filter instance.
        beforeDraw(inputTexture);
        super.draw(inputTexture);
    }
}
