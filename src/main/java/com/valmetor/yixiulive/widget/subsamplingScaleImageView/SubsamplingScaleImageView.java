/*
 * setImage decodes twice: a bounds-only pass learns the size, a loop picks the sample size, and
 * the real decode follows, after which zoom and pan are reset. Every touch event feeds both
 * detectors: a pinch changes zoom, a drag changes the pan offsets, and a confirmed single tap
 * calls performClick. onDraw rebuilds one matrix from the fit scale, zoom and pan on each frame
 * and clamps the pan there, so pan values left by drags are only trimmed at draw time.
 */
package com.valmetor.yixiulive.widget.subsamplingScaleImageView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Large-image viewer. The image is decoded subsampled so that neither side exceeds 2048 px,
 * shown fitted to the view, and can be zoomed (pinch, 1x-4x) and dragged. A tap is a click.
 */
public class SubsamplingScaleImageView extends View {
    private static final String TAG = "SubsamplingScaleImage";
    private static final int MAX_SIDE = 2048;
    private static final float MAX_ZOOM = 4f;

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private Bitmap bitmap;
    private float zoom = 1f;
    private float panX;
    private float panY;

    public SubsamplingScaleImageView(Context context) {
        this(context, null);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Zoom is multiplied by each gesture step and clamped to 1..4. For example, zoom 3
                // times a factor of 1.5 gives 4.5, which is stored as 4.
                zoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
                invalidate();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // onScroll distances are the previous position minus the current one, so
                // subtracting them moves the image with the finger.
                panX -= dx;
                panY -= dy;
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
    }

    public void setImage(ImageSource source) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(source, options);
        options.inSampleSize = 1;
        // inSampleSize doubles until both sides fit. A 5000 x 3000 image needs 4, because 5000 / 2
        // = 2500 is still too wide while 5000 / 4 = 1250 fits; the result is about 1250 x 750.
        while (options.outWidth / options.inSampleSize > MAX_SIDE || options.outHeight / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        bitmap = decode(source, options);
        zoom = 1f;
        panX = 0;
        panY = 0;
        invalidate();
    }

    private Bitmap decode(ImageSource source, BitmapFactory.Options options) {
        if (source.uri == null) {
            return BitmapFactory.decodeResource(getResources(), source.resource, options);
        }
        // On a read failure this logs and returns null; in the second pass that leaves bitmap
        // null, and onDraw then draws nothing.
        try (InputStream in = getContext().getContentResolver().openInputStream(source.uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "cannot read " + source.uri, e);
            return null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Returning true keeps the rest of each gesture coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || getWidth() == 0) {
            return;
        }
        // fit is the scale at which the whole image fits the view with its aspect kept. For
        // example, a 1000 x 500 bitmap in a 500 x 500 view gives min(0.5, 1) = 0.5.
        float fit = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        float scale = fit * zoom;
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        // Dragging stops at the image edges; a side smaller than the view stays centred.
        float maxPanX = Math.max(0, (w - getWidth()) / 2);
        float maxPanY = Math.max(0, (h - getHeight()) / 2);
        // At zoom 2 that example is 1000 x 500 on screen, so panX is limited to plus or minus 250
        // and panY to 0.
        panX = Math.max(-maxPanX, Math.min(maxPanX, panX));
        panY = Math.max(-maxPanY, Math.min(maxPanY, panY));
        matrix.setScale(scale, scale);
        // The translation centres the scaled image, then adds the pan offset.
        matrix.postTranslate((getWidth() - w) / 2 + panX, (getHeight() - h) / 2 + panY);
        canvas.drawBitmap(bitmap, matrix, null);
    }
}
