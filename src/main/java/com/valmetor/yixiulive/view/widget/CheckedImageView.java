/*
 * Lets a selector drawable react to a checked flag that the image view keeps itself. setChecked
 * and toggle change the flag and ask for a drawable-state refresh, and onCreateDrawableState then
 * adds state_checked whenever the flag is set.
 */
package com.valmetor.yixiulive.view.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.Checkable;

/**
 * ImageView with a checked state, so a selector drawable can show state_checked.
 */
public class CheckedImageView extends AppCompatImageView implements Checkable {
    /**
     * The one extra drawable state that is added while the view is checked.
     */
    private static final int[] CHECKED_STATE = {android.R.attr.state_checked};
    private boolean checked;

    public CheckedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setChecked(boolean checked) {
        // Refreshes only when the value really changes, so repeated calls with the same value do
        // no drawable work.
        if (this.checked != checked) {
            this.checked = checked;
            // Makes the view rebuild its state set through onCreateDrawableState, which reads the
            // new flag.
            refreshDrawableState();
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra free slot, so that mergeDrawableStates has room to write
        // state_checked into the array.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(state, CHECKED_STATE);
        }
        return state;
    }
}
