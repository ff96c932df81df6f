/*
 * Shows a host's guardians in a full-screen dialog and lets the current user buy a guard period
 * for that host. When the view is created it requests the host's guardian list, fills the recycler
 * list through the shared guardians list, and shows the current user's rank and remaining guard
 * time. Tapping the buy-guard entry requests guard types and switches the dialog to a purchase
 * panel, where the radio buttons pick an index into those types. The buy button then either sends
 * a payment request or, when the balance does not exceed the price, opens DialogGuardRecharge.
 * Each server call lives in its own field, so a repeated call cancels its earlier request and
 * onDestroy cancels whatever is still outstanding.
 */
package com.valmetor.yixiulive.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.activity.UserDetailsActivity;
import com.valmetor.yixiulive.adapter.GuardListAdapter;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.model.GuardListModel;
import com.valmetor.yixiulive.model.GuardTypeModel;
import com.valmetor.yixiulive.model.UserSimpleInfo;
import com.valmetor.yixiulive.utils.StringUtils;
import com.valmetor.yixiulive.utils.DateFormats;
import com.valmetor.yixiulive.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DialogGuardFragment extends DialogFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private final String logTag = DialogGuardFragment.class.getSimpleName();
    /**
     * Argument keys read in onCreate; onViewCreated calls equals on hostId, so the arguments must
     * carry a host id.
     */
    public static String HOST_ID_KEY = "host_id";
    public static String ACCOUNT_BALANCE_KEY = "account_balance";
    /**
     * Last guardian list parsed from a successful response, kept so the list toggle can rebind it
     * without a new request.
     */
    GuardListModel guardList;
    /**
     * One field per kind of request so a repeat call can cancel the earlier one, and onDestroy can
     * cancel them all.
     */
    private Request buyRequest, guardListRequest, userInfoRequest, purchaseRequest, pendingRequest;
    private RecyclerView guardRecyclerView;
    private TextView noDataView;
    private View buyLayout;
    private RadioGroup buyTimeGroup;
    private RadioButton buyTime1Button, buyTime2Button, buyTime3Button, buyTime4Button;
    private TextView buyButton;
    private TextView buyPriceView, rankView, guardStateView;
    private TextView buyGuardView;
    private String hostId;

    /**
     * Starts as an empty model; bindGuardTypes replaces it with the server's guard types, and
     * price and id lookups read from it.
     */
    private GuardTypeModel guardTypeModel = new GuardTypeModel();
    /**
     * Index into guardTypeModel.getData() set from the radio group; 0 matches the first option
     * before any selection.
     */
    private int selectedTimeIndex = 0;
    /**
     * Balance passed in the arguments, 0 when absent; the buy button compares it with the selected
     * price.
     */
    private int accountBalance = 0;
    private View listToggle;
    private View gridToggle;
    private View guardGridLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog style must be set here in onCreate, before the dialog itself is created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen);
        if (getArguments() != null) {
            hostId = getArguments().getString(HOST_ID_KEY);
            accountBalance = getArguments().getInt(ACCOUNT_BALANCE_KEY);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_guard, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        guardRecyclerView = (RecyclerView) view.findViewById(R.id.rv_guard);
        guardRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        guardRecyclerView.setItemAnimator(new DefaultItemAnimator());
        guardRecyclerView.setHasFixedSize(true);
        // The adapter holds the guardians list by reference; bindGuardList changes that same list
        // in place and then notifies the adapter.
        GuardListAdapter adapter = new GuardListAdapter(R.layout.item_guard_list, guardians);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                //打开个人信息
                openUserDetails(HkApplication.getInstance().getCurrentUserId(), guardians.get(i).getUid());
            }
        });
        guardRecyclerView.setAdapter(adapter);
        buyLayout = view.findViewById(R.id.ll_guard_buy);
        buyTimeGroup = (RadioGroup) view.findViewById(R.id.rg_buy_time);
        buyTimeGroup.setOnCheckedChangeListener(this);
        buyTime1Button = (RadioButton) view.findViewById(R.id.rb_buy_time1);
        buyTime2Button = (RadioButton) view.findViewById(R.id.rb_buy_time2);
        buyTime3Button = (RadioButton) view.findViewById(R.id.rb_buy_time3);
        buyTime4Button = (RadioButton) view.findViewById(R.id.rb_buy_time4);
        buyButton = (TextView) view.findViewById(R.id.tv_buy);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected type's price string is parsed and compared strictly, e.g. balance
                // 500 and price "300" buys, while balance 300 and price "300" goes to the recharge
                // dialog.
                int price = Integer.parseInt(guardTypeModel.getData().get(selectedTimeIndex).getPrice());
                if (accountBalance > price) {
                    purchaseGuard();
                } else {
                    // This dialog is dismissed first, then the recharge dialog is shown on the
                    // activity's fragment manager, so it does not depend on this fragment.
                    dismissAllowingStateLoss();
                    DialogGuardRecharge dialogGuardRecharge = new DialogGuardRecharge();
                    if (hostId != null) {
                        dialogGuardRecharge.setTargetUserId(hostId);
                    }
                    dialogGuardRecharge.show(getActivity().getSupportFragmentManager(), DialogGuardRecharge.class.getSimpleName());
                }
            }
        });
        buyPriceView = (TextView) view.findViewById(R.id.tv_buy_price);
        rankView = (TextView) view.findViewById(R.id.tv_rank);
        guardStateView = (TextView) view.findViewById(R.id.tv_guard_state);
        buyGuardView = (TextView) view.findViewById(R.id.tv_buy_guard);
        // The entry is marked selected only when the host is someone other than the current user.
        buyGuardView.setSelected(!hostId.equals(HkApplication.getInstance().getCurrentUserId()));
        buyGuardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyGuard();
            }
        });
        noDataView = (TextView) view.findViewById(R.id.tv_no_data);
        listToggle = view.findViewById(R.id.list);
        listToggle.setOnClickListener(this);
        gridToggle = view.findViewById(R.id.grid);
        gridToggle.setOnClickListener(this);
        // The grid toggle starts dimmed, so the list view is the active one; onClick swaps the
        // alpha values.
        gridToggle.setAlpha(0.5f);
        guardGridLayout = view.findViewById(R.id.guardGridLayout);
        // The first load of guardians; the later reload happens only after a successful purchase.
        loadGuardList();
    }

    @Override
    public void onDestroy() {
        // Cancelling every request here stops late callbacks from reaching the views of a
        // destroyed fragment.
        super.onDestroy();
        if (buyRequest != null) {
            buyRequest.cancel();
            buyRequest = null;
        }
        if (guardListRequest != null) {
            guardListRequest.cancel();
            guardListRequest = null;
        }
        if (userInfoRequest != null) {
            userInfoRequest.cancel();
            userInfoRequest = null;
        }
        if (pendingRequest != null) {
            pendingRequest.cancel();
            pendingRequest = null;
        }
        if (purchaseRequest != null) {
            purchaseRequest.cancel();
            purchaseRequest = null;
        }
    }

    /**
     * Switches to the purchase panel by hiding the grid, list, buy-guard entry and no-data view.
     * It labels the first three radio buttons from the first three guard types, so the response
     * needs at least three entries, and it shows the price at the current index.
     */
    private void bindGuardTypes(GuardTypeModel guardTypeModel) {
        guardGridLayout.setVisibility(View.GONE);
        this.guardTypeModel = guardTypeModel;
        guardRecyclerView.setVisibility(View.GONE);
        buyLayout.setVisibility(View.VISIBLE);
        buyGuardView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        buyTime1Button.setText(guardTypeModel.getData().get(0).getTitle());
        buyTime2Button.setText(guardTypeModel.getData().get(1).getTitle());
        buyTime3Button.setText(guardTypeModel.getData().get(2).getTitle());
        buyPriceView.setText(guardTypeModel.getData().get(selectedTimeIndex).getPrice());
    }

    /**
     * Backing list shared with the adapter; it is created at field initialisation, before
     * onViewCreated builds the adapter.
     */
    private List<GuardListModel.GuardiansBean> guardians = new ArrayList<>();

    /**
     * Replaces the list contents, then shows either the list or the no-data view. It scans for the
     * current user's uid to get a 1-based rank, e.g. the third entry gives rank 3; when the user
     * is absent, updateMyRank builds a placeholder with rank 0.
     */
    private void bindGuardList(GuardListModel guardListModel) {
        guardGridLayout.setVisibility(View.GONE);
        guardians.clear();
        guardians.addAll(guardListModel.getGuardians());
        guardRecyclerView.getAdapter().notifyDataSetChanged();
        buyLayout.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        if (guardListModel.getGuardians().size() > 0) {
            guardRecyclerView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.VISIBLE);
        }
        boolean exists = false;
        for (int i = 0; i < guardListModel.getGuardians().size(); i++) {
            if (guardListModel.getGuardians().get(i).getUid().equals(HkApplication.getInstance().getCurrentUserId())) {
                exists = true;
                updateMyRank(guardListModel.getGuardians().get(i), i + 1);
                break;
            }
        }
        if (!exists) {
            updateMyRank(null, 0);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        try {
            switch (checkedId) {
                case R.id.rb_buy_time1:
                    selectedTimeIndex = 0;
                    break;
                case R.id.rb_buy_time2:
                    selectedTimeIndex = 1;
                    break;
                case R.id.rb_buy_time3:
                    selectedTimeIndex = 2;
                    break;
                case R.id.rb_buy_time4:
                    selectedTimeIndex = 3;
                    break;
                default:
                    selectedTimeIndex = -1;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        buyPriceView.setText(guardTypeModel.getData().get(selectedTimeIndex).getPrice());
        updateBuyTimeColors();
    }

    /**
     * Gives the chosen color only to the button whose index equals selectedTimeIndex; every other
     * button gets the unchosen color.
     */
    private void updateBuyTimeColors() {
        int chosenColor = ContextCompat.getColor(getContext(), R.color.mall_mount_buy_choose);
        int unchosenColor = ContextCompat.getColor(getContext(), R.color.mall_mount_buy_unchoose);
        buyTime1Button.setTextColor(selectedTimeIndex == 0 ? chosenColor : unchosenColor);
        buyTime2Button.setTextColor(selectedTimeIndex == 1 ? chosenColor : unchosenColor);
        buyTime3Button.setTextColor(selectedTimeIndex == 2 ? chosenColor : unchosenColor);
        buyTime4Button.setTextColor(selectedTimeIndex == 3 ? chosenColor : unchosenColor);
    }

    /**
     * With a null entry, it builds a placeholder from the current user with expire time "0", or
     * returns without changes when there is no current user.
     */
    private void updateMyRank(GuardListModel.GuardiansBean guardiansBean, int position) {
        if (guardiansBean == null) {
            if (HkApplication.getInstance().getCurrentUser() == null)
                return;
            guardiansBean = new GuardListModel.GuardiansBean();
            guardiansBean.setAvatar(HkApplication.getInstance().getCurrentUser().avatar);
            guardiansBean.setUid(HkApplication.getInstance().getCurrentUser().uid);
            guardiansBean.setNickname(HkApplication.getInstance().getCurrentUser().nickname);
            guardiansBean.setExpire_time("0");
        }
        rankView.setText(String.valueOf(position));
        try {
            // An expire time of "0" means no active guard: the host viewing their own dialog sees
            // empty text, and everyone else sees a fixed label.
            if (guardiansBean.getExpire_time().equals("0")) {
                if (hostId.equals(HkApplication.getInstance().getCurrentUserId())) {
                    guardStateView.setText("");
                } else {
                    guardStateView.setText("未守护");
                }
            } else {
                // The expire time is read as seconds left, turned into milliseconds and added to
                // now, e.g. "7200" gives now plus 7,200,000 ms. If the formatter returns empty
                // text, a fixed fallback is shown. A value that will not parse leaves the state
                // view unchanged.
                long time = Long.parseLong(guardiansBean.getExpire_time()) * 1000 + System.currentTimeMillis();
                String state = DateFormats.formatRemaining(time, 2);
                if (StringUtils.isEmpty(state))
                    state = "1小时";
                guardStateView.setText(state);
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs both the current user id and the host id, otherwise it does nothing. It replaces any
     * earlier type request, and a response whose state parses to 0 switches the dialog to the
     * purchase panel.
     */
    private void buyGuard() {
        if (StringUtils.isEmpty(HkApplication.getInstance().getCurrentUserId()))
            return;
        if (StringUtils.isEmpty(hostId))
            return;
        if (buyRequest != null) {
            buyRequest.cancel();
            buyRequest = null;
        }
        buyRequest = ApiClient.getInstance().getGuardianType(HkApplication.getInstance().getCurrentUserId(), hostId, new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (buyRequest != null) {
                    buyRequest.cancel();
                    buyRequest = null;
                }
            }

            public void handleResponse(JSONObject jsonObject) {
                Gson gson = new GsonBuilder().create();
                // The whole response is parsed into GuardTypeModel here, while the guardian list
                // parses only its "data" field.
                GuardTypeModel guardTypeModel = gson.fromJson(jsonObject.toString(), GuardTypeModel.class);
                if (Integer.parseInt(guardTypeModel.getState()) == 0) {
                    bindGuardTypes(guardTypeModel);
                } else {
                    // A nonzero state takes the error path, which only cancels and clears the
                    // request field and leaves the view unchanged.
                    onErrorResponse(null);
                }
            }
        });
        // The request is sent only once it is added to the queue; building it alone sends nothing.
        ApiClient.addToQueue(buyRequest);
    }

    /**
     * Requests the host's guardians, with the same id checks and replacement of any earlier
     * request as buyGuard.
     */
    private void loadGuardList() {
        if (StringUtils.isEmpty(HkApplication.getInstance().getCurrentUserId()))
            return;
        if (StringUtils.isEmpty(hostId))
            return;
        if (guardListRequest != null) {
            guardListRequest.cancel();
            guardListRequest = null;
        }
        guardListRequest = ApiClient.getInstance().getGuardians(hostId, new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (guardListRequest != null) {
                    guardListRequest.cancel();
                    guardListRequest = null;
                }
            }

            public void handleResponse(JSONObject jsonObject) {
                // optInt returns 0 when "state" is missing, so a response without a state field is
                // handled as a success.
                if (jsonObject.optInt("state") == 0) {
                    Gson gson = new GsonBuilder().create();
                    // Cached in guardList so the list toggle in onClick can rebind it.
                    guardList = gson.fromJson(jsonObject.optString("data"), GuardListModel.class);
                    bindGuardList(guardList);
                } else {
                    onErrorResponse(null);
                }
            }
        });
        ApiClient.addToQueue(guardListRequest);
    }

    /**
     * Requests the target's profile as seen by userId, then starts UserDetailsActivity with it in
     * the "User_Detail" extra. A nonzero state or unparseable data only cancels the request and,
     * when there is an error, logs it.
     */
    private void openUserDetails(String userId, String targetUserId) {
        if (StringUtils.isEmpty(userId))
            return;
        if (StringUtils.isEmpty(targetUserId))
            return;

        if (userInfoRequest != null) {
            userInfoRequest.cancel();
            userInfoRequest = null;
        }

        userInfoRequest = ApiClient.getInstance().getUserInfo(userId, targetUserId, new ApiListener() {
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
                if (error != null) {
                    Log.e(logTag, String.valueOf(error.getMessage()));
                }
            }

            public void handleResponse(JSONObject jsonObject) {
                if (jsonObject.optInt("state") == 0) {
                    String data = jsonObject.optString("data");
                    UserSimpleInfo userSimpleInfo = JsonUtils.fromJson(data, UserSimpleInfo.class);
                    if (userSimpleInfo != null) {
                        Intent intent = new Intent(getContext(), UserDetailsActivity.class);
                        intent.putExtra("User_Detail", userSimpleInfo);
                        startActivity(intent);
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

    /**
     * Pays for the guard type at selectedTimeIndex. Success needs state 0 and a data "result" of
     * "1"; it then shows a toast and reloads the list so rank and state reflect the purchase. Any
     * other result shows a failure toast, using StateCodeMessages for a nonzero state.
     */
    private void purchaseGuard() {
        if (StringUtils.isEmpty(HkApplication.getInstance().getCurrentUserId()))
            return;

        if (purchaseRequest != null) {
            purchaseRequest.cancel();
            purchaseRequest = null;
        }

        purchaseRequest = ApiClient.getInstance().payGuardians(HkApplication.getInstance().getCurrentUserId(),
                hostId,
                guardTypeModel.getData().get(selectedTimeIndex).getId(),
                new ApiListener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((JSONObject) response);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (purchaseRequest != null) {
                            purchaseRequest.cancel();
                            purchaseRequest = null;
                        }
                    }

                    public void handleResponse(JSONObject jsonObject) {
                        int state = jsonObject.optInt("state");
                        if (state == 0) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            String result = data.optString("result");
                            if (result.equals("1")) {
                                Toast.makeText(getContext(), "购买成功", Toast.LENGTH_SHORT).show();
                                loadGuardList();
                            } else {
                                Toast.makeText(getContext(), "购买失败，请重试", Toast.LENGTH_SHORT).show();
                                onErrorResponse(null);
                            }
                        } else {
                            Toast.makeText(getContext(), StateCodeMessages.getErrorMessage(state, getContext()), Toast.LENGTH_SHORT).show();
                            onErrorResponse(null);
                        }
                    }
                });
        ApiClient.addToQueue(purchaseRequest);
    }

    /**
     * Switching to the list dims the grid toggle and rebinds the cached list, which also hides the
     * purchase panel. Switching to the grid only shows the grid layout over the current content.
     */
    @Override
    public void onClick(View v) {
        if (v == listToggle) {
            listToggle.setAlpha(1f);
            gridToggle.setAlpha(0.5f);
            guardGridLayout.setVisibility(View.GONE);
            if (guardList != null) {
                bindGuardList(guardList);
            }
        } else if (v == gridToggle) {
            listToggle.setAlpha(0.5f);
            gridToggle.setAlpha(1f);
            guardGridLayout.setVisibility(View.VISIBLE);
        }
    }
}
