/*
 * Chat input bar for a live room, with a danmaku toggle, an edit field and a send button. Sending
 * reads the text, checks and deducts a local balance for danmaku, then passes a built message to
 * the LiveHkFragment. Typing '@' at the end of the text opens a user picker built from the top
 * bar's rank list. When keyboard listening is on, a global-layout listener on the activity's decor
 * view lifts this view by the keyboard height and hides it once the keyboard closes. setFragment
 * registers that listener only if setTopBarAndListen has already turned listening on.
 */
package com.valmetor.yixiulive.view.room;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.volley.Request;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.fragment.LiveHkFragment;
import com.valmetor.yixiulive.fragment.LiveRemainFragment;
import com.valmetor.yixiulive.live.MessageJsonBuilder;
import com.valmetor.yixiulive.live.pc.PcLiveFragment;
import com.valmetor.yixiulive.model.UserRank;
import com.valmetor.yixiulive.view.widget.BaseRelativeLayout;
import com.valmetor.yixiulive.view.widget.SoftInputEditText;
import com.tencent.TIMElemType;

import java.util.ArrayList;
import java.util.List;

public class RoomInputView extends BaseRelativeLayout implements View.OnClickListener {
    private LiveHkFragment fragment;
    private RoomTopBarView topBar;

    private ToggleButton danmakuToggle;
    private SoftInputEditText inputEdit;
    private Button sendButton;

    /**
     * Cancelled and cleared on destroy or on detach, whichever comes first; the null check turns
     * the second call into a no-op.
     */
    private Request pendingRequest;

    /**
     * Height of the root view not covered by the visible display frame, recomputed on every global
     * layout.
     */
    private int keyboardHeight;
    /**
     * Bottom margin currently applied for the keyboard; it is compared with keyboardHeight to
     * detect closing and reset to 0 in hide.
     */
    private int bottomOffset;
    private boolean listenKeyboard;

    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;
    private InputListener inputListener;
    private final String TAG = RoomInputView.class.getSimpleName();
    private int balance = 0;
    /**
     * Last obscured height under a fifth of the root height; it is subtracted so that the margin
     * covers only the extra height.
     */
    private int baseKeyboardHeight;

    public RoomInputView(Context context) {
        super(context);
    }

    public RoomInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFragment(LiveHkFragment fragment) {
        this.fragment = fragment;
        // keyboardListener is created in initViews, so the view must be inflated first.
        if (listenKeyboard) {
            fragment.getActivity().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
        }
        // A cached copy only; sendMessage reads the balance from the fragment again before each
        // send.
        balance = fragment.getBalance();

    }

