/*
 * Hosts a slide-up sheet over the frame's own children. showWithSheetView adds a full-size dim
 * view and then the sheet pinned to the bottom, and animates both in; dismissSheet removes the
 * sheet without animation and hides the dim view. sheetView holds at most one sheet at a time.
 */
package com.valmetor.yixiulive.view.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.valmetor.yixiulive.R;

/**
 * Frame over the page content that slides a sheet view up from its bottom over a dimmed page.
 * Tapping the dimmed part dismisses the sheet.
 */
public class BottomSheetLayout extends FrameLayout {
    private static final int DURATION = 250;

    /**
     * Made once and added on the first show; afterwards it stays a child and is only hidden.
     */
    private final View dimView;
    private View sheetView;

    public BottomSheetLayout(Context context) {
        this(context, null);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimView = new View(context);
        dimView.setId(R.id.bottom_sheet_dim);
        dimView.setBackgroundColor(0x99000000);
        dimView.setVisibility(GONE);
        dimView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSheet();
            }
        });
    }

    /**
     * Replaces any shown sheet. A sheet still attached elsewhere is taken from its parent.
     */
    public void showWithSheetView(View sheet) {
        if (sheetView != null) {
            removeView(sheetView);
        }
        if (sheet.getParent() instanceof ViewGroup) {
            ((ViewGroup) sheet.getParent()).removeView(sheet);
        }
        if (dimView.getParent() == null) {
            // Attached lazily, so a layout that never shows a sheet keeps only its own children.
            addView(dimView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // Raises the dim view above any children added since it was attached, so it covers the
        // page.
        dimView.bringToFront();
        dimView.setVisibility(VISIBLE);
        sheetView = sheet;
        // Added after the dim view, so it draws above it and gets touches first.
        addView(sheet, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // The sheet consumes its own taps, so they don't fall through to the dim view and dismiss
        // it.
        sheet.setClickable(true);
        // Starts one full sheet height below its final place and slides up to no offset.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(DURATION);
        sheet.startAnimation(in);
        Animation fade = new AlphaAnimation(0, 1);
        fade.setDuration(DURATION);
        dimView.startAnimation(fade);
    }

    public void dismissSheet() {
        if (sheetView == null) {
            return;
        }
        // Stops an entrance animation that is still running before the sheet is removed.
        sheetView.clearAnimation();
        removeView(sheetView);
        sheetView = null;
        dimView.clearAnimation();
        // Hidden, not removed, so the next show only has to bring it to the front.
        dimView.setVisibility(GONE);
    }
}
