package com.valmetor.yixiulive.im.viewfeatures;

import com.tencent.TIMMessage;
import com.tencent.TIMMessageDraft;

import java.util.List;

/**
 * View side of a chat screen: it receives messages, drafts, send results, loading state and
 * lifecycle calls.
 */
public interface ChatMessageView {

    /**
     * view to show upload progress.
     *
     * @param progress uploading progress.
     * @param message  current processing message.
     */
    void onUploadProgress(float progress, String message);

    /**
     * callback to show send result.
     *
     * @param error   error code.
     * @param message error message.
     * @param sentMessage the message that was sent.
     */
    void onSendResult(int error, String message, final TIMMessage sentMessage);

    /**
     * show message
     *
     * @param message message to be shown.
     */
    void showMessage(TIMMessage message);

    /**
     * show draft message.
     *
     * @param draft draft message.
     */
    void showDraft(TIMMessageDraft draft);

    /**
     * load historical message.
     *
     * @param msg history messages.
     */
    void showMessages(final List<TIMMessage> msg);

    /**
     * clear all messages.
     */
    void clearMessages();

    /**
     * show loading.
     */
    void showLoading();

    /**
     * hide loading
     */
    void hideLoading();

    /**
     * scrollToBottom
     */
    void scrollToBottom();

    /**
     * on resume
     */
    void onResume();

    /**
     * on destroy
     */
    void onDestroy();
}
