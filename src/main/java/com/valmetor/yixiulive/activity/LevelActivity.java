/*
 * Shows the current user's level, experience count and progress bar, taken from the
 * experience-progress API. onCreate finds the views, reads the current user from HkApplication,
 * then calls loadLevel. loadLevel queues one request and, when "state" is 0, fills the views from
 * the "data" object. The back header closes the screen, and onDestroy cancels any request still
 * held.
 */
package com.valmetor.yixiulive.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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

public class LevelActivity extends HkActivity implements View.OnClickListener {
    public static final String classTag = ProfileEditActivity.class.getSimpleName();
    private RelativeLayout backLayout;
    private TextView titleView;
    private ImageView starImage;
    private TextView levelNumber;
    private TextViewWithFont levelTotal;
    private ProgressBar progressBar;
    private User user;
    private Request request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level);

        initViews();
        // The user has to be loaded before loadLevel, which reads user.uid.
        loadUser();

        backLayout.setOnClickListener(this);
        loadLevel();
    }

    private void loadLevel() {
        // Only one experience request is tracked. Any earlier one is passed to cancel() before the
        // field is reassigned.
        if (request != null) {
            request.cancel();
        }
        ApiClient.addToQueue(request = ApiClient.getInstance().getExperienceProgress(user.uid, new ApiListener() {
            @Override
            public void onResponse(Object o) {
                handleResponse((JSONObject) o);
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Clearing the held request stops onDestroy from cancelling it again. A null
                // error, as passed from handleResponse, skips the Volley error handling.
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
                // State 0 is success. Any other state shows the message for that code and releases
                // the request through onErrorResponse(null).
                if (state_code == 0) {
                    Experience experience = JsonUtils.fromJson(jsonObject.optString("data"), Experience.class);
                    if (experience != null) {
                        // obtain and span must be integer strings, or parseInt throws; obtain 30
                        // with span 120 shows "30/120" and fills a quarter of the bar.
                        levelNumber.setText("LV " + experience.level);
                        levelTotal.setText(experience.obtain + "/" + experience.span);
                        progressBar.setMax(Integer.parseInt(experience.span));
                        progressBar.setProgress(Integer.parseInt(experience.obtain));
                    }
                } else {
                    String msg = StateCodeMessages.getErrorMessage(state_code, getApplicationContext());
                    HkToast.create(self(), msg, HkToast.Duration.SHORT).show();
                    onErrorResponse(null);
                }
            }
        }));
    }

    private void loadUser() {
        user = HkApplication.getInstance().getCurrentUser();

    }

    private void initViews() {
        backLayout = (RelativeLayout) findView(R.id.rl_head_back);
        titleView = (TextView) findView(R.id.tv_head_title);
        starImage = (ImageView) findView(R.id.iv_level_star);
        levelNumber = (TextView) findView(R.id.tv_level_number);
        levelTotal = (TextViewWithFont) findView(R.id.tv_level_number_total);
        progressBar = (ProgressBar) findView(R.id.pb_level);
        titleView.setText("等级");
    }

    @Override
    public void onClick(View view) {
        // Only the back header is handled here; other views do nothing.
        if (view == backLayout) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps Volley from delivering a late response to the views of a finished
        // activity.
        if (request != null) {
            request.cancel();
            request = null;
        }
    }
}
