package com.valmetor.yixiulive.view.superlink;

import android.view.View;

/**
 * Holder of the callback that SuperLinkTextView calls when one of its links is tapped.
 */
public final class SuperLinkClickListener {
    private SuperLinkClickListener() {
    }

    public interface ClickListener {
        /**
         * @param link the tapped link's text, without its marks
         */
        void onSuperLinkClick(View view, String link);
    }
}
