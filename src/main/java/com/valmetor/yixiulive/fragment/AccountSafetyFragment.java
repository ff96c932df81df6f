/*
 * Displays an account-safety level for the current user, taken once from the application when the
 * view is created. The level is high when the user has a phone number and low otherwise. It is
 * shown as an icon with a matching content description, and a back tap calls goBack.
 */
package com.valmetor.yixiulive.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.model.User;

public class AccountSafetyFragment extends HkFragment implements View.OnClickListener {
    private RelativeLayout backLayout;
    private TextView titleView;
    private ImageView safetyIcon;
    private User user;

    public static AccountSafetyFragment newInstance() {
        return new AccountSafetyFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account_safety, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        backLayout = (RelativeLayout) findView(R.id.rl_head_back);
        titleView = (TextView) findView(R.id.tv_head_title);
        safetyIcon = (ImageView) findView(R.id.iv_account_safety);

        // The user is read only here, so a phone number added later is not reflected until the
        // view is created again.
        user = HkApplication.getInstance().getCurrentUser();

        titleView.setText("账号安全");

        backLayout.setOnClickListener(this);
        updateSafetyIcon();
    }

    private void updateSafetyIcon() {
        // A null user leaves the icon as the layout defines it. A null or empty phone selects the
        // low icon, and any non-empty phone selects the high one.
        if (user != null) {
            if (user.phone != null && user.phone.length() > 0) {
                safetyIcon.setImageResource(R.drawable.ic_account_safety_high);
                safetyIcon.setContentDescription("高");
            } else {
                safetyIcon.setImageResource(R.drawable.ic_account_safety_low);
                safetyIcon.setContentDescription("低");
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == backLayout) {
            goBack();
        }
    }
}
