/*
 * Sets up an IDanmakuView with an empty danmaku source, a configured DanmakuContext and a rounded
 * dark background behind each item, then ties the view's pause, resume and release to the fragment
 * lifecycle. onViewCreated first converts the dimensions to pixels, then builds the context,
 * registers the draw callback and the click listener, and calls prepare(). The view starts drawing
 * only when the callback reports it is prepared. DanmakuBackgroundStyle is an inner class that
 * reads the fragment's verticalPadding when it draws, so the conversion has to happen before
 * anything is drawn.
 */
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

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;

public class SpanDanmakuFragment extends HkFragment {
    
    private IDanmakuView danmakuView;
    private master.flame.danmaku.danmaku.parser.BaseDanmakuParser parser;
    private DanmakuContext danmakuContext;
    /**
     * Holds a size in sp until convertDimens() turns it into pixels.
     */
    private float textSize = 14;
    
    private int horizontalPadding = 10; // dp
    private int verticalPadding = 4; // dp
    
    private int lineSpacing = 8; // dp
    /**
     * Treated as dp and converted in convertDimens(). The pixel value then becomes the danmaku
     * margin in the context.
     */
    private int strokeWidth = 6;
    /**
     * Guards convertDimens() so the fields are scaled only once per fragment instance.
     */
    private boolean dimensConverted = false;
    
