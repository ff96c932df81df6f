/*
 * Asks the InputMethodManager to show or hide the soft keyboard for this field. Either call does
 * nothing if the service is not available.
 */
package com.valmetor.yixiulive.view.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;

/**
 * EditText that opens and closes the soft keyboard for itself.
 */
public class SoftInputEditText extends AppCompatEditText {

    public SoftInputEditText(Context context) {
        super(context);
    }

    public SoftInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT asks for the keyboard without forcing it; the field should have focus
            // for the request to take effect.
            imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses this view's window token, so it hides the keyboard only while the view is
            // attached to a window.
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }
}
