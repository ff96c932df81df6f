/*
 * Shows the user's push messages by first loading those stored locally, then fetching newer ones
 * from the server, and opens whatever a tapped message points to. Control runs from
 * loadLocalMessages, which queries the database in the background, to onPostExecute, which appends
 * to messages and posts what 1 to the handler, then to onHandleMessage and on to loadMessages,
 * which requests messages starting from the last stored id. Fetched messages are appended to
 * messages, the last one's id is saved, the batch is inserted into the database by
 * MessageInsertTask, and showMessages hands the adapter a reversed copy. Tapping a live message
 * fetches the video and passes through the rule dialog to LivePlayActivity, a link message opens
 * BrowserActivity, and a long press deletes after confirmation.
 */
package com.valmetor.yixiulive.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.activity.BrowserActivity;
import com.valmetor.yixiulive.activity.LivePlayActivity;
import com.valmetor.yixiulive.activity.MessageActivity;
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
import com.tencent.open.utils.Global;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Desc:推送消息页
 */
public class MessageFragment extends HkFragment implements View.OnClickListener, MessageAdapter.OnMessageItemListener {

    public static final String TAG = MessageFragment.class.getSimpleName();
    /**
     * sharedPrefName and messageIdKey name the preference file and key that saveLastMessageId
     * writes the newest message id to.
     */
    public static String sharedPrefName = "MESSAGE";
    public static String messageIdKey = "message_id";
    private RelativeLayout backLayout;
    private TextView titleView;
    /** 推送消息列表展示 */
    private RecyclerView messageList;
    private MessageAdapter adapter;
    /** 获取到的本地消息数据 */
    private ArrayList<Message> messages = new ArrayList<>();
    /** 刷新后获取的消息数据 */
    private ArrayList<Message> pendingMessages;
    /**
     * Each request field holds the in-flight call so a new load can cancel the previous one and
     * onDestroyView can cancel whatever is still pending.
     */
    private Request messagesRequest;
    private Request hotVideoRequest;
    private User user;
    /**
     * Kept so saveMessages can cancel an earlier insert before it starts the next one.
     */
    private MessageInsertTask insertTask;

    public static MessageFragment newInstance() {
        MessageFragment fragment = new MessageFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_message_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        user = HkApplication.getInstance().getCurrentUser();
        messageList = (RecyclerView) findView(R.id.rv_message);
        messageList.setLayoutManager(new LinearLayoutManager(getContextSafe()));
        // The adapter starts with no data; content arrives only through updateMessages in
        // showMessages.
        adapter = new MessageAdapter(getContextSafe(),null);
        messageList.setAdapter(adapter);
        adapter.setItemListener(this);
        // Starts the chain that ends in loadMessages, so the network fetch begins only after the
        // local messages have been added to the list.
        loadLocalMessages();

        initHeader();
    }

    /**
     * 网络加载消息
     */
    private void loadMessages(){
        // The old request is cancelled even when user is null, but the field is reassigned below
        // only when a user exists.
        if (messagesRequest != null){
            messagesRequest.cancel();
        }
        if(user != null) {
            String messageId = getLastMessageId();
            messagesRequest = ApiClient.getInstance().getPushMessageList(user.uid, messageId, new ApiListener() {
                @Override
                public void onResponse(Object response) {
                    handleMessagesResponse((JSONObject) response);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // error is null when handleMessagesResponse routes a failed state here, so
                    // only real network errors reach showError.
                    if (messagesRequest != null) {
                        messagesRequest.cancel();
                        messagesRequest = null;
                    }
                    if (error != null) {
                        showError(error);
                    }

                }

                public void handleMessagesResponse(JSONObject response) {
                    Log.e(TAG,response.toString());
                    int state = response.optInt("state");
                    if (state == 0) {
                        ResMessage tempResMessage = JsonUtils.fromJson(response.optString("data"), ResMessage.class);
                        // A missing or empty message_list leaves messages, the saved id and the
                        // database unchanged, but showMessages still runs below.
                        if (tempResMessage != null && tempResMessage.message_list != null && tempResMessage.message_list.size() > 0) {
                            pendingMessages = tempResMessage.message_list;
                            messages.addAll(pendingMessages);
                            // The id of the batch's last element is the one saved as the starting
                            // point for the next fetch.
                            Message lastMessage = pendingMessages.get(pendingMessages.size()-1);
                            saveLastMessageId(lastMessage);
                            // Only the new batch is inserted; the messages loaded by
                            // loadLocalMessages came from the database already.
                            saveMessages(pendingMessages);
                        }
                    } else {
                        String msg = StateCodeMessages.getErrorMessage(state, getAppContext());
                        HkToast.create(getContextSafe(),msg,2000).show();
                        onErrorResponse(null);
                    }
                    // Runs after success, an empty result and a failed state alike, so the local
                    // messages are displayed even if the fetch fails.
                    showMessages();
                };
            });

            ApiClient.addToQueue(messagesRequest);
        }
    }

