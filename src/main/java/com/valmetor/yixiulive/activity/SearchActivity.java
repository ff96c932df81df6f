/*
 * Searches either users or topics as the user types and shows the results in one RecyclerView
 * whose adapter the radio group swaps. Every change that leaves the input non-empty clears both
 * adapters. Depending on searchType (0 for users, 1 for topics), it then queues one search through
 * ApiClient and cancels the previous request of the same kind. A reply with state 0 is parsed by
 * JsonUtils and either filled into the adapter or shown as the empty view. Any other state shows a
 * toast and runs the listener's error cleanup. Adapter callbacks open user or topic screens or
 * toggle a follow, and onDestroy cancels all three tracked requests.
 */
package com.valmetor.yixiulive.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.adapter.FansAdapter;
import com.valmetor.yixiulive.adapter.TopicSearchAdapter;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.model.ResTopicInfo;
import com.valmetor.yixiulive.model.ResUserSimpleInfo;
import com.valmetor.yixiulive.model.TopicInfo;
import com.valmetor.yixiulive.model.User;
import com.valmetor.yixiulive.model.UserSimpleInfo;
import com.valmetor.yixiulive.utils.JsonUtils;
import com.valmetor.yixiulive.view.widget.TextViewWithFont;

import org.json.JSONObject;

