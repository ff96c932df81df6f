/*
 * Shows the signed-in user's income ticket and two remark lines built from the same profit
 * response, and passes the ticket on to the host. The host must implement ProfitCallback, which
 * receives the ticket after each successful load and a convert request when the convert view is
 * clicked. The single profit request starts from onViewCreated, replaces any earlier one, and is
 * cancelled in onDestroyView.
 */
package com.valmetor.yixiulive.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.model.Profit;
import com.valmetor.yixiulive.model.User;
import com.valmetor.yixiulive.utils.JsonUtils;
import com.valmetor.yixiulive.view.widget.TextViewWithFont;

import org.json.JSONObject;

public class ProfitFragment extends HkFragment implements View.OnClickListener {
    public static String ARG_KEY = "is_sign_anchor";

    private RelativeLayout headBackLayout;
    private TextView titleView;
    private TextViewWithFont ticketView;
    private TextViewWithFont convertView;
    private TextView anchorRemarksView;
    private TextView signRemarksView;

    private String signAnchorArg; //is_sign_anchor
    private User user;

    /**
     * Set in onAttach after its type is checked; the success handler and onClick both call into
     * it.
     */
    private ProfitCallback callback;

    private Request profitRequest;

    public static ProfitFragment newInstance(String isSignAnchor) {
        Bundle args = new Bundle();
        args.putString(ARG_KEY, isSignAnchor);

        ProfitFragment fragment = new ProfitFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Rejecting other contexts here keeps callback usable for the response handler and the
        // click handler.
        if (!(context instanceof ProfitCallback)) {
            throw new IllegalArgumentException();
        }
        callback = (ProfitCallback) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing key yields an empty string; with no arguments bundle at all the field
            // stays null.
            signAnchorArg = getArguments().getString(ARG_KEY, "");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profit, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Captured once per view; a null user makes loadProfit return without sending anything.
        user = HkApplication.getInstance().getCurrentUser();

        headBackLayout = (RelativeLayout) findView(R.id.rl_head_back);
        titleView = (TextView) findView(R.id.tv_head_title);
        ticketView = (TextViewWithFont) findView(R.id.tv_profit_ticket_number);
        anchorRemarksView = (TextView) findView(R.id.tv_anchor_remarks);
        signRemarksView = (TextView) findView(R.id.tv_sign_anchor_remarks);
        convertView = (TextViewWithFont) findView(R.id.tv_profit_convertmoney);

        titleView.setText("我的收益");
        headBackLayout.setOnClickListener(this);
        convertView.setOnClickListener(this);
        // The convert view starts hidden; its listener is attached anyway, so it responds once the
        // view is made visible.
        convertView.setVisibility(View.GONE);

        loadProfit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cancelling here stops a late response from writing into views that no longer exist.
        if (profitRequest != null) {
            profitRequest.cancel();
            profitRequest = null;
        }
    }

    private void loadProfit() {
        // With no signed-in user there is no uid to send, so nothing loads and the views keep
        // their layout defaults.
        if (user == null) {
            return;
        }

        // A repeated load cancels the earlier request so only one response updates the views.
        if (profitRequest != null) {
            profitRequest.cancel();
        }

        profitRequest = ApiClient.getInstance().getIncomeTicket(user.uid, new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (profitRequest != null) {
                    profitRequest.cancel();
                    profitRequest = null;
                }

                // Server-state failures call this with null, so only real network errors reach
                // showError; the toast in handleResponse covers the other case.
                if (error != null) {
                    showError(error);
                }
            }

            private void handleResponse(JSONObject response) {
                int state = response.optInt("state");
                if (state == 0) {
                    Profit profit = JsonUtils.fromJson(response.optString("data"), Profit.class);
                    if (profit != null) {
                        ticketView.setText(profit.ticket);

                        // The anchor template gets diamond; the sign-anchor template gets diamond
                        // and then money, in that order.
                        anchorRemarksView.setText(String.format(getResources().getString(R.string.anchor_profit_remarks), profit.diamond));
                        signRemarksView.setText(String.format(getResources().getString(R.string.sign_anchor_profit_remarks), profit.diamond, profit.money));

                        // The host receives the same ticket string that is shown, and only on
                        // success.
                        callback.onTicketUpdated(profit.ticket);
                    }
                } else {
                    String errMsg = StateCodeMessages.getErrorMessage(state, getAppContext());
                    HkToast.create(getContextSafe(), errMsg, HkToast.Duration.SHORT).show();
                    onErrorResponse(null);
                }
            }
        });

        ApiClient.addToQueue(profitRequest);
    }

    @Override
    public void onClick(View v) {
        if (v == headBackLayout) {
            goBack();
        }

        // Both checks run independently, but a click can match only one of the two views.
        if (v == convertView) {
            callback.onConvertRequested(this);
        }
    }

    public interface ProfitCallback {
        void onTicketUpdated(String ticket);

        void onConvertRequested(ProfitFragment profitFragment);
    }
}
