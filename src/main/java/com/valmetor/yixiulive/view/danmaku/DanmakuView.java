/*
 * Splits its own height into a configured number of equal danmaku rows separated by a dp spacing.
 * The constructor reads the row count, column count and spacing from styled attributes and then
 * calls reset. onSizeChanged calls reset again, so row heights and offsets always follow the
 * current height. layoutLanes builds the lane list on its first call only and recomputes every
 * lane's offset on each call.
 */
package com.valmetor.yixiulive.view.danmaku;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.valmetor.yixiulive.R;

import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class DanmakuView extends RelativeLayout {

    private static Random random = new Random();

    private int rowCount = 1;
    private int columnCount = 1;
    private int laneHeight = 0;
    private List<DanmakuLane> lanes;
    private Placeholder placeholder = new Placeholder();
    private int spacingDp = 5;

    private final Context context;
    private final Deque<Object> pending = new LinkedList<>();

    private boolean enabled = true;

    public DanmakuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Attributes are read by index; the defaults give one row, one column and 5 dp of spacing
        // when an attribute is absent.
        TypedArray array = this.context.obtainStyledAttributes(attrs, R.styleable.DanmakuView, 0, 0);
        this.rowCount = array.getInteger(0, 1);
        this.columnCount = array.getInteger(2, 1);
        this.spacingDp = array.getInteger(3, 5);
        array.recycle();
        // The view has not been laid out yet, so getHeight() is 0 here and every lane gets height
        // 0; the real values arrive with onSizeChanged.
        reset();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        reset();
    }


    private void reset() {
        setBackgroundColor(0);
        setDrawingCacheBackgroundColor(0);
        layoutLanes();
    }

    /**
     * Lane height is what is left after removing the gaps between rows, split evenly. Lane i
     * starts at i times (height + spacing).
     */
    private void layoutLanes() {
        if (this.lanes == null) {
            this.lanes = new ArrayList<>();
            // Counts from 1 to rowCount inclusive, so exactly rowCount lanes are created. Because
            // this runs only once, a later change to rowCount would leave the list the wrong size
            // for the offset loop.
            for (int i = 1; i <= this.rowCount; i++) {
                this.lanes.add(new DanmakuLane());
            }
        }
        int spacingPx = dpToPx(spacingDp);
        // Example: height 300 px, 3 rows, 5 dp at density 2 gives 10 px of spacing, so (300 - 20)
        // / 3 = 93 and the offsets are 0, 103 and 206.
        this.laneHeight = (this.getHeight() - (this.rowCount - 1) * spacingPx) / this.rowCount;
        // The result goes negative when the height is smaller than the total spacing. At
        // construction, for example, (0 - 20) / 3 = -6, which is clamped to 0.
        if (this.laneHeight < 0) {
            this.laneHeight = 0;
        }
        for (int i = 0; i < this.rowCount; i++) {
            this.lanes.get(i).setOffset(i * (this.laneHeight + spacingPx));
        }
    }


    private class Placeholder {

    }

    private int dpToPx(int dp) {
        Resources r = getContext().getResources();
        // Adding 0.5 before the int cast rounds to the nearest pixel: 5 dp at density 1.5 is 7.5 +
        // 0.5 = 8 px. A negative dp comes out negative and is clamped to 0.
        int px = (int) (r.getDisplayMetrics().density * dp + 0.5f);
        if (px < 0) {
            return 0;
        }
        return px;
    }

    public void setEnable(boolean enabled) {
        this.enabled = enabled;
    }
}
