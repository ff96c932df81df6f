/*
 * Lists the user's push messages, newest first. On create it reads stored messages through
 * MessageDAO on a background task. When that finishes it posts handler message 1, which starts a
 * server fetch for messages after the saved last message id. A non-empty server batch is appended
 * to the in-memory list, its last id is written to SharedPreferences, and the batch is inserted
 * into the local store in the background. Tapping an item routes by its type, either to a live
 * room after loading its HotVideo and checking rule agreement, or to a browser. A long press
 * deletes the message from memory, the adapter and the store.
 */
package com.valmetor.yixiulive.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.adapter.MessageAdapter;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.common.provider.MessageDAO;
import com.valmetor.yixiulive.model.HotVideo;
import com.valmetor.yixiulive.model.Message;
import com.valmetor.yixiulive.model.ResMessage;
import com.valmetor.yixiulive.model.User;
import com.valmetor.yixiulive.utils.JsonUtils;
import com.valmetor.yixiulive.utils.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 消息Activity
 * message.type 消息跳转类型 2:普通直播 3:教练直播 4:第三方链接 5:不跳转
 */
public class MessageActivity extends HkActivity implements View.OnClickListener, MessageAdapter.OnMessageItemListener {

    public static String TAG = MessageActivity.class.getSimpleName();

    /**
     * These name the preference file and key that hold the last received message id;
     * getLastMessageId falls back to "0" when none is saved.
     */
    public static String SHARED_PREF_NAME = "MESSAGE";
    public static String KEY_MESSAGE_ID = "message_id";

    private TextView titleView;
    private RelativeLayout headBackLayout;

    private RecyclerView messageList;
    private MessageAdapter adapter;

    /**
     * Holds messages in load order: the stored ones first, then each server batch appended.
     * refreshAdapter shows them reversed.
     */
    private ArrayList<Message> messages = new ArrayList<>();

    /**
     * Holds the most recent server batch, which is both shown and persisted.
     */
    private ArrayList<Message> pendingMessages;

    private Request messageRequest;
    private Request videoRequest;

    private User user;
    /**
     * Holds the current background insert, so a newer batch can cancel one that is still running.
     */
    private InsertTask insertTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Fresco.initialize(this);
        setContentView(R.layout.activity_message);

        // May be null; loadMessages then sends no request.
        user = HkApplication.getInstance().getCurrentUser();

        findViews();

        headBackLayout.setOnClickListener(this);

        messageList.setLayoutManager(new LinearLayoutManager(self()));
        // The adapter starts with a null list and is filled by refreshAdapter once local messages
        // load.
        adapter = new MessageAdapter(self(), null);
        messageList.setAdapter(adapter);
        adapter.setItemListener(this);

