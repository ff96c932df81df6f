/*
 * Shows the privilege tiers as tabbed ViewPager pages, with the price of the shown tier and a pay
 * button whose label depends on whether that tier is the user's current one. loadLevels fetches
 * the tier list, fills the adapter and then chains loadCurrentPrivilege. That call finds the
 * matching tier, stamps its start, expiry and server time, moves the pager to it and copies
 * privilege and expiry onto the cached current user. The pay button calls purchase for the shown
 * tier; success reloads the list and a shortage opens recharge. The levels list and
 * currentPrivilege are shared by the callbacks and onPageSelected.
 */
package com.valmetor.yixiulive.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.library.framework.drawable.SelectorBuilder;
import com.library.framework.drawable.SolidShape;
import com.library.framework.view.ContentView;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.activity.MoneyRechargeActivity;
import com.valmetor.yixiulive.adapter.PrivilegeLevelAdapter;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.model.PrivilegeLevel;
import com.valmetor.yixiulive.model.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrivilegeFragment extends HkFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Empty marker interface; the host must implement it, or onAttach throws.
     */
    public interface PrivilegeListener {
    }

    private PrivilegeListener listener;

    private TabLayout tabLayout;
    private ContentView contentView;
    private View headerLeftView;
    private TextView titleText;
    private TextView priceText;
    private TextView payButton;
    private ViewPager viewPager;

    /**
     * Kept so that a reload cancels the request in flight and onDestroy can cancel what is
     * pending.
     */
    private Request levelRequest;
    private Request privilegeRequest;
    private Request purchaseRequest;

    private PrivilegeLevelAdapter levelAdapter;
    /**
     * Backing list for the pages, refilled in place on each successful load; the page index equals
     * the list index.
     */
    private List<PrivilegeLevel> levels = new ArrayList<>();
    /**
     * The element of levels whose privilege matches the server value, carrying start, expiry and
     * server time; null until loadCurrentPrivilege finds a match.
     */
    private PrivilegeLevel currentPrivilege;

    private ImageView leftArrow;
    private ImageView rightArrow;

    public static PrivilegeFragment newInstance() {
        return new PrivilegeFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof PrivilegeListener)) throw new IllegalArgumentException();
        listener = (PrivilegeListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_privilege, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();
        loadLevels();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews() {
        tabLayout = (TabLayout) findView(R.id.tabLayout);
        contentView = (ContentView) findView(R.id.content_view);
        headerLeftView = findView(R.id.iv_head_left);
        titleText = (TextView) findView(R.id.tv_center);
        viewPager = (ViewPager) findView(R.id.view_pager);
        priceText = (TextView) findView(R.id.tv_prise);
        payButton = (TextView) findView(R.id.tv_pay);
        leftArrow = (ImageView) findView(R.id.left);
        rightArrow = (ImageView) findView(R.id.right);

        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
        // Tapping the error view retries the whole chain from the tier list.
        contentView.setContentListener(new ContentView.ContentListener() {
            @Override
            public void onErrorViewClick(View view) {
                loadLevels();
            }
        });

        headerLeftView.setOnClickListener(this);
        headerLeftView.setVisibility(View.VISIBLE);
        payButton.setOnClickListener(this);

        // Pay button background: the disabled colour while the button is disabled, the primary
        // colour otherwise.
        SolidShape normalBackground = new SolidShape();
        normalBackground.setColor(ContextCompat.getColor(getContextSafe(), R.color.colorPrimary));
        SolidShape disabledBackground = new SolidShape();
        disabledBackground.setColor(ContextCompat.getColor(getContextSafe(), R.color.color_disabled));

        Drawable background = SelectorBuilder.create()
                .addEnabledState(false, disabledBackground)
                .setDefault(normalBackground)
                .build();
        payButton.setBackground(background);

        titleText.setText("特权中心");

        levelAdapter = new PrivilegeLevelAdapter(getContextSafe());
        viewPager.setAdapter(levelAdapter);
        viewPager.addOnPageChangeListener(this);
        // Tabs are built from the adapter's pages, so they follow whatever setLevels puts into
        // levelAdapter.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Called by the pager and also directly after each load. The bounds check covers an empty
        // list or a position left over from a shorter list. The label joins the name, the price
        // and the duration, so a tier priced 100 for 30 days shows 100 and 30.
        if (position >= 0 && position < levels.size()) {
            PrivilegeLevel level = levels.get(position);
            priceText.setText("开通" + level.getName() + " " + level.getPrice() +
                    "币/" + level.getDuration() + "天");

            // The label depends on whether this page's tier equals currentPrivilege and on how
            // expire compares with serverTime; the button is enabled in every branch.
            if (currentPrivilege != null && level.getPrivilege() == currentPrivilege.getPrivilege()) {
                payButton.setEnabled(true);
                if (currentPrivilege.getExpire() < currentPrivilege.getServerTime()) {
                    payButton.setText("已开通");
                } else {
                    payButton.setText("立即续费");
                }
            } else {
                payButton.setEnabled(true);
                payButton.setText("立即开通");
            }

        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void loadLevels() {
        if (levelRequest != null) {
            levelRequest.cancel();
        }

        // The loading state ends with showContent on any parsed response, or with showError on a
        // failure.
        contentView.showLoading();

        ApiClient.addToQueue(levelRequest = ApiClient.getInstance().getPrivilegeList(HkApplication.getInstance().getCurrentUserId(), new ApiListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                onPrivilegeListResponse(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                contentView.showError();
                if (levelRequest != null) {
                    levelRequest.cancel();
                    levelRequest = null;
                }

                if (error != null) {
                    showError(error);
                }
            }

            public void onPrivilegeListResponse(JSONObject response) {
                // Content is shown before the state check. A bad state or a missing list then
                // falls through to a toast and onErrorResponse(null), which switches back to the
                // error view.
                contentView.showContent();
                int state = response.optInt("state");

                if (state == 0) {
                    JSONObject data = response.optJSONObject("data");
                    if (data != null) {
                        JSONArray list = data.optJSONArray("list");
                        if (list != null) {
                            // levels is cleared only when a list is present, so a malformed reply
                            // keeps the previous tiers.
                            levels.clear();
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject object = list.optJSONObject(i);
                                PrivilegeLevel level = new PrivilegeLevel(object);
                                levels.add(level);
                            }

                            // The page is saved before setLevels and restored after it.
                            // onPageSelected is then called directly, because setting the same
                            // index does not notify the listener, and the price and button would
                            // otherwise go stale.
                            int position = viewPager.getCurrentItem();

                            levelAdapter.setLevels(levels);

                            viewPager.setCurrentItem(position);
                            onPageSelected(viewPager.getCurrentItem());

                            // The current privilege is requested only once levels is filled,
                            // because the matching below scans that list.
                            loadCurrentPrivilege();
                            return;
                        }
                    }
                }

                String stateError = StateCodeMessages.getErrorMessage(state, getAppContext());
                HkToast.create(getContextSafe(), stateError, HkToast.Duration.SHORT).show();
                // Passing null skips showError, since the toast has already reported the state.
                onErrorResponse(null);
            }
        }));
    }

    private void loadCurrentPrivilege() {
        if (privilegeRequest != null) {
            privilegeRequest.cancel();
        }

        ApiClient.addToQueue(privilegeRequest = ApiClient.getInstance().getPrivilegeInfo(HkApplication.getInstance().getCurrentUserId(), new ApiListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                onPrivilegeInfoResponse(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (privilegeRequest != null) {
                    privilegeRequest.cancel();
                    privilegeRequest = null;
                }

                if (error != null) {
                    showError(error);
                }
            }

            public void onPrivilegeInfoResponse(JSONObject response) {
                int state = response.optInt("state");

                if (state == 0) {
                    JSONObject data = response.optJSONObject("data");
                    if (data != null) {
                        // Reset before matching, so a privilege value with no matching tier leaves
                        // currentPrivilege null.
                        currentPrivilege = null;

                        int privilege = data.optInt("privilege");
                        int serverTime = data.optInt("server_time");
                        long start = data.optLong("start");
                        long expire = data.optLong("expire");

                        // The loop does not break; if several tiers share the privilege value, the
                        // last one wins and carries the stamped times.
                        for (int i = 0; i < levels.size(); i++) {
                            if (levels.get(i).getPrivilege() == privilege) {
                                currentPrivilege = levels.get(i);
                                currentPrivilege.setStart(start);
                                currentPrivilege.setExpire(expire);
                                currentPrivilege.setServerTime(serverTime);
                            }
                        }

                        if (currentPrivilege != null) {
                            // indexOf finds the object that was just assigned, so the pager moves
                            // to the user's own tier.
                            int position = levels.indexOf(currentPrivilege);
                            if (position >= 0) {
                                viewPager.setCurrentItem(position);
                                onPageSelected(position);
                            }
                        }

                        // The cached user is updated whenever data is present, even when no tier
                        // matched.
                        User user = HkApplication.getInstance().getCurrentUser();
                        user.privilege = privilege;
                        user.privilege_expire = expire;

                        return;
                    }
                }

                String stateError = StateCodeMessages.getErrorMessage(state, getAppContext());
                HkToast.create(getContextSafe(), stateError, HkToast.Duration.SHORT).show();
                onErrorResponse(null);
            }
        }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (privilegeRequest != null) {
            privilegeRequest.cancel();
            privilegeRequest = null;
        }
        if (levelRequest != null) {
            levelRequest.cancel();
            levelRequest = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == headerLeftView) {
            goBack();
        } else if (v == payButton) {
            // Buys the tier on the current page, only when the position is within levels and the
            // button is enabled.
            int position = viewPager.getCurrentItem();
            if (position >= 0 && position < levels.size()) {
                PrivilegeLevel level = levels.get(position);
                if (level != null) {
                    if (payButton.isEnabled()) {
                        purchase(level.getPrivilege());
                    }
                }
            }
        } else if (v == leftArrow) {
            // The arrows move one page and stop at the first and the last page.
            int currentItem = this.viewPager.getCurrentItem();
            if (currentItem > 0) {
                this.viewPager.setCurrentItem(currentItem - 1);
            }
        } else if (v == rightArrow) {
            if (this.viewPager.getAdapter() != null) {
                int currentItem = this.viewPager.getCurrentItem();
                if (currentItem < this.viewPager.getAdapter().getCount() - 1) {
                    this.viewPager.setCurrentItem(currentItem + 1);
                }
            }
        }
    }

    /**
     * Shows a loading dialog, then sends the purchase. The result field decides the outcome: "1"
     * toasts success and reloads the tiers, "-1" toasts and opens MoneyRechargeActivity, any other
     * non-empty value toasts a failure, and an empty value toasts a busy message.
     */
    public void purchase(int privilege) {
        showLoading("准备支付...", true);
        ApiClient.addToQueue(purchaseRequest = ApiClient.getInstance().buyPrivilege(HkApplication.getInstance().getCurrentUserId(), String.valueOf(privilege),
                new ApiListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                onBuyResponse(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Every response path dismisses the dialog, including a bad state, which reaches
                // here through onErrorResponse(null).
                dismissLoading();
                if (purchaseRequest != null) {
                    purchaseRequest.cancel();
                    purchaseRequest = null;
                }
                if (error != null) {
                    showError(error);
                }
            }

            public void onBuyResponse(JSONObject data) {
                dismissLoading();

                int state = data.optInt("state");
                if (state == 0) {
                    JSONObject objectData = data.optJSONObject("data");
                    String result = objectData.optString("result");

                    if (!TextUtils.isEmpty(result)) {
                        if (result.equals("1")) {
                            HkToast.create(getContextSafe(), "购买成功", HkToast.Duration.SHORT).show();

                            loadLevels();
                        } else if (result.equals("-1")) {
                            HkToast.create(getContextSafe(),
                                    "鱼丸不足，请先充值",
                                    2000)
                                    .show();
                            MoneyRechargeActivity.launch(getContextSafe(), "");
                        } else {
                            HkToast.create(getContextSafe(),
                                    "购买失败，请重试",
                                    2000)
                                    .show();
                        }
                    } else {
                        HkToast.create(getContextSafe(),
                                "服务器忙，请宝宝稍后再试！",
                                2000)
                                .show();
                    }
                } else {
                    String stateError = StateCodeMessages.getErrorMessage(state, getAppContext());
                    HkToast.create(getContextSafe(), stateError, HkToast.Duration.SHORT).show();
                    onErrorResponse(null);
                }
            }
        }));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A reload refreshes both the tier list and the current privilege, because loadLevels
        // chains loadCurrentPrivilege.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            loadLevels();
        }
    }
}
