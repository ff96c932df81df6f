/*
 * setViewPager gives each tab its position as a tag and this bar as its click listener, and it
 * builds text tabs from the titles array only when the layout supplied no children. A click reads
 * the tag back, moves the pager without smooth scrolling and recolours through selectTab.
 * selectTab marks exactly one child selected and recolours only the TextView children; other
 * children just get the selected state. setViewPager must run before taps do anything, because the
 * listeners are attached there.
 */
package com.valmetor.yixiulive.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmetor.yixiulive.R;

/**
 * Row of tabs, one per page of the bound pager. The tabs are the children given in the layout,
 * or else one text per entry of the tabTitles array. Tapping a tab turns the pager; the pager's
 * page listener is expected to call selectTab.
 */
public class TabBar extends LinearLayout implements View.OnClickListener {
    private ViewPager viewPager;
    private int selectedColor;
    private int normalColor;
    private int titlesId;

    public TabBar(Context context) {
        this(context, null);
    }

    public TabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TabBar);
        // With no tabTitles attribute the main-screen tab array is used, and each colour falls
        // back to the constant given here when its attribute is unset.
        titlesId = array.getResourceId(R.styleable.TabBar_tabTitles, R.array.view_main_tabs);
        selectedColor = array.getColor(R.styleable.TabBar_tabSelectedColor, 0xFFFF4F7E);
        normalColor = array.getColor(R.styleable.TabBar_tabNormalColor, 0xFF666666);
        array.recycle();
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        if (getChildCount() == 0) {
            for (String title : getResources().getStringArray(titlesId)) {
                TextView tab = new TextView(getContext());
                tab.setText(title);
                tab.setGravity(Gravity.CENTER);
                // These padding values are raw pixels, not dp.
                tab.setPadding(0, 24, 0, 24);
                addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTag(i);
            getChildAt(i).setOnClickListener(this);
        }
    }

    public void selectTab(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            tab.setSelected(i == position);
            if (tab instanceof TextView) {
                ((TextView) tab).setTextColor(i == position ? selectedColor : normalColor);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is the child index stored in setViewPager.
        int position = (Integer) v.getTag();
        if (viewPager != null) {
            viewPager.setCurrentItem(position, false);
        }
        selectTab(position);
    }
}
