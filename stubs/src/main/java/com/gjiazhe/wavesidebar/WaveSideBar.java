// Stand-in for WaveSideBar 1.3 (not served by any registry): draws the index letters A-Z and # in a
// column at the right edge; touching or dragging over a letter highlights it and reports it to the
// OnSelectIndexItemListener.
package com.gjiazhe.wavesidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class WaveSideBar extends View {
    public interface OnSelectIndexItemListener {
        void onSelectIndexItem(String index);
    }

    /**
     * The index items are fixed to A–Z and # in this stub, unlike the WaveSideBar library, which
     * lets the caller set its own items.
     */
    private static final String[] INDEX_ITEMS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float columnWidth;
    private OnSelectIndexItemListener listener;
    private int current = -1;

    public WaveSideBar(Context context) {
        this(context, null);
    }

    public WaveSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
        columnWidth = 24 * density;
    }

    public void setOnSelectIndexItemListener(OnSelectIndexItemListener listener) {
        this.listener = listener;
    }

    private float itemHeight() {
        float available = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.min(available / INDEX_ITEMS.length, paint.getTextSize() * 1.4f);
    }

    private float top() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - itemHeight() * INDEX_ITEMS.length) / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (paint.getTextSize() * 1.4f * INDEX_ITEMS.length) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize((int) columnWidth, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /**
     * Only the letters are drawn in this stub, with the touched one in red and bold; the
     * WaveSideBar library also draws a wave around the touched letter.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight(), top = top(), x = getWidth() - getPaddingRight() - columnWidth / 2;
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = 0; i < INDEX_ITEMS.length; i++) {
            paint.setColor(i == current ? Color.RED : Color.GRAY);
            paint.setFakeBoldText(i == current);
            canvas.drawText(INDEX_ITEMS[i], x, top + h * i + h / 2 - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && event.getX() < getWidth() - getPaddingRight() - columnWidth) {
            return false;
        }
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            int index = (int) ((event.getY() - top()) / itemHeight());
            index = Math.max(0, Math.min(INDEX_ITEMS.length - 1, index));
            if (index != current) {
                current = index;
                if (listener != null) {
                    listener.onSelectIndexItem(INDEX_ITEMS[index]);
                }
                invalidate();
            }
            return true;
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            current = -1;
            invalidate();
        }
        return true;
    }
}
