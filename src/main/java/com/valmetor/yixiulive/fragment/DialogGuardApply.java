/*
 * Shows a full-screen bottom sheet with two choices, buy a guard or the regular one; each choice
 * is passed to GuardApplyListener, and a choice is dropped when no listener is set. After the view
 * is created, it asks the server for the guardian price for the current user and, on success,
 * writes that price into the buy button as styled text. The one Volley request is kept in a field
 * so that an error, a non-zero state or onDestroy can cancel it.
 */
package com.valmetor.yixiulive.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.utils.SpanUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogGuardApply extends BottomSheetDialogFragment{

    /**
     * Log tag taken from the simple class name.
     */
    private final String TAG = DialogGuardApply.class.getSimpleName();
    public interface GuardApplyListener{
        void onRegularClick();
        void onBuyClick();
    }
    /**
     * The price request in flight; it is set to null once it has been cancelled after an error or
     * in onDestroy.
     */
    private Request request;
    private GuardApplyListener listener;
    private TextView buyButton;
    private TextView regularButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen dialog style is set in onCreate, before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.Dialog_FullScreen);
    }

    @Override
    public void onResume() {
        super.onResume();
        // FLAG_FULLSCREEN is added in onResume, when the dialog's window exists; the null check
        // covers a dialog that has no window.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_guard_apply, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        buyButton = (TextView) view.findViewById(R.id.tv_buy);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBuyClick();
                }
            }
        });
        regularButton = (TextView) view.findViewById(R.id.tv_regular);
        regularButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onRegularClick();
                }
            }
        });
        // The price is requested only after buyButton is found, because the response writes into
        // it.
        requestPrice();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (request != null) {
            request.cancel();
            request = null;
        }
    }

    private void requestPrice(){
        // The price request uses the current user's id, and its response is handled by
        // handlePriceResponse.
        request = ApiClient.getInstance().getGuardianPrice(HkApplication.getInstance().getCurrentUserId(),
                new ApiListener() {
                    @Override
                    public void onResponse(Object t) {
                        handlePriceResponse((JSONObject) t);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Cancels and clears the request after a failure; a null error, which
                        // handlePriceResponse passes for a non-zero state, is only not logged.
                        if (request != null) {
                            request.cancel();
                            request = null;
                        }
                        if (error != null) {
                            Log.e(TAG, "onErrorResponse: " + error.getMessage());
                        }
                    }

                    public void handlePriceResponse(JSONObject json) {
                        int state = json.optInt("state");
                        // A success has state 0 and a "data" field that is a JSON string holding
                        // "price"; a missing price gives an empty string.
                        if (state == 0) {
                            String data = json.optString("data");
                            try {
                                JSONObject priceJson = new JSONObject(data);
                                String price = priceJson.optString("price");
                                // The button reads as the price in yellow, a diamond icon and then
                                // the white label; for example, price "520" gives "520 ", the icon
                                // and " 立即守护".
                                buyButton.setText(new SpanUtils()
                                .append(price + " ").setForegroundColor(Color.parseColor("#FFEB3E"))
                                .appendImage(R.drawable.ic_my_diamonds_1, 2)
                                .append(" 立即守护").setForegroundColor(ContextCompat.getColor(getContext(), R.color.colorWhite))
                                .create());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else onErrorResponse(null);
                    }
                });
        ApiClient.addToQueue(request);
    }
}
