package com.valmetor.yixiulive.fragment;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.utils.DensityUtils;

import java.util.HashMap;

import master.flame.danmaku.a.c;
import master.flame.danmaku.a.f;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.e;
import master.flame.danmaku.danmaku.model.android.j;
import master.flame.danmaku.danmaku.model.d;
import master.flame.danmaku.danmaku.model.l;

public class SpanDanmakuFragment extends HkFragment {
    
    private f danmakuView;
    private master.flame.danmaku.danmaku.a.a parser;
    private DanmakuContext danmakuContext;
    private float textSize = 14;
    
    private int horizontalPadding = 10; // dp
    private int verticalPadding = 4; // dp
    
    private int lineSpacing = 8; // dp
    private int strokeWidth = 6;
    
    /**
     * Converts the dp and sp fields to pixels in place. It must run only once per instance,
     * because a second call would scale values that are already in pixels.
     */
    private void convertDimens() {
        horizontalPadding = DensityUtils.dp2px(horizontalPadding);
        verticalPadding = DensityUtils.dp2px(verticalPadding);
        lineSpacing = DensityUtils.dp2px(lineSpacing);
        textSize = DensityUtils.sp2px(textSize);
        strokeWidth = DensityUtils.dp2px(strokeWidth);
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        return inflater.inflate(R.layout.fragment_danmaku, container, false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // Must run before the context is built, so that strokeWidth reaches danmakuContext.a in
        // pixels and the background style draws with verticalPadding in pixels.
        convertDimens();
        
        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        maxLinesPair.put(1, 2); // 指定弹幕最大显示行数
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        overlappingEnablePair.put(1, true);
        danmakuView = (f) view.findViewById(R.id.sv_danmaku);
        
        // 设置最大显示行数
        // 设置是否禁止重叠
        // 设置弹幕样式
        
        danmakuContext = DanmakuContext.a();
        danmakuContext.a(2, new float[]{3f})
                      .b(false)
                      .b(1.5f)
                      .a(1.2f)
                      .a(new DanmakuBackgroundStyle(), null)
                      .a(maxLinesPair)
                      .b(overlappingEnablePair)
                      .b(false)
                      .a(strokeWidth);
        
        if (danmakuView != null) {
            
            // b() delegates to a(), so every call returns a new e instance rather than a shared
            // one.
            parser = new master.flame.danmaku.danmaku.a.a() {
                @Override
                protected l b() {
                    return a();
                }
                
                protected e a() {
                    return new e();
                }
                
            };
            
            danmakuView.setCallback(new c.a() {
                @Override
                public void a(master.flame.danmaku.danmaku.model.f timer) {
                }
                
                @Override
                public void a(d danmaku) {
                }
                
                @Override
                public void a() {
                }
                
                // Only this callback acts. The other three are left empty on purpose.
                @Override
                public void b() {
                    // 当弹幕准备就绪后会回调此方法，可以在此开始弹幕的启动，否则弹幕不显示
                    SpanDanmakuFragment.this.danmakuView.c();
                }
                
            });
            
            
            danmakuView.setOnDanmakuClickListener(new f.a() {
            
                // Returns true only when danmakus.d() gives a non-null item. Every other path and
                // callback in this listener returns false.
                @Override
                public boolean a(l danmakus) {
                    Log.d("DFM", "onDanmakuClick: danmakus size:" + danmakus.a());
                    d latest = danmakus.d();
                    if (null != latest) {
                        Log.d("DFM", "onDanmakuClick: text of latest danmaku:" + latest.b);
                        return true;
                    }
                    return false;
                }
                
                @Override
                public boolean b(l danmakus) {
                    return false;
                }
                
                @Override
                public boolean a(f view) {
                    return false;
                }
            });
            danmakuView.a(parser, danmakuContext);
            
            
            
            danmakuView.b(false);
            danmakuView.a(true);
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // The null check covers both a missing sv_danmaku view and the reference cleared in
        // onDestroy.
        if (danmakuView != null && danmakuView.a()) {
            danmakuView.d();
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Resumes only when a() and b() both hold. Otherwise the view is left as it is.
        if (danmakuView != null && danmakuView.a()) {
            if (danmakuView.b()) {
                danmakuView.e();
            }
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the field makes any later lifecycle call skip the view through the null guards.
        if (danmakuView != null) {
            danmakuView.f();
            danmakuView = null;
        }
    }
  
    /**
     * This is an inner class, so it reads the outer verticalPadding live. Its values are pixels
     * only after convertDimens has run.
     */
    private class DanmakuBackgroundStyle extends j{
        
        public DanmakuBackgroundStyle() {
        
        }
        
        @Override
        public void a(d danmaku, TextPaint paint, boolean fromWorkerThread) {
            // Set before super.a so that the superclass sees the new value of m.
            danmaku.m = 10;
            super.a(danmaku, paint, fromWorkerThread);
        }
        
        final Paint bgPaint = new Paint();
        
        /**
         * Left empty, so this hook draws nothing for each line.
         */
        @Override
        public void a(d danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
        
        }
        
        @Override
        public void a(d danmaku, Canvas canvas, float left, float top) {
            // The same Paint is reused for every draw, so colour and style are set again on each
            // call.
            bgPaint.setColor(Color.parseColor("#CC000000")); // 背景色
            bgPaint.setStyle(Paint.Style.FILL);
            bgPaint.setAntiAlias(true); //抗锯齿
            bgPaint.setDither(true); //抖动
            // The rectangle is inset by verticalPadding on top and bottom, and horizontally by
            // verticalPadding minus a fixed 10 px. The radius is half the inset height, so the
            // ends are fully round. Example: p=60 and verticalPadding=8 give a height of 44 and a
            // radius of 22, with left edge at left-2.
            canvas.drawRoundRect(new RectF(left + verticalPadding - 10, top + verticalPadding, left + danmaku.o -
                            verticalPadding + 10, top + danmaku.p
                            - verticalPadding),
                    (danmaku.p - 2 * verticalPadding) / 2.0F,
                    (danmaku.p - 2 * verticalPadding) / 2.0F,
                    bgPaint
            );
    
        }
    }
   
    


}
