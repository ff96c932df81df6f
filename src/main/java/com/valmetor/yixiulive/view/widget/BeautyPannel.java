/*
 * Builds the whole panel in code: a radio group for the three styles, then one label-and-slider
 * row for each index of the parallel LABELS and KEYS arrays. A user change writes the matching
 * field of the single BeautyParams object. That same object is then passed with the key to the
 * listener, so each report carries every current level. setBeautyParam seeds the starting values
 * without reporting them.
 */
package com.valmetor.yixiulive.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Recorder's beauty panel: a choice of beauty style and one 0-9 slider per level. Each change
 * is stored in the params and reported with its key (1 beauty, 2 white, 3 face slim, 4 big eye,
 * 9 style, 10 ruddy, 11 nose slim, 12 chin, 13 V face, 14 short face).
 */
public class BeautyPannel extends LinearLayout {
    private static final String[] LABELS = {"美颜", "美白", "红润", "瘦脸", "大眼", "瘦鼻", "下巴", "V脸", "短脸"};
    /**
     * Parallel to LABELS by index; for example, index 2, "红润", maps to key 10 (ruddy).
     */
    private static final int[] KEYS = {1, 2, 10, 3, 4, 11, 12, 13, 14};
    private static final String[] STYLES = {"光滑", "自然", "天天P图"};

    private final BeautyParams params = new BeautyParams();
    private final SeekBar[] seekBars = new SeekBar[KEYS.length];
    private final RadioGroup styleGroup;
    private BeautyParamsListener listener;

    public BeautyPannel(Context context) {
        this(context, null);
    }

    public BeautyPannel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        styleGroup = new RadioGroup(context);
        styleGroup.setOrientation(HORIZONTAL);
        styleGroup.setGravity(Gravity.CENTER);
        for (int i = 0; i < STYLES.length; i++) {
            RadioButton button = new RadioButton(context);
            // Radio ids 1 to 3 stand for styles 0 to 2; onCheckedChanged subtracts one to get the
            // style back.
            button.setId(i + 1);
            button.setText(STYLES[i]);
            styleGroup.addView(button);
        }
        styleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // For example, checking "自然" (id 2) stores style 1 and reports key 9.
                params.beautyStyle = checkedId - 1;
                notifyChanged(9);
            }
        });
        addView(styleGroup);
        for (int i = 0; i < KEYS.length; i++) {
            addView(makeRow(i));
        }
    }

    private View makeRow(final int index) {
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        TextView label = new TextView(getContext());
        label.setText(LABELS[index]);
        row.addView(label);
        SeekBar seekBar = new SeekBar(getContext());
        // A maximum of 9 gives the 0-9 level range.
        seekBar.setMax(9);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Progress set in code has fromUser false, so it neither updates params nor
                // reports; this is why setBeautyParam writes the fields itself.
                if (fromUser) {
                    setLevel(KEYS[index], progress);
                    notifyChanged(KEYS[index]);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        // seekBars uses the same index as KEYS, so slot 0 is beauty and slot 1 is white, which
        // setBeautyParam relies on.
        seekBars[index] = seekBar;
        row.addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return row;
    }

    private void setLevel(int key, int level) {
        switch (key) {
            case 1: params.beautyLevel = level; break;
            case 2: params.whiteLevel = level; break;
            case 3: params.faceSlimLevel = level; break;
            case 4: params.bigEyeLevel = level; break;
            case 10: params.ruddyLevel = level; break;
            case 11: params.noseSlimLevel = level; break;
            case 12: params.chinLevel = level; break;
            case 13: params.faceVLevel = level; break;
            // Key 14 lands here, as would any key not listed above.
            default: params.faceShortLevel = level; break;
        }
    }

    private void notifyChanged(int key) {
        if (listener != null) {
            // The listener receives the same params object every time, so a reference it keeps
            // reflects later changes.
            listener.onBeautyParamChanged(params, key);
        }
    }

    /**
     * Sets the starting style (0 smooth, 1 natural, 2 P-style), whitening and beauty levels
     * without reporting them.
     */
    public void setBeautyParam(int beautyStyle, int whiteLevel, int beautyLevel) {
        BeautyParamsListener saved = listener;
        // With the listener cleared, the style change from check() still sets params.beautyStyle
        // but is not reported.
        listener = null;
        styleGroup.check(beautyStyle + 1);
        listener = saved;
        params.whiteLevel = whiteLevel;
        params.beautyLevel = beautyLevel;
        // setProgress from code is not reported by the slider listener, so the listener can be
        // restored before these calls.
        seekBars[1].setProgress(whiteLevel);
        seekBars[0].setProgress(beautyLevel);
    }

    public void setBeautyParamsChangeListener(BeautyParamsListener listener) {
        this.listener = listener;
    }

    /**
     * Beauty, filter and effect settings of the recorder (levels 0-9).
     */
    public static class BeautyParams {
        public int beautyStyle;
        public int beautyLevel;
        public int whiteLevel;
        public int ruddyLevel;
        public int faceSlimLevel;
        public int bigEyeLevel;
        public int noseSlimLevel;
        public int chinLevel;
        public int faceVLevel;
        public int faceShortLevel;
        /**
         * This panel never writes this field or the filter, motion and green fields below; it sets
         * only the style and the nine levels.
         */
        public Bitmap filterBitmap;
        public int filterMixLevel;
        public String motionTmplPath;
        public String greenFile;
    }

    public interface BeautyParamsListener {
        void onBeautyParamChanged(BeautyParams params, int key);
    }
}
