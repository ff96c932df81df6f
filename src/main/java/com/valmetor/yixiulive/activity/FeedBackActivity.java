/*
 * Sends the typed feedback for the current user when the save button is tapped. onCreate finds the
 * views and reads the current user before it sets the two click handlers. submitFeedback sends the
 * text and reports success, or the mapped error message, as a toast. The pending request is kept
 * in feedbackRequest so that a new submission or onDestroy can cancel it.
 */
package com.valmetor.yixiulive.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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
import com.valmetor.yixiulive.model.User;

import org.json.JSONObject;

/*
* 意见反馈页面
* */
public class FeedBackActivity extends HkActivity implements View.OnClickListener {
    public static final String TAG = FeedBackActivity.class.getSimpleName();

    private RelativeLayout headBack;
    private TextView saveButton;
    private EditText feedbackInput;
    private User user;
    /**
     * The single pending submission; each save tap replaces it and onDestroy cancels it.
     */
    private Request feedbackRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        initViews();
        // submitFeedback reads user.uid, so a save tap expects a signed-in user to have been found
        // here.
        loadUser();
        headBack.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    private void initViews() {
        headBack = (RelativeLayout) findViewById(R.id.rl_head_back);
        saveButton = (TextView) findViewById(R.id.tv_feedback_header_save);
        feedbackInput = (EditText) findViewById(R.id.et_feedback);
    }


    private void loadUser() {
        user = HkApplication.getInstance().getCurrentUser();
    }

    @Override
    public void onClick(View v) {
        if (v == headBack) {
            finish();
        } else if (v == saveButton && feedbackInput.getText().toString().length() > 0) {
            submitFeedback(feedbackInput.getText().toString());
        }
    }

    /**
     * Any earlier feedback request is passed to cancel() first, so a quick second tap replaces it.
     */
    private void submitFeedback(String text) {
        if (feedbackRequest != null) {
            feedbackRequest.cancel();
        }
        Request request = ApiClient.getInstance().submitFeedback(user.uid, text, new ApiListener() {
            @Override
            public void onResponse(Object response) {
                submitFeedback((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (feedbackRequest != null) {
                    feedbackRequest.cancel();
                    feedbackRequest = null;
                }
                if (error != null) {
                    dealWithVolleyError(error);
                }
            }

            private void submitFeedback(JSONObject json) {
                int state = json.optInt("state");
                // On success the input keeps its text and the screen stays open.
                if (state == 0) {
                    HkToast.create(self(), "提交成功", HkToast.Duration.SHORT).show();
                } else {  // 错误处理
                    String errMsg = StateCodeMessages.getErrorMessage(state, getApplicationContext());
                    HkToast.create(self(), errMsg, HkToast.Duration.SHORT).show();
                    onErrorResponse(null);
                }
            }
        });
        ApiClient.addToQueue(request);
        feedbackRequest = request;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HkToast.cancelAllCloudToasts();
        // Cancelling and clearing the pending request keeps Volley from delivering its callback to
        // the destroyed screen.
        if (feedbackRequest != null) {
            feedbackRequest.cancel();
            feedbackRequest = null;
        }
    }
}
