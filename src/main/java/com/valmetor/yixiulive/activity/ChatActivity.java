/*
 * Chat screen driven by ChatPresenter. onCreate reads the peer, conversation type, nickname and
 * avatar from the intent and starts the presenter, which calls back through the ChatMessageView
 * methods to fill the list, restore the draft and report send results. MessageAdapter keeps
 * messages in arrival order, plus a status per message object. A sent message can therefore show
 * as sending at once and later switch to normal or error when onSendResult hands back the same
 * TIMMessage. onResume calls readMessages, onPause saves the draft and onDestroy stops the
 * presenter.
 */
package com.valmetor.yixiulive.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.TIMConversationType;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageDraft;
import com.tencent.TIMTextElem;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.im.presenter.ChatPresenter;
import com.valmetor.yixiulive.im.ui.ChatEmojiSheetView;
import com.valmetor.yixiulive.im.viewfeatures.ChatMessageView;
import com.valmetor.yixiulive.im.viewfeatures.MessageView;
import com.valmetor.yixiulive.model.User;
import com.valmetor.yixiulive.utils.DateFormats;
import com.valmetor.yixiulive.utils.DynamicTextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Private chat with one user over the IM: the stored history, incoming messages while open, and
 * sending text with "[faceNN]" emoji tokens (shown as the emoji pictures). The unsent text is kept
 * as the conversation's draft.
 */
public class ChatActivity extends HkActivity implements ChatMessageView, View.OnClickListener {

    /**
     * Avatar key used for every bubble the peer sends. It may be null, and then those bubbles get
     * no image set.
     */
    private String peerAvatar;
    private ChatPresenter presenter;

    private RecyclerView messageList;
    private EditText inputEdit;
    private View loadingView;
    private ChatEmojiSheetView emojiSheet;
    /**
     * Built with the activity, so it exists before the presenter can deliver any message.
     */
    private final MessageAdapter adapter = new MessageAdapter();

    /** type: the ordinal of the TIMConversationType (C2C for a private chat). */
    public static void start(Context context, String identify, int type, String nickname, String avatar) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("identify", identify);
        // Stored as an int. onCreate turns it back into the enum by index, so the caller must pass
        // a valid ordinal.
        intent.putExtra("type", type);
        intent.putExtra("nickname", nickname);
        intent.putExtra("avatar", avatar);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        String peer = getIntent().getStringExtra("identify");
        peerAvatar = getIntent().getStringExtra("avatar");
        // A missing extra falls back to C2C. An index outside values() throws
        // ArrayIndexOutOfBoundsException.
        TIMConversationType type = TIMConversationType.values()[getIntent().getIntExtra("type", TIMConversationType.C2C.ordinal())];
        String nickname = getIntent().getStringExtra("nickname");
        // The raw peer identifier is the title when the nickname is null or empty.
        setTitle(TextUtils.isEmpty(nickname) ? peer : nickname);

        messageList = findView(R.id.rv_chat_messages);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // stackFromEnd anchors a short history to the bottom, next to the input box, instead of
        // the top.
        layoutManager.setStackFromEnd(true);
        messageList.setLayoutManager(layoutManager);
        messageList.setAdapter(adapter);
        inputEdit = findView(R.id.et_chat_input);
        loadingView = findView(R.id.pb_chat_loading);
        findView(R.id.tv_chat_send).setOnClickListener(this);
        findView(R.id.iv_chat_emoji).setOnClickListener(this);
        emojiSheet = findView(R.id.emoticonPanel);
        emojiSheet.setOperateListener(new ChatEmojiSheetView.OnOperateListener() {
            @Override
            public void onEmojiClick(int emojiPosition) {
                // The position is zero-padded to two digits. For example, position 7 gives
                // "[face07]" and position 12 gives "[face12]".
                String token = String.format(Locale.US, "[face%02d]", emojiPosition);
                // The token goes in at the cursor position, not at the end of the text.
                inputEdit.getEditableText().insert(inputEdit.getSelectionStart(), DynamicTextUtils.parseEmoji(token, self(), false));
            }

            @Override
            public void onDeleteClick() {
                // A synthetic DEL key press lets the EditText run its own backspace handling
                // instead of editing the text by hand.
                inputEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            }
        });

