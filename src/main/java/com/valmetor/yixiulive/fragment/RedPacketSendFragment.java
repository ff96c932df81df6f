/*
 * Collects a total amount and a packet count for a red packet, checks them against limits from the
 * video config, and posts a create request. onCreate takes the group id from the parent
 * LiveRedPacketFragment and the limits from the grandparent LiveHkFragment, which also supplies
 * the anchor uid, balance and recharge dialog, so the fragment must live inside that nesting.
 * Every edit to either field reparses both, then stores the pair through updatePrice or resets it
 * to -1, telling any SendCallback. The public submit rejects -1 or out-of-range values, opens
 * recharge when the balance is short, and otherwise calls sendPacket. A success clears the inputs,
 * dismisses the parent dialog and reloads the balance.
 */
package com.valmetor.yixiulive.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.model.VideoConfigModel;

import org.json.JSONObject;

/**
 * One TextWatcher instance serves both EditTexts, so an edit to either field triggers the same
 * reparse; onClick has an empty body.
 */
public class RedPacketSendFragment extends BaseFragment implements TextWatcher, View.OnClickListener {

    private static final String TAG = RedPacketSendFragment.class.getSimpleName();
    private EditText totalPriceInput;
    private EditText numberInput;
    private TextView totalPriceText;
    private TextView diamondHint;

    private String userId;
    private String groupId;
    /**
     * -1 marks that no valid pair has been parsed; submit returns early on it.
     */
    private int totalPrice = -1;
    private int packetNum = -1;

    private LiveHkFragment liveFragment;
    /**
     * May be null; every use checks it first.
     */
    private SendCallback callback;
    private VideoConfigModel.RedPacketConfig redPacketConfig;

    private Request request;

