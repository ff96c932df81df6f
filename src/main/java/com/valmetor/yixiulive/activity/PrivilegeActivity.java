/*
 * Opens a screen that hosts a PrivilegeFragment for an optional host id. The static start method
 * adds the "host_id" extra only when the id is non-empty. onCreate styles the status bar, inflates
 * the layout and runs onNewIntent on the launch intent to read that extra into hostId. It then
 * adds the fragment only on a first creation, not on a restore.
 */
package com.valmetor.yixiulive.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valmetor.yixiulive.utils.StatusBarUtils;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.fragment.PrivilegeFragment;
import com.valmetor.yixiulive.utils.StringUtils;

public class PrivilegeActivity extends HkActivity implements PrivilegeFragment.PrivilegeListener{

    private String hostId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setLightStatusBar(this, false);
        setContentView(R.layout.activity_privilege);

        onNewIntent(getIntent());

        PrivilegeFragment f = PrivilegeFragment.newInstance();
        if (savedInstanceState == null) {
            getSupportFragmentTransaction().replace(R.id.container, f, "PrivilegeFragment")
                    .commit();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(getIntent() != null){
            hostId = getIntent().getStringExtra("host_id");
            // Whatever StringUtils.isEmpty reports as empty is stored as "", so callers of hostId
            // get a string and not a missing extra.
            if(StringUtils.isEmpty(hostId)) hostId = "";
        }
    }


    public static void start(Context context, String hostId){
        Intent i = new Intent(context, PrivilegeActivity.class);
        if(!StringUtils.isEmpty(hostId)) i.putExtra("host_id", hostId);
        context.startActivity(i);
    }
}
