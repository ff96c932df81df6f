package com.valmetor.yixiulive.widget.dynamic;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.utils.DynamicTextUtils;

/**
 * Text cut to a few lines (the collapsedLines attribute, 4 by default) that opens to its full
 * length on a tap and closes on the next. A new text starts collapsed, and its emoji tokens show
 * as their pictures.
 */
public class ExpandableTextView extends AppCompatTextView implements View.OnClickListener {
    private int collapsedLines;
    private boolean expanded;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
        collapsedLines = array.getInt(R.styleable.ExpandableTextView_collapsedLines, 4);
        array.recycle();
        setEllipsize(android.text.TextUtils.TruncateAt.END);
        setMaxLines(collapsedLines);
        setOnClickListener(this);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (expanded) {
            expanded = false;
            setMaxLines(collapsedLines);
        }
        super.setText(text == null || text instanceof Spanned ? text
                : DynamicTextUtils.parseEmoji(text.toString(), getContext(), false), type);
    }

    @Override
    public void onClick(View v) {
        expanded = !expanded;
        setMaxLines(expanded ? Integer.MAX_VALUE : collapsedLines);
    }
}
