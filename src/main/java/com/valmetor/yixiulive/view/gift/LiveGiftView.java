/*
 * Gift panel for a live room: category tabs of cached gifts, a backpack tab built from the
 * server's bag data, a row of count buttons with a popup for more counts, a balance label and a
 * send button. setFragment stores the host fragment and its balance and requests the bag; only
 * when that reply succeeds does loadGifts build the pages. Sending a paid gift checks and deducts
 * the balance locally, then posts the gift to a Handler that sends a custom IM message through the
 * fragment. Sending a backpack item calls the use-item API and lowers the item's stock. User
 * privilege is fetched on init and again on reattach, and requests still in flight are cancelled
 * on detach.
 */
package com.valmetor.yixiulive.view.gift;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.activity.MoneyRechargeActivity;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.fragment.LiveGiftPageView;
import com.valmetor.yixiulive.fragment.LiveHkFragment;
import com.valmetor.yixiulive.fragment.LiveRedPacketFragment;
import com.valmetor.yixiulive.live.MessageJsonBuilder;
import com.valmetor.yixiulive.model.AssortGift;
import com.valmetor.yixiulive.model.Gift;
import com.valmetor.yixiulive.model.GiftResourceModel;
import com.valmetor.yixiulive.model.PacketModel;
import com.valmetor.yixiulive.model.UserInfo;
import com.valmetor.yixiulive.model.VideoConfigModel;
import com.valmetor.yixiulive.utils.JsonUtils;
import com.valmetor.yixiulive.view.gift.vertical.NormalGiftRvAdapter;
import com.valmetor.yixiulive.view.widget.BaseRelativeLayout;
import com.tencent.TIMElemType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class LiveGiftView extends BaseRelativeLayout implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, LiveGiftPageView.GiftPageListener, LiveGiftMoreSelectView.MoreSelectCallback {
    public static final String TAG = LiveGiftView.class.getSimpleName();
    private TextView balanceView;
    private Handler messageHandler;

    private ViewPager viewPager;
    private GiftPagerAdapter pagerAdapter;
    private TabLayout assortTabs;
    private RadioButton tenButton;
    private RelativeLayout selectLayout;
    private TextView chargeTip;
    private TextView sendView;
    private RadioGroup numberGroup;
    /**
     * The list comes from Arrays.asList, so its size is fixed: set works (slot 1 is overwritten
     * with a custom count), but add or remove would throw.
     */
    private List<Integer> numberOptions;
    private LiveGiftMoreSelectView moreSelectView;
    private String pageStyle = "vertical";

    private int balance = 0;
    /**
     * Multiplier for the price check and for increase_num on paid gifts, and the quantity sent
     * when a backpack item is used.
     */
    private int selectedCount = 1;
    private Gift selectedGift = null;
    private View selectedView = null;

    private List<PacketModel> packets;

    private List<AssortGift> assortList;

    /**
     * Page views kept by pager position; onGiftClick refreshes them all and usePacket reads the
     * last one.
     */
    private List<LiveGiftPageView> pageViews;

    private LiveHkFragment fragment;

    private Request pendingRequest;
    private Request sendRequest;
    private Request packetRequest;
    private Request privilegeRequest;

    private boolean hasPrivilege = false;
    /**
     * Remembers the last real count button, so that choosing "more" can put the check mark back on
     * it.
     */
    private int checkedId = R.id.rb_1;

    public LiveGiftView(Context context) {
        super(context);
    }

    public LiveGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Must be called before any send, because sendGift, sendImMessage and loadGifts all read this
     * fragment.
     */
    public void setFragment(LiveHkFragment fragment) {
        this.fragment = fragment;
        this.balance = this.fragment.getBalance();
        getPacketList();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here stops replies from arriving after the view has left the window.
        super.onDetachedFromWindow();
        if (pendingRequest != null) {
            pendingRequest.cancel();
            pendingRequest = null;
        }

        if (sendRequest != null) {
            sendRequest.cancel();
            sendRequest = null;
        }

        if (packetRequest != null) {
            packetRequest.cancel();
            packetRequest = null;
        }

        if (privilegeRequest != null) {
            privilegeRequest.cancel();
            privilegeRequest = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Fetches again on reattach only if privilege is not yet granted and no privilege request
        // is already stored.
        if (privilegeRequest == null && !hasPrivilege) {
            fetchPrivilege();
        }
    }

    @Override
    protected void initViews() {
        pageViews = new ArrayList<>();
        assortList = new ArrayList<>();
        // The buttons map to indexes: rb_1 to 0, rb_10 to 1, rb_100 to 3 and rb_1314 to 5.
        numberOptions = Arrays.asList(1, 10, 50, 100, 520, 1314);
        chargeTip = (TextView) findViewById(R.id.tv_tip_charge);
        sendView = (TextView) findViewById(R.id.tv_send);

        numberGroup = (RadioGroup) findViewById(R.id.rg_gift_number);
        numberGroup.setOnCheckedChangeListener(this);
        // Checking rb_1 fires onCheckedChanged, so the starting count is 1.
        numberGroup.check(R.id.rb_1);

        chargeTip.setOnClickListener(this);
        sendView.setOnClickListener(this);

        balanceView = (TextView) findViewById(R.id.tv_balance);

        assortTabs = (TabLayout) findViewById(R.id.tab_assort);
        moreSelectView = (LiveGiftMoreSelectView) findViewById(R.id.more_select_view);
        moreSelectView.setCallback(this);

        selectLayout = (RelativeLayout) findViewById(R.id.rl_select);
        tenButton = (RadioButton) findViewById(R.id.rb_10);

        // The Handler(Callback) constructor binds to the Looper of the thread running initViews,
        // so the IM message is sent later on that thread instead of inside sendGift.
        messageHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                Gift gift = (Gift) message.obj;
                sendImMessage(gift);
                return true;
            }
        });

        fetchPrivilege();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_live_gift;
    }

    /**
     * The total cost is price × selectedCount. With price 10 and count 50, a balance of 600 drops
     * to 100 and the gift is posted; a balance of 400 opens the recharge dialog instead. The
     * deduction is only local and is shown both here and in the fragment.
     */
    public void sendGift(Gift gift, int currentBalance) {
        int price = gift.price;
        if (currentBalance >= price * selectedCount) {
            currentBalance = currentBalance - price * selectedCount;
            setBalance(currentBalance);
            fragment.showBalance(currentBalance);
            Message message = Message.obtain();
            // what carries the gift id parsed as an int; the handler itself only reads obj.
            message.what = JsonUtils.parseIntSafe(gift.gift_id);
            // The chosen count travels on the gift object into the IM message.
            gift.increase_num = selectedCount;
            message.obj = gift;
            if (messageHandler != null) {
                messageHandler.sendMessage(message);
            }
        } else {
            showRechargeDialog();
        }
    }

    private void sendImMessage(Gift gift) {
        if (fragment != null) {
            // The message JSON is built from the room's video config, the current user, the anchor
            // id, the mix id, the gift and the page style. If fragment is null nothing is sent.
            String customTextMsg = MessageJsonBuilder.buildGiftMessage(fragment.getVideoConfig(), HkApplication.getInstance().getCurrentUser(),
                    fragment.getAnchorUid(), fragment.getMixId(), gift, pageStyle);
            JsonUtils.log("发送IM礼物消息到群组:" + customTextMsg);
            fragment.sendRoomMessage(TIMElemType.Custom, customTextMsg);
            fragment.onGiftSent();
        }
    }

    /**
     * Backpack items go to usePacket with the count as text. Privilege gifts need hasPrivilege,
     * which stays false until the fetch succeeds. Any other gift goes through the balance check.
     */
    public void sendSelected(int currentBalance) {
        if (selectedGift != null) {
            if (selectedGift.is_packet) {
                usePacket(String.valueOf(selectedCount), selectedGift);
            } else {
                if (selectedGift.isPrivilege) {
                    if (hasPrivilege) {
                        sendGift(selectedGift, currentBalance);
                    } else {
                        Toast.makeText(getContext(), "您没有发送该礼物的权限", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    sendGift(selectedGift, currentBalance);
                }
            }
        } else {
            Toast.makeText(getContext(), "请先选择礼物", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == chargeTip) {//弹出充值对话框
            showRechargeDialog();
        }

        if (view == sendView) {//发送礼物
            // Uses the balance field, which setBalance keeps up to date after each paid send.
            sendSelected(balance);
        }
    }

    //加载礼物资源
    private void loadGifts() {
        // Clears selected flags on the cached gifts first, because the pages are given these same
        // Gift objects.
        for (int i = 0; i < GiftCacheManager.assortGifts.size(); i++) {
            for (int j = 0; j < GiftCacheManager.assortGifts.get(i).gift_list.size(); j++) {
                GiftCacheManager.assortGifts.get(i).gift_list.get(j).selected = false;
            }
        }
        for (int i = 0; i < GiftCacheManager.assortGifts.size(); i++) {
            String assort = GiftCacheManager.assortGifts.get(i).assort;
            String assort_name = GiftCacheManager.assortGifts.get(i).assort_name;
            // Categories whose assort is null or "4" are left out of the tabs.
            if (assort != null && !assort.equals("4")) {//跳过assort为4的分类
                AssortGift assortGift = new AssortGift();
                assortGift.assort = assort;
                assortGift.assort_name = assort_name;
                assortGift.gift_list = new ArrayList<Gift>();
                // A new list but the same Gift objects, so selection and download flags are shared
                // with the cache.
                assortGift.gift_list.addAll(GiftCacheManager.assortGifts.get(i).gift_list);
                assortList.add(assortGift);
            }
        }

        AssortGift assortGift = new AssortGift();
        assortGift.assort_name = "背包";
        assortGift.assort = "-1";//assort为-1的顶部分类为背包
        assortGift.gift_list = new ArrayList<Gift>();
        // Each bag entry becomes a Gift whose price holds the owned quantity, which usePacket
        // later lowers. A non-numeric num throws NumberFormatException.
        for (int i = 0; i < packets.size(); i++) {
            Gift g = new Gift();
            g.gift_id = packets.get(i).item_id;
            g.has_download = true;
            g.is_packet = true;
            g.price = Integer.parseInt(packets.get(i).num);
            g.icon = packets.get(i).icon;
            g.title = packets.get(i).name;
            assortGift.gift_list.add(g);
        }

        // The backpack is always appended last, and usePacket finds its page by taking getCount()
        // - 1.
        assortList.add(assortGift);

        refreshDownloadState();

        // The list always has at least the backpack tab at this point, so the pager is always set
        // up.
        if (assortList != null && assortList.size() > 0) {
            if (assortList.get(0).gift_list == null) {
                assortList.get(0).gift_list = new ArrayList<Gift>();
            }
            VideoConfigModel videoConfigModel = fragment.getVideoConfig();
            // When red packets are enabled ("1"), an extra entry with gift_id "-1" is appended to
            // the end of the first tab.
            if (videoConfigModel != null && videoConfigModel.is_red_packet_open.equals("1")) {
                List<Gift> gift_list = assortList.get(0).gift_list;
                Gift giftModel = new Gift();
                giftModel.gift_id = "-1";
                giftModel.title = "红包";
                gift_list.add(gift_list.size(), giftModel);
            }
            pagerAdapter = new GiftPagerAdapter(assortList, this);
            viewPager = (ViewPager) findViewById(R.id.viewPager);
            // The offscreen limit equals the tab count, so every page is created and kept alive
            // and stays in pageViews.
            viewPager.setOffscreenPageLimit(assortList.size());
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(0);
            // Tab titles come from getPageTitle, which returns each category's assort_name.
            assortTabs.setupWithViewPager(viewPager);
        }
    }

    //显示充值对话框
    public void showRechargeDialog() {
        // Cancel only closes the dialog; confirm closes it and opens the recharge screen.
        final SweetAlertDialog dialog = new SweetAlertDialog(getContext(), SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("去充值？").setCancelText("取消").setConfirmText("确认");
        dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dialog.dismissWithAnimation();
            }
        });
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dialog.dismissWithAnimation();
                MoneyRechargeActivity.launch(getContext(), null);
            }
        });
        dialog.show();
    }

    //设置余额值
    public void setBalance(int count) {
        // The label is updated only once it has been found in initViews, but the field is always
        // stored.
        if (this.balanceView != null) {
            this.balanceView.setText("余额：" + String.valueOf(count) + "鱼丸");
        }
        this.balance = count;
    }
    /**
     * Builds one LiveGiftPageView per category, all reporting clicks back to the owning
     * LiveGiftView.
     */
    class GiftPagerAdapter extends PagerAdapter {
        private List<AssortGift> assorts;
        private LiveGiftView owner;

        public GiftPagerAdapter(List<AssortGift> list, LiveGiftView view) {
            this.assorts = list;
            this.owner = view;
        }

        @Override
        public int getCount() {
            return this.assorts.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            LiveGiftPageView pageView = new LiveGiftPageView(container.getContext());
            pageView.setCallback(this.owner);
            pageView.setGiftList(assorts.get(position).gift_list);
            container.addView(pageView);
            // Inserted at its pager position so other code can find a page by index.
            pageViews.add(position, pageView);
            return pageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
            pageViews.remove(position);
            super.destroyItem(container, position, object);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return assorts.get(position).assort_name;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        switch (id) {
            case R.id.rb_1:
                selectedCount = numberOptions.get(0);
                checkedId = R.id.rb_1;
                break;
            case R.id.rb_10:
                selectedCount = numberOptions.get(1);
                checkedId = R.id.rb_10;
                break;
            case R.id.rb_100:
                selectedCount = numberOptions.get(3);
                checkedId = R.id.rb_100;
                break;
            case R.id.rb_1314:
                selectedCount = numberOptions.get(5);
                checkedId = R.id.rb_1314;
                break;
            case R.id.rb_more:
                // Re-checking the previous button runs this method again with that id, so the
                // count is restored before onCancel toggles the popup.
                numberGroup.check(checkedId);
                onCancel();
                break;
        }
    }

    @Override
    public void onCancel() {
        if (moreSelectView.getVisibility() == View.VISIBLE) {
            moreSelectView.setVisibility(View.GONE);
            selectLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
        } else {
            moreSelectView.setVisibility(View.VISIBLE);
            moreSelectView.updateSelection(selectedCount);
            selectLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
        }
    }

    /**
     * Marks a gift as downloaded when its local resource exists, looked up by vertical zip name:
     * animation 4 uses hasData and animation 5 uses hasMeta. Any exception is logged and ends the
     * scan for the remaining gifts.
     */
    private void refreshDownloadState() {
        if (assortList != null) {
            try {
                for (int i = 0; i < assortList.size(); i++) {
                    if (assortList.get(i) == null) {
                        continue;
                    }
                    if (assortList.get(i).gift_list == null) {
                        continue;
                    }
                    for (int j = 0; j < assortList.get(i).gift_list.size(); j++) {
                        final Gift gift = assortList.get(i).gift_list.get(j);
                        GiftResourceModel.GiftResource.ZipBean zipBean = GiftCacheManager.getInstance().getVerticalZip(gift.gift_id);
                        if (gift.animation_id == 4) {
                            if (GiftCacheManager.getInstance().hasData(zipBean.zip_name)) {
                                gift.has_download = true;
                                Log.e(TAG, gift.title + "本地资源存在");
                            }

                        }

                        if (gift.animation_id == 5) {
                            if (GiftCacheManager.getInstance().hasMeta(zipBean.zip_name)) {
                                gift.has_download = true;
                                Log.e(TAG, gift.title + "本地资源存在");
                            }

                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "initGiftFileState: " + e.toString());
            }
        }
    }

    @Override
    public void setSelectedNumber(int number) {
        this.selectedCount = number;
        this.numberOptions.set(1, this.selectedCount);
        onCancel();
        this.tenButton.setText(String.valueOf(number));
        this.tenButton.setChecked(true);
    }

    @Override
    public void onGiftClick(NormalGiftRvAdapter adapter, Gift gift, View view) {
        if (selectedGift != null) {
            selectedGift.selected = false;
        }
        selectedGift = gift;
        selectedGift.selected = true;

        for (int i = 0; i < pageViews.size(); i++) {
            pageViews.get(i).getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onSpecialItemClick() {
        // Opens the red-packet dialog for the room's group id as a child of the host fragment.
        LiveRedPacketFragment.newInstance(this.fragment.getGroupId()).show(this.fragment.getChildFragmentManager(), LiveRedPacketFragment.TAG);
    }

    /**
     * Cancels any earlier fetch and then asks for the current user's own info.
     */
    private void fetchPrivilege() {
        if (privilegeRequest != null) {
            privilegeRequest.cancel();
        }

        String userId = HkApplication.getInstance().getCurrentUserId();
        privilegeRequest = ApiClient.getInstance().getUserInfo(userId, userId, new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (privilegeRequest != null) {
                    privilegeRequest.cancel();
                    privilegeRequest = null;
                }
            }

            public void handleResponse(JSONObject response) {
                int state = response.optInt("state");
                if (state == 0) {
                    String data = response.optString("data");
                    UserInfo userInfo = JsonUtils.fromJson(data, UserInfo.class);
                    if (userInfo != null) {
                        // Privilege is granted when the value is above 0; a null parse leaves
                        // hasPrivilege unchanged.
                        hasPrivilege = userInfo.getPrivilege() > 0;
                    }
                } else {
                    String errorMessage = StateCodeMessages.getErrorMessage(state, getContext());
                    HkToast.create(getContext(), errorMessage, HkToast.Duration.SHORT).show();
                    // On a non-zero state, a toast is shown and the request is cancelled and
                    // cleared through the error path.
                    onErrorResponse(null);
                }
            }
        });
        ApiClient.addToQueue(privilegeRequest);
    }

    private void getPacketList() {
        if (packetRequest != null) {
            packetRequest.cancel();
        }

        String userId = HkApplication.getInstance().getCurrentUserId();
        // Requests the user's bag for this room; a successful reply parses the list and builds all
        // pages through loadGifts.
        packetRequest = ApiClient.getInstance().getBag(userId, fragment.getRoomId(), new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (packetRequest != null) {
                    packetRequest.cancel();
                    packetRequest = null;
                }
            }

            public void handleResponse(JSONObject response) {
                int state = response.optInt("state");
                if (state == 0) {
                    Gson gson = new GsonBuilder().create();
                    packets = gson.fromJson(response.optString("data"), new TypeToken<List<PacketModel>>() {
                    }.getType());
                    loadGifts();
                } else {
                    String errorMessage = StateCodeMessages.getErrorMessage(state, null);
                    HkToast.create(getContext(), errorMessage, HkToast.Duration.SHORT).show();
                    onErrorResponse(null);
                }
            }
        });
        ApiClient.addToQueue(packetRequest);
    }

    /**
     * Uses num backpack items of this gift in the room's group, replacing any earlier use request.
     */
    private void usePacket(final String num, final Gift gift) {
        if (sendRequest != null) {
            sendRequest.cancel();
        }

        String userId = HkApplication.getInstance().getCurrentUserId();
        sendRequest = ApiClient.getInstance().useItem(fragment.getRoomId(), userId, gift.gift_id, num, fragment.getGroupId(), new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (sendRequest != null) {
                    sendRequest.cancel();
                    sendRequest = null;
                }
            }

            public void handleResponse(JSONObject response) {
                int state = response.optInt("state");
                if (state == 0) {
                    JSONObject data = response.optJSONObject("data");
                    String result = data.optString("result");
                    // Result "1" means success: the stock drops by num (5 minus 1 leaves 4) and
                    // the item is removed from the backpack page when it reaches 0.
                    if (result.equals("1")) {
                        gift.price -= Integer.parseInt(num);
                        LiveGiftPageView pageView = LiveGiftView.this.pageViews.get(LiveGiftView.this.pagerAdapter.getCount() - 1);
                        if (pageView != null) {
                            if (gift.price == 0) {
                                pageView.getAdapter().getData().remove(gift);
                            }
                            pageView.getAdapter().notifyDataSetChanged();
                        }
                    }
                    // The toast reports success or failure depending on the result field.
                    Toast.makeText(getContext(), result.equals("1") ? "使用成功" : "使用失败", Toast.LENGTH_SHORT).show();
                } else {
                    String errorMessage = StateCodeMessages.getErrorMessage(state, null);
                    HkToast.create(getContext(), errorMessage, HkToast.Duration.SHORT).show();
                    onErrorResponse(null);
                }
            }
        });
        ApiClient.addToQueue(sendRequest);
    }
}
