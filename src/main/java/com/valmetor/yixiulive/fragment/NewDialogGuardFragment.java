/*
 * Shows a full-screen dialog for buying a guard for the host named in the arguments. A two-page
 * ViewPager holds a list page and a grid page. The list and grid icons switch between them, and
 * the icon of the current page is drawn at full opacity. Price options come in only when the
 * refresh icon calls loadGuardInfo: showGuardInfo stores them in guardTypes, and the radio group
 * sets selectedIndex into that list. The buy button either sends a purchase, after which the list
 * page reloads, or closes this dialog and opens a recharge dialog when the balance does not exceed
 * the price.
 */
package com.valmetor.yixiulive.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.GsonBuilder;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.model.GuardTypeModel;
import com.valmetor.yixiulive.utils.StringUtils;

import org.json.JSONObject;

/*
 * 新版守护弹框
 * */
public class NewDialogGuardFragment extends DialogFragment implements ViewPager.OnPageChangeListener, View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    /**
     * Argument keys: hostId is read as a String and the balance as an int in onCreate, and the
     * list page receives the same argument bundle.
     */
    public static String ARG_HOST_ID = "host_id";
    public static String ARG_ACCOUNT_BALANCE = "account_balance";

    ImageView listButton; //列表模式
    ImageView gridButton; //网格模式
    ImageView optionButton; //刷新守护信息按钮

    TextView countText; //守护数量
    TextView stateText; //服务状态
    ViewPager viewPager;
    RadioGroup buyTimeGroup;
    RadioButton buyTime1Radio;
    RadioButton buyTime2Radio;
    RadioButton buyTime3Radio;
    RadioButton buyTime4Radio;

    /**
     * Set by the pager adapter's instantiateItem for position 0; a successful purchase calls
     * loadGuards on it to refresh the list.
     */
    GuardListFragment listFragment;

    private TextView buyButton; //购买按钮
    private TextView priceText;  //价格
    private String hostId; //被买守护的用户
    /**
     * Both requests are held so they can be cancelled before a repeat call and in onDestroyView,
     * and each is set back to null once it has ended in error.
     */
    private Request buyRequest;
    private Request guardInfoRequest;
    private TextView emptyText;
    /**
     * Holds 0 to 3 for the four radios, or -1 when no radio is checked. It starts at 0, so the
     * first loaded entry counts as selected before any radio is touched.
     */
    private int selectedIndex = 0; //选中第几个月
    /**
     * Read once from the arguments and compared with the selected price when buy is pressed;
     * nothing in this class changes it afterwards.
     */
    private int accountBalance = 0;  //账户余额
    /**
     * Replaced by showGuardInfo. Until then hasSelectedType guards against its data list being
     * null.
     */
    private GuardTypeModel guardTypes = new GuardTypeModel();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is built, so it is called here rather than after
        // the view exists.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen);
        if (getArguments() != null) {
            hostId = getArguments().getString(ARG_HOST_ID);
            accountBalance = getArguments().getInt(ARG_ACCOUNT_BALANCE);
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_guard_new, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listButton = (ImageView) view.findViewById(R.id.list);
        gridButton = (ImageView) view.findViewById(R.id.grid);
        countText = (TextView) view.findViewById(R.id.count);
        stateText = (TextView) view.findViewById(R.id.state);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        optionButton = (ImageView) view.findViewById(R.id.option);
        buyTimeGroup = (RadioGroup) view.findViewById(R.id.rg_buy_time);
        buyTimeGroup.setOnCheckedChangeListener(this);
        emptyText = (TextView) view.findViewById(R.id.tv_no_data);
        buyTime1Radio = (RadioButton) view.findViewById(R.id.rb_buy_time1);
        buyTime2Radio = (RadioButton) view.findViewById(R.id.rb_buy_time2);
        buyTime3Radio = (RadioButton) view.findViewById(R.id.rb_buy_time3);
        buyTime4Radio = (RadioButton) view.findViewById(R.id.rb_buy_time4);

        //默认显示守护列表
        listButton.setAlpha(1.0f);
        gridButton.setAlpha(0.5f);

        buyButton = (TextView) view.findViewById(R.id.tv_buy);
        //立即购买
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns silently when no prices are loaded or the selection is out of range, for
                // example before the refresh icon has been pressed.
                if (!hasSelectedType()) {
                    return;
                }
                // The price string is parsed as an integer; a value that is not numeric throws
                // NumberFormatException here.
                int money = Integer.parseInt(guardTypes.getData().get(selectedIndex).getPrice());
                // The comparison is strict: with a balance of 100 and a price of 100, the recharge
                // branch runs.
                if (accountBalance > money) { //余额够
                    buyGuard();
                } else { //余额不够
                    // allowingStateLoss lets the dismiss go through even after the activity has
                    // saved its state, where a plain dismiss would throw.
                    dismissAllowingStateLoss();
                    DialogGuardRecharge dialogGuardRecharge = new DialogGuardRecharge();
                    if (hostId != null) {
                        dialogGuardRecharge.setTargetUserId(hostId);
                    }
                    // Uses the activity's fragment manager because this dialog, and so its child
                    // manager, is going away.
                    dialogGuardRecharge.show(getActivity().getSupportFragmentManager(), DialogGuardRecharge.class.getSimpleName());
                }

            }
        });
        priceText = (TextView) view.findViewById(R.id.tv_buy_price);

        //各种监听
        listButton.setOnClickListener(this);
        gridButton.setOnClickListener(this);
        optionButton.setOnClickListener(this);

        // A child fragment manager ties both pages to this dialog's lifecycle.
        viewPager.setAdapter(new GuardPagerAdapter(getChildFragmentManager()));
        viewPager.addOnPageChangeListener(this);
    }


    @Override
    public void onClick(View v) {
        // Compares by identity with the views bound in onViewCreated.
        if (v == listButton) { //列表按钮
            viewPager.setCurrentItem(0); //切换到第一页
            return;
        }
        if (v == gridButton) { //网格按钮

            viewPager.setCurrentItem(1); //切换到第二页
            return;
        }
        if (v == optionButton) { //刷新守护信息
            // This is the only call to loadGuardInfo in the class, so the radios and price stay
            // empty until the refresh icon is pressed.
            loadGuardInfo();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The adapter has only positions 0 and 1, so any position other than 0 is the grid page.
        if (position == 0) {
            listButton.setAlpha(1f);
            gridButton.setAlpha(0.5f);
        } else {
            listButton.setAlpha(0.5f);
            gridButton.setAlpha(1f);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * 选择价格
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        try {
            // Maps each radio id to its index into guardTypes' data list. RadioGroup reports -1
            // when the check is cleared, which falls to the default branch.
            switch (checkedId) {
                case R.id.rb_buy_time1:
                    selectedIndex = 0;
                    break;
                case R.id.rb_buy_time2:
                    selectedIndex= 1;
                    break;
                case R.id.rb_buy_time3:
                    selectedIndex = 2;
                    break;
                case R.id.rb_buy_time4:
                    selectedIndex= 3;
                    break;
                default:
                    selectedIndex  = -1;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //设置选中的价格
        if (hasSelectedType()) {
            String price = guardTypes.getData().get(selectedIndex).getPrice();
            priceText.setText(price);
        }
        updateBuyTimeColors();
    }

    private boolean hasSelectedType() {
        // With three loaded entries and the fourth radio checked (index 3), this returns false, so
        // buying does nothing and no price is shown.
        return guardTypes.getData() != null && selectedIndex >= 0 && selectedIndex < guardTypes.getData().size();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Volley does not deliver responses for a cancelled request, so no callback runs after the
        // views are gone.
        if (buyRequest != null) {
            buyRequest.cancel();
            buyRequest = null;
        }
        if (guardInfoRequest != null) {
            guardInfoRequest.cancel();
            guardInfoRequest = null;
        }
    }

    /**
     * 刷新radio颜色
     */
    private void updateBuyTimeColors() {
        // With selectedIndex -1, all four radios get the unselected colour.
        int selectColor = ContextCompat.getColor(getContext(), R.color.mall_mount_buy_choose);
        int unSelectColor = ContextCompat.getColor(getContext(), R.color.mall_mount_buy_unchoose);
        buyTime1Radio.setTextColor(selectedIndex == 0 ? selectColor : unSelectColor);
        buyTime2Radio.setTextColor(selectedIndex == 1 ? selectColor : unSelectColor);
        buyTime3Radio.setTextColor(selectedIndex == 2 ? selectColor : unSelectColor);
        buyTime4Radio.setTextColor(selectedIndex == 3 ? selectColor : unSelectColor);
    }


    private class GuardPagerAdapter extends FragmentPagerAdapter {

        public GuardPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter calls this only when no page exists yet for a position.
         * instantiateItem keeps the list page, new or restored, so a purchase can refresh it. Only
         * the list page receives this dialog's arguments.
         */
        @Override
        public Fragment getItem(int position) {
            if (position == 0) { //列表
                GuardListFragment list = new GuardListFragment();
                list.setArguments(getArguments());
                return list;
            } else { //网格
                return new GuardGridFragment();
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The super call returns the fragment the manager already holds for this position, or
            // one from getItem.
            Object item = super.instantiateItem(container, position);
            if (position == 0) {
                listFragment = (GuardListFragment) item;
            }
            return item;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }


    /**
     * 购买守护
     */
    private void buyGuard() {
        // No request is sent while there is no current user id.
        if (!StringUtils.isEmpty(HkApplication.getInstance().getCurrentUserId())) {
            // Any earlier request goes through cancel() and is cleared, so at most one buy request is
            // held.
            if (buyRequest != null) {
                buyRequest.cancel();
                buyRequest = null;
            }
            // Sends the id of the selected entry. The buy click has already checked the index with
            // hasSelectedType before calling here.
            buyRequest = ApiClient.getInstance().payGuardians(HkApplication.getInstance().getCurrentUserId(), hostId, guardTypes.getData().get(selectedIndex).getId(), new ApiListener() {
                @Override
                public void onResponse(Object response) {
                    JSONObject obj = (JSONObject) response;
                    // optInt returns 0 when "state" is missing, so a response without it follows
                    // the success path.
                    int state = obj.optInt("state");
                    if (state == 0) {
                        JSONObject data = obj.optJSONObject("data");
                        String result = data.optString("result");
                        // Only a result of the string "1" counts as a completed purchase.
                        if (result.equals("1")) { //购买成功
                            Toast.makeText(getContext(), "购买成功", Toast.LENGTH_SHORT).show();
                            // Refreshes the list page through the reference kept by
                            // instantiateItem, so a new guard shows up without reopening the
                            // dialog.
                            listFragment.loadGuards();
                        } else {
                            Toast.makeText(getContext(), "购买失败，请重试", Toast.LENGTH_SHORT).show();
                            // A failed result goes through the error handler, so the held request
                            // is passed to cancel() and cleared just as after a network error.
                            onErrorResponse(null);
                        }
                    } else {
                        // Any non-zero state is turned into a message for the user by
                        // StateCodeMessages.
                        Toast.makeText(getContext(), StateCodeMessages.getErrorMessage(state, getContext()), Toast.LENGTH_SHORT).show();
                        onErrorResponse(null);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Clears the held request so the next purchase starts without a stale
                    // reference.
                    if (buyRequest != null) {
                        buyRequest.cancel();
                        buyRequest = null;
                    }
                }
            });
            ApiClient.addToQueue(buyRequest);
        }
    }

    /**
     * 获取守护售价信息
     */
    private void loadGuardInfo() {
        // Prices are requested only when both the current user id and hostId are non-empty.
        if (!StringUtils.isEmpty(HkApplication.getInstance().getCurrentUserId()) && !StringUtils.isEmpty(hostId)) {
            if (guardInfoRequest != null) {
                guardInfoRequest.cancel();
                guardInfoRequest = null;
            }
            guardInfoRequest = ApiClient.getInstance().getGuardianType(HkApplication.getInstance().getCurrentUserId(), hostId, new ApiListener() {
                @Override
                public void onResponse(Object response) {
                    JSONObject obj = (JSONObject) response;
                    // The whole response is mapped onto GuardTypeModel by Gson, and its state
                    // string must parse as an integer equal to 0 before anything is shown.
                    GuardTypeModel guardTypeModel = new GsonBuilder().create().fromJson(obj.toString(), GuardTypeModel.class);
                    if (Integer.parseInt(guardTypeModel.getState()) == 0) {
                        showGuardInfo(guardTypeModel);
                    } else {
                        onErrorResponse(null);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (guardInfoRequest != null) {
                        guardInfoRequest.cancel();
                        guardInfoRequest = null;
                    }
                }
            });
            ApiClient.addToQueue(guardInfoRequest);
        }

    }

    /**
     * 设置守护信息
     */
    private void showGuardInfo(GuardTypeModel guardTypes) {
        // Replacing the field makes later selection checks, price updates and purchases use the
        // new list.
        this.guardTypes = guardTypes;
        emptyText.setVisibility(View.GONE);
        // Needs at least three entries. Titles fill the first three radios, and the fourth when a
        // fourth entry exists; the price follows the current selection.
        buyTime1Radio.setText(guardTypes.getData().get(0).getTitle());
        buyTime2Radio.setText(guardTypes.getData().get(1).getTitle());
        buyTime3Radio.setText(guardTypes.getData().get(2).getTitle());
        if (guardTypes.getData().size() > 3) {
            buyTime4Radio.setText(guardTypes.getData().get(3).getTitle());
        }
        // Shows the price for the index already selected, so on the first load the price of entry
        // 0 appears.
        if (hasSelectedType()) {
            priceText.setText(this.guardTypes.getData().get(selectedIndex).getPrice());
        }
    }
}
