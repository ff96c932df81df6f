/*
 * Shows the red packets that the server returns for the group of the enclosing red-packet
 * fragment. Once the view exists, onViewCreated reads groupId from the parent fragment, and
 * fetchHistory sends one request with the current user id, that group and the anchor uid from the
 * grandparent fragment. On a zero state, the JSON data array becomes redPackets, and setList
 * attaches a vertical RecyclerView whose adapter has a row count fixed at that list's size. Each
 * row binds by position into redPackets, and a tap hands that packet's id to the grandparent
 * fragment. The pending request is held in one field and cancelled when the view is destroyed.
 */
package com.valmetor.yixiulive.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.model.RedPacketModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The parent must be a LiveRedPacketFragment and the grandparent a LiveHkFragment, because the
 * code casts both without checks and a ClassCastException follows otherwise.
 */
public class RedPacketHistoryFragment extends BaseFragment {

    public static final String TAG = RedPacketHistoryFragment.class.getSimpleName();
    private RecyclerView recyclerView;

    private String groupId;
    /**
     * Stays null until the first successful response; setList and row binding both check for null
     * before reading it.
     */
    private List<RedPacketModel> redPackets;
    /**
     * Holds the in-flight history request; fetchHistory sets it, and the error path and
     * onDestroyView clear it.
     */
    private Request request;

    /**
     * The arguments Bundle is empty, so the group id has to come from the parent fragment at view
     * creation.
     */
    public static RedPacketHistoryFragment newInstance(){
        Bundle args = new Bundle();
        RedPacketHistoryFragment fragment = new RedPacketHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_redpacket_history, container, false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) findView(R.id.rv_history);

        // Must run before fetchHistory, which sends this groupId; it also requires the parent to
        // be attached by the time the view is created.
        groupId = ((LiveRedPacketFragment)getParentFragment()).getGroupId();
        fetchHistory();
    }

    /**
     * Sets up the RecyclerView from scratch on every call; a null list only logs and leaves the
     * view without an adapter.
     */
    private void setList(){
        if (redPackets == null){
            Log.e(TAG, "setList: empty data source! ");
        }else {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContextSafe());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // The adapter keeps a snapshot of the count, e.g. 3 packets give 3 rows, so later
            // changes to redPackets change the row count only if a new adapter is set.
            HistoryAdapter adapter = new HistoryAdapter(redPackets.size());
            recyclerView.setAdapter(adapter);
        }
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Volley delivers nothing for a cancelled request, so no response reaches a RecyclerView
        // that no longer exists.
        if (request != null){
            request.cancel();
            request = null;
        }
    }

    private void fetchHistory(){
        // Any earlier request goes through cancel() before the field is replaced, so only the newest
        // request is held.
        if (request != null){
            request.cancel();
        }
        // The request is only built here; nothing goes out until addToQueue on the last line of
        // the method.
        request = ApiClient.getInstance().getPacketHistory(HkApplication.getInstance().getCurrentUserId(), groupId, ((LiveHkFragment)getParentFragment().getParentFragment()).getAnchorUid(), new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // The request is cancelled and dropped, and the list shown so far stays unchanged.
                if (request != null){
                    request.cancel();
                    request = null;
                }
            }

            public void handleResponse(JSONObject response){
                Log.e(TAG, "onResponse: " + response);
                // optInt returns 0 when "state" is missing, so a response without it takes the
                // success branch.
                int state = response.optInt("state");
                if (state == 0){
                    // Each successful response replaces the list rather than appending to it.
                    redPackets = new ArrayList<>();
                    JSONArray packets = response.optJSONArray("data");
                    for (int i = 0; i < packets.length(); i++) {
                        JSONObject object = packets.optJSONObject(i);
                        RedPacketModel model = new RedPacketModel(object);
                        // Items are added in array order, so the stored position equals the list
                        // index, e.g. the third entry gets 2.
                        model.setPosition(i);
                        redPackets.add(i, model);
                    }
                    setList();
                }else {
                    // StateCodeMessages gets a null context here; onErrorResponse(null) then
                    // reuses the error path to drop the request.
                    Toast.makeText(getContextSafe(), "" + StateCodeMessages.getErrorMessage(state, null), Toast.LENGTH_SHORT).show();
                    onErrorResponse(null);
                }
            }
        });
        ApiClient.addToQueue(request);
    }

    class HistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public View rootLayout;
        public TextView fromView;
        public TextView valueView;

        private int position;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.root_layout);
            fromView = (TextView) itemView.findViewById(R.id.tv_red_from);
            valueView = (TextView) itemView.findViewById(R.id.tv_red_value);
        }

        public void bind(int position){
            // An empty or missing list leaves the row unbound and without a click listener.
            if (redPackets == null || redPackets.size() == 0){
                return;
            }
            // Kept so that onClick reads the packet at the same index that was last bound into
            // this holder.
            this.position = position;
            //设置点击事件
            rootLayout.setOnClickListener(this);
            RedPacketModel model = redPackets.get(position);
            // The nickname is followed by a tab and a fixed suffix; the value shows total_diamond
            // with its unit suffix.
            fromView.setText(model.getNickname() + "\t的红包");
            valueView.setText(model.getTotal_diamond() + "鱼丸");
        }

        /**
         * Passes the chosen packet's id as a string to the grandparent's showRedPacketDetail.
         */
        @Override public void onClick(View v) {
            // Only taps on the root layout act, since that is the one view given this listener.
            if (v == rootLayout){
                ((LiveHkFragment)getParentFragment().getParentFragment()).showRedPacketDetail("" + redPackets.get(position).getId());
            }
        }
    }

    /**
     * A raw adapter; onCreateViewHolder and onBindViewHolder delegate to typed helpers, and the
     * holder is cast back to HistoryViewHolder.
     */
    class HistoryAdapter extends RecyclerView.Adapter{

        /**
         * Fixed in the constructor; getItemCount returns it unchanged.
         */
        private int itemCount;

        public HistoryAdapter(int size){
            this.itemCount = size;
        }

        public HistoryViewHolder inflateHolder(ViewGroup parent, int viewType){
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_redpacket_history_list_item, parent, false);
            return new HistoryViewHolder(root);
        }

        public void bindHolder(HistoryViewHolder holder, int position){
            holder.bind(position);
        }

        @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateHolder(parent, viewType);
        }

        @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((HistoryViewHolder) holder, position);
        }

        @Override public int getItemCount() {
            return itemCount;
        }
    }
}
