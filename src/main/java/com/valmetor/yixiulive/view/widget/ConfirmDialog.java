/*
 * Fills a custom layout with a title, a message and two button texts, and routes each button click
 * either to its own listener or to a plain dismiss. Setters can be called in any order once the
 * dialog is built, because the constructor already finds every view and wires both clicks to
 * onClick. A listener that is set takes over fully, so it has to dismiss the dialog itself.
 */
package com.valmetor.yixiulive.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valmetor.yixiulive.R;

/**
 * Title, message and two buttons. A button with a listener only calls it; closing the dialog is
 * left to the listener. A button without a listener just dismisses.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {
    private TextView titleView;
    private TextView messageView;
    private TextView cancelView;
    private TextView confirmView;
    /**
     * A null value (the start state, or one passed to setConfirmButton) makes the confirm button
     * just dismiss.
     */
    private ConfirmListener confirmListener;
    /**
     * A null value makes the cancel button just dismiss.
     */
    private CancelListener cancelListener;

    public ConfirmDialog(Context context) {
        super(context, R.style.JingYu_Theme_CommenceDialog);
        setContentView(R.layout.view_confirm_dialog);
        titleView = findViewById(R.id.tv_confirm_title);
        messageView = findViewById(R.id.tv_confirm_message);
        cancelView = findViewById(R.id.tv_confirm_cancel);
        confirmView = findViewById(R.id.tv_confirm_ok);
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    /**
     * An empty title hides the title line.
     */
    public void setTitleText(String title) {
        titleView.setText(title);
        // A null title also counts as empty, so it hides the line.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Routes the standard Dialog.setTitle to the title view in the custom layout, so a null or
        // empty title hides that line there too.
        setTitleText(title == null ? null : title.toString());
    }

    public void setMessage(String message) {
        // The message view keeps its visibility whatever text is given.
        messageView.setText(message);
    }

    /**
     * An empty text keeps the default button text.
     */
    public void setConfirmButton(String text, ConfirmListener listener) {
        if (!TextUtils.isEmpty(text)) {
            confirmView.setText(text);
        }
        // Passing null here puts back the plain dismiss behaviour.
        confirmListener = listener;
    }

    public void setCancelButton(String text, CancelListener listener) {
        if (!TextUtils.isEmpty(text)) {
            cancelView.setText(text);
        }
        // As with confirm, the text is replaced only when not empty, and a null listener means the
        // button just dismisses.
        cancelListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Matches the clicked view against the stored views, because both buttons share this
        // listener.
        if (v == confirmView) {
            if (confirmListener != null) {
                // The dialog stays open unless the listener closes it.
                confirmListener.onConfirm();
            } else {
                dismiss();
            }
        } else if (v == cancelView) {
            if (cancelListener != null) {
                cancelListener.onCancel();
            } else {
                dismiss();
            }
        }
    }

    public interface ConfirmListener {
        void onConfirm();
    }

    public interface CancelListener {
        void onCancel();
    }
}
