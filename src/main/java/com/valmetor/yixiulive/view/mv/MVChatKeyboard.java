/*
 * A chat input bar for the MV page: it inflates an edit field and a danmu toggle into this layout
 * and, once inflated from XML, registers with a KeyboardVisibilityListener on the hosting
 * activity's decor view. Pressing the keyboard's send action empties the field.
 */
package com.valmetor.yixiulive.view.mv;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.valmetor.yixiulive.R;

/**
 * @Description: MV页面的键盘
 */
public class MVChatKeyboard extends RelativeLayout
        implements CompoundButton.OnCheckedChangeListener, KeyboardVisibilityListener.VisibilityCallback {
    private Context context;
    private KeyboardVisibilityListener keyboardHelper;
    private EditText commentEdit;
    private ToggleButton danmuToggle;

    public MVChatKeyboard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MVChatKeyboard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs only when the view comes from XML inflation, so a view built in code gets no
        // keyboard helper.
        setupKeyboardHelper();
    }

    private void setupKeyboardHelper() {
        // The cast requires the view's context to be an Activity; any other context throws
        // ClassCastException here.
        keyboardHelper = new KeyboardVisibilityListener(((Activity) context).getWindow().getDecorView());
        keyboardHelper.addListener(this);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflated without a parent and then added, which makes it the only child of this layout.
        View view = View.inflate(context, R.layout.chat_edit_text, null);
        addView(view);
        commentEdit = (EditText) view.findViewById(R.id.ed_comment);
        danmuToggle = (ToggleButton) view.findViewById(R.id.tg_danmu);
        danmuToggle.setOnCheckedChangeListener(this);
        commentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEND:
                        commentEdit.setText("");
                        break;
                }
                // Returning false leaves the action unconsumed, so the default IME handling also
                // runs.
                return false;
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    @Override
    public void onShown(int keyboardHeight) {

    }

    @Override
    public void onHidden() {

    }
}
