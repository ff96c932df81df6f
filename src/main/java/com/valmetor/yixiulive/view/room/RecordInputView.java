/*
 * Chat input panel for the room that slides in from the bottom. Showing it focuses the edit field
 * and opens the soft keyboard; hiding it closes the keyboard first. The send button reads the
 * text, rejects an empty string with a toast, and otherwise hands a chat message built by
 * MessageJsonBuilder to the fragment set through setFragment. That message goes out as a Custom
 * element when the danmaku toggle is on and as Text when it is off, and the toggle also switches
 * the input hint. A tap on the panel itself, rather than on a child that handles clicks, hides it.
 */
package com.valmetor.yixiulive.view.room;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.fragment.LiveHkFragment;
import com.valmetor.yixiulive.live.MessageJsonBuilder;
import com.valmetor.yixiulive.model.User;
import com.valmetor.yixiulive.view.widget.BaseRelativeLayout;
import com.valmetor.yixiulive.view.widget.SoftInputEditText;
import com.tencent.TIMElemType;

/**
 * 直播间输入界面
 */

public class RecordInputView extends BaseRelativeLayout implements View.OnClickListener {

    /**
     * Must be set before a send; without it the message is dropped while the field is still
     * cleared.
     */
    private LiveHkFragment fragment;
    private ToggleButton danmakuToggle;
    private SoftInputEditText inputEdit;
    private Button sendButton;
    private User currentUser;

    public void setFragment(LiveHkFragment fragment) {
        this.fragment = fragment;
    }


    public RecordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        danmakuToggle = (ToggleButton) findViewById(R.id.btn_danmaku_toggle);
        inputEdit = (SoftInputEditText) findViewById(R.id.et_room_chat_input);
        sendButton = (Button) findViewById(R.id.btn_send);
        currentUser = HkApplication.getInstance().getCurrentUser();
        // The root listens as well, so onClick sees v == this for taps on the panel background and
        // hides the panel.
        setOnClickListener(this);
        sendButton.setOnClickListener(this);
        danmakuToggle.setOnCheckedChangeListener(new CheckedChangeListener());

        setShowAnimation(R.anim.room_slide_in_bottom);
        setHideAnimation(R.anim.room_slide_out_bottom);
    }

    @Override
    public void onShow() {

        super.onShow();
        // Focusable is set first because requestFocus does nothing on a view that cannot take
        // focus.
        inputEdit.setFocusable(true);
        inputEdit.requestFocus();
        inputEdit.showSoftInput();
    }

    @Override
    public void onHide() {
        inputEdit.hideSoftInput();
        super.onHide();
    }

    private class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                inputEdit.setHint(getContext().getString(R.string.room_chat_input_tips_danmaku));
            } else {
                inputEdit.setHint(getContext().getString(R.string.room_chat_input_tips_normal));
            }
        }
    }

    public boolean isDanmakuChecked() {
        return danmakuToggle.isChecked();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_room_chat_input;
    }

    @Override
    public void onClick(View v) {
        // Two separate checks; a click comes from only one of these views.
        if (v == sendButton) {
            sendMessage();
        }
        if (v == this) {
            onHide();
        }
    }


    private void sendMessage() {
        // The text is not trimmed, so a message of only spaces passes the empty check and is sent.
        String content = inputEdit.getText().toString();
        // 判断消息内容是否为空
        if (TextUtils.isEmpty(content)) {
            HkToast.create(getContext(), getContext().getString(R.string.tips_room_chat_input_null), HkToast.Duration.SHORT).show();
        } else {
            if (fragment != null) {
                // The same toggle state picks the element type and is passed to buildChatMessage
                // as its danmaku flag.
                fragment.sendRoomMessage(isDanmakuChecked() ? TIMElemType.Custom : TIMElemType.Text,
                        MessageJsonBuilder.buildChatMessage(fragment.getVideoConfig(), HkApplication.getInstance().getCurrentUser(), isDanmakuChecked(), content));
            }
            // Cleared after every non-empty send attempt, whether or not a fragment was set; empty
            // input leaves the field as it is.
            inputEdit.setText("");
        }
    }

    /**
     * These lifecycle overrides add nothing to the base class behaviour.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }
}