    private void loadHotVideo(String roomId) {
        if (hotVideoRequest != null) {
            hotVideoRequest.cancel();
        }
        // roomId is the vid from a tapped message; a successful response's data is wrapped in a
        // HotVideo and passed to enterLiveRoom.
        hotVideoRequest = ApiClient.getInstance().getVideoInfo(roomId, new ApiListener() {
            @Override
            public void onResponse(Object response) {
               handleVideoResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (hotVideoRequest != null) {
                    hotVideoRequest.cancel();
                    hotVideoRequest = null;
                }
                if (error != null) {
                    showError(error);
                }

            }
            public void handleVideoResponse(JSONObject response){
                int state = response.optInt("state");
                if (state == 0) {
                    JSONObject hotObject = response.optJSONObject("data");
                    HotVideo hotVideo = new HotVideo(hotObject);
                    if (hotVideo != null) {
                        enterLiveRoom(hotVideo);
                    }
                }  else {
                    String msg = StateCodeMessages.getErrorMessage(state, getAppContext());
                    HkToast.create(getContextSafe(),msg,2000).show();
                    onErrorResponse(null);
                }
            }
        });

        ApiClient.addToQueue(hotVideoRequest);
    }

    private void enterLiveRoom(final HotVideo hotVideo) {
        //尚未同意规则时显示同意规则对话框
        if (!SharedPrefs.getDefault().getBoolean("ruleAgreed")) {

            // The "ruleAgreed" flag is stored only when the user agrees, so this dialog returns on
            // every entry until the first acceptance; declining just closes it and stores nothing.
            AlertDialog dialogHasRuleAgreed = new AlertDialog.Builder(getContextSafe())
                    .setTitle(R.string.enter_live_room_rule)
                    .setMessage(R.string.enter_live_room_rule_content)
                    .setNegativeButton("不同意", null)
                    .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPrefs.getDefault().putBoolean("ruleAgreed", true);
                            startLivePlay(hotVideo);
                        }
                    }).show();

        } else {
            startLivePlay(hotVideo);
        }
    }

    private void startLivePlay(HotVideo video) {

        // Type "0" opens the player directly; any other type needs at least one entry in
        // video_url, otherwise a toast says the broadcast has ended and no activity starts.
        if ("0".equals(video.type)) {
            Intent intentMem = new Intent();
            intentMem.setClass(getContextSafe(), LivePlayActivity.class);
            intentMem.putExtra("hotvideo", video);
            startActivity(intentMem);
        } else {
            if (video.video_url == null || video.video_url.size() == 0) {
                HkToast.create(getContextSafe(), "主播直播已经结束", HkToast.Duration.SHORT).show();

            } else {
                Intent intentMem = new Intent();
                intentMem.setClass(getContextSafe(), LivePlayActivity.class);
                intentMem.putExtra("hotvideo", video);
                startActivity(intentMem);
            }
        }

    }

    /**
     * 展示消息
     */
    private void showMessages(){
        // Inserting each element at index 0 reverses the order, so messages [a, b, c] becomes [c,
        // b, a] and the most recently appended entries show first.
        ArrayList<Message> tempDatas = new ArrayList<>();
        for(int i =0;i<messages.size();i++){
            tempDatas.add(0,messages.get(i));
        }
        adapter.updateMessages(tempDatas,false);
    }

    private String getLastMessageId(){
        SharedPreferences preferences = getContextSafe().getSharedPreferences(MessageActivity.SHARED_PREF_NAME,
                Context.MODE_PRIVATE);
        // Falls back to "0" when no id has been stored in this preference file under this key.
        return preferences.getString(MessageActivity.KEY_MESSAGE_ID, "0");
    }

    /**
     * 删除消息
     * @param message
     */
    private void deleteMessage(Message message){
        // Runs the database delete off the main thread; onItemLongClick has already removed the
        // row from the adapter by the time this starts.
        new AsyncTask<Message,Void,Void>(){

            @Override
            protected Void doInBackground(Message... params) {
                Message tempMessage = params[0];
                MessageDAO messageDAO = new MessageDAO(getContextSafe());
                messageDAO.delete(tempMessage);
                return null;
            }
        }.execute(message);
    }

    private void saveMessages(List<Message> messageList){
        if (messageList != null && messageList.size()>0){
            // An unfinished earlier insert is cancelled before the new batch is queued; a null or
            // empty list starts nothing.
            if(insertTask != null){
                insertTask.cancel(true);
            }
            insertTask = new MessageInsertTask();
            insertTask.execute(messageList);
        }
    }

    /**
     * 消息项点击事件处理
     * @param v
     * @param position
     * @param message
     */
    @Override
    public void onItemClick(View v, int position, Message message) {
        String type = message.type;
        // Types "2" and "3" both carry a room id in data.vid and lead to the live room; "4" opens
        // data.link_url in BrowserActivity together with the message's inner flag.
        if("2".equals(type)){
            String roomId = message.data.vid;
            loadHotVideo(roomId);
        }else if("3".equals(type)){
            String roomId = message.data.vid;
            loadHotVideo(roomId);
        }else if("4".equals(type)){ //打开链接
            String isInner = message.inner;
            String url = message.data.link_url;
            Intent intent = new Intent(getContextSafe(), BrowserActivity.class);
            intent.putExtra("extra-args-url",url);
            intent.putExtra("is-inner-link",isInner);
            startActivity(intent);
        }else if("5".equals(type)){

        }

    }

    /**
     * 信息项长按事件处理(删除)
     * @param v
     * @param position
     * @param message
     */
    @Override
    public void onItemLongClick(View v, final int position, final Message message) {

        // position and message are captured when the dialog opens; confirming removes that
        // position from adapter.messages, refreshes the list, closes the dialog and deletes the
        // stored record in the background.
        final SweetAlertDialog dialog = new SweetAlertDialog(getContextSafe(), SweetAlertDialog.NORMAL_TYPE).setTitleText("删除该消息？");
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                adapter.messages.remove(position);
                adapter.notifyDataSetChanged();
                dialog.dismissWithAnimation();
                deleteMessage(message);
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // backLayout is assigned in initHeader, which runs at the end of onViewCreated.
        if (v == backLayout) {
            getActivity().finish();
        }
    }

    /**
     * 加载本地消息记录
     */
    private void loadLocalMessages() {
        new AsyncTask<Void,Void,List<Message>>() {


            @Override
            protected List<Message> doInBackground(Void... params) {
                // The query runs on a background thread, and its result reaches onPostExecute on
                // the main thread, where messages is changed and the handler is posted.
                MessageDAO messageDAO = new MessageDAO(getContextSafe());
                List<Message> messageList = messageDAO.query(); //本地消息列表
                return messageList;
            }

            @Override
            protected void onPostExecute(List<Message> result) {
                onMessagesLoaded(result);
            }

            private void onMessagesLoaded(List<Message> result) {
                // Local messages go in first, so network results appended later come after them,
                // and the reversal in showMessages puts those newer entries on top.
                messages.addAll(result);
                // The value 1 matches the case in onHandleMessage that calls loadMessages.
                handler.sendEmptyMessage(1);
            }
        }.execute();
    }

    private void initHeader() {
        backLayout = (RelativeLayout) findView(R.id.rl_head_back);
        titleView = (TextView) findView(R.id.tv_head_title);
        titleView.setText("消息");

        backLayout.setOnClickListener(this);
    }

    @Override
    protected void onHandleMessage(android.os.Message msg) {
        // Codes other than 1 are ignored.
        switch (msg.what) {
            case 1:
                loadMessages();
                break;
        }
    }

    /**
     * 消息记录点缓存
     * @param message 消息体信息
     */
    private void saveLastMessageId(Message message){
        // Stores the id through Global's shared preferences; commit writes synchronously on the
        // calling thread, and nothing is stored if preferences is null.
        final SharedPreferences preferences = Global.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
        if(preferences != null){
            final SharedPreferences.Editor edit = preferences.edit();
            edit.putString(messageIdKey,message.message_id);
            edit.commit();
        }
    }

    /**
     * 消息插入数据库
     */
    class MessageInsertTask extends AsyncTask<List<Message>,Void,Void>{
        @Override
        protected Void doInBackground(List<Message>... params) {
            // Only the first list passed to execute is inserted.
            List<Message> tempMessages  = params[0];
            MessageDAO messageDAO = new MessageDAO(getContextSafe());
            messageDAO.insert(tempMessages);
            return null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling both network requests keeps their callbacks from running against a destroyed
        // view.
        if (messagesRequest != null) {
            messagesRequest.cancel();
            messagesRequest = null;
        }
        if (hotVideoRequest != null) {
            hotVideoRequest.cancel();
            hotVideoRequest = null;
        }
    }
}
