/*
 * Shows the current user's VIP status and offers three VIP packages for purchase. Each onStart
 * requests VIP info for the user read in onCreate; a reply with state 0 fills the name, badge,
 * expiry, progress and ratio views. A package button stores its amount and opens
 * VipRechargeDialogFragment, and the chosen channel comes back through onPaySelected.
 * onPaySelected locks the buttons, shows a loading dialog and creates an order with uniformPayV2.
 * The order reply either runs the Alipay SDK on a worker thread or opens H5Activity with the
 * returned content, and onDestroyView cancels both pending requests.
 */
package com.valmetor.yixiulive.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.activity.BrowserActivity;
import com.valmetor.yixiulive.activity.H5Activity;
import com.valmetor.yixiulive.adapter.VipPrivilegeAdapter;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.model.User;
import com.valmetor.yixiulive.model.UserVipInfoModel;
import com.valmetor.yixiulive.model.VipPrivilegeModel;
import com.valmetor.yixiulive.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class VipFragment extends HkFragment implements View.OnClickListener, VipRechargeDialogFragment.OnPayChannelListener {

    private final String TAG = VipFragment.class.getSimpleName();
    private Activity hostActivity;
    private ImageView backIcon;
    private TextView titleText;
    private RelativeLayout toolbar;
    private RecyclerView privilegeList;
    private SimpleDraweeView avatarView;
    private TextView nameText;
    private TextView expireText;
    private ProgressBar progressBar;
    private CardView growthCard;
    private ImageView levelCircleView;
    private TextView growthValueText;
    private TextView progressText;
    private TextView percentText;
    private TextView recharge30Button;
    private TextView recharge160Button;
    private TextView tvRecharge280;
    /**
     * Parallel with privilegeTitles: entry i of each array forms one grid item, so both must keep
     * the same order and the titles must be at least as long as the icons.
     */
    private int[] privilegeIcons = new int[]{R.drawable.ic_privilege_1, R.drawable.ic_privilege_2,
            R.drawable.ic_privilege_3, R.drawable.ic_privilege_4, R.drawable.ic_privilege_5,
            R.drawable.ic_privilege_6, R.drawable.ic_privilege_7};
    private String[] privilegeTitles = new String[]{"专属标识", "进房特效", "小视频无限看", "排名靠前", "升级更快",
            "收益更高", "敬请期待"
    };

    /**
     * Kept so that it can be cancelled on error and in onDestroyView.
     */
    private Request vipInfoRequest;
    private List<VipPrivilegeModel> privilegeModels = new ArrayList<>();
    private ImageView questionIcon;
    /**
     * Only the latest order request is kept, because createOrder cancels the previous one before
     * sending.
     */
    private Request payRequest;
    /**
     * Amount text of the tapped package, read by onPaySelected once the dialog returns a channel.
     */
    private String selectedAmount;
    private User user;
    private String payChannel;
    private String payTypeCode;

    public static VipFragment newInstance() {
        Bundle bundle = new Bundle();
        VipFragment fragment = new VipFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostActivity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once; later code uses this same object for the uid, nickname and avatar.
        user = HkApplication.getInstance().getCurrentUser();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vip, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar = view.findViewById(R.id.default_toolbar);
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        backIcon = view.findViewById(R.id.iv_head_back);
        backIcon.setOnClickListener(this);
        titleText = view.findViewById(R.id.tv_center);
        titleText.setText("VIP");
        questionIcon = view.findViewById(R.id.iv_progress_question);

        // Builds the seven grid items from the two parallel arrays.
        for (int i = 0; i < privilegeIcons.length; i++) {
            privilegeModels.add(new VipPrivilegeModel(privilegeTitles[i], privilegeIcons[i]));
        }

        privilegeList = view.findViewById(R.id.rv_vip);
        privilegeList.setItemAnimator(new DefaultItemAnimator());
        privilegeList.setHasFixedSize(true);
        // With four columns, the seven items fill two rows.
        privilegeList.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        privilegeList.setAdapter(new VipPrivilegeAdapter(privilegeModels));

        nameText = view.findViewById(R.id.tv_head_name);
        expireText = view.findViewById(R.id.tv_vip_time);
        progressBar = view.findViewById(R.id.progressbar_vip);
        avatarView = view.findViewById(R.id.sdv_avatar);
        levelCircleView = view.findViewById(R.id.iv_level_circle);
        growthValueText = view.findViewById(R.id.tv_growth_value);
        progressText = view.findViewById(R.id.tv_vip_progress);
        percentText = view.findViewById(R.id.tv_percent_value);
        recharge30Button = view.findViewById(R.id.tv_recharge_30);
        recharge30Button.setOnClickListener(this);
        recharge160Button = view.findViewById(R.id.tv_recharge_160);
        recharge160Button.setOnClickListener(this);
        tvRecharge280 = view.findViewById(R.id.tv_recharge_280);
        tvRecharge280.setOnClickListener(this);
        growthCard = (CardView) findView(R.id.card_growth);
        growthCard.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back to this screen requests VIP info again.
        loadVipInfo();
    }

    @Override
    public void onClick(View view) {
        if (backIcon == view) {
            getActivity().finish();
        }

        if (growthCard == view) {
            Intent intent = new Intent(getActivity(), BrowserActivity.class);
            intent.putExtra("extra-args-url", ApiClient.MEMBER_PAGE_URL);
            startActivity(intent);
        }

        // Each package button stores its amount as text for createOrder and passes the same number
        // to the dialog, which compares it with each channel's max.
        if (recharge30Button == view) {
            selectedAmount = "198";
            showRechargeDialog(198);
        }

        if (recharge160Button == view) {
            selectedAmount = "520";
            showRechargeDialog(520);
        }

        if (tvRecharge280 == view) {
            selectedAmount = "1314";
            showRechargeDialog(1314);
        }
    }

    /**
     * Registers this fragment as the listener, so the channel choice returns through
     * onPaySelected.
     */
    private void showRechargeDialog(int price) {
        VipRechargeDialogFragment rechargeDialog = VipRechargeDialogFragment.newInstance(price);
        rechargeDialog.setOnPayChannelListener(VipFragment.this);
        rechargeDialog.show(getActivity().getSupportFragmentManager(), VipRechargeDialogFragment.class.getSimpleName());
    }

    private void loadVipInfo() {
        // The request is assigned to vipInfoRequest inside the call so that the callbacks and
        // onDestroyView can cancel it.
        ApiClient.addToQueue(vipInfoRequest = ApiClient.getInstance().getVipInfo(user.uid, new ApiListener() {
            @Override
            public void onResponse(Object response) {
                JSONObject jsonResponse = (JSONObject) response;
                handleResponse(jsonResponse);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Also called from handleResponse with a null error when state is non-zero; in
                // that case nothing is logged.
                if (vipInfoRequest != null) {
                    vipInfoRequest.cancel();
                    vipInfoRequest = null;
                }

                if (error != null) {
                    Log.e(TAG, "onErrorResponse:" + " " + error.getMessage());
                }
            }

            public void handleResponse(JSONObject jsonResponse) {
                // state 0 means success; "data" is read as a string and Gson maps it onto
                // UserVipInfoModel.
                int state = jsonResponse.optInt("state");
                if (state == 0) {
                    UserVipInfoModel vipInfo = new Gson().fromJson(jsonResponse.optString("data"), UserVipInfoModel.class);
                    updateVipInfo(vipInfo);
                } else {
                    onErrorResponse(null);
                }
            }
        }));
    }

    private void updateVipInfo(UserVipInfoModel vipInfo) {
        // The reply may arrive after the fragment has left its activity; isAdded skips the update
        // then, since getResources needs an attached fragment.
        if (isAdded()) {
            nameText.setText(user.getNickname());

            // The level string is parsed as an integer to choose a badge drawable; -1 means that
            // level has no badge.
            int vipLevelResId = JsonUtils.getVipBadgeResId(Integer.parseInt(vipInfo.getLevel()));

            if (vipLevelResId != -1) {
                Bitmap imageBitmap = BitmapFactory.decodeResource(getResources(), vipLevelResId);
                Drawable resultDrawable = new BitmapDrawable(getResources(), imageBitmap);
                nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, resultDrawable, null);
            }

            // -1 marks an unparsable expire_time, which leaves the text empty, and 0 shows 已到期.
            // Any other value is in seconds and is multiplied by 1000 for formatDate; for example,
            // 86400 becomes 86400000.
            long expireTime = -1;

            try {
                expireTime = Long.parseLong(vipInfo.getExpire_time());
            } catch (NumberFormatException e) {
                HkToast.create(getContextSafe(), "信息查询失败", HkToast.Duration.SHORT).show();
            }

            if (expireTime == 0) {
                expireText.setText("已到期");
            } else if (expireTime == -1) {
                expireText.setText("");
            } else {
                String formatDay = JsonUtils.formatDate(expireTime * 1000);
                expireText.setText(formatDay + "到期");
            }

            // percent is a fraction, so "0.35" sets the progress to 35.
            progressBar.setProgress((int) (Float.parseFloat(vipInfo.getPercent()) * 100));
            avatarView.setImageURI(user.avatar);
            int vipResId = JsonUtils.getVipBadgeResId(Integer.parseInt(vipInfo.getLevel()));

            if (vipResId != -1) {
                levelCircleView.setImageResource(vipResId);
            }
            growthValueText.setText(vipInfo.getExp());
            progressText.setText(getResources().getString(R.string.string_vip_level, vipInfo.getLevel()));
            // ratio is also a fraction scaled to a percentage for the format string; "0.1" gives
            // 10, and "%" is appended after formatting.
            percentText.setText(getResources().getString(R.string.string_vip_ratio, Float.parseFloat(vipInfo.getRatio()) * 100) + "%");
        }
    }

    /**
     * Uses clickable rather than enabled, so the buttons keep their appearance while taps are
     * ignored during a pending order.
     */
    private void setRechargeButtonsEnabled(Boolean enabled) {
        recharge30Button.setClickable(enabled);
        recharge160Button.setClickable(enabled);
        tvRecharge280.setClickable(enabled);
    }

    @Override
    public void onPaySelected(String payChannel, String payTypeCode) {
        this.payChannel = payChannel;
        this.payTypeCode = payTypeCode;
        setRechargeButtonsEnabled(false);
        showLoading("准备支付...", true);
        createOrder(selectedAmount);
    }

    private void createOrder(String value) {
        // The stored amount is parsed and divided by 100 before being sent as the order amount.
        String payMoney = String.valueOf(JsonUtils.parseNumber(value) / 100);

        // Cancelling a Volley request stops its reply from being delivered, so only the newest
        // order gets handled.
        if (payRequest != null) {
            payRequest.cancel();
        }

        ApiClient.addToQueue(payRequest = ApiClient.getInstance().uniformPayV2(payMoney, payChannel, "", "0", new ApiListener() {
            @Override
            public void onResponse(Object response) {
                JSONObject jsonResponse = (JSONObject) response;
                handleResponse(jsonResponse);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Undoes what onPaySelected set up: the loading dialog closes and the buttons
                // become clickable again.
                cancelDialog(loadingDialog);
                setRechargeButtonsEnabled(true);
                if (payRequest != null) {
                    payRequest.cancel();
                    payRequest = null;
                }

                if (error != null) {
                    showError(error);
                }
            }

            // The dialog and buttons are restored before branching, so the success path also
            // leaves the screen usable.
            public void handleResponse(JSONObject jsonResponse) {
                cancelDialog(loadingDialog);
                setRechargeButtonsEnabled(true);
                if (jsonResponse.optInt("state") == 0) {
                    JSONObject orderInfo = jsonResponse.optJSONObject("data");
                    String orderNo = orderInfo.optString("order_no");
                    String agentId = orderInfo.optString("agent_id");
                    String contentType = orderInfo.optString("content_type");
                    String content = orderInfo.optString("content");

                    Log.e(TAG, "content_type:" + contentType + "order_no:" + orderNo + "agent_id:" + agentId + "content:" + content);

                    // "sdk" content is handed to Alipay's PayTask as the order string; any other
                    // content type is opened in H5Activity.
                    if (contentType.equals("sdk")) {
                        payWithAlipaySdk(content);
                    } else {
                        H5Activity.start(getActivity(), content);
                    }
                } else {
                    // A failed state shows the server's msg, then reuses onErrorResponse with null
                    // to cancel the request without a second error message.
                    HkToast.create(getContextSafe(), jsonResponse.optString("msg"), HkToast.Duration.SHORT).show();
                    onErrorResponse(null);
                }
            }
        }));
    }

    /**
     * payV2 blocks until the Alipay flow returns, so it runs on its own thread; the result map is
     * only logged.
     */
    private void payWithAlipaySdk(final String orderJson) {
        Runnable payRunnable = () -> {
            PayTask alipay = new PayTask(getActivity());
            Map<String, String> result = alipay.payV2(orderJson, true);
            Log.i("msp", result.toString());
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cancelling both requests here keeps their callbacks from touching views that are being
        // discarded.
        if (payRequest != null) {
            payRequest.cancel();
            payRequest = null;
        }

        if (vipInfoRequest != null) {
            vipInfoRequest.cancel();
            vipInfoRequest = null;
        }
    }
}
