/*
 * Lists one-to-one IM conversations, kept in a local list that is sorted and handed to
 * ConversationAdapter after every change. ConversationPresenter fetches the conversations and
 * reports back through the ConversationListView methods: showConversations rebuilds the list from
 * C2C conversations, showLastMessage moves or inserts a peer's conversation with its newest
 * message, and removeConversation drops one by identifier. Each entry needs the peer's nickname
 * and avatar, so entries are added inside asynchronous profile callbacks, and each addition
 * re-sorts the list. A long click asks for confirmation and deletes the conversation through the
 * presenter.
 */
package com.valmetor.yixiulive.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.activity.SystemMessageActivity;
import com.valmetor.yixiulive.adapter.ConversationAdapter;
import com.valmetor.yixiulive.im.presenter.ConversationPresenter;
import com.valmetor.yixiulive.im.presenter.IMUserProfileFetcher;
import com.valmetor.yixiulive.im.model.C2CConversationItem;
import com.valmetor.yixiulive.im.model.ConversationItem;
import com.valmetor.yixiulive.im.model.CustomIMMessage;
import com.valmetor.yixiulive.im.model.IMMessageParser;
import com.valmetor.yixiulive.im.viewfeatures.ConversationListView;
import com.valmetor.yixiulive.view.widget.ConfirmDialog;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupCacheInfo;
import com.tencent.TIMMessage;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ConversationFragment extends HkFragment implements ConversationAdapter.ConversationActionListener, ConversationListView {


    private static final String TAG = ConversationFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    private ConversationAdapter adapter;
    private ConversationPresenter presenter;

    /**
     * The list shown by the adapter; refreshConversations sorts it in place by ConversationItem's
     * natural order before every update, and items enter it only as C2CConversationItem.
     */
    private List<ConversationItem> conversations = new LinkedList<>();


    private Request request;


    public static ConversationFragment newInstance() {
        return new ConversationFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_conversation, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) findView(R.id.rv_conversation);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Starts with no data; the presenter's callbacks fill it.
        adapter = new ConversationAdapter(getContext(), null);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        // The presenter must exist before loadConversations, which does nothing while it is null.
        presenter = new ConversationPresenter(this);
        loadConversations();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-sorts and re-shows the current list without fetching again from the presenter.
        refreshConversations();
    }

    @Override
    public void onSystemMessageClick() {
        startActivity(new Intent(getContext(), SystemMessageActivity.class));
        // Clears the system message badge once that screen is opened.
        adapter.setUnreadCount(0);
    }

    @Override
    public void onConversationClick(ConversationItem conversationItem) {
        conversationItem.open(getContextSafe());
    }

    @Override
    public void onConversationLongClick(final ConversationItem item) {
        // The cast holds because this fragment only ever adds C2CConversationItem entries.
        final C2CConversationItem c2cConversationItem = (C2CConversationItem) item;
        final ConfirmDialog dialog = new ConfirmDialog(getContextSafe());
        dialog.setTitle("");
        dialog.setMessage("是否删除该会话？");
        dialog.setCancelButton("", new ConfirmDialog.CancelListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.setConfirmButton("", new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                if (item != null) {
                    // The entry leaves the local list only when the presenter reports that the
                    // delete succeeded; otherwise the list is unchanged.
                    if (presenter.deleteConversation(c2cConversationItem.getConversation(), c2cConversationItem.getIdentifier())) {
                        conversations.remove(item);
                        adapter.updateConversations(conversations, true);
                    }
                }

                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void showConversations(List<TIMConversation> conversationList) {
        // Clearing first makes the list match only this result; the entries come back one by one
        // as each profile fetch finishes.
        conversations.clear();
        for (TIMConversation item : conversationList) {
            // Only C2C conversations are shown; every other type is ignored.
            switch (item.getType()) {
                case C2C:
                    addC2CConversation(item);
                    break;
            }
        }
        refreshConversations();
    }

    @Override
    public void showLastMessage(TIMMessage message) {
        if (message == null) {
            // A null message only redraws the existing rows.
            adapter.notifyDataSetChanged();
        } else {
            // Messages in system conversations never change this list.
            if (message.getConversation().getType() == TIMConversationType.System) {
                return;
            } else {
                // 自定义消息只保留礼物消息
                if (IMMessageParser.parse(message) instanceof CustomIMMessage) {
                    // Custom messages update the list only when they are gifts; messages that are
                    // not custom always do.
                    CustomIMMessage customIMMessage = (CustomIMMessage) IMMessageParser.parse(message);
                    if (!CustomIMMessage.Type.GIFT.equals(customIMMessage.getType())) {
                        return;
                    }
                }
                addMessageConversation(message);
            }
        }
    }

    @Override
    public void showEmpty() {
    }

    @Override
    public void removeConversation(String identifier) {
        // 查找明细里的会话，并删除
        for (Iterator<ConversationItem> iterator = conversations.iterator(); iterator.hasNext(); ) {
            ConversationItem item = iterator.next();
            if (item.getIdentifier() != null && item.getIdentifier().equals(identifier)) {
                iterator.remove();
                break;
            }
        }

        // Refreshes even when no item matched.
        refreshConversations();
    }

    @Override
    public void showGroupInfo(TIMGroupCacheInfo info) {
    }

    @Override
    public void refreshConversations() {
        Collections.sort(conversations);
        adapter.updateConversations(conversations, true);
    }

    // 加载会话列表信息
    public void loadConversations() {
        // Guarded so that a call before onViewCreated has created the presenter does nothing.
        if (presenter != null) {
            presenter.fetchConversations();
        }
    }

    private void addC2CConversation(final TIMConversation conversation) {
        List<String> peerIds = new ArrayList<>();
        // Only the peer's profile is requested, so the callback expects at most one profile.
        peerIds.add(conversation.getPeer());
        IMUserProfileFetcher.fetchProfiles(peerIds, new TIMValueCallBack() {
            @Override
            public void onSuccess(Object o) {
                handleProfiles((List<TIMUserProfile>) o);
            }

            @Override
            public void onError(int i, String s) {
                Log.e(TAG, "getUsersProfile failed: " + i + " " + s);
            }

            public void handleProfiles(List<TIMUserProfile> result) {
                Log.e(TAG, "getUsersProfile succ");
                for (TIMUserProfile res : result) {
                    Log.e(TAG, "identifier: " + res.getIdentifier() + " nickname: " + res.getNickName()
                            + " remark: " + res.getRemark() + " avatar:" + res.getFaceUrl());
                    C2CConversationItem conversationItem = new C2CConversationItem(conversation, res.getNickName(), res.getFaceUrl());
                    // The contains check, which relies on C2CConversationItem.equals, keeps the
                    // same conversation from being listed twice; the loop stops at the first
                    // profile that is added.
                    if (!conversations.contains(conversationItem)) {
                        conversations.add(conversationItem);
                        refreshConversations();
                        break;
                    }
                }
            }
        });
    }

    private void addMessageConversation(final TIMMessage message) {
        List<String> peerIds = new ArrayList<>();
        peerIds.add(message.getConversation().getPeer());
        IMUserProfileFetcher.fetchProfiles(peerIds, new TIMValueCallBack() {
            @Override
            public void onSuccess(Object o) {
                handleProfiles((List<TIMUserProfile>) o);
            }

            @Override
            public void onError(int i, String s) {
                Log.e(TAG, "getUsersProfile failed (message skip): " + i + " desc:" + s);
            }

            public void handleProfiles(List<TIMUserProfile> result) {
                Log.e(TAG, "getUsersProfile succ");
                for (TIMUserProfile res : result) {
                    Log.e(TAG, "identifier: " + res.getIdentifier() + " nickname: " + res.getNickName()
                            + " remark: " + res.getRemark() + " avatar:" + res.getFaceUrl());
                    C2CConversationItem conversationItem = new C2CConversationItem(message.getConversation(), res.getNickName(), res.getFaceUrl());
                    // If an equal item is already listed, that existing instance is reused and
                    // taken out, so the conversation is not listed twice and is re-added with the
                    // new message.
                    for (Iterator<ConversationItem> iterator = conversations.iterator(); iterator.hasNext(); ) {
                        ConversationItem item = iterator.next();
                        if (conversationItem.equals(item)) {
                            conversationItem = (C2CConversationItem) item;
                            iterator.remove();
                            break;
                        }
                    }
                    // After setting the newest message, the item is added back and the sort moves
                    // it to its place.
                    conversationItem.setLastMessage(IMMessageParser.parse(message));
                    conversations.add(conversationItem);
                    refreshConversations();
                    // Returns after the first profile, matching the single peer that was
                    // requested.
                    return;
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the request on destroy so no response arrives for a destroyed fragment.
        if (request != null) {
            request.cancel();
            request = null;
        }
    }
}
