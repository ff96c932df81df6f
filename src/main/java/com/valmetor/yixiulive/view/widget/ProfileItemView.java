/*
 * A profile row with an icon and a label, set up from four custom XML attributes: icon, text, text
 * size and text colour. The attributes are read first, the item_profile layout is inflated into
 * this view, and then only the values that were given are applied. The helper getters return their
 * defaults when there is no attribute set or when a read fails.
 */
package com.valmetor.yixiulive.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmetor.yixiulive.R;

public class ProfileItemView extends RelativeLayout{
    private static final String TAG = ProfileItemView.class.getSimpleName();

    private Drawable iconDrawable;
    private String text;
    /**
     * Pixel size of the label; -1 means no size was given and the layout's own size is kept.
     */
    private int textSize;
    private int textColor;

    private ImageView icon;
    private TextView nameView;

    public ProfileItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProfileItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttrs(attrs, defStyleAttr, 0);
    }

    /**
     * description：获取自定义属性
     */
    private void initAttrs(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray typedArray = null;

        // Without attrs typedArray stays null, and every helper below returns its default.
        if (attrs != null)
            typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ProfileItemView, defStyleAttr, defStyleRes);

        // The indexes 0 to 3 are positions within R.styleable.ProfileItemView, so they must match
        // the order of that styleable's attributes.
        iconDrawable = getDrawableAttr(typedArray, 0);
        text = getStringAttr(typedArray, 1,  "");
        textSize = getDimensionAttr(typedArray, 2,  -1);
        textColor = getColorAttr(typedArray, 3,  Color.BLACK);
        // Recycled only after all four reads, since the array cannot be read afterwards.
        if (typedArray != null)
            typedArray.recycle();

        // Inflating with this as root but without attaching lets the row's root get RelativeLayout
        // params before it is added.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_profile, this , false);
        addView(view);

        icon = (ImageView) view.findViewById(R.id.iv_icon);
        nameView = (TextView) view.findViewById(R.id.tv_name);
        if(!TextUtils.isEmpty(text))
            nameView.setText(text);
        // getDimensionPixelSize has already converted the value, so it is applied as pixels; e.g.
        // 16sp at density 3 becomes 48px.
        if(textSize > -1)
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // Always applied, so a row without a colour attribute shows black text.
        nameView.setTextColor(textColor);
        if(iconDrawable != null)
            icon.setImageDrawable(iconDrawable);
    }

    /**
     * TypedArray throws UnsupportedOperationException when the value is a theme attribute it
     * cannot resolve; the trace is printed and the default is used.
     */
    private int getColorAttr(TypedArray typedArray, int index, int defaultValue){
        try {
            if(typedArray != null){
                return typedArray.getColor(index, defaultValue);
            }
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    private int getDimensionAttr(TypedArray typedArray, int index, int defaultValue){
        try {
            if(typedArray != null){
                return typedArray.getDimensionPixelSize(index, defaultValue);
            }
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * With attrs present but no text attribute, getString returns null, not defaultValue; the
     * isEmpty check during setup then leaves the label unchanged.
     */
    private String getStringAttr(TypedArray typedArray, int index, String defaultValue){
        try {
            if(typedArray != null){
                return typedArray.getString(index);
            }
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
        }
        return  defaultValue;
    }

    /**
     * Returns null when there are no attrs or no icon attribute, which leaves the layout's own
     * image in place.
     */
    private Drawable getDrawableAttr(TypedArray typedArray, int index){
        try {
            if(typedArray != null){
                return typedArray.getDrawable(index);
            }
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
        }
        return null;
    }
}
