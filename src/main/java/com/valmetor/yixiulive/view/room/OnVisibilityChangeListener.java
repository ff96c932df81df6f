package com.valmetor.yixiulive.view.room;

import android.view.View;

/**
 * Told when a room widget starts and ends showing or hiding. Listeners written against either
 * name set work: onShowStart/onShowEnd/onHideStart/onHideEnd fall through to
 * onShow/onShown/onHide/onHidden.
 */
public interface OnVisibilityChangeListener {

    default void onShowStart(View v) {
        onShow(v);
    }

    default void onShowEnd(View v) {
        onShown(v);
    }

    default void onHideStart(View v) {
        onHide(v);
    }

    default void onHideEnd(View v) {
        onHidden(v);
    }

    default void onShow(View v) {
    }

    default void onShown(View v) {
    }

    default void onHide(View v) {
    }

    default void onHidden(View v) {
    }
}
