/*
 * Converts the user's ticket balance into diamonds, either by tapping a preset item from the
 * server list or by entering a custom ticket amount in a dialog. The host context must implement
 * AccountProvider, and its value becomes the balance text; that text is then the balance used in
 * every check and is reduced locally after each successful exchange. loadExchangeRates fetches the
 * preset items and the rate, which divides a ticket amount to give diamonds. exchangeTicket allows
 * only one exchange request at a time.
 */
package com.valmetor.yixiulive.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.adapter.TicketDiamondAdapter;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.model.ResTicketDiamond;
import com.valmetor.yixiulive.model.TicketDiamond;
import com.valmetor.yixiulive.model.User;
import com.valmetor.yixiulive.utils.JsonUtils;
import com.valmetor.yixiulive.view.widget.TextViewWithFont;

import org.json.JSONObject;

public class ExchangeFragment extends HkFragment
        implements View.OnClickListener, TicketDiamondAdapter.OnItemClickListener {

    public static ExchangeFragment newInstance() {
        return new ExchangeFragment();
    }

    private AccountProvider listener;

    private User user;
    /**
     * Number of tickets per diamond; it stays null until the rate response arrives. The diamond
     * count is the ticket count divided by this value, truncated.
     */
    private Double rate;

    private RelativeLayout backLayout;
    private TextView balanceView;
    private TextView titleView;
    private RecyclerView recyclerView;
    private TextViewWithFont customButton;

    private TicketDiamondAdapter adapter;

    private Request exchangeRequest;
    private Request rateRequest;

    /**
     * Set by the custom dialog's text watcher and read later by that dialog's confirm button.
     */
    private int ticketCount;
    private int diamondCount;

    private String account;

    public interface AccountProvider {
        String getAccount();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Attaching to a context that does not implement AccountProvider fails at once.
        if (!(context instanceof AccountProvider)) {
            throw new IllegalArgumentException();
        }

        listener = (AccountProvider) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_exchange, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        user = HkApplication.getInstance().getCurrentUser();

        backLayout = (RelativeLayout) findView(R.id.rl_head_back);
        titleView = (TextView) findView(R.id.tv_head_title);
        balanceView = (TextView) findView(R.id.tv_exchange_account_left);
        recyclerView = (RecyclerView) findView(R.id.rv_exchange);
        customButton = (TextViewWithFont) findView(R.id.tv_exchange_custom);

        // If the provider returns null, the balance view keeps its layout text.
        account = listener.getAccount();

        if (account != null) {
            balanceView.setText(account);
        }

        titleView.setText("兑换");
        backLayout.setOnClickListener(this);
        customButton.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContextSafe()));

        // Starts with no items; the list is filled once the rate response succeeds.
        adapter = new TicketDiamondAdapter(getContextSafe(), null);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        loadExchangeRates();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cancels any pending calls when the view goes away, so their callbacks do not run against
        // released views.
        if (rateRequest != null) {
            rateRequest.cancel();
            rateRequest = null;
        }

        if (exchangeRequest != null) {
            exchangeRequest.cancel();
            exchangeRequest = null;
        }
    }

    private void loadExchangeRates() {
        if (rateRequest != null) {
            rateRequest.cancel();
        }

        rateRequest = ApiClient.getInstance().getTicketDiamondItems(user.uid, new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (rateRequest != null) {
                    rateRequest.cancel();
                    rateRequest = null;
                }

                if (error != null) {
                    showError(error);
                }
            }

            public void handleResponse(JSONObject response) {
                int state = response.optInt("state");

                if (state == 0) {
                    // The rate and the items are applied only when the parsed data and its
                    // item_list are both present; otherwise rate stays null.
                    ResTicketDiamond data = JsonUtils.fromJson(response.optString("data"), ResTicketDiamond.class);

                    if (data != null && data.item_list != null) {
                        rate = Double.parseDouble(data.rate);
                        adapter.updateDiamonds(data.item_list, true);
                    }
                } else {
                    String message = StateCodeMessages.getErrorMessage(state, getAppContext());
                    HkToast.create(getContextSafe(), message, HkToast.Duration.SHORT).show();

                    onErrorResponse(null);
                }
            }
        });

        ApiClient.addToQueue(rateRequest);
    }

    @Override
    public void onClick(View view) {
        if (view == backLayout) {
            goBack();
        }

        if (view == customButton) {
            View v = LayoutInflater.from(getContextSafe()).inflate(R.layout.exchange_dialog, null);

            TextView balance = (TextView) v.findViewById(R.id.account_number);
            EditText etTicket = (EditText) v.findViewById(R.id.et_ticket);
            final TextView diamond = (TextView) v.findViewById(R.id.tv_diamond);

            // The dialog shows a copy of the balance text as it is when the dialog opens.
            balance.setText(balanceView.getText());

            etTicket.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Prefixing "0" lets empty input parse: "" becomes "0" and gives 0, and "12"
                    // becomes "012" and gives 12.
                    ticketCount = Integer.parseInt(0 + s.toString());
                    // Example: with rate 10, 25 tickets gives 2.5, which is truncated to 2
                    // diamonds; with no rate loaded, the result is 0.
                    diamondCount = rate == null ? 0 : (int) (ticketCount / rate);

                    diamond.setText(diamondCount + "");
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            View title = LayoutInflater.from(getContextSafe()).inflate(R.layout.exchange_title, null);
            new AlertDialog.Builder(getContext())
                    .setCustomTitle(title)
                    .setView(v)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The balance is read again from the view, so it reflects any exchange
                            // that finished while the dialog was open.
                            int balance = Integer.parseInt(balanceView.getText().toString());

                            if (ticketCount > balance || balance <= 0) {
                                HkToast.create(getContextSafe(), "鱼丸不足", HkToast.Duration.SHORT).show();
                            } else {
                                // Sends the values last computed by the text watcher.
                                exchangeTicket(ticketCount + "", diamondCount + "");
                            }
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        }
    }

    private void exchangeTicket(final String ticket, final String diamond) {
        // While a request is pending, a new exchange is ignored rather than queued; the field is
        // cleared on success or on error.
        if (exchangeRequest != null) {
            return;
        }

        exchangeRequest = ApiClient.getInstance().ticketToDiamond(user.uid, ticket, diamond, new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (exchangeRequest != null) {
                    exchangeRequest.cancel();
                    exchangeRequest = null;
                }

                if (error != null) {
                    showError(error);
                }
            }

            public void handleResponse(JSONObject response) {
                int state = response.optInt("state");

                if (state == 0) {
                    // Clearing the field first allows the next exchange to start.
                    exchangeRequest = null;
                    HkToast.create(getContextSafe(), "兑换成功", HkToast.Duration.SHORT).show();
                    // The balance is updated locally, not fetched again: for example, a balance of
                    // 100 after exchanging "30" becomes 70.
                    int remaining = Integer.parseInt(balanceView.getText().toString()) - Integer.parseInt(ticket);

                    balanceView.setText(remaining + "");
                } else {
                    String message = StateCodeMessages.getErrorMessage(state, getAppContext());
                    HkToast.create(getContextSafe(), message, HkToast.Duration.SHORT).show();

                    onErrorResponse(null);
                }
            }
        });

        ApiClient.addToQueue(exchangeRequest);
    }

    @Override
    public void onItemClick(View v, TicketDiamond diamond) {
        int ticket = Integer.parseInt(diamond.ticket);
        int balance = Integer.parseInt(balanceView.getText().toString());

        // The balance must be positive and at least the item's ticket cost.
        if (balance >= ticket && balance > 0) {
            // Example: a 60-ticket item at rate 6 gives 10 diamonds; the fraction is truncated.
            int diamonds = (int) (ticket / rate);

            exchangeTicket(ticket + "", diamonds + "");
        } else {
            HkToast.create(getContextSafe(), "鱼丸不足", HkToast.Duration.SHORT).show();
        }
    }
}
