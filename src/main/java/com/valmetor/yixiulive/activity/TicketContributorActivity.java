/*
 * Shows the ranking of users who sent tickets to one user, whose id arrives in the
 * ticket_contributor extra. On create it binds the header, sets up a list whose rows open
 * UserDetailsActivity for the tapped contributor, and starts a ranking request. A successful
 * response fills in the total count and the adapter. A non-zero state shows a toast and runs the
 * error path, which cancels and clears the tracked request. onDestroy also cancels the request, so
 * no response is delivered to a finished screen.
 */
package com.valmetor.yixiulive.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.adapter.ContributorAdapter;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.model.ResTicketContributor;
import com.valmetor.yixiulive.model.TicketContributor;
import com.valmetor.yixiulive.model.User;
import com.valmetor.yixiulive.model.UserSimpleInfo;
import com.valmetor.yixiulive.utils.JsonUtils;
import com.valmetor.yixiulive.view.widget.TextViewWithFont;

import org.json.JSONObject;

public class TicketContributorActivity extends HkActivity implements View.OnClickListener {

    public final static String className = TicketContributorActivity.class.getSimpleName();

    private RelativeLayout headBackLayout;
    private TextView headTitleView;

    private TextViewWithFont totalTicketView;
    private RecyclerView ticketList;
    private ContributorAdapter contributorAdapter;

    private Request request;
    /**
     * Current user taken from the application when the screen is created.
     */
    private User user;
    private String contributorId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_contributor);

        bindViews();

        contributorId = getIntent().getStringExtra("ticket_contributor");

        loadUser();

        headBackLayout.setOnClickListener(this);
        ticketList.setLayoutManager(new LinearLayoutManager(self()));
        // The adapter starts with null data; rows appear only after the ranking response arrives.
        contributorAdapter = new ContributorAdapter(self(), null);
        contributorAdapter.setOnContributorClickListener(new ContributorAdapter.OnContributorClickListener() {
            @Override
            public void onContributorClick(View view, int position, TicketContributor ticketContributor) {
                String auth = ticketContributor.auth;

                // Only auth and uid are copied into the detail extra, so the details screen
                // receives nothing else about the contributor.
                UserSimpleInfo user = new UserSimpleInfo();
                user.auth=auth;
                user.uid=ticketContributor.uid;

                Intent intent = new Intent(self(), UserDetailsActivity.class);
                intent.putExtra("User_Detail", user);
                startActivity(intent);
            }
        });
        ticketList.setAdapter(contributorAdapter);

        loadContributors();

    }


    private void loadContributors() {

        // Cancels any request still in flight before starting a new one, so request tracks at most
        // one ranking call.
        if(request != null) {
            request.cancel();
        }
        ApiListener ticketListener = new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if(request != null) {
                    request.cancel();
                    request = null;
                }
                // error is null when this runs after a non-zero state, which has already shown a
                // toast, so dealWithVolleyError handles only real network failures.
                if(error != null) {
                    dealWithVolleyError(error);
                }
            }
            public void handleResponse(JSONObject json) {
                int state = json.optInt("state");
                if(state == 0) {

                    ResTicketContributor contributor = JsonUtils.fromJson(json.optString("data"), ResTicketContributor.class);
                    // If parsing fails or user_list is missing, the total and the list are left
                    // unchanged.
                    if(contributor != null && contributor.user_list != null) {
                        totalTicketView.setText(contributor.total_ticket);
                        contributorAdapter.setData(contributor.user_list, false);

                    }

                } else {
                    String message = StateCodeMessages.getErrorMessage(state, getApplicationContext());
                    HkToast.create(self(), message, HkToast.Duration.SHORT).show();
                    onErrorResponse(null);
                }
            }

        };

        request = ApiClient.getInstance().getSendRanking(contributorId,ticketListener);
        ApiClient.addToQueue(request);
    }

    private void loadUser() {
        user = HkApplication.getInstance().getCurrentUser();
    }

    private void bindViews() {
        headBackLayout = (RelativeLayout) findView(R.id.rl_head_back);
        headTitleView = (TextView) findView(R.id.tv_head_title);

        totalTicketView = (TextViewWithFont) findView(R.id.tv_total_ticket_number);
        ticketList = (RecyclerView) findView(R.id.rv_ticket_list);

        headTitleView.setText("贡献榜");
    }

    @Override
    public void onClick(View view) {
        if(view == headBackLayout) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancelling here keeps a late response from updating the views of a destroyed activity.
        if(request != null) {
            request.cancel();
            request = null;
        }

    }
}
