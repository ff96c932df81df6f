/*
 * Wraps a focusable PopupWindow holding four SeekBars and reports each user move to one listener.
 * create builds it with the pusher's starting values, show opens it at the bottom of the anchor's
 * window and close dismisses it. Each move sends all four sliders together, not only the one that
 * moved.
 */
package com.valmetor.yixiulive.view.room;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.valmetor.yixiulive.R;

/**
 * The anchor's beauty panel, at the bottom of the screen: smoothing, whitening and ruddiness
 * (0 to 9) and exposure (-1 to 1). Each change is reported as the pusher's beauty values
 * {style, smooth, white, ruddy} and the exposure.
 */
public class KeyboardPopup implements SeekBar.OnSeekBarChangeListener {

    public interface KeyboardPopupListener {
        default int onBeautyChanged(int[] beauty, float exposure) {
            // The value returned is ignored by this popup.
            return -1;
        }
    }

    private final PopupWindow popup;
    private final SeekBar smooth;
    private final SeekBar white;
    private final SeekBar ruddy;
    private final SeekBar exposure;
    private KeyboardPopupListener listener;

    private KeyboardPopup(Context context) {
        View content = LayoutInflater.from(context).inflate(R.layout.popup_room_beauty, null);
        // Focusable, the last argument, so it takes focus while open; full width and as tall as
        // its content.
        popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background, which together with outside touch lets a tap beyond the panel
        // dismiss it.
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setOutsideTouchable(true);
        smooth = (SeekBar) content.findViewById(R.id.sb_beauty_smooth);
        white = (SeekBar) content.findViewById(R.id.sb_beauty_white);
        ruddy = (SeekBar) content.findViewById(R.id.sb_beauty_ruddy);
        exposure = (SeekBar) content.findViewById(R.id.sb_beauty_exposure);
        // The pusher starts with beauty 9, white 9, ruddy 3 and exposure 0.3.
        smooth.setProgress(9);
        white.setProgress(9);
        ruddy.setProgress(3);
        // Exposure progress p stands for (p - 10) / 10, so 13 is 0.3, 0 is -1 and 20 is 1.
        exposure.setProgress(13);
        // Listeners are attached after the starting values, so setting those reports nothing.
        smooth.setOnSeekBarChangeListener(this);
        white.setOnSeekBarChangeListener(this);
        ruddy.setOnSeekBarChangeListener(this);
        exposure.setOnSeekBarChangeListener(this);
    }

    public static KeyboardPopup create(Context context) {
        return new KeyboardPopup(context);
    }

    public void setListener(KeyboardPopupListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        // Ignores a null anchor and a second show while already open.
        if (anchor != null && !popup.isShowing()) {
            popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        }
    }

    public void close() {
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags report; progress set from code does not.
        if (fromUser && listener != null) {
            // Style is always 0; the three levels go as raw progress and exposure as mapped above.
            listener.onBeautyChanged(new int[]{0, smooth.getProgress(), white.getProgress(), ruddy.getProgress()},
                    (exposure.getProgress() - 10) / 10f);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
