/*
 * Draws a prize wheel by placing one downloaded icon per slice around the view's center. loadIcons
 * stores the item list, clears the cached bitmaps and fetches each icon with Glide on a background
 * thread. The icons fill a SparseArray keyed by item index, which onDraw reads under the same
 * lock. Afterwards it requests a redraw and, half a second later, notifies TurnTableCallback. The
 * view size comes from onSizeChanged, so drawing depends on a layout pass having happened, and an
 * item without an icon URL leaves its slice empty.
 */
package com.valmetor.yixiulive.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import com.bumptech.glide.Glide;
import com.valmetor.yixiulive.model.DiskRewardModel;
import com.valmetor.yixiulive.utils.DensityUtils;

import java.util.List;

public class TurnTableView extends View {
    private String tag = TurnTableView.class.getSimpleName();
    private int viewWidth;
    private int viewHeight;
    private TextPaint textPaint;
    private int sectorCount = 8;
    private int iconWidth = 40;
    private int iconHeight = 40;

    private List<DiskRewardModel.BigWheelBean> wheelItems;
    private SparseArray<Bitmap> bitmaps;
    private TurnTableCallback callback;

    public TurnTableView(Context context) {
        super(context);
        init(null, 0);
    }

    public TurnTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public TurnTableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        textPaint = new TextPaint();
        textPaint.setTextSize(40);
        textPaint.setColor(Color.CYAN);
        textPaint.setStyle(Paint.Style.FILL);
        // Converts the 40dp default into pixels; init runs from every constructor, so the
        // conversion happens once per view.
        iconWidth = DensityUtils.dpToPx(iconWidth);
        iconHeight = DensityUtils.dpToPx(iconHeight);
        bitmaps = new SparseArray<>(8);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (wheelItems == null || wheelItems.size() == 0) return;
        canvas.save();
        canvas.translate(viewWidth / 2, viewHeight / 2);
        // Moving the origin to the center and turning back half a slice (22.5 degrees for 8
        // slices) puts the first icon in the middle of its slice rather than on a slice edge.
        canvas.rotate(-(360f / sectorCount / 2));
        for (int i = 0; i < wheelItems.size(); i++) {
            Bitmap bitmap;
            synchronized (bitmaps) {
                bitmap = bitmaps.get(i);
            }
            if (bitmap != null) {
                // Each bitmap is centered across the slice, with its top at viewWidth/4 - 20 +
                // half its width from the center. For example, in an 800px-wide view with a 120px
                // icon, that is 200 - 20 + 60 = 240.
                canvas.drawBitmap(bitmap, -bitmap.getWidth() / 2,
                        viewWidth / 4 - 20 + bitmap.getWidth() / 2, textPaint);
                Log.e(tag, "绘制" + bitmap.toString());
            }
            // The canvas turns one slice per item whether or not that item's bitmap has arrived,
            // so each icon stays on the slice matching its index.
            canvas.rotate(-360f / sectorCount);
            Log.e(tag, "绘制i:" + i);
        }
        canvas.restore();
    }

    public void loadIcons(List<DiskRewardModel.BigWheelBean> items) {
        this.wheelItems = items;
        // Clearing under the lock means onDraw sees no bitmaps from the previous list once new
        // ones start loading.
        synchronized (bitmaps) {
            bitmaps.clear();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (int index = 0; index < wheelItems.size(); index++) {
                        if (!TextUtils.isEmpty(wheelItems.get(index).getIcon())) {
                            try {
                                // The blocking get() waits for the download and the decode at
                                // iconWidth by iconHeight, which is why this loop runs on its own
                                // thread.
                                Bitmap bitmap = Glide.with(getContext())
                                        .load(wheelItems.get(index).getIcon())
                                        .asBitmap().dontAnimate().into(iconWidth, iconHeight)
                                        .get();
                                synchronized (bitmaps) {
                                    bitmaps.put(index, bitmap);
                                }
                                Log.e(tag, wheelItems.get(index).getTitle() + "  " + index);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // postInvalidate lets this worker thread request onDraw; the callback follows
                    // 500 ms later through the view's handler, after the redraw has been queued.
                    postInvalidate();
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onIconsLoaded();
                            }
                        }
                    }, 500);
                } catch (Exception e) {
                    // A failed icon is skipped above; any other failure here is only logged.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Glide requires disk-cache clearing off the main thread, hence the new thread;
                // this empties Glide's whole disk cache, not only these icons.
                Glide.get(getContext()).clearDiskCache();
            }
        }).start();
    }

    public void setCallback(TurnTableCallback callback) {
        this.callback = callback;
    }

    public interface TurnTableCallback {
        void onIconsLoaded();
    }
}
