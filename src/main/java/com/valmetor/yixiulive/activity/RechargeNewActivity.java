/*
 * Recharge screen with a header, two tab labels, a pager of recharge pages and a balance readout
 * fetched from the server. onCreate reads the host id through onNewIntent, builds the views and
 * then requests the current user's balance. A successful reply writes the balance account into
 * nameTab2. The request is kept in one field so a new load, a failure or onDestroy can cancel it.
 * A result for request code 1001 with RESULT_OK reloads the balance.
 */
package com.valmetor.yixiulive.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.library.framework.adapter.FragmentStatePagerAdapterCompat;
import com.valmetor.yixiulive.utils.StatusBarUtils;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.fragment.DiamondRechargeFragment;
import com.valmetor.yixiulive.fragment.HkFragment;
import com.valmetor.yixiulive.model.Balance;
import com.valmetor.yixiulive.utils.JsonUtils;
import com.valmetor.yixiulive.utils.StringUtils;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RechargeNewActivity extends HkActivity implements View.OnClickListener, DiamondRechargeFragment.RechargeHostListener {

    public static final String TAG = RechargeNewActivity.class.getSimpleName();

    private RelativeLayout headBack;
    private TextView headTitle;
    private TextView iconTab1;
    private TextView nameTab1;
    private TextView iconTab2;
    private TextView nameTab2;
    private SmartTabLayout tabLayout;
    private ViewPager viewPager;

    private PagerAdapter pagerAdapter;

    /**
     * The single balance request in flight. It is null after a failure or after onDestroy.
     */
    private Request balanceRequest;

    private String hostId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setLightStatusBar(this, false);
        setContentView(R.layout.activity_recharge_new);
        // Calling onNewIntent directly reuses its extra parsing for the launch intent, so hostId
        // is set before the views and the request are built.
        onNewIntent(getIntent());
        initViews();
        loadBalance();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            hostId = intent.getStringExtra("host_id");
            // Anything StringUtils.isEmpty reports as empty is stored as "", so hostId keeps its
            // empty-string form.
            if (StringUtils.isEmpty(hostId)) {
                hostId = "";
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initViews() {
        headBack = (RelativeLayout) findViewById(R.id.rl_head_back);
        headTitle = (TextView) findViewById(R.id.tv_head_title);
        iconTab1 = (TextView) findViewById(R.id.tv_icon_tab1);
        nameTab1 = (TextView) findViewById(R.id.tv_name_tab1);
        iconTab2 = (TextView) findViewById(R.id.tv_icon_tab2);
        nameTab2 = (TextView) findViewById(R.id.tv_name_tab2);
        tabLayout = (SmartTabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        headBack.setOnClickListener(this);
        headTitle.setText("充值");

        // setCompoundDrawables draws a drawable only within its bounds, so the intrinsic size is
        // applied first; a null drawable just leaves the left slot empty.
        Drawable drawable1 = ContextCompat.getDrawable(self(), R.drawable.ic_bean);
        if (drawable1 != null) {
            drawable1.setBounds(0, 0, drawable1.getIntrinsicWidth(), drawable1.getIntrinsicHeight());
        }
        iconTab1.setCompoundDrawables(drawable1, null, null, null);
        iconTab1.setText("鱼丸");


        pagerAdapter = new RechargePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // setViewPager comes after setAdapter because SmartTabLayout builds its tabs from the
        // pager's adapter when it is attached.
        tabLayout.setViewPager(viewPager);
    }

    private void loadBalance() {
        // Cancelling the earlier request means Volley drops its reply, so only the latest balance
        // reply updates the label.
        if (balanceRequest != null) {
            balanceRequest.cancel();
        }
        // The assignment inside the call stores the request before it is queued, so the listener
        // and onDestroy can see it.
        ApiClient.addToQueue(balanceRequest = ApiClient.getInstance().getAccountBalance(HkApplication.getInstance().getCurrentUserId(), new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JSONObject)response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (balanceRequest != null) {
                    balanceRequest.cancel();
                    balanceRequest = null;
                }
                // handleResponse calls this with null for server-side errors, so only network
                // errors reach dealWithVolleyError.
                if (error != null) dealWithVolleyError(error);
            }

            public void handleResponse(JSONObject response) {
                // optInt returns 0 when state is absent, so a reply without a state field is
                // handled as a success.
                int state = response.optInt("state");
                if (state == 0) {
                    // If data cannot be parsed into a Balance, the label keeps its previous text.
                    Balance balance = JsonUtils.fromJson(response.optString("data"), Balance.class);
                    if (balance != null) {
                        nameTab2.setText(balance.account);
                    }
                } else {
                    // Error
                    String message = StateCodeMessages.getErrorMessage(state, getApplicationContext());
                    HkToast.create(self(), message, HkToast.Duration.SHORT).show();
                    // Reuses the error path to drop the request reference without reporting the
                    // error a second time.
                    onErrorResponse(null);
                }
            }
        }));
    }

    @Override
    public void onClick(View v) {
        if (v == headBack) {
            onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (balanceRequest != null) {
            balanceRequest.cancel();
            balanceRequest = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, and results that are not OK, leave the displayed balance as it is.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            loadBalance();
        }
    }


    /**
     * Keeps parallel lists of fragments, titles and item ids indexed by page position. The
     * constructor adds only the recharge entry, so getCount is 1 and position 0 maps to
     * rechargeFragment, "充值鱼丸" and id 0.
     */
    private class RechargePagerAdapter extends FragmentStatePagerAdapterCompat {

        private DiamondRechargeFragment rechargeFragment = DiamondRechargeFragment.newInstance();
        private String rechargeTitle = "充值鱼丸";
        private Integer rechargeId = 0;

        private DiamondRechargeFragment coinFragment = DiamondRechargeFragment.newInstance();
        private String coinTitle = "兑换游戏币";
        private Integer coinId = 1;

        private List<HkFragment> fragments = new ArrayList<HkFragment>();
        private List<String> titles = new ArrayList<String>();
        private List<Integer> itemIds = new ArrayList<Integer>();

        @Override
        public Fragment getItem(int position) {
            return getFragment(position);
        }

        RechargePagerAdapter(FragmentManager fm) {
            super(fm);

            fragments.add(rechargeFragment);
            titles.add(rechargeTitle);
            itemIds.add(rechargeId);
        }

        public HkFragment getFragment(int position) {
            return fragments.get(position);
        }

        @Override
        public int getItemId(int position) {
            // Returns the id stored for the position, for example 0 for the recharge page.
            return itemIds.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returns a fragment's current index, or POSITION_NONE once it is no longer in the
            // list, so a data change lets ViewPager keep listed pages and remove dropped ones.
            if (object instanceof HkFragment) {
                HkFragment fragment = (HkFragment) object;
                int position = fragments.indexOf(fragment);
                if (position >= 0) {
                    return position;
                }
            }
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }


}
