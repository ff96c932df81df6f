/*
 * Lets the user enter an ID and a content text and send them as a report. Both inputs share one
 * TextWatcher that enables the submit button only while both hold non-blank text. A click on the
 * button cancels any tracked earlier request and queues a new reportV2 call through ApiClient. A
 * zero state in the JSON reply shows a toast and clears both fields. Any other state shows the
 * message from StateCodeMessages and then runs the same cleanup as a network error, which cancels
 * and drops the tracked request.
 */
package com.valmetor.yixiulive.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;

import org.json.JSONObject;

public class ReportActivity extends HkActivity implements TextWatcher, View.OnClickListener{

    private EditText idInput, contentInput;
    private Button submitButton;
    private ImageView backView;
    private TextView titleView;
    /**
     * Holds the latest report request so a new click can cancel it. It is reset to null on an
     * error or a non-zero state, but not after a success.
     */
    private Request reportRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        backView = (ImageView) findViewById(R.id.iv_head_left);
        titleView = (TextView) findViewById(R.id.tv_center);
        idInput = (EditText) findViewById(R.id.idEditText);
        contentInput = (EditText) findViewById(R.id.contentEditText);
        submitButton = (Button) findViewById(R.id.button);
        titleView.setText("违规内容举报");
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // Starts disabled because both fields are empty at creation; afterTextChanged is the only
        // place that enables it later.
        submitButton.setEnabled(false);
        // Both inputs feed the same watcher, so an edit in either one re-checks both fields.
        idInput.addTextChangedListener(this);
        contentInput.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The trim() checks make whitespace-only input count as empty, so an ID of "   " keeps the
        // button disabled.
        if(TextUtils.isEmpty(idInput.getText()) || TextUtils.isEmpty(contentInput.getText()) || TextUtils.isEmpty(idInput.getText().toString().trim()) || TextUtils.isEmpty(contentInput.getText().toString().trim())){
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        if(submitButton == v) {
            // The values are sent untrimmed, so leading or trailing spaces reach reportV2 exactly
            // as typed.
            String uid = idInput.getText().toString();
            String content = contentInput.getText().toString();
            // Only one report request is tracked; the previous one gets cancel() before the field is
            // replaced.
            if (reportRequest != null) {
                reportRequest.cancel();
            }
            // The assignment inside the argument stores the new request in the field before it is
            // queued, so the listener below can reach it through reportRequest.
            ApiClient.addToQueue(reportRequest = ApiClient.getInstance().reportV2(uid, content,
                    new ApiListener() {
                        @Override
                        public void onResponse(Object response) {
                            handleResponse((JSONObject) response);
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A null error means handleResponse called this for a non-zero state;
                            // in that case only the request cleanup runs.
                            if (error != null) {
                                dealWithVolleyError(error);
                            }
                            if (reportRequest != null) {
                                reportRequest.cancel();
                                reportRequest = null;
                            }
                        }

                        public void handleResponse(JSONObject result) {
                            // optInt yields 0 when "state" is missing or not a number, so such a
                            // reply takes the success branch.
                            int state = result.optInt("state");
                            if (state == 0) {
                                HkToast.create(self(), "举报成功", HkToast.Duration.SHORT).show();
                                // Clearing the fields fires afterTextChanged, which disables the
                                // submit button again until new text is entered.
                                idInput.setText("");
                                contentInput.setText("");
                            } else {
                                HkToast.create(self(), StateCodeMessages.getErrorMessage(state, self()), HkToast.Duration.SHORT).show();
                                onErrorResponse(null);
                            }
                        }
                    }));
        } else if(backView == v){
            finish();
        }
    }
}