    /**
     * Scales every dimension field in place and sets the flag first. If a view is re-created on
     * the same instance, a second call returns at once, so a value is not scaled twice: a 4 dp
     * padding would otherwise become 4 × density × density.
     */
    private void convertDimens() {
        if (dimensConverted) {
            return;
        }
        dimensConverted = true;
        horizontalPadding = DensityUtils.dpToPx(horizontalPadding);
        verticalPadding = DensityUtils.dpToPx(verticalPadding);
        lineSpacing = DensityUtils.dpToPx(lineSpacing);
        textSize = DensityUtils.sp2px(textSize);
        strokeWidth = DensityUtils.dpToPx(strokeWidth);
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
        
        // Must run before the context is built, so that strokeWidth reaches danmakuContext.setDanmakuMargin in
        // pixels and the background style draws with verticalPadding in pixels.
        convertDimens();
        
        // Both maps use key 1. Here that key maps to 2 in the line limit and to true in the
        // overlap map. Both maps reach the context in the chain below.
        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        maxLinesPair.put(1, 2); // 指定弹幕最大显示行数
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        overlappingEnablePair.put(1, true);
        // May be null if the layout has no such view. The context is still built, but everything
        // that needs the view is skipped.
        danmakuView = (IDanmakuView) view.findViewById(R.id.sv_danmaku);
        
        // 设置最大显示行数
        // 设置是否禁止重叠
        // 设置弹幕样式
        
        danmakuContext = DanmakuContext.create();
        // setCacheStuffer installs DanmakuBackgroundStyle with no proxy, so its measure,
        // drawStroke and drawBackground overrides apply to each danmaku. setDanmakuMargin receives
        // strokeWidth, which is already in pixels.
        danmakuContext.setDanmakuStyle(2, new float[]{3f})
                      .setDuplicateMergingEnabled(false)
                      .setScrollSpeedFactor(1.5f)
                      .setScaleTextSize(1.2f)
                      .setCacheStuffer(new DanmakuBackgroundStyle(), null)
                      .setMaximumLines(maxLinesPair)
                      .preventOverlapping(overlappingEnablePair)
                      .setDuplicateMergingEnabled(false)
                      .setDanmakuMargin(strokeWidth);
        
        if (danmakuView != null) {
            
            // parse() delegates to createDanmakus(), so every call returns a new Danmakus instance rather than a shared
            // one.
            parser = new master.flame.danmaku.danmaku.parser.BaseDanmakuParser() {
                @Override
                protected IDanmakus parse() {
                    return createDanmakus();
                }
                
                protected Danmakus createDanmakus() {
                    return new Danmakus();
                }
                
            };
            
            // Registered before prepare() below so the callback is in place when preparation
            // completes. Only prepared() does any work; the other callbacks are empty.
            danmakuView.setCallback(new DrawHandler.Callback() {
                @Override
                public void updateTimer(master.flame.danmaku.danmaku.model.DanmakuTimer timer) {
                }
                
                @Override
                public void danmakuShown(BaseDanmaku danmaku) {
                }
                
                @Override
                public void drawingFinished() {
                }
                
                @Override
                public void prepared() {
                    // 当弹幕准备就绪后会回调此方法，可以在此开始弹幕的启动，否则弹幕不显示
                    SpanDanmakuFragment.this.danmakuView.start();
                }
                
            });
            
            
            danmakuView.setOnDanmakuClickListener(new IDanmakuView.OnDanmakuClickListener() {
            
                // Returns true only when danmakus.last() gives a non-null item. Every other path and
                // callback in this listener returns false.
                @Override
                public boolean onDanmakuClick(IDanmakus danmakus) {
                    Log.d("DFM", "onDanmakuClick: danmakus size:" + danmakus.size());
                    BaseDanmaku latest = danmakus.last();
                    if (null != latest) {
                        Log.d("DFM", "onDanmakuClick: text of latest danmaku:" + latest.text);
                        return true;
                    }
                    return false;
                }
                
                @Override
                public boolean onDanmakuLongClick(IDanmakus danmakus) {
                    return false;
                }
                
                @Override
                public boolean onViewClick(IDanmakuView view) {
                    return false;
                }
            });
            // Hands over the empty-source parser and the context. Drawing starts later, from
            // prepared(), not from here.
            danmakuView.prepare(parser, danmakuContext);
            
            
            
            danmakuView.showFPS(false);
            // Set after prepare(), together with the FPS overlay being turned off.
            danmakuView.enableDanmakuDrawingCache(true);
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // A view that is not prepared yet has not been started, so pausing is skipped for it.
        if (danmakuView != null && danmakuView.isPrepared()) {
            danmakuView.pause();
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Resumes only when isPrepared() and isPaused() both hold. Otherwise the view is left as it is.
        if (danmakuView != null && danmakuView.isPrepared()) {
            if (danmakuView.isPaused()) {
                danmakuView.resume();
            }
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the view and then drops the reference. Any later lifecycle call finds null and
        // does nothing.
        if (danmakuView != null) {
            danmakuView.release();
            danmakuView = null;
        }
    }
  
    /**
     * Draws each danmaku with no outline over a dark, pill-shaped background. Being a non-static
     * inner class, it reads the fragment's converted verticalPadding at draw time.
     */
    private class DanmakuBackgroundStyle extends SpannedCacheStuffer{
        
        public DanmakuBackgroundStyle() {
        
        }
        
        @Override
        public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
            // Set before super.measure so that the superclass sees the new value of padding.
            danmaku.padding = 10;
            super.measure(danmaku, paint, fromWorkerThread);
        }
        
        /**
         * One Paint shared by all drawBackground calls. Its colour, style, anti-alias and dither
         * settings are applied again on every call.
         */
        final Paint bgPaint = new Paint();
        
        /**
         * Left empty, so the stroke step draws nothing for any line of text.
         */
        @Override
        public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
        
        }
        
        /**
         * Draws a filled rounded rectangle inset by verticalPadding at the top and bottom.
         * Horizontally it is inset by verticalPadding minus 10 on each side. The corner radius is
         * half the inset height, so both ends are full semicircles.
         */
        @Override
        public void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
            bgPaint.setColor(Color.parseColor("#CC000000")); // 背景色
            bgPaint.setStyle(Paint.Style.FILL);
            bgPaint.setAntiAlias(true); //抗锯齿
            bgPaint.setDither(true); //抖动
            // Worked example with paintHeight 60, paintWidth 200 and verticalPadding 12 px: the
            // rect spans top+12 to top+48 (height 36) and left+2 to left+198, with radius 18.
            canvas.drawRoundRect(new RectF(left + verticalPadding - 10, top + verticalPadding, left + danmaku.paintWidth -
                            verticalPadding + 10, top + danmaku.paintHeight
                            - verticalPadding),
                    (danmaku.paintHeight - 2 * verticalPadding) / 2.0F,
                    (danmaku.paintHeight - 2 * verticalPadding) / 2.0F,
                    bgPaint
            );
    
        }
    }
   
    


}