    @Override
    protected void initViews() {
        danmakuToggle = (ToggleButton) findViewById(R.id.btn_danmaku_toggle);
        inputEdit = (SoftInputEditText) findViewById(R.id.et_room_chat_input);
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Opens the picker only when the text grew (before < count) and now ends in '@',
                // so deleting characters does not reopen it.
                if (s.length() > 0 && s.charAt(s.length() - 1) == '@' && topBar != null && before < count) {
                    showUserListDialog(topBar.getUserRankList());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        sendButton = (Button) findViewById(R.id.btn_send);

        setOnClickListener(this);
        sendButton.setOnClickListener(this);
        danmakuToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the hint changes here; sendMessage reads the toggle state at send time.
                if (isChecked) {
                    inputEdit.setHint(getContext().getString(R.string.room_chat_input_tips_danmaku));
                } else {
                    inputEdit.setHint(getContext().getString(R.string.room_chat_input_tips_normal));
                }
            }
        });

        setShowAnimation(R.anim.room_slide_in_bottom);
        setHideAnimation(R.anim.room_slide_out_bottom);

        keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (null != fragment) {
                    Rect r = new Rect();
                    fragment.getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                    int vh = fragment.getActivity().getWindow().getDecorView().getRootView().getHeight();
                    // Example: a root 1920 tall with a visible frame 1800 tall gives 120, which is
                    // under 1920/5 = 384 and becomes the baseline. With the keyboard up the frame
                    // is 1100 tall, giving 820, which is over 1920/3 = 640, so the margin and
                    // bottomOffset become 700. Heights between a fifth and a third change nothing.
                    keyboardHeight = vh - (r.bottom - r.top);
                    if (keyboardHeight < vh / 5) {
                        baseKeyboardHeight = keyboardHeight;
                    }
                    if (keyboardHeight > vh / 3) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) RoomInputView.this.getLayoutParams();
                        params.bottomMargin = keyboardHeight - baseKeyboardHeight;
                        setLayoutParams(params);
                        bottomOffset = keyboardHeight - baseKeyboardHeight;
                    }
                    // When the keyboard closes, keyboardHeight falls back (to 120 in the example)
                    // below the last offset (700), and the input is hidden if it is showing.
                    if (bottomOffset > keyboardHeight) {
                        if (getVisibility() == VISIBLE) {
                            RoomInputView.this.hide();
                            Log.e(TAG, "xxx mInputView.hide()");
                        }
                    }
                }
            }
        };

    }

    @Override
    public void show() {
        super.show();
        if (listenKeyboard && null != fragment) {
            // Removing before adding keeps repeated show calls from registering the listener
            // twice.
            fragment.getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
            fragment.getActivity().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
        }
        inputEdit.setFocusable(true);
        inputEdit.setFocusableInTouchMode(true);
        inputEdit.requestFocus();
        inputEdit.showSoftInput();
    }

    @Override
    public void hide() {
        if (listenKeyboard && null != fragment) {
            // The listener is removed before the margin reset and keyboard close, so the layout
            // passes that follow do not run it again.
            fragment.getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
            bottomOffset = 0;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
            params.bottomMargin = 0;
            setLayoutParams(params);
        }
        inputEdit.hideSoftInput();
        if (inputListener != null) {
            // Listeners are notified on every hide, including hides started by the keyboard
            // listener.
            inputListener.onInputDismiss();
        }
        super.hide();
    }

    public boolean isDanmakuChecked() {
        return danmakuToggle.isChecked();
    }

    public void appendText(String text) {
        // show runs first, so the field is focused and the keyboard requested before the text
        // lands; the cursor then moves to the end.
        show();
        inputEdit.append(text);
        inputEdit.setSelection(inputEdit.getText().length());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_room_chat_input;
    }

    @Override
    public void onClick(View v) {

        if (v == sendButton) {
            sendMessage();
        }
        if (v == this) {
            // This branch handles a tap on the bar's own background. On a landscape PcLiveFragment
            // the host is only notified and the view is not hidden here; otherwise hide runs, and
            // that also notifies.
            if (fragment instanceof PcLiveFragment && ((PcLiveFragment) fragment).isLandscape()) {
                if (inputListener != null) {
                    inputListener.onInputDismiss();
                }
            } else {
                hide();
            }
        }
    }

    private void sendMessage() {
        String inputText = inputEdit.getText().toString();
        // Empty text only shows a toast and leaves the field as it is.
        if (TextUtils.isEmpty(inputText)) {
            HkToast.create(getContext(), getContext().getString(R.string.tips_room_chat_input_null), HkToast.Duration.SHORT).show();
        } else {
            if (null != fragment) {
                balance = fragment.getBalance();
                if (isDanmakuChecked()) {
                    // A danmaku costs 10 from the local count. A balance of 25 sends and shows 15,
                    // while 9 or less stops with a toast before anything is sent and keeps the
                    // typed text.
                    if (balance <= 9) {
                        Toast.makeText(context, "余额不足，发送失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    balance = balance - 10;
                    fragment.showBalance(balance);
                }
                // The danmaku state sets both the element type, Custom or Text, and the flag
                // passed to the message builder.
                fragment.sendRoomMessage(isDanmakuChecked() ? TIMElemType.Custom : TIMElemType.Text,
                        MessageJsonBuilder.buildChatMessage(fragment.getVideoConfig()
                                , HkApplication.getInstance().getCurrentUser()
                                , isDanmakuChecked(), inputText));
            }
            // The field is cleared after a send, and also when no fragment is attached, in which
            // case nothing was sent.
            inputEdit.setText("");
        }
    }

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
        if (null != pendingRequest) {
            pendingRequest.cancel();
            pendingRequest = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != pendingRequest) {
            pendingRequest.cancel();
            pendingRequest = null;
        }
    }

    /**
     * Sets the top bar used for '@' suggestions and whether the keyboard listener is used;
     * setFragment only registers the listener if this was called first, while show registers it
     * later in any case.
     */
    public void setTopBarAndListen(RoomTopBarView topBar, boolean listen) {
        this.topBar = topBar;
        this.listenKeyboard = listen;
    }


    private void showUserListDialog(List<UserRank> userRanks) {
        if (userRanks != null) {
            // The local name fragment shadows the field, which is why the host is reached through
            // this.fragment below.
            LiveRemainFragment fragment = LiveRemainFragment.newInstance((ArrayList)userRanks);
            fragment.setOnUserSelectListener(new LiveRemainFragment.OnUserSelectListener() {
                @Override
                public void onUserSelected(String nickname) {
                    if (inputEdit != null) {
                        // The chosen name is added after a space, so "hi@" with "Ann" becomes "hi@
                        // Ann".
                        inputEdit.setText(inputEdit.getText() + " " + nickname);
                        inputEdit.setSelection(inputEdit.getText().length());
                    }
                }
            });
            fragment.setInputView(this);
            if (this.fragment != null) {
                // With no host fragment the picker is built but never shown.
                fragment.show(this.fragment.getChildFragmentManager(), LiveRemainFragment.class.getSimpleName());
            }
        }
    }

    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }

    /**
     * Notified whenever the input is dismissed, either from hide or from a background tap in
     * landscape.
     */
    public interface InputListener {
        void onInputDismiss();
    }
}