    /**
     * Packs groupId and the config into the arguments Bundle; the config must be Serializable for
     * putSerializable.
     */
    public static RedPacketSendFragment newInstance(String groupId, VideoConfigModel.RedPacketConfig config){
        Bundle args = new Bundle();
        args.putString("groupId", groupId);
        args.putSerializable("config", config);
        RedPacketSendFragment fragment = new RedPacketSendFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both parent lookups run in onCreate, so the fragment must already be attached under the
        // expected parents at that point.
        liveFragment = (LiveHkFragment) getParentFragment().getParentFragment();
        groupId = ((LiveRedPacketFragment)getParentFragment()).getGroupId();
        // The limits are strings and go through Integer.parseInt at each use; a non-numeric value
        // throws NumberFormatException in initViews or submit.
        redPacketConfig = ((LiveHkFragment)getParentFragment().getParentFragment()).getVideoConfig().red_packet_config;
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_redpacket_send, container, false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private void initViews(){
        totalPriceInput = (EditText) findView(R.id.et_total_ticket);
        numberInput = (EditText) findView(R.id.et_packet_num);
        totalPriceText = (TextView) findView(R.id.tv_total_price);
        diamondHint = (TextView) findView(R.id.tv_diamond_hint);

        totalPriceInput.addTextChangedListener(this);
        numberInput.addTextChangedListener(this);

        userId = HkApplication.getInstance().getCurrentUserId();
        // For example, diamond_min "10" and diamond_max "1000" give the hint "10～1000".
        totalPriceInput.setHint(Integer.parseInt(redPacketConfig.diamond_min) + "～" + Integer.parseInt(redPacketConfig.diamond_max));
        diamondHint.setText("单次最少" + Integer.parseInt(redPacketConfig.diamond_min) + "鱼丸");
        numberInput.setHint(Integer.parseInt(redPacketConfig.number_min) + "～" + Integer.parseInt(redPacketConfig.number_max));
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The display is reset to "0" first, so every early return below leaves "0" showing.
        totalPriceText.setText("0");
        if (totalPriceInput== null || numberInput == null){
            return;
        }
        // If either field is empty, the callback is told the values were cleared and the method
        // returns before parsing.
        if (totalPriceInput.getText() == null || totalPriceInput.getText() == null || totalPriceInput.getText().toString().length() == 0 || numberInput.getText().toString().length() == 0){
            if (callback != null){
                callback.onValuesCleared();
            }
            Log.e(TAG, "onTextChanged: edittext gettext empty!retry input");
            return;
        }
        // Non-digit text or numbers beyond int range fail to parse. In that case the parsed pair
        // is reset, onValuesCleared is called and "0" stays shown.
        try {
            // Both fields are reparsed on every change; with total "100", changing the count from
            // "5" to "50" updates the pair to (100, 50).
            int packetNum = Integer.parseInt(numberInput.getText().toString());
            int totalPrice = Integer.parseInt(totalPriceInput.getText().toString());
            updatePrice(totalPrice, packetNum);
        }catch (NumberFormatException e){
            this.totalPrice = -1;
            this.packetNum = -1;
            if (callback != null){
                callback.onValuesCleared();
            }
            Log.e(TAG, "onTextChanged: edittext gettext empty!retry input");
        }
    }

    @Override public void afterTextChanged(Editable s) {}

    @Override public void onClick(View v) {}

    public void submit(){
        // Nothing happens, not even a toast, while no valid pair has been parsed.
        if (totalPrice == -1 || packetNum == -1){
            return;
        }
        // The total must reach diamond_min and also be at least the packet count, e.g. 10 packets
        // need a total of at least 10, so a total of 8 shows the warning.
        if (totalPrice < Integer.parseInt(redPacketConfig.diamond_min) || totalPrice < packetNum){
            Toast.makeText(getContext(), getResources().getString(R.string.packet_total_price_warnning), Toast.LENGTH_SHORT).show();
            return;
        }if (totalPrice > Integer.parseInt(redPacketConfig.diamond_max)){
            Toast.makeText(getContext(), getResources().getString(R.string.packet_total_price_out_warnning), Toast.LENGTH_SHORT).show();
            return;
        }if (packetNum < Integer.parseInt(redPacketConfig.number_min) || packetNum > Integer.parseInt(redPacketConfig.number_max)){
            Toast.makeText(getContext(), getResources().getString(R.string.packet_total_num_warnning), Toast.LENGTH_SHORT).show();
            return;
        }
        // If liveFragment.getBalance() is below totalPrice, the recharge dialog opens and
        // nothing is sent.
        if (liveFragment.getBalance() < totalPrice){
            liveFragment.showRechargeDialog();
        }else {
            sendPacket();
        }
    }

    /**
     * The fields are set before the callback runs, so any submit from inside onValuesChanged sees
     * the new pair.
     */
    private void updatePrice(int totalPrice, int packetNum){
        this.totalPrice = totalPrice;
        this.packetNum = packetNum;
        if (callback != null){
            callback.onValuesChanged();
        }
        // Shows the total entered, not an amount per packet.
        totalPriceText.setText(this.totalPrice + "");
    }

    private void sendPacket() {
        // Sends the anchor uid, the user id, total, count and group id; it is queued by addToQueue
        // at the end.
        request = ApiClient.getInstance().createRedPacket(liveFragment.getAnchorUid(), userId, totalPrice, packetNum, groupId, new ApiListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // The request is cancelled and cleared; the inputs stay filled so the user can
                // retry.
                if (request != null){
                    request.cancel();
                    request = null;
                }
            }

            public void handleResponse(JSONObject response){
                Log.e(TAG, "onResponse: " + response);
                int state = response.optInt("state");
                // optInt yields 0 for a missing "state", which also counts as success here.
                if (state == 0){
                    JSONObject data = response.optJSONObject("data");
                    // The new packet id is only logged.
                    String id = data.optString("id");
                    Log.e(TAG, "onResponse: send red packet success!packet id == " + id);
                    HkToast.create(getContextSafe(), getString(R.string.packet_send_susccessful), HkToast.Duration.SHORT).show();
                    // Clearing the texts fires onTextChanged, which finds empty fields and calls
                    // onValuesCleared on any callback.
                    numberInput.setText("");
                    totalPriceInput.setText("");
                    totalPriceText.setText("0");
                    ((DialogFragment) getParentFragment()).dismiss();
                    ((LiveHkFragment)getParentFragment().getParentFragment()).loadBalance();
                }else {
                    // The context passed to StateCodeMessages is null here; onErrorResponse(null)
                    // then reuses the cleanup path.
                    String errorString = StateCodeMessages.getErrorMessage(state, null);
                    HkToast.create(getContext(), errorString, HkToast.Duration.SHORT).show();
                    onErrorResponse(null);
                }
            }
        });
        ApiClient.addToQueue(request);
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Cancelled so that no response handler touches views or parent fragments after the view
        // is gone.
        if (request != null){
            request.cancel();
            request = null;
        }
    }

    public void setCallback(SendCallback callback) {
        this.callback = callback;
    }

    /**
     * onValuesChanged follows a successful parse of both fields; onValuesCleared follows an empty
     * or unparsable field.
     */
    public interface SendCallback{
        void onValuesChanged();
        void onValuesCleared();
    }
}
