/*
 * Fluent builder that adds enabled or disabled entries to a StateListDrawable as they are called.
 * It adds the default entry only in build, so that entry lands last whatever order the calls came
 * in.
 */
package com.library.framework.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * create().addEnabledState(false, disabled).setDefault(normal).build(): states are matched in
 * the order they were added, the default last.
 */
public class SelectorBuilder {

    private final StateListDrawable selector = new StateListDrawable();
    private Drawable defaultDrawable;

    public static SelectorBuilder create() {
        return new SelectorBuilder();
    }

    public SelectorBuilder addEnabledState(boolean enabled, Drawable drawable) {
        // A negative state id matches when that state is absent, so passing false gives the entry
        // for the disabled state.
        selector.addState(new int[]{enabled ? android.R.attr.state_enabled : -android.R.attr.state_enabled}, drawable);
        return this;
    }

    public SelectorBuilder setDefault(Drawable drawable) {
        defaultDrawable = drawable;
        return this;
    }

    public Drawable build() {
        if (defaultDrawable != null) {
            selector.addState(new int[]{}, defaultDrawable);
        }
        return selector;
    }
}
