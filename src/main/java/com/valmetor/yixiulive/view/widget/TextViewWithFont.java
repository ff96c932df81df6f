/*
 * The constructor reads the optional fontPath attribute and falls back to the default asset path
 * when it is absent. It then fetches the typeface through load, which keeps one Typeface per path
 * in a static map shared by every instance.
 */
package com.valmetor.yixiulive.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.valmetor.yixiulive.R;

import java.util.HashMap;
import java.util.Map;

/**
 * TextView drawn in a typeface from the assets: the fontPath attribute, or fonts/number.ttf.
 * Each typeface is loaded once.
 */
public class TextViewWithFont extends AppCompatTextView {
    private static final String DEFAULT_FONT = "fonts/number.ttf";
    private static final Map<String, Typeface> TYPEFACES = new HashMap<>();

    public TextViewWithFont(Context context) {
        this(context, null);
    }

    public TextViewWithFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TextViewWithFont);
        String fontPath = array.getString(R.styleable.TextViewWithFont_fontPath);
        array.recycle();
        setTypeface(load(context, fontPath == null ? DEFAULT_FONT : fontPath));
    }

    private static Typeface load(Context context, String path) {
        Typeface typeface = TYPEFACES.get(path);
        // On a miss the asset is read and cached, so later instances with the same path reuse the
        // object instead of reading the file again.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), path);
            TYPEFACES.put(path, typeface);
        }
        return typeface;
    }
}
