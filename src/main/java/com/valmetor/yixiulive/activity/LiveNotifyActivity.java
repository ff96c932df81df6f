/*
 * Loads and edits the live-start notification settings: a do-not-disturb switch, a notify-all
 * switch and one switch per anchor in a list. onCreate sets the header, wires the back button and
 * calls loadSettings. On success, loadSettings parses "data" into notifyModel with Gson and calls
 * bindSwitches, which shows the loaded values and attaches listeners. Every change then sends both
 * switch states and every anchor flag through saveSettings.
 */
package com.valmetor.yixiulive.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.adapter.LiveNotifyAdapter;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.model.LiveNotifyModel;
import com.suke.widget.SwitchButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LiveNotifyActivity extends HkActivity {
    /**
     * LiveNotifyActivity_ViewBinding fills these fields and requires each id to exist with the
     * declared type.
     */
    @BindView(R.id.sbNoDisturb)
    SwitchButton sbNoDisturb;
    @BindView(R.id.sbNotifyAll)
    SwitchButton sbNotifyAll;
    @BindView(R.id.rvNotify)
    RecyclerView rvNotify;

    private LiveNotifyModel notifyModel;
    private LiveNotifyAdapter notifyAdapter;
    private Request loadRequest, notifyRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("开播提醒");
        setContentView(R.layout.activity_live_notify);
        findView(R.id.iv_head_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView centerTv = (TextView) findView(R.id.tv_center);
        centerTv.setText("直播提醒");

        loadSettings();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the load request keeps its response from binding switches after the activity
        // is gone.
        if (loadRequest != null) {
            loadRequest.cancel();
            loadRequest = null;
        }
        super.onDestroy();
    }

    private void bindSwitches() {
        // A switch is on only when its field is exactly "1". The value is set before the listener
        // is attached, so loading the saved value cannot reach saveSettings through this listener.
        sbNoDisturb.setChecked(notifyModel.no_disturb.equals("1"));
        sbNoDisturb.setOnCheckedChangeListener((view, isChecked) -> {
            List<String> ids = new ArrayList<>();
            // ids holds each anchor's notify value in list order and is rebuilt from the model on
            // every change.
            for (int i = 0; i < notifyModel.notify_anchor.size(); i++)
                ids.add(notifyModel.notify_anchor.get(i).notify);
            // Both switch states are read from the views, so each save sends the whole
            // configuration and not only the switch that changed.
            saveSettings(sbNoDisturb.isChecked() ? "1" : "0", sbNotifyAll.isChecked() ? "1" : "0", ids);
        });
        sbNotifyAll.setChecked(notifyModel.notify_all.equals("1"));
        sbNotifyAll.setOnCheckedChangeListener((view, isChecked) -> {
            List<String> ids = new ArrayList<>();
            for (int i = 0; i < notifyModel.notify_anchor.size(); i++)
                ids.add(notifyModel.notify_anchor.get(i).notify);
            saveSettings(sbNoDisturb.isChecked() ? "1" : "0", sbNotifyAll.isChecked() ? "1" : "0", ids);
        });

        notifyAdapter = new LiveNotifyAdapter(notifyModel.notify_anchor);
        notifyAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // Only clicks on a SwitchButton child count. The anchor's notify flag is updated from
            // that switch before the list is rebuilt, so the save carries the new value.
            if (view instanceof SwitchButton) {
                ((LiveNotifyModel.NotifyAnchorBean) adapter.getData().get(position)).notify =
                        ((SwitchButton) view).isChecked() ? "1" : "0";
                List<String> ids = new ArrayList<>();
                for (int i = 0; i < notifyModel.notify_anchor.size(); i++)
                    ids.add(notifyModel.notify_anchor.get(i).notify);
                saveSettings(sbNoDisturb.isChecked() ? "1" : "0", sbNotifyAll.isChecked() ? "1" : "0", ids);
            }
        });
        rvNotify.setLayoutManager(new LinearLayoutManager(this));
        rvNotify.setAdapter(notifyAdapter);
    }

    private void loadSettings() {
        // The request is held in loadRequest so that onDestroy and the error path can cancel it.
        ApiClient.addToQueue(loadRequest = ApiClient.getInstance().getLiveNotifyConfig(new ApiListener() {
            @Override
            public void onResponse(Object o) {
                handleResponse((JSONObject) o);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    dealWithVolleyError(error);
                }
                if (loadRequest != null) {
                    loadRequest.cancel();
                    loadRequest = null;
                }
            }

            public void handleResponse(JSONObject jsonObject) {
                Log.e(TAG, "onResponse: " + jsonObject);
                int state = jsonObject.optInt("state");
                // State 0 parses "data" into notifyModel and binds the views. Other states show
                // the message for that code and release the request through onErrorResponse(null),
                // which skips dealWithVolleyError.
                if (state == 0) {
                    Gson gson = new GsonBuilder().create();
                    notifyModel = gson.fromJson(jsonObject.optString("data"), LiveNotifyModel.class);
                    bindSwitches();
                } else {
                    String errorMessage = StateCodeMessages.getErrorMessage(state, null);
                    HkToast.create(LiveNotifyActivity.this, errorMessage, HkToast.Duration.SHORT).show();
                    onErrorResponse(null);
                }
            }
        }));
    }

    private void saveSettings(String noDisturb, String notifyAll, List<String> ids) {
        // self is a one-slot array so the anonymous listener can reach its own request, which
        // exists only after the call returns.
        final Request[] self = new Request[1];
        ApiClient.addToQueue(notifyRequest = self[0] = ApiClient.getInstance().setLiveNotifyConfig(noDisturb, notifyAll, ids, new ApiListener() {
            @Override
            public void onResponse(Object o) {
                handleResponse((JSONObject) o);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // notifyRequest is cleared only while it still holds this listener's request, so
                // an older save that fails after a newer one starts leaves the newer request
                // tracked.
                if (notifyRequest != null && notifyRequest == self[0]) {
                    notifyRequest.cancel();
                    notifyRequest = null;
                }
            }

            public void handleResponse(JSONObject jsonObject) {
                Log.e(TAG, "onResponse: " + jsonObject);
                int state = jsonObject.optInt("state");
                // On success nothing changes, because the switches already show the new state. A
                // non-zero state shows the message and releases the request.
                if (!(state == 0)) {
                    String errorMessage = StateCodeMessages.getErrorMessage(state, null);
                    HkToast.create(LiveNotifyActivity.this, errorMessage, HkToast.Duration.SHORT).show();
                    onErrorResponse(null);
                }
            }
        }));
    }
}
