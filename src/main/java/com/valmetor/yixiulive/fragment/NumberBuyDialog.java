/*
 * A full-screen dialog that shows one number with its price, and buys it for the current user when
 * the buy button is tapped. newInstance stores both strings in the fragment arguments, onCreate
 * reads them back, and onViewCreated puts them on screen. The result of the purchase appears as a
 * toast. On success an optional PurchaseListener is told, and the dialog closes after any reply
 * with state 0.
 */
package com.valmetor.yixiulive.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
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
import com.valmetor.yixiulive.common.HkToast;

import org.json.JSONObject;

public class NumberBuyDialog extends DialogFragment {

    private TextView numberView;
    private TextView priceView;
    private TextView buyButton;
    /**
     * Both are copied from the arguments in onCreate; number is also the value buyNumber sends.
     */
    private String number;
    private String price;
    /**
     * Only one purchase request is kept; a second tap cancels the first one before sending again.
     */
    private Request purchaseRequest;
    /**
     * Optional; set through setListener and called only when the purchase succeeds.
     */
    private NumberBuyDialog.PurchaseListener listener;

    /**
     * Use this instead of the constructor, because onCreate reads both values from arguments that
     * it expects to be present.
     */
    public static NumberBuyDialog newInstance(String number, String price) {
        Bundle args = new Bundle();
        args.putString("number", number);
        args.putString("price", price);

        NumberBuyDialog dialog = new NumberBuyDialog();
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NORMAL, R.style.Dialog_FullScreen);

        // getArguments() is null when the dialog was built without newInstance, and then these
        // reads throw.
        number = getArguments().getString("number");
        price = getArguments().getString("price");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_numebr_buy, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        numberView = (TextView) view.findViewById(R.id.tv_number);
        priceView = (TextView) view.findViewById(R.id.tv_price);
        buyButton = (TextView) view.findViewById(R.id.tv_buy);

        priceView.setText(price);
        numberView.setText(number);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyNumber(number);
            }
        });
    }

    private void buyNumber(String number) {
        if (purchaseRequest != null) {
            purchaseRequest.cancel();
        }

        ApiClient.addToQueue(purchaseRequest = ApiClient.getInstance().buyCuteNum(
                HkApplication.getInstance().getCurrentUserId(),
                number,
                new ApiListener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((JSONObject) response);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure only clears the field. No message is shown and the
                        // dialog stays open.
                        if (purchaseRequest != null) {
                            purchaseRequest.cancel();
                            purchaseRequest = null;
                        }
                    }

                    public void handleResponse(JSONObject response) {
                        int stateCode = response.optInt("state");
                        if (stateCode == 0) {
                            JSONObject data = response.optJSONObject("data");
                            // A reply with state 0 is expected to carry a data object that holds a
                            // result string.
                            String result = data.optString("result");
                            String msg;
                            // "1" is the only success and the only case that notifies the
                            // listener. -1, -2 and -4 each have their own message, and any other
                            // value gets a general failure text.
                            if (result.equals("1")) {
                                msg = "购买成功";
                                if (listener != null) {
                                    listener.onPurchased();
                                }
                            } else if (result.equals("-1")) {
                                msg = "号码已出售";
                            } else if (result.equals("-2")) {
                                msg = "余额不足";
                            } else if (result.equals("-4")) {
                                msg = "您已已购买其他靓号";
                            } else {
                                msg = "购买失败";
                            }

                            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                            // Dismissed after every reply with state 0, whether it succeeded or
                            // not, so another try means opening the dialog again.
                            dismiss();

                        } else {
                            String errorMsg =
                                    StateCodeMessages.getErrorMessage(stateCode, getContext());
                            HkToast.create(getContext(), errorMsg, HkToast.Duration.SHORT).show();
                            // A non-zero state shows the mapped error and clears the request, but
                            // leaves the dialog open for another try.
                            onErrorResponse(null);
                        }
                    }
                }));
    }

    /**
     * Kept only in a field, not in the arguments, so each new instance needs it set again.
     */
    public void setListener(PurchaseListener listener) {
        this.listener = listener;
    }

    public interface PurchaseListener {
        public void onPurchased();
    }
}
