/*
 * Turns plain text into a SpannableString with one ClickableSpan per LINK match. setText is
 * overridden so that every non-empty plain string goes through parseLinks, while Spanned text
 * passes unchanged. The movement method set in the constructor routes taps to the spans. Each span
 * reads the outer view's colour when drawn and its listener when tapped, so later changes to
 * either reach spans already in the text.
 */
package com.valmetor.yixiulive.view.superlink;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * TextView whose links can be tapped. A link is a topic between two '#' or a title between
 * '《' and '》'. Plain text given to setText is parsed the same way.
 */
public class SuperLinkTextView extends AppCompatTextView {
    /**
     * Group 1 holds a topic and group 2 a title, and only one is non-null per match; "看#直播#和《歌》"
     * yields the links "直播" and "歌". An empty "##" does not match, because each group needs at
     * least one character.
     */
    private static final Pattern LINK = Pattern.compile("#([^#]+)#|《([^》]+)》");

    private int superLinkColor = 0xFF3F88E8;
    private SuperLinkClickListener.ClickListener superLinkClickListener;

    public SuperLinkTextView(Context context) {
        this(context, null);
    }

    public SuperLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight keeps a tapped link from being shaded.
        setHighlightColor(0);
    }

    public void setSuperLinkClickListener(SuperLinkClickListener.ClickListener listener) {
        this.superLinkClickListener = listener;
    }

    /**
     * Colours the links of the current text and of texts set later.
     */
    public void setSuperLinkColor(int color) {
        this.superLinkColor = color;
        CharSequence text = getText();
        if (!TextUtils.isEmpty(text)) {
            // Setting fresh spans makes the text redraw in the new colour. The SpannableString is
            // Spanned, so the overridden setText does not parse it again.
            setText(parseLinks(text.toString()));
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Spanned text is passed through, so parseLinks output is not parsed twice and text with
        // its own spans keeps them.
        if (text != null && text.length() > 0 && !(text instanceof Spanned)) {
            text = parseLinks(text.toString());
        }
        super.setText(text, type);
    }

    public CharSequence parseLinks(String text) {
        if (text == null) {
            return "";
        }
        SpannableString spannable = new SpannableString(text);
        Matcher matcher = LINK.matcher(text);
        while (matcher.find()) {
            String link = matcher.group(1) != null ? matcher.group(1) : matcher.group(2);
            // The span covers the marks as well, while the link passed to the listener is only the
            // inner text.
            spannable.setSpan(new LinkSpan(link), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    private class LinkSpan extends ClickableSpan {
        private final String link;

        LinkSpan(String link) {
            this.link = link;
        }

        @Override
        public void onClick(View widget) {
            if (superLinkClickListener != null) {
                superLinkClickListener.onSuperLinkClick(SuperLinkTextView.this, link);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(superLinkColor);
            ds.setUnderlineText(false);
        }
    }
}
