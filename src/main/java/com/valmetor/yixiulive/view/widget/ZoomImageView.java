/*
 * Shows a drawable that can be pinch-zoomed, double-tap zoomed and dragged, all through one Matrix
 * applied with ScaleType.MATRIX. On the first global layout with a drawable, onGlobalLayout fits
 * and centers the image and fixes the scale limits; until then double taps are ignored. onTouch
 * sends each event to the double-tap detector first, then to the scale detector and its own drag
 * logic. After each change, centerImage and constrainBounds pull the image back so it does not
 * show gaps at the edges or drift off-center. ZoomAnimator steps the scale in 16 ms frames for
 * double taps.
 */
package com.valmetor.yixiulive.view.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;

public class ZoomImageView extends AppCompatImageView
        implements ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener,
        ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Set once the fit scale has been computed; after that onGlobalLayout returns early, so a
     * later setImageDrawable keeps the existing matrix and scale limits.
     */
    private boolean initialized = false;
    private float minScale;
    private float maxScale;
    private float midScale;

    private Matrix matrix;

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    private int lastPointerCount;
    private float lastFocusX;
    private float lastFocusY;
    private float touchSlop;
    private boolean isDragging;
    private boolean canScrollHorizontally = false;
    private boolean canScrollVertically = false;
    private boolean isAnimating;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        matrix = new Matrix();
        setScaleType(ScaleType.MATRIX);

        scaleDetector = new ScaleGestureDetector(context, this);
        setOnTouchListener(this);

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!isAnimating && initialized) {
                    float x = e.getX();
                    float y = e.getY();

                    // Zooms to midScale when below it, otherwise back to minScale; because
                    // midScale equals maxScale, a double tap toggles between the fitted view and
                    // full zoom.
                    if (getScale() < midScale) {
                        // Setting isAnimating blocks further double taps until the animator's last
                        // frame clears it.
                        postDelayed(new ZoomAnimator(midScale, x, y), 16);
                        isAnimating = true;
                    } else {
                        postDelayed(new ZoomAnimator(minScale, x, y), 16);
                        isAnimating = true;
                    }
                }
                return true;
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Global layout callbacks arrive once the view has a size, which the fit calculation
        // needs; the listener is added on attach and removed on detach.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        if (initialized) return;

        int dw = getWidth();
        int dh = getHeight();
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        int iw = drawable.getIntrinsicWidth();
        int ih = drawable.getIntrinsicHeight();

        float scale = 1.0f;

        // An image larger than the view fits inside it, e.g. 2000x800 in 1000x1000 gives 0.5. A
        // smaller one grows until one side fills the view, e.g. 500x250 gives 2. When a side
        // exactly equals the view size and the other fits, the scale stays 1.0.
        if (ih > dh && iw <= dw) {
            scale = dh * 1.0f / ih;
        } else if (iw > dw && ih <= dh) {
            scale = dw * 1.0f / iw;
        }

        if (ih > dh && iw > dw) {
            scale = Math.min(dw * 1.0f / iw, dh * 1.0f / ih);
        }

        if (ih < dh && iw < dw) {
            scale = Math.min(dw * 1.0f / iw, dh * 1.0f / ih);
        }

        // The limits derive from the fit scale: with a fit of 0.5, zoom ranges from 0.5 to 2.0,
        // and a double tap also targets 2.0.
        minScale = scale;
        maxScale = scale * 4;
        midScale = scale * 4;

        // Translating first and then scaling about the view center keeps the image centered. For
        // example, a 500x250 image in a 1000x1000 view moves by (250, 375), then doubles around
        // (500, 500).
        int dx = getWidth() / 2 - iw / 2;
        int dy = getHeight() / 2 - ih / 2;

        matrix.postTranslate(dx, dy);
        matrix.postScale(scale, scale, dw / 2, dh / 2);
        setImageMatrix(matrix);
        initialized = true;
    }

    /**
     * Reads only the X scale, which also stands for Y because every postScale in this class uses
     * equal factors on both axes.
     */
    public float getScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scaleFactor = detector.getScaleFactor();
        float scale = getScale();

        Drawable drawable = getDrawable();
        if (drawable == null) return true;

        // Acts only when the gesture moves toward remaining room, meaning growing below maxScale
        // or shrinking above minScale. The factor is then clamped so the result lands exactly on a
        // limit; for example, at scale 1.9 with a maximum of 2.0, a factor of 1.1 becomes 2.0/1.9,
        // about 1.053.
        if ((scale < maxScale && scaleFactor > 1.0f) || (scale > minScale && scaleFactor < 1.0f)) {
            if (scale * scaleFactor < minScale) {
                scaleFactor = minScale / scale;
            }

            if (scale * scaleFactor > maxScale) {
                scaleFactor = maxScale / scale;
            }

            matrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
            centerImage();
            setImageMatrix(matrix);
        }
        return true;
    }

    /**
     * Maps the drawable's intrinsic bounds through the matrix to get its on-screen rectangle; with
     * no drawable the rectangle is empty.
     */
    private RectF getMatrixRectF() {
        Matrix m = matrix;
        RectF rect = new RectF();
        Drawable drawable = getDrawable();
        if (drawable != null) {
            rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            m.mapRect(rect);
        }
        return rect;
    }

    private void centerImage() {
        RectF rect = getMatrixRectF();
        int width = getWidth();
        int height = getHeight();

        float deltaX = 0;
        float deltaY = 0;

        // When the image is at least as wide as the view, a gap at either edge is closed by
        // sliding the image toward it.
        if (rect.width() >= width) {
            if (rect.left > 0) {
                deltaX = -rect.left;
            }

            if (rect.right < width) {
                deltaX = width - rect.right;
            }
        }

        if (rect.height() >= height) {
            if (rect.top > 0) {
                deltaY = -rect.top;
            }

            if (rect.bottom < height) {
                deltaY = height - rect.bottom;
            }
        }

        if (rect.width() < width) {
            // A narrower image is centered instead. For example, a 600px image spanning 100 to 700
            // in a 1000px view moves by 500 - 700 + 300 = 100, to span 200 to 800.
            deltaX = width / 2 - rect.right + rect.width() / 2f;
        }

        if (rect.height() < height) {
            deltaY = height / 2 - rect.bottom + rect.height() / 2f;
        }

        matrix.postTranslate(deltaX, deltaY);
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // When the double-tap detector consumes an event, the method returns early, so that event
        // skips pinch and drag handling.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }

        scaleDetector.onTouchEvent(event);

        float x = 0;
        float y = 0;
        int pointerCount = event.getPointerCount();
        // Averages all pointers into one focus point, so dragging works with one finger or
        // several.
        for (int i = 0; i < pointerCount; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x = x / pointerCount;
        y = y / pointerCount;

        // Adding or lifting a finger makes the focus point jump, so dragging restarts from the new
        // average instead of applying that jump as movement.
        if (pointerCount != lastPointerCount) {
            isDragging = false;
            lastFocusX = x;
            lastFocusY = y;
        }

        lastPointerCount = pointerCount;
        RectF rectF = getMatrixRectF();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only an image larger than the view (with a 0.01px tolerance for float error)
                // stops the parent from intercepting the gesture; a fitted image lets the parent
                // scroll.
                if (rectF.width() > getWidth() + 0.01 || rectF.height() > getHeight() + 0.01) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (rectF.width() > getWidth() + 0.01 || rectF.height() > getHeight() + 0.01) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }

                float dx = x - lastFocusX;
                float dy = y - lastFocusY;

                // Movement is ignored until the focus point travels beyond the system touch slop;
                // after that, every move pans the image.
                if (!isDragging) {
                    isDragging = isBeyondTouchSlop(dx, dy);
                }

                if (isDragging) {
                    RectF mr = getMatrixRectF();
                    if (getDrawable() != null) {
                        canScrollHorizontally = true;
                        canScrollVertically = true;

                        // On an axis where the image is smaller than the view, the image gets no
                        // movement and is exempt from edge clamping in constrainBounds.
                        if (mr.width() < getWidth()) {
                            canScrollHorizontally = false;
                            dx = 0;
                        }

                        if (mr.height() < getHeight()) {
                            canScrollVertically = false;
                            dy = 0;
                        }

                        matrix.postTranslate(dx, dy);
                        constrainBounds();
                        setImageMatrix(matrix);
                    }
                }

                lastFocusX = x;
                lastFocusY = y;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Resetting the count forces the next gesture to reset lastFocusX and lastFocusY
                // from its first event.
                lastPointerCount = 0;
                break;
        }
        return true;
    }

    private void constrainBounds() {
        RectF rect = getMatrixRectF();

        float deltaX = 0;
        float deltaY = 0;
        int width = getWidth();
        int height = getHeight();
        // Clamps only the axes the last drag marked as scrollable, so an axis narrower than the
        // view stays where centerImage left it.
        if (rect.top > 0 && canScrollVertically) {
            deltaY = -rect.top;
        }

        if (rect.bottom < height && canScrollVertically) {
            deltaY = height - rect.bottom;
        }

        if (rect.left > 0 && canScrollHorizontally) {
            deltaX = -rect.left;
        }

        if (rect.right < width && canScrollHorizontally) {
            deltaX = width - rect.right;
        }

        matrix.postTranslate(deltaX, deltaY);
    }

    private boolean isBeyondTouchSlop(float dx, float dy) {
        // Compares the Euclidean distance with the scaled slop; for example, dx 3 and dy 4 give a
        // distance of 5.
        return Math.sqrt(dx * dx + dy * dy) > touchSlop;
    }

    private class ZoomAnimator implements Runnable {
        /**
         * Each 16 ms frame scales by 7% in or out. For example, going from 0.5 to 2.0 takes 21
         * frames, because 1.07^21 is about 4.14 while 1.07^20 is only about 3.87.
         */
        private final float zoomInFactor = 1.07f;
        private final float zoomOutFactor = 0.93f;
        private float targetScale;
        private float focusX;
        private float focusY;
        private float stepFactor;

        public ZoomAnimator(float scale, float focusX, float focusY) {
            this.targetScale = scale;
            this.focusX = focusX;
            this.focusY = focusY;

            if (getScale() < scale) {
                stepFactor = zoomInFactor;
            } else {
                stepFactor = zoomOutFactor;
            }
        }

        @Override
        public void run() {
            matrix.postScale(stepFactor, stepFactor, focusX, focusY);
            centerImage();
            setImageMatrix(matrix);

            float currentScale = getScale();

            if ((stepFactor > 1.0f && currentScale < targetScale) ||
                    (stepFactor < 1.0f && currentScale > targetScale)) {
                postDelayed(this, 16);
            } else {
                // The last step overshoots the target, so a final correction scales by
                // target/current to land exactly on it; for example, going from 2.07 to 2.0 uses a
                // factor of about 0.966.
                final float change = targetScale / currentScale;
                matrix.postScale(change, change, focusX, focusY);
                centerImage();
                setImageMatrix(matrix);
                isAnimating = false;
            }
        }
    }
}
