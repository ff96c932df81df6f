/*
 * Shows the current user's level, experience count, progress bar and a tiered badge, all taken
 * from the experience-progress API. onCreate finds the views, loads the current user, then calls
 * loadLevel, which holds a single request. On state 0 the response fills the text and the bar and
 * calls updateBadge with the parsed level. updateBadge picks a badge background and an icon
 * drawable for the level's tier, then marks a number of the badge layout's child views as
 * selected. onDestroy cancels any request still held.
 */
package com.valmetor.yixiulive.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.model.Experience;
import com.valmetor.yixiulive.model.User;
import com.valmetor.yixiulive.utils.JsonUtils;
import com.valmetor.yixiulive.view.widget.TextViewWithFont;

import org.json.JSONObject;

public class LevelNewActivity extends HkActivity implements View.OnClickListener {
    public static final String classTag = ProfileEditActivity.class.getSimpleName();
    private LinearLayout badgeLayout;
    private ImageView starImage;
    private TextView levelNumber;
    private TextViewWithFont levelTotal;
    private ProgressBar progressBar;
    private User user;
    private Request request;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, LevelNewActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level_new);

        initViews();
        // loadUser must run before loadLevel, which reads user.uid.
        loadUser();

        loadLevel();
    }

    private void loadLevel() {
        // Only one request is tracked, and any earlier one is passed to cancel() first.
        if (request != null) {
            request.cancel();
        }
        // The listener reads the request field, so the error path clears whichever request is
        // currently held.
        ApiClient.addToQueue(request = ApiClient.getInstance().getExperienceProgress(user.uid, new ApiListener() {
            @Override
            public void onResponse(Object o) {
                handleResponse((JSONObject) o);
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // This drops the held request. A null error, as passed on a non-zero state, skips
                // dealWithVolleyError.
                if (request != null) {
                    request.cancel();
                    request = null;
                }
                if (volleyError != null) {
                    dealWithVolleyError(volleyError);
                }
            }

            public void handleResponse(JSONObject jsonObject) {
                int state_code = jsonObject.optInt("state");
                if (state_code == 0) {
                    Experience experience = JsonUtils.fromJson(jsonObject.optString("data"), Experience.class);
                    if (experience != null) {
                        levelNumber.setText(experience.level);
                        levelTotal.setText(experience.obtain + "/" + experience.span);
                        // span and obtain must parse as integers, or parseInt throws
                        // NumberFormatException.
                        progressBar.setMax(Integer.parseInt(experience.span));
                        progressBar.setProgress(Integer.parseInt(experience.obtain));
                        float levelFraction = Float.valueOf(experience.obtain) / Integer.valueOf(experience.span);
                        updateBadge(Integer.valueOf(experience.level), levelFraction);
                    }
                } else {
                    String msg = StateCodeMessages.getErrorMessage(state_code, getApplicationContext());
                    HkToast.create(self(), msg, HkToast.Duration.SHORT).show();
                    onErrorResponse(null);
                }
            }
        }));
    }

    /**
     * Tiers go in powers of four: 0–3 star, 4–15 moon, 16–63 sun, 64–255 first crown, 256–1023
     * second crown. The count is the level divided by the tier's base, so level 20 gives sun with
     * count 1 and level 3 gives star with count 3. Levels below 0 or from 1024 up keep the first
     * badge with a count of 0.
     */
    private void updateBadge(int level, float levelFraction) {
        int badgeResId = R.drawable.grade_ic_2_1;
        int star = R.drawable.grade_ic_star_selector;
        int starCurrent = 0;


        if (level >= 0 && level < 4) {
            badgeResId = R.drawable.grade_ic_2_1;
            star = R.drawable.grade_ic_star_selector;
            starCurrent = level;
        } else if (4 <= level && level < 16) {
            badgeResId = R.drawable.grade_ic_2_2;
            star = R.drawable.grade_ic_moon_selector;

            starCurrent = level / 4;
        } else if (16 <= level && level < 64) {
            badgeResId = R.drawable.grade_ic_2_3;
            star = R.drawable.grade_ic_sun_selector;
            starCurrent = level / 16;
        } else if (64 <= level && level < 256) {
            badgeResId = R.drawable.grade_ic_2_4;
            star = R.drawable.grade_ic_crown1_selector;
            starCurrent = level / 64;
        } else if (256 <= level && level < 1024) {
            badgeResId = R.drawable.grade_ic_2_5;
            star = R.drawable.grade_ic_crown2_selector;
            starCurrent = level / 256;
        }

        this.badgeLayout.setBackgroundResource(badgeResId);
        // Child 0 is skipped, and child i is selected only when i is below the count, so a count
        // of 3 selects children 1 and 2 and a count of 1 selects none.
        for (int i = 1; i < this.badgeLayout.getChildCount(); i++) {
            View v = this.badgeLayout.getChildAt(i);
            v.setBackgroundResource(star);
            v.setSelected(i < starCurrent);
        }
    }

    private void loadUser() {
        user = HkApplication.getInstance().getCurrentUser();

    }

    private void initViews() {
        badgeLayout = (LinearLayout) findView(R.id.fl_level_badge);
        starImage = (ImageView) findView(R.id.iv_level_star);
        levelNumber = (TextView) findView(R.id.tv_level_number);
        levelTotal = (TextViewWithFont) findView(R.id.tv_level_number_total);
        progressBar = (ProgressBar) findView(R.id.pb_level);
        setTitle("等级");
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onDestroy() {
        // Cancelling the held request stops its listener from running once the activity is gone.
        super.onDestroy();
        if (request != null) {
            request.cancel();
            request = null;
        }
    }
}