public class SearchActivity extends HkActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, TopicSearchAdapter.TopicItemListener,
        FansAdapter.UserItemListener {

    public static final String TAG = SearchActivity.class.getSimpleName();

    private RecyclerView resultList;
    private TextView emptyView;
    private EditText searchInput;
    private RadioGroup typeGroup;
    private RadioButton userRadio;
    private RadioButton topicRadio;
    private TextViewWithFont cancelView;
    /**
     * 0 selects user search and 1 selects topic search; the default 0 matches the user radio that
     * initViews checks.
     */
    private int searchType;

    /**
     * Read once in onCreate; searchUsers sends nothing while this is null.
     */
    private User currentUser;

    private FansAdapter userAdapter;
    private TopicSearchAdapter topicAdapter;

    /**
     * Each field holds the latest request of its kind so a newer one can cancel it; the error
     * cleanup sets it back to null.
     */
    private Request userSearchRequest, topicSearchRequest, followRequest;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);

        // initViews runs first so the input, both adapters and the radio group exist before the
        // watcher is attached.
        initViews();
        initUser();

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String key = searchInput.getText().toString();
                // Emptying the input sends no request and leaves the list as it was.
                if(key != null && key.length() > 0) {
                    // Both adapters are cleared so no stale results of either type remain, even
                    // though only the type in searchType is searched.
                    userAdapter.clear();
                    topicAdapter.clear();
                    if(searchType == 0) {
                        searchUsers(key);
                    }
                    if(searchType == 1) {
                        searchTopics(key);
                    }
                }
            }
        });
    }

    private void initUser() {
        currentUser = HkApplication.getInstance().getCurrentUser();
    }

    private void initViews() {
        searchInput = (EditText) findView(R.id.et_search);
        cancelView = (TextViewWithFont) findView(R.id.tv_search_cancel);
        typeGroup = (RadioGroup) findView(R.id.rg_search);
        userRadio = (RadioButton) findView(R.id.rb_search_user);
        topicRadio = (RadioButton) findView(R.id.rb_search_topic);
        emptyView = (TextView) findView(R.id.tv_no_content);
        resultList = (RecyclerView) findView(R.id.rv_result);

        // This is checked before setOnCheckedChangeListener is attached, so onCheckedChanged does
        // not run for the initial selection and searchType keeps its default 0.
        userRadio.setChecked(true);
        resultList.setLayoutManager(new LinearLayoutManager(self()));
        // Both adapters start with null data and are filled only by search replies.
        userAdapter = new FansAdapter(self(), null);
        userAdapter.setUserItemListener(this);
        topicAdapter = new TopicSearchAdapter(self(), null);
        topicAdapter.setTopicItemListener(this);

        emptyView.setVisibility(View.GONE);
        typeGroup.setOnCheckedChangeListener(this);
        // User results are shown first, matching searchType 0.
        resultList.setAdapter(userAdapter);

        cancelView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v == cancelView) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All three tracked requests are released here, and each field is set to null after cancel().
        if(userSearchRequest != null) {
            userSearchRequest.cancel();
            userSearchRequest = null;
        }
        if(topicSearchRequest != null) {
            topicSearchRequest.cancel();
            topicSearchRequest = null;
        }
        if(followRequest != null) {
            followRequest.cancel();
            followRequest = null;
        }
    }

    private void searchUsers(String key) {
        // Without a current user no user search is sent, and the list stays cleared.
        if(currentUser != null) {
            if(userSearchRequest != null) {
                userSearchRequest.cancel();
            }
            // Assigning inside the argument lets the listener reach this request through
            // userSearchRequest.
            ApiClient.addToQueue(userSearchRequest = ApiClient.getInstance().searchUser(currentUser.uid, key,
                    new ApiListener() {
                        @Override
                        public void onResponse(Object response) {
                            handleResponse((JSONObject) response);
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Cancels and forgets the request. handleResponse also runs this with
                            // a null error after a non-zero state, which skips
                            // dealWithVolleyError.
                            if (userSearchRequest != null) {
                                userSearchRequest.cancel();
                                userSearchRequest = null;
                            }
                            if(error != null) {
                                dealWithVolleyError(error);
                            }
                        }

                        public void handleResponse(JSONObject result) {
                            int state = result.optInt("state");
                            if (state == 0) {
                                ResUserSimpleInfo userInfos = JsonUtils.fromJson(result.optString("data"), ResUserSimpleInfo.class);
                                // A missing data object, a null list and an empty list all show
                                // the empty view. The adapter then stays as it was when the search
                                // started, which is cleared.
                                if(userInfos != null && userInfos.user_list != null && userInfos.user_list.size() > 0) {
                                    emptyView.setVisibility(View.GONE);
                                    userAdapter.setData(userInfos.user_list, true);
                                } else {
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                String err = StateCodeMessages.getErrorMessage(state, getApplicationContext());
                                HkToast.create(self(), err, HkToast.Duration.SHORT).show();
                                onErrorResponse(null);
                            }
                        }
                    }));
        }
    }

    private void searchTopics(String key) {
        // Unlike user search, topic search does not depend on a current user.
        if(topicSearchRequest != null) {
            topicSearchRequest.cancel();
        }
        ApiClient.addToQueue(topicSearchRequest = ApiClient.getInstance().searchTopic(key,
                new ApiListener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((JSONObject) response);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (topicSearchRequest != null) {
                            topicSearchRequest.cancel();
                            topicSearchRequest = null;
                        }
                        if(error != null) {
                            dealWithVolleyError(error);
                        }
                    }

                    public void handleResponse(JSONObject result) {
                        int state = result.optInt("state");
                        if (state == 0) {
                            ResTopicInfo topicInfos = JsonUtils.fromJson(result.optString("data"), ResTopicInfo.class);
                            if(topicInfos != null && topicInfos.topic_list != null && topicInfos.topic_list.size() > 0) {
                                emptyView.setVisibility(View.GONE);
                                topicAdapter.setData(topicInfos.topic_list, true);
                            } else {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            String err = StateCodeMessages.getErrorMessage(state, getApplicationContext());
                            HkToast.create(self(), err, HkToast.Duration.SHORT).show();
                            onErrorResponse(null);
                        }
                    }
                }));
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        searchInput.getText().toString();
        if(checkedId == R.id.rb_search_user){
            searchType = 0;
            // Clearing the input fires afterTextChanged with an empty key, which sends nothing.
            // The adapter swap then makes the list show the chosen type.
            searchInput.setText("");
            searchInput.setHint("输入好友昵称、账号");
            resultList.setAdapter(userAdapter);
        }
        if(checkedId == R.id.rb_search_topic){
            searchType = 1;
            searchInput.setText("");
            searchInput.setHint("输入您想要的话题");
            resultList.setAdapter(topicAdapter);
        }
    }

    @Override
    public void onUserClick(final Context context, View v, int position, UserSimpleInfo user) {
        Intent i = new Intent(this, UserDetailsActivity.class);
        // The whole tapped UserSimpleInfo travels as the "User_Detail" extra, which requires it to
        // be Serializable or Parcelable.
        i.putExtra("User_Detail", user);
        startActivity(i);
    }

    @Override
    public void onFollowClick(View v, int position, UserSimpleInfo user) {
        followUser(position, user);
    }

    @Override
    public void onTopicClick(Context context, TopicInfo topic) {
        Intent intent = new Intent();
        intent.setClass(context, TopicVideoActivity.class);
        intent.putExtra("flag", 1);
        intent.putExtra("topic", topic.topic);
        startActivity(intent);
    }

    private void followUser(int position, final UserSimpleInfo user_follow){
        // A one-element array lets the anonymous listener know which request it belongs to,
        // because that request exists only after followUser returns.
        final Request[] thisRequest = new Request[1];
        // followRequest always points to the newest follow request, and earlier ones are not
        // cancelled here, so several can be in flight at once.
        ApiClient.addToQueue(followRequest = thisRequest[0] = ApiClient.getInstance().followUser(HkApplication.getInstance().getCurrentUser().uid, user_follow.uid,
                new ApiListener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((JSONObject) response);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The identity check stops a failing older request from cancelling a newer
                        // follow request that has since replaced the field.
                        if (followRequest != null && followRequest == thisRequest[0]) {
                            followRequest.cancel();
                            followRequest = null;
                        }
                        if(error != null) {
                            dealWithVolleyError(error);
                        }
                    }

                    public void handleResponse(JSONObject result) {
                        int state = result.optInt("state");
                        if (state == 0) {
                            // On success the local flag flips: "0" becomes "1", and any other
                            // value, including null, becomes "0". The reply is not read for the
                            // new state.
                            if("0".equals(user_follow.is_follow)){
                                // 未关注  改为已关注
                                user_follow.is_follow = "1";
                            } else {
                                user_follow.is_follow = "0";
                            }
                            // 刷新列表
                            userAdapter.notifyDataSetChanged();
                        } else {
                            String err = StateCodeMessages.getErrorMessage(state, getApplicationContext());
                            HkToast.create(self(), err, HkToast.Duration.SHORT).show();
                            onErrorResponse(null);
                        }
                    }
                }));
    }
}
