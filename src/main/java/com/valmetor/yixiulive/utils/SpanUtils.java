package com.valmetor.yixiulive.utils;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import com.valmetor.yixiulive.HkApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds styled text piece by piece: each append/appendImage starts a piece, and the setters
 * that follow style that piece, e.g. append("a").setForegroundColor(RED).append("b").
 * Image alignments are those of ImageSpan (0 bottom, 1 baseline, 2 centre).
 */
public class SpanUtils {

    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    private int start;
    private final List<Object> spans = new ArrayList<>();

    public SpanUtils append(CharSequence text) {
        flush();
        builder.append(text);
        return this;
    }

    public SpanUtils appendImage(int resId) {
        return appendImage(resId, ImageSpan.ALIGN_BOTTOM);
    }

    public SpanUtils appendImage(int resId, int align) {
        return appendImage(ContextCompat.getDrawable(HkApplication.getInstance(), resId), align);
    }

    public SpanUtils appendImage(Drawable drawable) {
        return appendImage(drawable, ImageSpan.ALIGN_BOTTOM);
    }

    // the drawable keeps its bounds when it has some, otherwise its own size
    public SpanUtils appendImage(Drawable drawable, int align) {
        flush();
        if (drawable.getBounds().isEmpty()) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        builder.append("\u00a0");
        spans.add(new ImageSpan(drawable, align));
        return this;
    }

    public SpanUtils setForegroundColor(int color) {
        spans.add(new ForegroundColorSpan(color));
        return this;
    }

    // size in pixels
    public SpanUtils setFontSize(int size) {
        return setFontSize(size, false);
    }

    public SpanUtils setFontSize(int size, boolean isDp) {
        spans.add(new AbsoluteSizeSpan(size, isDp));
        return this;
    }

    public SpanUtils setAlign(Layout.Alignment alignment) {
        spans.add(new AlignmentSpan.Standard(alignment));
        return this;
    }

    public SpannableStringBuilder create() {
        flush();
        return builder;
    }

    // styles the piece that ends here and starts the next one
    private void flush() {
        int end = builder.length();
        for (Object span : spans) {
            builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        spans.clear();
        start = end;
    }
}
