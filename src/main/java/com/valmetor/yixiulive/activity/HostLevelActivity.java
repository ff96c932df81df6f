/*
 * Shows the host level screen: the current user's avatar, plus a level number, a progress bar and
 * the points left to the next level, all filled from the anchor experience request. ButterKnife
 * binds the view fields inside HkActivity.setContentView, so onCreate uses them only after that
 * call. The request is kept in a field so a repeated load cancels the earlier one.
 */
package com.valmetor.yixiulive.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.model.Experience;
import com.valmetor.yixiulive.utils.JsonUtils;

import org.json.JSONObject;

/**
 * 主播等级
 */

public class HostLevelActivity extends HkActivity {

    @BindView(R.id.iv_head_back)
    ImageView iv_head_back;

    @BindView(R.id.ivAvatar)
    SimpleDraweeView ivAvatar;
    @BindView(R.id.tvLevelNumber)
    TextView tvLevelNumber;
    @BindView(R.id.pb_level)
    ProgressBar mPBLevel;
    @BindView(R.id.tvDistance)
    TextView tvDistance;

    private Request request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host_level);


        // Requires a current user; a null user makes this line throw.
        ivAvatar.setImageURI(HkApplication.getInstance().getCurrentUser().avatar);

        // This header back icon is a different view from the rl_head_back that HkActivity wires,
        // so it needs its own listener.
        iv_head_back.setOnClickListener(v-> onBackPressed());

        loadLevel();
    }

    private void loadLevel() {
        if(request!=null){
            request.cancel();
        }
        request=ApiClient.getInstance().getAnchorExperienceProgress(HkApplication.getInstance().getCurrentUserId(), new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleLevel((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if(request!=null){
                    request.cancel();
                    request=null;
                }
                if(volleyError!=null) {
                    dealWithVolleyError(volleyError);
                }
            }

            public void handleLevel(JSONObject data)  {
                int state=data.optInt("state");
                // state 0 means success, and "data" holds the Experience JSON.
                if(state==0){
                    Experience experience=JsonUtils.fromJson(data.optString("data"),Experience.class);
                    if(experience!=null){
                        tvLevelNumber.setText(experience.level);
                        // span and obtain must be integer strings, because Integer.parseInt throws
                        // on anything else. For example, span "100" and obtain "40" give a bar at
                        // 40 of 100 and the text "距离升级60".
                        mPBLevel.setMax(Integer.parseInt(experience.span));
                        mPBLevel.setProgress( Integer.parseInt(experience.obtain));
                        tvDistance.setText("距离升级" + String.valueOf(JsonUtils.parseIntSafe(experience.span) - JsonUtils.parseIntSafe(experience.obtain)) );
                    }
                }else {
                    String msg=StateCodeMessages.getErrorMessage(state,getApplicationContext());

                    HkToast.create(self(), msg, HkToast.Duration.SHORT).show();

                    // Passing null clears the request field without a second toast.
                    onErrorResponse(null);

                }


            }
        });
        ApiClient.addToQueue(request);
    }
}
