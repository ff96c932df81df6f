/*
 * Shows a vertical list of guardians for one host and opens a user's details when a row is tapped.
 * The host id comes from the fragment arguments, and loadGuards fills the guardians list that the
 * adapter was built with, then refreshes the adapter. A row tap passes the current user id and
 * that guardian's uid to fetchUserInfo. A successful reply is parsed into UserSimpleInfo and opens
 * UserDetailsActivity with the "User_Detail" extra. Each of the two requests lives in its own
 * field, so a newer call cancels any older one still pending.
 */
package com.valmetor.yixiulive.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.GsonBuilder;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.activity.UserDetailsActivity;
import com.valmetor.yixiulive.adapter.GuardListAdapter;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.model.GuardListModel;
import com.valmetor.yixiulive.model.UserSimpleInfo;
import com.valmetor.yixiulive.utils.JsonUtils;
import com.valmetor.yixiulive.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GuardListFragment extends Fragment {

    /**
     * Argument key for the host id; if it is missing, hostId stays null and loadGuards returns
     * before sending anything.
     */
    public static String HOST_ID_KEY = "host_id";

    private final String TAG = GuardListFragment.class.getSimpleName();

    private String hostId;

    RecyclerView recyclerView;


    private Request guardsRequest;
    /**
     * The adapter is built with this list, so loadGuards clears and refills it in place and then
     * notifies the adapter instead of assigning a new list.
     */
    private List<GuardListModel.GuardiansBean> guardians = new ArrayList<>();


    /**
     * Pending details lookup; fetchUserInfo replaces it and onDestroy cancels it.
     */
    private Request userInfoRequest;



    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments are read here, before the view exists, so hostId is already set when
        // onViewCreated calls loadGuards.
        if (getArguments() != null) {
            hostId = getArguments().getString(HOST_ID_KEY);
        }
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_guard_grid, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Row positions index straight into guardians, so the click handler reads the tapped
        // guardian with guardians.get(position).
        GuardListAdapter adapter = new GuardListAdapter(R.layout.item_guard_list, guardians);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // 跳转细节;
                fetchUserInfo(HkApplication.getInstance().getCurrentUserId(),
                        guardians.get(position).getUid());
            }
        });
        recyclerView.setAdapter(adapter);

        // Runs on every view creation, so a recreated view reloads the list from the server.
        loadGuards();
    }

    /**
     * 加载守护列表
     */
    public void loadGuards() {
        final String userId = HkApplication.getInstance().getCurrentUserId();
        // Without both the current user id and the host id, no request is made and the list keeps
        // its current contents.
        if (StringUtils.isEmpty(userId) || StringUtils.isEmpty(hostId)) {
            return;
        }
        // Only one guardians request is tracked at a time; any earlier one gets cancel() and is dropped
        // before a new one is built.
        if (guardsRequest != null) {
            guardsRequest.cancel();
            guardsRequest = null;
        }
        // The request is stored before it is queued, so the error callback can reach it and clear
        // it.
        guardsRequest = ApiClient.getInstance().getGuardians(hostId, new ApiListener() {

            @Override
            public void onResponse(Object response) {
                handleResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure only cancels and clears the request, and the list keeps whatever it
                // showed before.
                if (guardsRequest != null) {
                    guardsRequest.cancel();
                }
                guardsRequest = null;
            }

            private void handleResponse(JSONObject response) {
                // optInt returns 0 when "state" is absent, so a reply without it takes the success
                // path.
                int state = response.optInt("state");
                if (state == 0) {
                    // The "data" member is read as a string and parsed by Gson into
                    // GuardListModel, whose guardians replace the old rows.
                    GuardListModel guardListModel = new GsonBuilder().create().fromJson(response.optString("data"), GuardListModel.class);
                    guardians.clear();
                    guardians.addAll(guardListModel.getGuardians());
                    recyclerView.getAdapter().notifyDataSetChanged();
                } else {
                    // A non-zero state goes through the same failure handling with a null error.
                    onErrorResponse(null);
                }
            }
        });

        ApiClient.addToQueue(guardsRequest);
    }

    /**
     * 加载用户信息
     *
     * @param uid
     * @param targetUid
     */
    private void fetchUserInfo(String uid, String targetUid) {
        // Both the viewer's id and the tapped guardian's uid are needed; if either is empty the
        // tap does nothing.
        if (StringUtils.isEmpty(uid) || StringUtils.isEmpty(targetUid)) {
            return;
        }

        if (userInfoRequest != null) {
            userInfoRequest.cancel();
            userInfoRequest = null;
        }

        userInfoRequest = ApiClient.getInstance().getUserInfo(uid, targetUid, new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (userInfoRequest != null) {
                    userInfoRequest.cancel();
                    userInfoRequest = null;
                }
                // The error is null when handleResponse routes a bad reply here, so only network
                // failures are logged.
                if (error != null) {
                    Log.e(TAG, String.valueOf(error.getMessage()));
                }
            }

            private void handleResponse(JSONObject response) {
                int state = response.optInt("state");
                if (state == 0) {
                    UserSimpleInfo info = JsonUtils.fromJson(response.optString("data"), UserSimpleInfo.class);
                    // A null result from JsonUtils.fromJson counts as a failed reply, and no
                    // activity is started.
                    if (info != null) {
                        Intent intent = new Intent(getContext(), UserDetailsActivity.class);
                        intent.putExtra("User_Detail", info);
                        GuardListFragment.this.startActivity(intent);
                    } else {
                        onErrorResponse(null);
                    }
                } else {
                    onErrorResponse(null);
                }
            }
        });

        ApiClient.addToQueue(userInfoRequest);
    }

    @Override
    public void onDestroy() {
        // Cancelling the pending lookup stops its reply from starting UserDetailsActivity after
        // the fragment is destroyed.
        if (userInfoRequest != null) {
            userInfoRequest.cancel();
            userInfoRequest = null;
        }
        super.onDestroy();
    }
}
