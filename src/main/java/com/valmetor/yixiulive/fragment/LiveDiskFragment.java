/*
 * Runs a prize wheel for one host and video. It loads the wheel's prizes and a scrolling notice
 * list, lets the user pick a spin count of 1, 10 or 100, asks the server for a result when the
 * wheel is tapped, and shows a fail or success dialog when the animation ends. Prize data from
 * requestPrizeInfo is shared state read by the spin, the intro dialog and the result check, so
 * clickPrize and showIntroDialog do nothing until it arrives. Buff events for this host update the
 * wheel while the fragment is started, and pending requests are cancelled on destroy.
 */
package com.valmetor.yixiulive.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.GsonBuilder;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.common.event.LiveDiskBuffEvent;
import com.valmetor.yixiulive.model.PrizeInfoModel;
import com.valmetor.yixiulive.model.RewardListModel;
import com.valmetor.yixiulive.model.RewardModel;
import com.valmetor.yixiulive.utils.SpanUtils;
import com.valmetor.yixiulive.utils.JsonUtils;
import com.valmetor.yixiulive.widget.LotteryTurntableView;
import com.sunfusheng.marqueeview.MarqueeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class LiveDiskFragment extends HkFragment implements LotteryTurntableView.Callback {

    /**
     * The host id and video id travel in the arguments bundle so onCreate can read them back after
     * the fragment is recreated; both go into the wheel info and spin requests.
     */
    public static LiveDiskFragment newInstance(String hostId, String videoId) {

        Bundle args = new Bundle();
        args.putString("host_id", hostId);
        args.putString("vid", videoId);

        LiveDiskFragment fragment = new LiveDiskFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.marqueeView)
    MarqueeView marqueeView;
    @BindView(R.id.rb_1)
    RadioButton rb1;
    @BindView(R.id.rb_10)
    RadioButton rb10;
    @BindView(R.id.rb_100)
    RadioButton rb100;
    @BindView(R.id.rg_gold)
    RadioGroup mRgGold;
    @BindView(R.id.lotteryView)
    LotteryTurntableView turntableView;

    private DiskNavigationListener listener;

    private String hostId;
    private String videoId;
    private List<String> marqueeItems;
    private PrizeInfoModel prizeInfo;
    /**
     * Spin count sent to the server, set only by the radio group listener; it stays 0 until a
     * button in the group becomes checked.
     */
    private int selectedCount;
    /**
     * Latest spin result, replaced by each successful spin response and read by prizeEnd.
     */
    private RewardListModel rewardList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireNonNull throws at once if the fragment was built without arguments instead of
        // through newInstance.
        hostId = Objects.requireNonNull(getArguments()).getString("host_id");
        videoId = getArguments().getString("vid");
        // Created once per fragment instance, so the marquee handler can clear and refill the same
        // list.
        marqueeItems = new ArrayList<>();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_live_disk;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);
        // The wheel calls clickPrize on a tap and prizeEnd when its animation stops.
        turntableView.setCallback(this);
        mRgGold.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Unknown ids, such as -1 when the selection is cleared, leave the previous count
                // in place.
                switch (checkedId) {
                    case R.id.rb_1:
                        selectedCount = 1;
                        break;
                    case R.id.rb_10:
                        selectedCount = 10;
                        break;
                    case R.id.rb_100:
                        selectedCount = 100;
                        break;
                    default:
                        break;
                }
            }
        });

        // Both requests run in parallel; views are bound first because their handlers write to
        // marqueeView, the radio buttons and the wheel.
        requestMarquee();
        requestPrizeInfo();
    }

    /**
     * Runs only after prize info arrives. Each radio label has two lines: the count in the larger
     * font, then the price for that count in the smaller font. For example, with price10 of 90,
     * the second button's lower line starts with 90 followed by the unit text.
     */
    private void bindPrizeData() {
        turntableView.setDatas(prizeInfo);
        rb1.setText(new SpanUtils().append("黄金卷x1").setFontSize(12, true).append("\n").append(prizeInfo.price.price1 + "鱼丸").setFontSize(10, true).create());
        // Selects the single-spin option; the count field itself changes only through the group
        // listener.
        rb1.setChecked(true);
        rb10.setText(new SpanUtils().append("黄金卷x10").setFontSize(12, true).append("\n").append(prizeInfo.price.price10 + "鱼丸").setFontSize(10, true).create());
        rb100.setText(new SpanUtils().append("黄金卷x100").setFontSize(12, true).append("\n").append(prizeInfo.price.price100 + "鱼丸").setFontSize(10, true).create());
    }

    @OnClick(R.id.tv_record)
    public void showMyPrizes() {
        listener.openMyPrizes();
    }

    @OnClick(R.id.tv_tips)
    public void showDiskTips() {
        showIntroDialog();
    }

    @OnClick(R.id.iv_rank)
    public void showRank() {
        listener.openRank();
    }

    private void showIntroDialog() {
        // Reuses a dialog already registered under the class-name tag so repeated taps do not
        // stack copies; a new one is built only once prize info has supplied the guide picture
        // URL.
        LiveDiskIntroduceDialog dialog = (LiveDiskIntroduceDialog) getChildFragmentManager().findFragmentByTag(LiveDiskIntroduceDialog.class.getSimpleName());
        if (dialog == null) {
            if (prizeInfo == null) {
                return;
            }
            dialog = LiveDiskIntroduceDialog.newInstance(prizeInfo.guide_pic);
        }
        dialog.show(getChildFragmentManager(), LiveDiskIntroduceDialog.class.getSimpleName());
    }

    @Override
    public void clickPrize() {
        // A tap before prize info loads is only logged, because handleRewardResponse needs the
        // prize list to map a reward to a wheel slot.
        if (prizeInfo == null) {
            Log.e("LiveDisk", "数据未完成初始化");
            return;
        }
        requestReward();
    }

    /**
     * Called when the wheel stops. An empty result list, or a first reward matching the first
     * wheel prize, shows the fail dialog; anything else passes the whole result list to the
     * success dialog. It reads rewardList, so a spin response must have arrived first.
     */
    @Override
    public void prizeEnd() {
        // the first prize on the wheel is the "no prize" slot
        if (rewardList.list.isEmpty() || rewardList.list.get(0).prize_id.equals(prizeInfo.prize_list.get(0).prize_id)) {
            LiveDiskFailDialog.newInstance().show(getFragmentManagerSafe(), LiveDiskFailDialog.class.getSimpleName());
        } else {
            LiveDiskSuccessDialog.newInstance(rewardList).show(getFragmentManagerSafe(), LiveDiskSuccessDialog.class.getSimpleName());
        }
    }

    /**
     * Delivered on the main thread because it touches the wheel view, and only while registered
     * between onStart and onStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void buffChange(LiveDiskBuffEvent event) {
        // Events for other hosts are ignored. inc is parsed into a number for updateBzValue, and a
        // buff of "1" also starts the wheel's timer.
        if (event.anchor_uid.equals(hostId)) {
            turntableView.updateBzValue(JsonUtils.parseNumber(event.inc));
            if (event.buff.equals("1")) {
                turntableView.startBzTimer();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop keeps the calls paired, so buff
        // events reach only a started fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        // Cancelling stops late responses from touching views and fields after destroy; each
        // request field is null if its request never started or its error handler already cleared
        // it.
        if (marqueeRequest != null) {
            marqueeRequest.cancel();
        }
        if (prizeInfoRequest != null) {
            prizeInfoRequest.cancel();
        }
        if (rewardRequest != null) {
            rewardRequest.cancel();
        }
        super.onDestroy();
    }

    /**
     * Must be set before the record or rank buttons are tapped, because their handlers call it
     * directly.
     */
    public void setListener(DiskNavigationListener listener) {
        this.listener = listener;
    }

    public interface DiskNavigationListener {
        void openRank();

        void openMyPrizes();
    }

    private Request marqueeRequest;

    private void requestMarquee() {
        // Cancelling any earlier request means only the newest response fills the marquee.
        if (marqueeRequest != null) {
            marqueeRequest.cancel();
        }

        marqueeRequest = ApiClient.getInstance().getNotifyList(HkApplication.getInstance().getCurrentUserId(), new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleMarqueeResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Also reached from handleMarqueeResponse with a null error when state is
                // non-zero, so the field is cleared for both network and server failures.
                if (marqueeRequest != null) {
                    marqueeRequest.cancel();
                    marqueeRequest = null;
                }
            }

            public void handleMarqueeResponse(JSONObject response) {
                int code = response.optInt("state");
                if (code == 0) {
                    // Each response replaces the entries in marqueeItems, which is only created in
                    // onCreate.
                    JSONArray array = response.optJSONObject("data").optJSONArray("list");
                    marqueeItems.clear();
                    for (int i = 0; i < array.length(); i++) {
                        marqueeItems.add(array.optString(i));
                    }

                    marqueeView.startWithList(marqueeItems);
                } else {
                    // A non-zero state is turned into a toast message before the shared error path
                    // runs.
                    String message = StateCodeMessages.getErrorMessage(code, getContext());
                    HkToast.create(getContext(), message, HkToast.Duration.SHORT).show();
                    onErrorResponse(null);
                }
            }
        });

        ApiClient.addToQueue(marqueeRequest);
    }

    private Request prizeInfoRequest;

    private void requestPrizeInfo() {
        if (prizeInfoRequest != null) {
            prizeInfoRequest.cancel();
        }

        // Loads this host and video's prizes and prices; the result becomes the prizeInfo that
        // clickPrize, showIntroDialog and prizeEnd depend on.
        prizeInfoRequest = ApiClient.getInstance().getWheelInfo(hostId, videoId, new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handlePrizeInfoResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (prizeInfoRequest != null) {
                    prizeInfoRequest.cancel();
                    prizeInfoRequest = null;
                }
            }

            public void handlePrizeInfoResponse(JSONObject response) {
                int code = response.optInt("state");
                if (code == 0) {
                    // data is read as a JSON string and mapped by Gson onto PrizeInfoModel, then
                    // pushed to the wheel and the radio labels.
                    prizeInfo = new GsonBuilder().create().fromJson(response.optString("data"), PrizeInfoModel.class);
                    bindPrizeData();
                } else {
                    String message = StateCodeMessages.getErrorMessage(code, getContext());
                    HkToast.create(getContext(), message, HkToast.Duration.SHORT).show();
                    onErrorResponse(null);
                }
            }
        });

        ApiClient.addToQueue(prizeInfoRequest);
    }

    private Request rewardRequest;

    private void requestReward() {
        if (rewardRequest != null) {
            rewardRequest.cancel();
        }

        // The spin count is sent as text, for example "10" when the middle button is chosen.
        rewardRequest = ApiClient.getInstance().startWheel(hostId, videoId, String.valueOf(selectedCount), new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleRewardResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (rewardRequest != null) {
                    rewardRequest.cancel();
                    rewardRequest = null;
                }
            }

            public void handleRewardResponse(JSONObject response) {
                int code = response.optInt("state");
                if (code == 0) {
                    // The first reward picks the slot to animate to: its prize_id is compared with
                    // each wheel prize in order, so a match at index 3 spins the wheel to slot 3.
                    // An empty list spins to slot 0, and prizeEnd then shows the fail dialog for
                    // it.
                    rewardList = new GsonBuilder().create().fromJson(response.optString("data"), RewardListModel.class);
                    if (rewardList.list.size() > 0) {
                        RewardModel reward = rewardList.list.get(0);
                        for (int i = 0; i < prizeInfo.prize_list.size(); i++) {
                            if (reward.prize_id.equals(prizeInfo.prize_list.get(i).prize_id)) {
                                turntableView.startDiskAnim(i);
                            }
                        }
                    } else {
                        turntableView.startDiskAnim(0);
                    }
                } else {
                    String message = StateCodeMessages.getErrorMessage(code, getContext());
                    HkToast.create(getContext(), message, HkToast.Duration.SHORT).show();
                    // A server failure also clears rewardRequest through the error handler, so the
                    // next tap starts from a null field.
                    onErrorResponse(null);
                }
            }
        });

        ApiClient.addToQueue(rewardRequest);
    }

}
