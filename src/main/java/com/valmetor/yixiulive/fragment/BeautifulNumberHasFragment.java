/*
 * Shows the current user's owned number, its expiry time and its monthly price, and offers a
 * purchase through NumberBuyDialog. onViewCreated finds the views and calls requestNumber, which
 * fetches the data with getCuteNum for the current user id. A successful reply is parsed into
 * HasNumberModel and passed to bindNumber. bindNumber fills the views and builds the dialog. A
 * completed purchase calls requestNumber again so the display is refreshed.
 */
package com.valmetor.yixiulive.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.GsonBuilder;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.model.HasNumberModel;
import com.valmetor.yixiulive.utils.DateFormats;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONObject;

public class BeautifulNumberHasFragment extends HkFragment implements
        NumberBuyDialog.PurchaseListener{
    /**
     * The latest getCuteNum request; requestNumber cancels it before sending a new one.
     */
    private Request requestHandle;
    private TextView numberView;
    private TextView dateView;
    private TextView priceView;
    private TextView buyButton;
    /**
     * Null until the first successful reply; bindNumber rebuilds it each time with the latest
     * number and price.
     */
    private NumberBuyDialog buyDialog;

    public static BeautifulNumberHasFragment newInstance() {
        Bundle args = new Bundle();

        BeautifulNumberHasFragment fragment = new BeautifulNumberHasFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_beautiful_number_has;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        numberView = view.findViewById(R.id.tv_number);
        dateView = view.findViewById(R.id.tv_date);
        priceView = view.findViewById(R.id.tv_price);
        buyButton = view.findViewById(R.id.tv_buy);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Until data has loaded, buyDialog is null and clicks do nothing.
                if (buyDialog != null) {
                    buyDialog.show(getChildFragmentManager(), NumberBuyDialog.class.getSimpleName());
                }
            }
        });
        requestNumber();
    }

    private void bindNumber(HasNumberModel model) {
        numberView.setText(model.num);

        // expire_time is in seconds
        dateView.setText(DateFormats.format(
                Long.parseLong(model.expire_time) * 1000,
                new SimpleDateFormat("yyyy年MM月dd日 HH点mm分到期", Locale.getDefault())));

        // Appends the coins-per-month suffix, so price "30" displays as "30币/月".
        priceView.setText(model.price + "币/月");
        buyDialog = NumberBuyDialog.newInstance(model.num, model.price);
        buyDialog.setListener(this);
    }

    @Override
    public void onPurchased() {
        requestNumber();
    }

    private void requestNumber() {
        if (requestHandle != null) {
            requestHandle.cancel();
        }

        Request<JSONObject> request = ApiClient.getInstance().getCuteNum(
                HkApplication.getInstance().getCurrentUserId(), new ApiListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        handleResponse(response);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (requestHandle != null) {
                            requestHandle.cancel();
                            requestHandle = null;
                        }
                    }

                    public void handleResponse(JSONObject response) {
                        // optInt yields 0 when "state" is missing, so that case also takes the
                        // success branch and parses "data" with Gson.
                        int state = response.optInt("state");
                        if (state == 0) {
                            HasNumberModel model = new GsonBuilder().create()
                                    .fromJson(response.optString("data"), HasNumberModel.class);
                            bindNumber(model);
                        } else {
                            String message = StateCodeMessages.getErrorMessage(state, getContext());
                            HkToast.create(getContext(), message, HkToast.Duration.SHORT).show();
                            // Passing null reuses the error path to drop the request handle; the
                            // toast above has already shown the message.
                            onErrorResponse(null);
                        }
                    }
                });
        requestHandle = request;
        ApiClient.addToQueue(request);
    }
}
