/*
 * Sets up the screen shown before a live broadcast starts. onCreate makes the window titleless,
 * full-screen and kept awake, then reads a PreCreateInfo from the "pre_info" extra and copies its
 * vid, share URL and game list into fields. It then commits a PrepareCreateLiveFragment into the
 * container, and the LiveInfoProvider getters serve those cached fields back to it.
 */
package com.valmetor.yixiulive.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.fragment.CreateLiveRoomFragment;
import com.valmetor.yixiulive.fragment.PrepareCreateLiveFragment;
import com.valmetor.yixiulive.model.LiveGameInfo;
import com.valmetor.yixiulive.model.PreCreateInfo;

import java.util.List;

public class PrepareLiveActivity extends HkActivity implements CreateLiveRoomFragment.OnLiveRoomInfoListener, PrepareCreateLiveFragment.LiveInfoProvider {

    private String vid;
    private String shareUrl;
    private List<LiveGameInfo> gameList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and flags are set before super.onCreate and setContentView, because
        // Android rejects requestWindowFeature once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_prepare_live);

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            PreCreateInfo preCreateInfo = (PreCreateInfo) bundle.getSerializable("pre_info");
            vid = preCreateInfo.vid;
            shareUrl = preCreateInfo.share_url;
            gameList = preCreateInfo.game_list;
        }

        // The fragment is replaced on every onCreate, including a re-creation after a
        // configuration change.
        PrepareCreateLiveFragment f = PrepareCreateLiveFragment.newInstance();
        getSupportFragmentTransaction().replace(R.id.container, f, PrepareCreateLiveFragment.TAG)
                .commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String getPushVid() {
        return vid;
    }

    @Override
    public String getShareUrl() {
        return shareUrl;
    }

    @Override
    public List<LiveGameInfo> getGames() {
        return gameList;
    }

}
