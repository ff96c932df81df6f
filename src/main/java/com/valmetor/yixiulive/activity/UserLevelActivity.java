/*
 * Shows the current user's avatar, level, progress toward the next level and which privilege icons
 * are unlocked. onCreate sets the avatar from the current user and starts loadLevel. Its response
 * sets the level text, the progress bar (max from span, progress from obtain) and the remaining
 * points, then calls updateLevelIcons. levelRequest holds the pending request. It is cancelled
 * before a new load and in onDestroy, so no callback reaches views of a destroyed screen.
 */
package com.valmetor.yixiulive.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;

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

import java.util.List;

import org.json.JSONObject;

/**
 * 用户等级
 */

public class UserLevelActivity extends HkActivity {
    @BindView(R.id.sdvAvatar)
    SimpleDraweeView ivAvatar;
    @BindView(R.id.tvLevelNumber)
    TextView tvLevelNumber;
    @BindView(R.id.pb_level)
    ProgressBar mPBLevel;
    /**
     * Icons are listed in order iv_tq_1 to iv_tq_9, so list index i pairs with drawable
     * my_tequan_(i+1) in updateLevelIcons.
     */
    @BindViews(value = {R.id.iv_tq_1, R.id.iv_tq_2, R.id.iv_tq_3, R.id.iv_tq_4, R.id.iv_tq_5, R.id.iv_tq_6, R.id.iv_tq_7, R.id.iv_tq_8, R.id.iv_tq_9})
    List<ImageView> icons;
    @BindView(R.id.iv_head_back)
    ImageView iv_head_back;
    @BindView(R.id.tvDistance)
    TextView tvDistance;
    private Request levelRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_level);

        ivAvatar.setImageURI(HkApplication.getInstance().getCurrentUser().avatar);

        iv_head_back.setOnClickListener(v -> onBackPressed());

        loadLevel();
    }

    @Override
    protected void onDestroy() {
        // The request is cancelled before super.onDestroy, so its listener cannot touch views
        // afterwards.
        if (levelRequest != null) {
            levelRequest.cancel();
            levelRequest = null;
        }
        super.onDestroy();
    }


    private void loadLevel() {

        // Cancelling stops the earlier request's listener from firing after the new one is queued.
        if (levelRequest != null) {
            levelRequest.cancel();
        }
        ApiListener levelListener = new ApiListener() {

            @Override
            public void onResponse(Object response) {
                handleLevelResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // The request is dropped here both on network errors and on a non-zero state
                // routed from handleLevelResponse with a null error.
                if (levelRequest != null) {
                    levelRequest.cancel();
                    levelRequest = null;
                }

                if (error != null) {
                    dealWithVolleyError(error);

                }

            }

            public void handleLevelResponse(JSONObject response) {

                // optInt gives 0 when "state" is absent, so such a response is parsed as success.
                int state = response.optInt("state");
                if (state == 0) {
                    String jdata = response.optString("data");
                    Experience experience = JsonUtils.fromJson(jdata, Experience.class);
                    if (experience != null) {

                        tvLevelNumber.setText("LV." + experience.level);
                        // span and obtain arrive as strings. Integer.parseInt throws on
                        // non-numeric text, while the distance line uses parseIntSafe. Example:
                        // span "100" and obtain "40" give a bar of max 100 and progress 40, and
                        // the text "距离升级60".
                        mPBLevel.setMax(Integer.parseInt(experience.span));
                        mPBLevel.setProgress(Integer.parseInt(experience.obtain));
                        tvDistance.setText("距离升级" + String.valueOf(JsonUtils.parseIntSafe(experience.span)-JsonUtils.parseIntSafe(experience.obtain)));

                        // Here level must be a numeric string too, since updateLevelIcons parses
                        // it with Integer.parseInt.
                        updateLevelIcons(experience.level);
                    }
                } else {
                    // Unlike the balance screen, this lookup is given the application context.
                    String errorMsg = StateCodeMessages.getErrorMessage(state, getApplicationContext());
                    HkToast.create(UserLevelActivity.this.self(), errorMsg, HkToast.Duration.SHORT).show();
                    onErrorResponse(null);
                }
            }
        };

        // 经验等级
        levelRequest = ApiClient.getInstance().getExperienceProgress(HkApplication.getInstance().getCurrentUserId(),
                levelListener);
        ApiClient.addToQueue(levelRequest);
    }

    /**
     * 更新列表为对应的icon
     */
    private void updateLevelIcons(String level) {
        // Throws NumberFormatException if level is not an integer string.
        int lev = Integer.parseInt(level);
        // Icon i unlocks once the level reaches NEED_LEVEL[i]. Example: level 12 passes thresholds
        // 0, 5, 10 and 12, so indices 0 to 3 get their images.
        int[] NEED_LEVEL = {0, 5, 10, 12, 18, 20, 24, 28};

        for (int i = 0; i < NEED_LEVEL.length; i++) {
            int need = NEED_LEVEL[i];
            // Icons below their threshold are not touched and keep the image from the layout.
            if (lev >= need) {
                ImageView iv = icons.get(i);
                if(i ==0){
                    iv.setImageResource(R.drawable.my_tequan_1);
                }
                if(i ==1){
                    iv.setImageResource(R.drawable.my_tequan_2);
                }
                if(i ==2){
                    iv.setImageResource(R.drawable.my_tequan_3);
                }
                if(i ==3){
                    iv.setImageResource(R.drawable.my_tequan_4);
                }
                if(i ==4){
                    iv.setImageResource(R.drawable.my_tequan_5);
                }
                if(i == 5){
                    iv.setImageResource(R.drawable.my_tequan_6);
                }

                if(i == 6){
                    iv.setImageResource(R.drawable.my_tequan_7);
                }

                if(i == 7){
                    iv.setImageResource(R.drawable.my_tequan_8);
                }

                if(i == 8){
                    iv.setImageResource(R.drawable.my_tequan_9);
                }

            }
        }
    }

}
