/*
 * Shows a profit screen in a single container and swaps in an exchange screen on request. onCreate
 * passes the uid extra stored under ProfitFragment.ARG_KEY into a new ProfitFragment. A uid
 * reported back through onTicketUpdated is kept and later returned as the account through
 * getAccount, which yields null until that callback has run.
 */
package com.valmetor.yixiulive.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.fragment.DrawCashFragment;
import com.valmetor.yixiulive.fragment.ExchangeFragment;
import com.valmetor.yixiulive.fragment.ProfitFragment;

public class ProfitActivity extends HkActivity implements DrawCashFragment.AuthCallback, ExchangeFragment.AccountProvider, ProfitFragment.ProfitCallback {

    public static final String TAG = ProfitActivity.class.getSimpleName();

    private String inputUid = "";

    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profit);
        if (getIntent() != null) {
            // A missing extra replaces the empty-string default with null.
            inputUid = getIntent().getStringExtra(ProfitFragment.ARG_KEY);
        }
        ProfitFragment profitFragment = ProfitFragment.newInstance(inputUid);
        getSupportFragmentTransaction().replace(R.id.container, profitFragment, "ProfitFragment").commit();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onTicketUpdated(String uid) {
        this.uid = uid;
    }

    @Override
    public void onConvertRequested(ProfitFragment fragment) {
        FragmentTransaction transaction = getSupportFragmentTransaction();
        // Reuses an ExchangeFragment already registered under that tag and creates one only if
        // none is found.
        ExchangeFragment exchangeFragment = (ExchangeFragment)findFragment("ExchangeFragment");
        if (exchangeFragment == null) {
            exchangeFragment = ExchangeFragment.newInstance();
        }
        transaction.setCustomAnimations(R.anim.slide_in_right,
                R.anim.abc_fade_out, R.anim.abc_fade_in,
                R.anim.slide_out_right)
                .replace(R.id.container, exchangeFragment, "ExchangeFragment");
        // The back stack entry lets back restore ProfitFragment, using the pop animations set
        // above.
        transaction.addToBackStack("ExchangeFragment");
        // Allowing state loss lets the swap go through even after the activity state has been
        // saved, but then the swap is not kept on restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public String getAccount() {
        return uid;
    }
}
