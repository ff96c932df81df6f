/*
 * Shows the sign-in reward grid and lets the user sign in for the day's prize. On create it
 * fetches the sign-in state and parses it into a TaskSignModel. bindPrizes then links gift prizes
 * to cached Gift objects and builds the reward text. Tapping the sign view sends a sign-in
 * request; on success a blocking dialog shows the reward text from the latest list load.
 * Dismissing that dialog reloads the list so the grid reflects the new state. Each request is kept
 * in its own field so its error path can cancel and clear it.
 */
package com.valmetor.yixiulive.activity;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.GsonBuilder;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.adapter.TaskAdapter;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.model.Gift;
import com.valmetor.yixiulive.model.TaskSignModel;
import com.valmetor.yixiulive.utils.DensityUtils;
import com.valmetor.yixiulive.utils.SpacingDecoration;
import com.valmetor.yixiulive.view.gift.GiftCacheManager;

import org.json.JSONObject;

public class TaskActivity extends HkActivity {

    /**
     * Latest parsed sign-in state; replaced on each successful list load and read by bindPrizes.
     */
    private TaskSignModel signModel;
    private Request taskRequest;
    private Request signRequest;
    /**
     * Reward text set by bindPrizes and shown in the success dialog. It stays null until a loaded
     * prize has receive equal to "2".
     */
    private String successMessage;
    /**
     * Filled by TaskActivity_ViewBinding, which looks the view up by id.
     */
    @BindView(R.id.rvTask)
    RecyclerView rvTask;
    private TaskAdapter adapter;
    @BindView(R.id.tvSign)
    TextView tvSign;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task);
        findView(R.id.iv_head_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Loaded once here; after that, reloads come only from the success dialog's dismiss
        // listener.
        loadTaskList();

        tvSign.setOnClickListener(view-> signIn());
    }

    private AlertDialog successDialog;
    /**
     * The dialog cannot be cancelled, so it closes only through the complete view, and that
     * dismissal triggers a list reload. Its window is set to wrap its width and to be 328dp tall.
     */
    private void showSuccessDialog() {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setCancelable(false);
        View v=this.getLayoutInflater().inflate(R.layout.layout_task_success,null,false);
        TextView rewardView = (TextView) v.findViewById(R.id.tvReward);
        rewardView.setText(successMessage);
        v.findViewById(R.id.tvComplete).setOnClickListener(view-> successDialog.dismiss());
        builder.setView(v);

        successDialog=builder.create();
        successDialog.show();
        successDialog.setOnDismissListener(dialogInterface -> loadTaskList());
        successDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,DensityUtils.dpToPx(328));

    }

    /**
     * For each prize, first records its list index in sort. Gift prizes are matched by scanning
     * every cached category for a gift_id equal to the prize amount; a later match overwrites an
     * earlier one. A gift with no match keeps a null gift and produces no text. Any prize with
     * receive equal to "2" sets successMessage, and if several qualify the last one wins. For
     * example, a diamond prize with amount "50" yields the diamond text ending in "+50".
     */
    private void bindPrizes(){
        for (int i = 0; i< signModel.prize_list.size(); i++){
            signModel.prize_list.get(i).sort = i;
            if (signModel.prize_list.get(i).type.equals("gift")){
                for (int j = 0; j< GiftCacheManager.assortGifts.size(); j++){
                    for (int k = 0; k< GiftCacheManager.assortGifts.get(j).gift_list.size(); k++) {
                        Gift gift = GiftCacheManager.assortGifts.get(j).gift_list.get(k);
                        if (signModel.prize_list.get(i).amount.equals(gift.gift_id)) {
                            signModel.prize_list.get(i).gift = gift;
                        }
                    }
                }
            }
            if (signModel.prize_list.get(i).receive.equals("2")){
                if (signModel.prize_list.get(i).type.equals("gift")){
                    if (signModel.prize_list.get(i).gift != null) {
                        successMessage = "恭喜获得"+ signModel.prize_list.get(i).gift.title + "x1" ;
                    }
                } else if (signModel.prize_list.get(i).type.equals("diamond")){
                    successMessage = "恭喜获得鱼丸+"+ signModel.prize_list.get(i).amount ;
                }else {
                    successMessage = "恭喜获得经验值+" + signModel.prize_list.get(i).amount;
                }
            }
        }
        // Creates the adapter, spacing, and four-column layout on the first call. Later calls only
        // swap in the new list, so the decoration is never added twice.
        if (adapter==null){
            adapter=new TaskAdapter(signModel.prize_list);
            rvTask.addItemDecoration(new SpacingDecoration(10));
            rvTask.setLayoutManager(new GridLayoutManager(this,4));
            rvTask.setAdapter(adapter);
        } else {
            adapter.setNewData(signModel.prize_list);
        }

    }

    /**
     * Fetches the current sign-in state. State 0 parses the data and rebinds the grid; any other
     * state shows the mapped error message, then runs the error path to cancel and clear
     * taskRequest.
     */
    private void loadTaskList(){
        ApiListener listener=new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors only cancel and forget the request; nothing is shown to the user.
                if (taskRequest != null) {
                    taskRequest.cancel();
                    taskRequest = null;
                }
            }

            public void handleResponse(JSONObject json) {
                Log.e(TAG, "onResponse: " + json);
                int state = json.optInt("state");
                if (state == 0) {

                    // The data field is read as a string and parsed with a default Gson instance.
                    signModel = new GsonBuilder().create().fromJson(json.optString("data"), TaskSignModel.class);
                    bindPrizes();
                }else {
                    String message = StateCodeMessages.getErrorMessage(state, null);
                    HkToast.create(TaskActivity.this, message, HkToast.Duration.SHORT).show();
                    onErrorResponse(null);
                }
            }
        };
        ApiClient.addToQueue(taskRequest = ApiClient.getInstance().checkSignIn(listener));
    }

    /**
     * Sends the sign-in. With state 0, a has_prize of "1" only shows a toast saying today is
     * already signed. Any other value opens the success dialog, which uses the text built during
     * the most recent list load.
     */
    private void signIn(){
        ApiListener listener=new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (signRequest != null) {
                    signRequest.cancel();
                    signRequest = null;
                }
            }

            public void handleResponse(JSONObject json) {
                Log.e(TAG, "onResponse: " + json);
                int state = json.optInt("state");
                if (state == 0) {
                    String has_prize = json.optJSONObject("data").optString("has_prize");
                    if (has_prize.equals("1")){
                        Toast.makeText(TaskActivity.this, "今天已签过", Toast.LENGTH_SHORT).show();
                    }else {
                        showSuccessDialog();
                    }
                }else {
                    String message = StateCodeMessages.getErrorMessage(state, null);
                    HkToast.create(TaskActivity.this, message, HkToast.Duration.SHORT).show();
                    onErrorResponse(null);
                }
            }
        };
        // The request is kept in signRequest so the error path can cancel and clear it.
        ApiClient.addToQueue(signRequest = ApiClient.getInstance().signIn(listener));
    }
}
