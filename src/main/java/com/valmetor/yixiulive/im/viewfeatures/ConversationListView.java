package com.valmetor.yixiulive.im.viewfeatures;

import com.tencent.TIMConversation;
import com.tencent.TIMGroupCacheInfo;
import com.tencent.TIMMessage;

import java.util.List;

/**
 * View which displays the conversation list.
 */
public interface ConversationListView {

    /**
     * show conversation
     */
    void showConversations(List<TIMConversation> conversations);

    /**
     * show last message
     *
     * @param message last message of the conversation.
     */
    void showLastMessage(TIMMessage message);

    /**
     * remove the conversation with this identifier.
     */
    void removeConversation(String identifier);


    /**
     * conversation has not been initialized or group has been unregister.
     */
    void showEmpty();

    /**
     * show conversation information.
     */
    void showGroupInfo(TIMGroupCacheInfo groupInfo);

    /**
     * Hides the loading indicator. This view has no matching method to show it.
     */
    void refreshConversations();


}
