/*
 * Shows a ProfileVideoFragment in the container and supplies it an anchor id taken from the
 * intent's USER_ID extra. The fragment is replaced on every onCreate, including after recreation.
 */
package com.valmetor.yixiulive.activity;

import android.os.Bundle;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.fragment.ProfileVideoFragment;

public class RecordActivity extends HkActivity implements ProfileVideoFragment.AnchorIdProvider {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        ProfileVideoFragment videoFragment = ProfileVideoFragment.newInstance();
        getSupportFragmentTransaction().replace(R.id.container, videoFragment, ProfileVideoFragment.class.getSimpleName()).commit();
    }


    @Override
    public String getAnchorId() {
        // Reads the extra on each call, so it returns null whenever USER_ID was not supplied.
        return getIntent().getStringExtra("USER_ID");
    }
}
