/*
 * Recharge screen. On creation it fetches the pay configuration, derives the highest allowed
 * amount from the enabled channels, then fetches the price list and shows it as a three-column
 * grid whose tapped cell sets selectedAmount. The charge button only works once the agreement
 * checkbox is ticked; it opens VipRechargeDialogFragment unless the amount exceeds the limit. The
 * chosen channel comes back through onPaySelected, which posts a pay order. The order response
 * picks one of three routes: a WeChat mini program, the Alipay SDK on a worker thread whose result
 * returns through mHandler to handleUiMessage, or a web page. The list request is only sent after
 * the config response, because the limit filters the list.
 */
package com.valmetor.yixiulive.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.library.framework.gson.GsonUtil;
import com.library.framework.gson.TypeBuilder;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.fragment.VipRechargeDialogFragment;
import com.valmetor.yixiulive.model.PayListModel;
import com.valmetor.yixiulive.model.PayResult;
import com.valmetor.yixiulive.model.RechargeConfigModel;
import com.valmetor.yixiulive.model.Resource;
import com.valmetor.yixiulive.utils.JsonUtils;
import com.valmetor.yixiulive.view.superlink.SuperLinkTextView;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

/**
 * 金额充值
 */

public class MoneyRechargeActivity extends HkActivity implements View.OnClickListener, VipRechargeDialogFragment.OnPayChannelListener {

    /**
     * Holds the payName of the channel chosen in the dialog; requestPayOrder sends this value, not
     * its own payType argument.
     */
    private String payType;
    private final String defaultPayType = "kuaijie";

    private RecyclerView rechargeList;
    private TextView contentText;
    private SuperLinkTextView noticeText;

    private List<PayListModel> payList;
    /**
     * Price of the tapped grid cell, in the same units as PayListModel.price; stays 0 until a cell
     * is tapped.
     */
    private int selectedAmount;

    private RechargeConfigModel rechargeConfig;

    @BindView(R.id.checkbox)
    CheckBox checkbox;

    public static void launch(Context context,String hostId) {
        Intent intent = new Intent(context, MoneyRechargeActivity.class);
        intent.putExtra("hostId",hostId);
        context.startActivity(intent);
    }

