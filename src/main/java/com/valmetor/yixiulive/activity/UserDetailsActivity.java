/*
 * Resolves a user id from the launching intent and shows UserDetailFragment for it. Three sources
 * are checked in order, and each later non-empty one overrides the earlier ones. They are a
 * Parcelable UserSimpleInfo and a Serializable DynamicRecommendUser, both under "User_Detail",
 * then a plain string under "extra_uid".
 */
package com.valmetor.yixiulive.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.fragment.UserDetailFragment;
import com.valmetor.yixiulive.model.DynamicRecommendUser;
import com.valmetor.yixiulive.model.UserSimpleInfo;
import com.valmetor.yixiulive.utils.StatusBarUtils;

/**
 * User details.
 */
public class UserDetailsActivity extends HkActivity {
    public static final String TAG = UserDetailsActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The status bar is made fully transparent before the layout is set.
        StatusBarUtils.setStatusBarAlpha(this, 0);
        setContentView(R.layout.activity_user_details);
        // The id stays empty when none of the three extras is present.
        String userId = "";
        if (getIntent().getParcelableExtra("User_Detail") != null) {
            UserSimpleInfo info = getIntent().getParcelableExtra("User_Detail");
            userId = info.uid;
        }

        if (getIntent().getSerializableExtra("User_Detail") != null) {
            DynamicRecommendUser user = (DynamicRecommendUser) getIntent().getSerializableExtra("User_Detail");
            userId = user.uid;
        }

        // An "extra_uid" string wins over both "User_Detail" objects.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("extra_uid"))) {
            userId = getIntent().getStringExtra("extra_uid");
        }

        // After recreation the fragment manager restores the existing fragment, so a new one is
        // added only on first creation.
        if (savedInstanceState == null) {
            getSupportFragmentTransaction()
                    .replace(R.id.container, UserDetailFragment.newInstance(userId))
                    .commit();
        }
    }
}