        //加载本地消息（新消息）
        loadLocalMessages();
    }

    /**
     * Writes a batch to the local store off the main thread; with no onPostExecute, the UI is not
     * told when the write ends.
     */
    class InsertTask extends AsyncTask<List<Message>, Void, Void> {

        @Override
        protected Void doInBackground(List<Message>... params) {
            List<Message> messages = params[0];

            MessageDAO messageDAO = new MessageDAO(self());
            messageDAO.insert(messages);

            return null;
        }
    }


    /**
     * 从云端加载消息
     */
    private void loadMessages() {

        // Cancels a pending fetch so only one response appends messages.
        if (messageRequest != null) {
            messageRequest.cancel();
        }

        if (user != null) {
            // The saved last id, or "0" if none, is sent along with the user's uid.
            String lastMsgId = getLastMessageId();

            messageRequest = ApiClient.getInstance().getPushMessageList(user.uid, lastMsgId, new ApiListener() {
                @Override
                public void onResponse(Object response) {
                    handleResponse((JSONObject) response);
                }

                public void handleResponse(JSONObject response) {
                    Log.e(TAG, response.toString());
                    int state = response.optInt("state");
                    if (state == 0) {
                        ResMessage resMessage = JsonUtils.fromJson((response.optString("data")), ResMessage.class);

                        // A missing or empty list changes nothing; only a non-empty batch moves
                        // the saved id and reaches the store.
                        if (resMessage != null && resMessage.message_list != null && resMessage.message_list.size() > 0) {
                            pendingMessages = resMessage.message_list;
                            messages.addAll(pendingMessages);

                            // The saved id comes from the batch's final element; for example, a
                            // batch with ids 7, 8, 9 saves "9".
                            Message lastMsg = pendingMessages.get(pendingMessages.size() - 1);
                            saveLastMessageId(lastMsg);
                            saveMessages(pendingMessages);
                        }

                    } else {
                        String message = StateCodeMessages.getErrorMessage(state, getApplicationContext());
                        HkToast.create(self(), message, HkToast.Duration.SHORT).show();
                        // Called with null, this only clears the request; unlike the live screens,
                        // this screen stays open.
                        this.onErrorResponse(null);
                    }
                    // The list is redrawn on both the success and error-state paths, even when
                    // nothing new arrived.
                    refreshAdapter();
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (messageRequest != null) {
                        messageRequest.cancel();
                        messageRequest = null;
                    }
                    if (error != null) {
                        dealWithVolleyError(error);
                    }
                }
            });
            ApiClient.addToQueue(messageRequest);
        }
    }



    /**
     * 直播间信息跳进直播间
     */
    private void loadHotVideo(String vid) {

        // Cancels an earlier lookup so rapid taps do not open rooms for older messages.
        if (videoRequest != null) {
            videoRequest.cancel();
        }

        videoRequest = ApiClient.getInstance().getVideoInfo(vid, new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JSONObject) response);
            }

            public void handleResponse(JSONObject response) {
                int state = response.optInt("state");

                if (state == 0) {
                    // The HotVideo is built straight from the "data" object and then passes the
                    // rule check before any room opens.
                    HotVideo hotVideo = new HotVideo(response.optJSONObject("data"));

                    if (hotVideo != null) {
                        checkRuleAndEnter(hotVideo);
                    }
                } else {
                    String message = StateCodeMessages.getErrorMessage(state, getApplicationContext());
                    HkToast.create(self(), message, HkToast.Duration.SHORT).show();
                    this.onErrorResponse(null);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (videoRequest != null) {
                    videoRequest.cancel();
                    videoRequest = null;
                }
                if (error != null) {
                    dealWithVolleyError(error);
                }
            }
        });
        ApiClient.addToQueue(videoRequest);
    }


    /**
     * 进入直播间
     */
    private void checkRuleAndEnter(final HotVideo hotVideo) {
        // The dialog shows until the user first taps agree, which stores the flag; tapping
        // disagree just closes it, and no room opens.
        boolean ruleAgreed = SharedPrefs.getDefault().getBoolean("ruleAgreed");
        if (!ruleAgreed) {
            new AlertDialog.Builder(self())
                    .setTitle(R.string.enter_live_room_rule)
                    .setMessage(R.string.enter_live_room_rule_content)
                    .setNegativeButton("不同意", null)
                    .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPrefs.getDefault().putBoolean("ruleAgreed", true);
                            enterLiveRoom(hotVideo);
                        }
                    })
                    .show();
        } else {
            enterLiveRoom(hotVideo);
        }
    }

    private void enterLiveRoom(HotVideo hotVideo) {
        // Type "0" opens the room directly; any other type needs at least one video_url, otherwise
        // a live-ended toast is shown instead.
        if ("0".equals(hotVideo.type)) {
            Intent intent = new Intent();

            intent.setClass(self(), LivePlayActivity.class);
            // The key "hotvideo" matches the extra that LivePlayActivity reads in onCreate.
            intent.putExtra("hotvideo", hotVideo);

            startActivity(intent);
        } else {
            if (hotVideo.video_url == null || hotVideo.video_url.size() == 0) {
                HkToast.create(self(), "主播直播已经结束", HkToast.Duration.SHORT).show();
            } else {
                Intent intent = new Intent();

                intent.setClass(self(), LivePlayActivity.class);
                intent.putExtra("hotvideo", hotVideo);

                startActivity(intent);
            }
        }
    }

    private void refreshAdapter() {

        // Builds a reversed copy by inserting each element at index 0; for example, [a, b, c]
        // becomes [c, b, a], so the latest appended messages show first.
        ArrayList<Message> refreshMessages = new ArrayList<>();

        for (int i = 0; i < messages.size(); i++) {
            refreshMessages.add(0, messages.get(i));
        }

        adapter.updateMessages(refreshMessages, true);
    }

    private void saveLastMessageId(Message message) {
        // commit writes the id synchronously before returning.
        SharedPreferences preferences = getSharedPreferences(SHARED_PREF_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_MESSAGE_ID, message.message_id);
        editor.commit();
    }

    private String getLastMessageId() {
        SharedPreferences preferences = self().getSharedPreferences(SHARED_PREF_NAME, MODE_PRIVATE);
        // "0" is returned before any message id has been saved.
        return preferences.getString(KEY_MESSAGE_ID, "0");
    }

    private void deleteMessage(Message message) {
        // The delete runs off the main thread after the message has already left the in-memory
        // lists.
        new AsyncTask<Message, Void, Void>() {

            @Override
            protected Void doInBackground(Message... params) {

                Message message = params[0];

                MessageDAO messageDAO = new MessageDAO(self());
                messageDAO.delete(message);

                return null;
            }
        }.execute(message);
    }


    private void saveMessages(List<Message> messages) {

        if (messages != null && messages.size() > 0) {
            // A still-running insert is cancelled with interruption before the new batch starts;
            // cancelling does not undo rows it has already written.
            if (insertTask != null) {
                insertTask.cancel(true);
            }

            insertTask = new InsertTask();
            insertTask.execute(messages);
        }
    }

    @Override
    public void onItemClick(View v, int position, Message message) {
        String type = message.type;

        // The literal comes first in each equals, so a null type does not throw; types outside 2
        // to 4, including null, fall through and nothing happens.
        if ("2".equals(type)) { // 普通直播间跳转
            loadHotVideo(message.data.vid);
        } else if ("3".equals(type)) { // 教练直播间跳转
            loadHotVideo(message.data.vid);
        } else if ("4".equals(type)) { // 第三方链接跳转
            Intent intent = new Intent(self(), BrowserActivity.class);
            intent.putExtra("extra-args-url", message.data.link_url);
            intent.putExtra("is-inner-link", message.inner);
            startActivity(intent);
        } else if ("5".equals(type)) { // 不跳转
        }
    }

    /**
     * 删除选中消息
     */
    @Override
    public void onItemLongClick(View v, final int position, final Message message) {
        // The dialog can be dismissed by back or by an outside touch without deleting anything.
        final SweetAlertDialog dialog = new SweetAlertDialog(self(), SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("删除该消息？");
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // The message is removed by equality from both the activity's list and the
                // adapter's own list, so a later refreshAdapter does not bring it back; the store
                // delete follows in the background.
                MessageActivity.this.messages.remove(message);
                adapter.messages.remove(message);
                adapter.notifyDataSetChanged();
                dialog.dismissWithAnimation();
                deleteMessage(message);
            }
        });
        dialog.show();

    }

    /**
     * The server fetch starts only after this query completes, so server messages are always
     * appended after the stored ones.
     */
    private void loadLocalMessages() {
        new AsyncTask<Void, Void, List<Message>>() {

            @Override
            protected List<Message> doInBackground(Void... params) {

                MessageDAO messageDAO = new MessageDAO(self());
                return messageDAO.query();
            }

            @Override
            protected void onPostExecute(List<Message> messages) {
                MessageActivity.this.messages.addAll(messages);
                refreshAdapter();
                // Message what 1 is the value handleUiMessage maps to loadMessages.
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(1);
                }
            }

        }.execute();
    }

    private void findViews() {
        headBackLayout = (RelativeLayout) findView(R.id.rl_head_back);
        titleView = (TextView) findView(R.id.tv_head_title);
        messageList = (RecyclerView) findView(R.id.rv_message);
        titleView.setText("消息");
    }

    @Override
    public void onClick(View v) {
        // Tapping the header back area closes the screen.
        if (v == headBackLayout) {
            finish();
        }
    }

    @Override
    protected void handleUiMessage(android.os.Message message) {
        switch (message.what) {
            case 1:
                // Reached after local messages have loaded, through the handler message sent in
                // loadLocalMessages.
                loadMessages();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancelling stops their callbacks from touching the adapter or starting activities after
        // destruction.
        if (messageRequest != null) {
            messageRequest.cancel();
            messageRequest = null;
        }

        if (videoRequest != null) {
            videoRequest.cancel();
            videoRequest = null;
        }
    }
}
