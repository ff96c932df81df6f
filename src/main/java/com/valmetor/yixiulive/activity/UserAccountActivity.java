/*
 * Shows the current user's account balance and a link to the recharge screen. The balance is
 * fetched again in every onStart, so returning from recharging refreshes the number. The listener
 * writes the parsed balance into tvNumber on state 0. Otherwise it shows an error toast and then
 * clears balanceRequest through its own error path.
 */
package com.valmetor.yixiulive.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.model.Balance;
import com.valmetor.yixiulive.utils.JsonUtils;

import org.json.JSONObject;

public class UserAccountActivity extends HkActivity {
    @BindView(R.id.tvNumber)
    TextView tvNumber;
    @BindView(R.id.tvCharge)
    TextView tvCharge;
    private Request balanceRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_account);

        // tvCharge is used right after setContentView, so the ButterKnife fields must be bound by
        // then. The recharge screen is opened with an empty string argument.
        tvCharge.setOnClickListener(v->MoneyRechargeActivity.launch(this,""));
        findViewById(R.id.iv_head_back).setOnClickListener(v->onBackPressed());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on first display and on each return from another screen, so each of these
        // starts a new balance request.
        loadBalance();
    }

    private void loadBalance() {

        ApiListener balanceListener = new ApiListener() {

            @Override
            public void onResponse(Object response) {
                handleBalanceResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {

                // error is null when handleBalanceResponse routes a non-zero state here, so only
                // the request is cleared.
                if (error != null) {
                    dealWithVolleyError(error);
                }
                if (balanceRequest != null) {
                    balanceRequest.cancel();
                    balanceRequest = null;
                }
            }

            public void handleBalanceResponse(JSONObject response) {

                int state = response.optInt("state");
                if (state == 0) {
                    // "data" holds a JSON string that is parsed into Balance. If parsing gives
                    // null, the text is left unchanged.
                    String jdata = response.optString("data");
                    Balance balance = JsonUtils.fromJson(jdata, Balance.class);
                    if (balance != null) {
                        tvNumber.setText(balance.account);
                    }
                } else {
                    // The message lookup is given a null context here.
                    String errorMsg = StateCodeMessages.getErrorMessage(state, null);
                    HkToast.create(UserAccountActivity.this.self(), errorMsg, HkToast.Duration.SHORT).show();
                    onErrorResponse(null);
                }
            }
        };

        // 获取用户余额
        balanceRequest = ApiClient.getInstance().getAccountBalance(HkApplication.getInstance().getCurrentUserId(),
                balanceListener);
        ApiClient.addToQueue(balanceRequest);
    }

}