    /**
     * Set from the list response's start_recharge divided by 100 with integer division, so 1050
     * becomes 10.
     */
    private int startRechargeAmount = 100;
    @BindView(R.id.tv_call)
    TextView mTvCall;
    /**
     * The contact phone and WeChat id come from the pay list response and are used by onClick.
     */
    private String phone;
    @BindView(R.id.tv_wx)
    TextView mTvWx;
    private String wxId;
    @BindView(R.id.tvCharge)
    TextView tvCharge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_recharge);
        ButterKnife.bind(this);
        mTvCall.setOnClickListener(this);
        mTvWx.setOnClickListener(this);

        rechargeList = findView(R.id.recyclerView);
        contentText = findView(R.id.content);
        noticeText = findView(R.id.tv_notice);
        // The link text opens the recharge agreement page in H5Activity.
        noticeText.setSuperLinkClickListener((view, content) -> {
            H5Activity.startWithTitle(self(), "http://docs.example/doc/pa.html", "用户充值协议");
        });
        // The dialog only opens once the agreement checkbox is ticked; otherwise a toast asks the
        // user to read the agreement.
        tvCharge.setOnClickListener(v -> {
            if(checkbox.isChecked()){
                showRechargeDialog();
            } else {
                Toast.makeText(MoneyRechargeActivity.this,"请先阅读充值协议",Toast.LENGTH_SHORT).show();
            }
        });
        noticeText.setSuperLinkColor(getResources().getColor(R.color.colorAccent));
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        rechargeList.setLayoutManager(layoutManager);
        // The divider draws a fully transparent 3dp square, so it only adds spacing between rows
        // and draws no visible line.
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        ShapeDrawable shapeDrawable = new ShapeDrawable();
        shapeDrawable.setAlpha(0);
        shapeDrawable.setIntrinsicWidth(JsonUtils.dpToPx(this, 3.0F));
        shapeDrawable.setIntrinsicHeight(JsonUtils.dpToPx(this, 3.0F));
        divider.setDrawable(shapeDrawable);
        rechargeList.addItemDecoration(divider);

        setTitle("充值");
        // Starts the request chain: the config first, then the pay list from the config's success
        // handler.
        loadRechargeConfig();
    }

    @Override
    protected void handleUiMessage(Message msg) {
        // what 1 is the Alipay result posted by launchAlipay's worker thread. Only status 9000
        // counts as success; any other status, including a missing one, shows failure.
        switch (msg.what) {
            case 1: {
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // resultStatus 为 9000 代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    Toast.makeText(MoneyRechargeActivity.this, "支付成功", Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(MoneyRechargeActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    @Override
    public void onPaySelected(String payName, String payType) {
        this.payType = payName;
        showProgressDialog("准备支付...", true);
        requestPayOrder(selectedAmount, payType);
    }

    /**
     * Kept so a new order cancels one still pending, and so the error path can drop it.
     */
    Request payOrderRequest;

    private void requestPayOrder(int amount, final String payType) {
        if (payOrderRequest != null) {
            payOrderRequest.cancel();
        }

        // amount / 100 is integer division, so a selection of 1999 sends "19". The channel sent is
        // the field this.payType (the payName), not the parameter.
        payOrderRequest = ApiClient.getInstance().uniformPayV2(String.valueOf(amount / 100), this.payType
                , "", "0", new ApiListener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((JSONObject) response);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Closes the progress dialog and drops the request. handleResponse also
                        // calls this with null after a non-zero state, and then no Volley error
                        // handling runs.
                        cancelDialog(mProgressDialog);
                        if (payOrderRequest != null) {
                            payOrderRequest.cancel();
                            payOrderRequest = null;
                        }

                        if (error != null) {
                            dealWithVolleyError(error);
                        }
                    }

                    public void handleResponse(JSONObject json) {
                        cancelDialog(mProgressDialog);
                        int state = json.optInt("state");
                        // state 0 is success; any other state shows the server's msg and reuses
                        // the error path.
                        if (state == 0) {

                            JSONObject data = json.optJSONObject("data");
                            String orderNo = data.optString("order_no");
                            String agentId = data.optString("agent_id");

                            String content_type = data.optString("content_type");
                            String content = data.optString("content");

                            Log.e(TAG, "content_type:" + content_type + "order_no:" + orderNo + "agent_id:" + agentId + "content:" + content);

                            // When content is a JSON object rather than a plain string, it carries
                            // a mini program id and page path, and that route takes precedence
                            // over content_type.
                            JSONObject contentJSON = data.optJSONObject("content");
                            if (contentJSON != null) {
                                String wx_app_id = contentJSON.optString("wx_app_id");
                                String path = contentJSON.optString("path");
                                launchWxMiniProgram(wx_app_id, path);
                            } else {
                                // For content_type sdk, the string content goes to a launcher
                                // chosen by the payType argument, the dialog's type code: "30" and
                                // "22" each have one, and any other code does nothing. Every other
                                // content type opens content as a page in H5Activity.
                                if (content_type.equals("sdk")) {
                                    //SDK支付
                                    if (payType.equals("30")) {
                                        launchSdkPay(content);
                                    }
                                    if (payType.equals("22")) {
                                        //拉起支付宝支付
                                        launchAlipay(content);
                                    }
                                } else {
                                    //web支付
                                    H5Activity.start(MoneyRechargeActivity.this, content);
                                }
                            }
                        } else {
                            HkToast.create(self(), json.optString("msg"), HkToast.Duration.SHORT).show();
                            onErrorResponse(null);
                        }
                    }
                });
        ApiClient.addToQueue(payOrderRequest);
    }

    private void launchSdkPay(String content) {

    }

    /**
     * Opens the release build of the WeChat mini program whose id and page path came in the order
     * response.
     */
    private void launchWxMiniProgram(String userName, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 小程序原始id
        req.path = path;   // 小程序页面路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版
        api.sendReq(req);
    }

    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread. The result map
     * is posted to mHandler with what 1, and handleUiMessage handles it on the UI thread.
     */
    private void launchAlipay(final String payInfo) {
        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(MoneyRechargeActivity.this);
                Map<String, String> result = alipay.payV2(payInfo, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String msg = "";
        cancelDialog(mProgressDialog);
        if (data == null || data.getExtras() == null) {
            return;

        }
        if (resultCode == 0) {

            String respCode = data.getExtras().getString("respCode");
            String respMessage = data.getExtras().getString("respMessage");

            if (TextUtils.isEmpty(respCode) || TextUtils.isEmpty(respMessage)) {
                return;
            }

            // Codes map to toasts: 9000 success, 0 processing, -1 failure, -2 error and -3 unknown
            // error, with respMessage appended to the last three. Any other code toasts an empty
            // string.
            if (respCode.equals("9000")) {
                msg = "支付成功";
            }

            if (respCode.equals("0")) {
                msg = "处理中...";
            }

            if (respCode.equals("-1")) {
                msg = "支付失败：" + respMessage;
            }

            if (respCode.equals("-2")) {
                msg = "支付错误：" + respMessage;
            }

            if (respCode.equals("-3")) {
                msg = "未知错误：" + respMessage;
            }
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mTvCall) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        if (v == mTvWx) {
            ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            Objects.requireNonNull(cmb).setPrimaryClip(ClipData.newPlainText("text", wxId));
            Toast.makeText(this, "微信号已复制到剪贴板", Toast.LENGTH_SHORT).show();
        }
    }

    public void showRechargeDialog() {
        // A limit of -1 means no limit. Otherwise both values share units: with a limit of 50000
        // and a selection of 60000, the toast shows 500 and no dialog opens.
        if (maxRechargeLimit != -1 && maxRechargeLimit < selectedAmount) {
            Toast.makeText(this, "充值额度过大，应不超过" + maxRechargeLimit / 100, Toast.LENGTH_SHORT).show();
        } else {
            // Passes the selected amount as a float along with the loaded channel config.
            VipRechargeDialogFragment rechargeDialogFragment = VipRechargeDialogFragment.newInstance(selectedAmount * 1f, rechargeConfig);
            rechargeDialogFragment.setOnPayChannelListener(this);

            rechargeDialogFragment.show(getSupportFragmentManager(), VipRechargeDialogFragment.class.getSimpleName());
        }
    }

    /**
     * Holds the single price label of a grid cell.
     */
    private static class ItemHolder extends RecyclerView.ViewHolder {
        private TextView priceText;

        public ItemHolder(View itemView) {
            super(itemView);
            priceText = (TextView) itemView.findViewById(R.id.textView);
        }
    }

    /**
     * Adapter over payList. selectedView remembers the highlighted cell, so tapping another cell
     * can restore the old one's background.
     */
    private class RechargeAdapter extends RecyclerView.Adapter {

        private View selectedView;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ItemHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateItem(parent, viewType);
        }

        public ItemHolder inflateItem(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_money_recharge, null);
            return new ItemHolder(view);
        }

        public void bindItem(ItemHolder holder, int position) {
            final PayListModel model = payList.get(position);
            // The label shows the diamond count and the price divided by 100 with integer
            // division, so a price of 1999 shows ￥19.
            holder.priceText.setText(model.diamond + "币\n￥" + model.price / 100);
            holder.priceText.setBackgroundResource(R.drawable.recharge_button_bg);
            holder.priceText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only one cell is highlighted at a time: the previous one is reset before the
                    // tapped one gets the selected background and its price becomes
                    // selectedAmount.
                    if (selectedView != null) {
                        selectedView.setBackgroundResource(R.drawable.recharge_button_bg);
                    }

                    selectedView = v;
                    selectedView.setBackgroundResource(R.drawable.recharge_button_bg1);
                    selectedAmount = model.price;
                }
            });
        }

        @Override
        public int getItemCount() {
            return payList.size();
        }
    }


    private Request payListRequest;
    /**
     * -1 means no upper limit. It stays 0 until the config response sets it, and a limit of 0
     * filters out every item with a positive price.
     */
    private long maxRechargeLimit = 0L;

    /**
     * Runs from the config success handler, so maxRechargeLimit is already computed when items are
     * filtered. The list is created once, and items are appended without clearing it.
     */
    private void loadPayList() {
        if (payList == null) {
            payList = new ArrayList<>();
        }

        if (payListRequest != null) {
            payListRequest.cancel();
        }

        payListRequest = ApiClient.getInstance().getPayItems(HkApplication.getInstance().getCurrentUser().uid, new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (payListRequest != null) {
                    payListRequest.cancel();
                    payListRequest = null;
                }

                if (error != null) {
                    dealWithVolleyError(error);
                }
            }

            public void handleResponse(JSONObject json) {
                Type type = TypeBuilder
                        .create(Resource.class)
                        .addSubType(ArrayList.class)
                        .addTypeParam(PayListModel.class)
                        .build().getType();

                // Parses the whole response as Resource<ArrayList<PayListModel>>; tips, tel, wx_id
                // and start_recharge are read from the top level of the same JSON.
                Resource<ArrayList<PayListModel>> resource = GsonUtil.fromJson2(json.toString(), type);

                int state = json.optInt("state");
                String contentStr = json.optString("tips");
                phone = json.optString("tel");
                mTvCall.setText("联系电话：" + phone);

                wxId = json.optString("wx_id");
                mTvWx.setText("微信号：" + wxId);

                // Turns literal backslash-n pairs in the tips text into real line breaks.
                contentText.setText(contentStr.replace("\\n", "\n"));
                startRechargeAmount = json.optInt("start_recharge") / 100;
                if (state == 0 && resource != null && resource.getData() != null) {

                    // With a limit of 50000, items priced 30000 and 50000 are kept and one priced
                    // 60000 is dropped.
                    for (int i = 0; i < resource.getData().size(); i++) {
                        PayListModel item = resource.getData().get(i);
                        // Null items are skipped. The limit and the price are both in fen, as the
                        // pay check compares them.
                        if (item != null && (maxRechargeLimit == -1 || (maxRechargeLimit >= item.price))) {
                            payList.add(item);
                        }
                    }

                    rechargeList.setAdapter(new RechargeAdapter());
                } else {
                    // A non-zero state or unparsable data shows the message mapped from state,
                    // then takes the error path without a Volley error.
                    String message = StateCodeMessages.getErrorMessage(state, getApplicationContext());
                    HkToast.create(self(), message, HkToast.Duration.SHORT).show();
                    onErrorResponse(null);
                }
            }
        });

        ApiClient.addToQueue(payListRequest);
    }

    private Request configRequest;

    /**
     * On success it stores the config, computes maxRechargeLimit and only then loads the pay list,
     * so the list only appears if this request succeeds. A pending config request is cancelled
     * first.
     */
    private void loadRechargeConfig() {
        if (configRequest != null) {
            configRequest.cancel();
            configRequest = null;
        }

        configRequest = ApiClient.getInstance().getPayConfig(new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (configRequest != null) {
                    configRequest.cancel();
                    configRequest = null;
                }

                if (error != null) {
                    dealWithVolleyError(error);
                }
            }

            public void handleResponse(JSONObject json) {
                int state = json.optInt("state");
                if (state == 0) {
                    // The data field is read as a string and parsed into RechargeConfigModel with
                    // a plain Gson.
                    Gson gson = new GsonBuilder().create();
                    rechargeConfig = gson.fromJson(json.optString("data"), RechargeConfigModel.class);
                    maxRechargeLimit = computeMaxLimit();
                    loadPayList();
                } else {
                    onErrorResponse(null);
                }
            }
        });

        ApiClient.addToQueue(configRequest);
    }

    /**
     * Combines the max of each channel whose state is "1". A kuaijie or alipay max of -1 returns
     * -1 at once as no limit; otherwise the largest max wins, and a wx max of -1 loses to any
     * larger value. Example: kuaijie 50000, alipay 100000 and wx disabled give 100000. A null
     * config or no enabled channel gives 0. Long.parseLong throws NumberFormatException for a
     * non-numeric max.
     */
    private long computeMaxLimit() {
        long maxLimit = 0;
        if (rechargeConfig != null) {
            if (rechargeConfig.kuaijie.state.equals("1")) {
                maxLimit = Long.parseLong(rechargeConfig.kuaijie.max);
                if (maxLimit == -1) {
                    return maxLimit;
                }
            }

            if (rechargeConfig.alipay.state.equals("1")) {
                long alipayMax = Long.parseLong(rechargeConfig.alipay.max);
                if (alipayMax == -1) {
                    return alipayMax;
                }
                maxLimit = Math.max(maxLimit, alipayMax);
            }

            if (rechargeConfig.wx.state.equals("1")) {
                maxLimit = Math.max(maxLimit, Long.parseLong(rechargeConfig.wx.max));
            }
        }

        return maxLimit;
    }
}