        presenter = new ChatPresenter(this, peer, type);
        presenter.start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_chat_send) {
            sendText();
        } else if (v.getId() == R.id.iv_chat_emoji) {
            if (emojiSheet.getVisibility() == View.VISIBLE) {
                emojiSheet.setVisibility(View.GONE);
            } else {
                // The sheet is refreshed each time before it is shown. Tapping again only hides
                // it.
                emojiSheet.refresh();
                emojiSheet.setVisibility(View.VISIBLE);
            }
        }
    }

    private void sendText() {
        String text = inputEdit.getText().toString();
        // Whitespace-only input is ignored. Non-blank text is sent untrimmed, with its leading and
        // trailing spaces.
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        // The input is cleared before the result is known. After a failure the text remains only
        // in the ERROR bubble.
        inputEdit.setText("");
        // The bubble is added as SENDING before the presenter call, so it appears at once.
        // onSendResult later finds this same object with indexOf.
        adapter.add(message, MessageView.Status.SENDING);
        scrollToBottom();
        presenter.sendMessage(message);
    }

    @Override
    public void onUploadProgress(float progress, String message) {
        // Text chat uploads nothing.
    }

    @Override
    public void onSendResult(int error, String message, TIMMessage sentMessage) {
        // An error of 0 means success. Any other code marks the bubble with '!' and toasts the
        // IM's message text.
        adapter.setStatus(sentMessage, error == 0 ? MessageView.Status.NORMAL : MessageView.Status.ERROR);
        if (error != 0) {
            HkToast.create(self(), "发送失败：" + message, HkToast.Duration.SHORT).show();
        }
    }

    @Override
    public void showMessage(TIMMessage message) {
        // Each incoming message is appended and the list scrolls down. Nothing is de-duplicated,
        // so one message delivered twice is listed twice.
        adapter.add(message, MessageView.Status.NORMAL);
        scrollToBottom();
    }

    @Override
    public void showDraft(TIMMessageDraft draft) {
        if (draft == null) {
            return;
        }
        // Only the text elements of the draft are joined back together. Elements of any other type
        // are dropped.
        StringBuilder text = new StringBuilder();
        for (TIMElem elem : draft.getElems()) {
            if (elem.getType() == TIMElemType.Text) {
                text.append(((TIMTextElem) elem).getText());
            }
        }
        inputEdit.setText(DynamicTextUtils.parseEmoji(text.toString(), this, false));
    }

    @Override
    public void showMessages(List<TIMMessage> messages) {
        // Messages are appended in the order given, so the newest sits at the bottom only if the
        // presenter supplies them oldest first.
        for (TIMMessage message : messages) {
            adapter.add(message, MessageView.Status.NORMAL);
        }
        scrollToBottom();
    }

    @Override
    public void clearMessages() {
        // Both the message list and the status map are emptied, so no stale status outlives its
        // row.
        adapter.clear();
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void scrollToBottom() {
        // With an empty list the target would be -1, which is not a valid position, so nothing
        // scrolls.
        if (adapter.getItemCount() > 0) {
            messageList.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume, not only the first, so returning to the screen repeats it.
        presenter.readMessages();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The unsent text stays as the conversation's draft.
        presenter.saveDraft(inputEdit.getText().toString());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is stopped after super.onDestroy and is not used again by this instance.
        presenter.stop();
    }

    private class MessageAdapter extends RecyclerView.Adapter<MessageHolder> {
        /**
         * Display order. Every entry also has a status in states, because add and clear change
         * both collections together.
         */
        private final List<TIMMessage> messages = new ArrayList<>();
        /**
         * Keyed by the message object. setStatus only succeeds for an object that is already in
         * messages.
         */
        private final Map<TIMMessage, MessageView.Status> states = new HashMap<>();
        /**
         * Used only from onBindViewHolder, which runs on the main thread.
         */
        private final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());

        void add(TIMMessage message, MessageView.Status status) {
            messages.add(message);
            states.put(message, status);
            notifyItemInserted(messages.size() - 1);
        }

        void setStatus(TIMMessage message, MessageView.Status status) {
            // indexOf relies on TIMMessage equality. If the list was cleared since sending, the
            // result is -1 and the update is dropped.
            int position = messages.indexOf(message);
            if (position >= 0) {
                states.put(message, status);
                notifyItemChanged(position);
            }
        }

        void clear() {
            messages.clear();
            states.clear();
            notifyDataSetChanged();
        }

        @Override
        public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MessageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_message, parent, false));
        }

        @Override
        public void onBindViewHolder(MessageHolder holder, int position) {
            TIMMessage message = messages.get(position);
            MessageView.Status status = states.get(message);
            // Only this screen's own outgoing messages are ever SENDING or ERROR.
            boolean self = message.isSelf() || status != MessageView.Status.NORMAL;
            // The time is shown above a message that comes more than five minutes after the one before.
            boolean showTime = position == 0 || message.timestamp() - messages.get(position - 1).timestamp() > 300;
            // For example, timestamps 1000 then 1301 differ by 301 > 300, so the second row shows
            // its time. 1000 then 1200 differ by 200, so the time is hidden.
            holder.timeView.setVisibility(showTime ? View.VISIBLE : View.GONE);
            // timestamp() is in seconds, as the 300-second gap shows, so it is multiplied by 1000
            // for the millisecond formatter. The text is set even when hidden.
            holder.timeView.setText(DateFormats.format(message.timestamp() * 1000, timeFormat));

            User user = HkApplication.getInstance().getCurrentUser();
            // Own messages use the logged-in user's avatar. If there is no user, or the avatar is
            // null, no image is set.
            String avatar = self ? (user != null ? user.avatar : null) : peerAvatar;
            SimpleDraweeView shown = self ? holder.rightAvatar : holder.leftAvatar;
            // INVISIBLE rather than GONE keeps the hidden avatar's space, so bubbles leave the
            // same margin on both sides.
            holder.leftAvatar.setVisibility(self ? View.INVISIBLE : View.VISIBLE);
            holder.rightAvatar.setVisibility(self ? View.VISIBLE : View.INVISIBLE);
            if (avatar != null) {
                shown.setImageURI(ApiClient.getAvatarUrl(avatar));
            }
            // Own bubbles are pushed to the end (right) side and the peer's to the start side.
            holder.bubbleLayout.setGravity(self ? Gravity.END : Gravity.START);
            holder.contentView.setText(DynamicTextUtils.parseEmoji(textOf(message), ChatActivity.this, false));

            // NORMAL hides the status label. SENDING shows the sending text and ERROR shows '!'.
            holder.statusView.setVisibility(status == MessageView.Status.NORMAL ? View.GONE : View.VISIBLE);
            holder.statusView.setText(status == MessageView.Status.SENDING ? "发送中" : "!");
        }

        private String textOf(TIMMessage message) {
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < message.getElementCount(); i++) {
                TIMElem elem = message.getElement(i);
                if (elem.getType() == TIMElemType.Text) {
                    text.append(((TIMTextElem) elem).getText());
                }
            }
            // A message with no text element, such as an image, shows the unsupported-message
            // placeholder instead of an empty bubble.
            return text.length() > 0 ? text.toString() : "[暂不支持的消息]";
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    }

    /**
     * Caches the row's views once, so binding does no lookups.
     */
    private static class MessageHolder extends RecyclerView.ViewHolder {
        final TextView timeView;
        final SimpleDraweeView leftAvatar;
        final SimpleDraweeView rightAvatar;
        final TextView contentView;
        final TextView statusView;
        final LinearLayout bubbleLayout;

        MessageHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.tv_chat_time);
            leftAvatar = (SimpleDraweeView) itemView.findViewById(R.id.sdv_chat_avatar_left);
            rightAvatar = (SimpleDraweeView) itemView.findViewById(R.id.sdv_chat_avatar_right);
            contentView = (TextView) itemView.findViewById(R.id.tv_chat_content);
            statusView = (TextView) itemView.findViewById(R.id.tv_chat_status);
            bubbleLayout = (LinearLayout) itemView.findViewById(R.id.ll_chat_bubble);
        }
    }
}
