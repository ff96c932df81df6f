package com.valmetor.yixiulive.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.valmetor.yixiulive.R;

/**
 * Input bar at the bottom of the screen for writing a comment. Send passes the trimmed text to
 * the listener, then clears the field and closes; an empty text is not sent.
 */
public class CommentInputDialog extends Dialog implements View.OnClickListener {
    private EditText inputEdit;
    private CommentInputListener commentInputListener;

    public CommentInputDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.view_comment_input_dialog);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        inputEdit = findViewById(R.id.et_comment_input);
        findViewById(R.id.tv_comment_send).setOnClickListener(this);
    }

    public void setCommentInputListener(CommentInputListener listener) {
        this.commentInputListener = listener;
    }

    @Override
    public void onClick(View v) {
        String content = inputEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        if (commentInputListener != null) {
            commentInputListener.onCommentSend(content);
        }
        inputEdit.setText("");
        dismiss();
    }

    public interface CommentInputListener {
        void onCommentSend(String content);
    }
}
