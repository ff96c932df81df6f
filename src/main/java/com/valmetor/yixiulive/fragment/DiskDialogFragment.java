/*
 * Runs a prize wheel in a full-screen dialog that the user cannot cancel. The group id and the
 * number of spins come from the arguments. loadReward fetches the prizes and the won id with
 * getWheelPrizes. applyReward maps the won prize's position to one of eight stop angles and hands
 * the icons to TurnTableView. When the icons are loaded, onIconsLoaded spins the wheel and wobbles
 * the pointer for six seconds, then uses up a spin. When the pointer stops, the prize message is
 * shown; confirming it claims the prize with acceptPrize and loads the next round while spins
 * remain. After the last claim succeeds, the dialog closes.
 */
package com.valmetor.yixiulive.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.model.DiskRewardModel;
import com.valmetor.yixiulive.utils.StringUtils;
import com.valmetor.yixiulive.view.widget.TurnTableView;

import org.json.JSONObject;

/**
 * 大转盘抽奖
 */
public class DiskDialogFragment extends DialogFragment implements TurnTableView.TurnTableCallback {
    private final String TAG=DiskDialogFragment.class.getSimpleName();
    /**
     * Rotation where the last spin stopped, so the next spin's wind-up starts from there.
     */
    private float currentRotation=0.0f;
    /**
     * Stop angle for each of the eight prize slots, by slot index; the angles are 45 degrees
     * apart, starting from a 22.5 degree offset.
     */
    private float[] wheelAngles={202.5f,247.5f,292.5f,337.5f,22.5f,67.5f,112.5f,157.5f};
    /**
     * Defaults to slot 0, and keeps the previous value if no prize matches the won id.
     */
    private float winAngle=wheelAngles[0];
    private String groupId;
    /**
     * Spins left; decremented when each spin starts and checked on confirm and after a claim.
     */
    private int rewardTimes;
    private DiskRewardModel rewardModel;
    private TurnTableView turnTable;

    private ImageView pointerView;
    private ImageView winBgView;
    private TextView rewardTipsView;
    private TextView confirmView;
    private TextView leftTimesView;
    private OnRewardWonListener rewardListener;
    private Request groupRequest;
    private Request rewardRequest;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL,R.style.Dialog_FullScreen);
        // Without arguments the group id stays null, and loadReward sends no request, so the wheel
        // never turns.
        if(getArguments()!=null){
            groupId=getArguments().getString("group_id");
            rewardTimes=getArguments().getInt("reward_times");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_disk, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Back key and outside taps cannot close the dialog; it closes only after the last prize
        // is claimed.
        setCancelable(false);
        turnTable=(TurnTableView) view.findViewById(R.id.iv_bg_2);
        pointerView=(ImageView) view.findViewById(R.id.iv_pointer);
        winBgView=(ImageView) view.findViewById(R.id.iv_win_bg);
        confirmView=(TextView) view.findViewById(R.id.tv_confirm);
        rewardTipsView=(TextView) view.findViewById(R.id.tv_reward_tips);
        leftTimesView=(TextView) view.findViewById(R.id.tv_left_times);
        // The view calls onIconsLoaded once the icons passed to loadIcons are ready, and that
        // starts the spin.
        turnTable.setCallback(DiskDialogFragment.this);
        loadReward();
    }
    private float  getWinAngle(){
        Log.e(TAG,"winRadius:"+winAngle);
        return winAngle;
    }
    private void applyReward(final DiskRewardModel rewardModel){
        if(rewardModel!=null){
              // Capped at 8 so the index stays inside wheelAngles; if the won prize is at index 2,
              // winAngle becomes 292.5.
              for(int i=0;i<rewardModel.getBig_wheel().size()&&i<8;i++){
                    if(rewardModel.getBig_wheel().get(i).getId()==rewardModel.getId()){
                        winAngle=wheelAngles[i];
                        Log.e(TAG,"winRadius:"+winAngle);
                        break;
                    }
              }
              // Loading the icons leads to onIconsLoaded, so each successful loadReward starts one
              // spin.
              turnTable.loadIcons(rewardModel.getBig_wheel());
        }
    }
    /**
     * Runs when the pointer animation ends, and shows the message of the current reward model.
     */
    private void showReward(){
        rewardTipsView.setVisibility(View.VISIBLE);
        confirmView.setVisibility(View.VISIBLE);
        rewardTipsView.setText(rewardModel.getMsg());
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 2 spins given, the first spin leaves 1, so confirm loads another round; the
                // second leaves 0, so confirm only claims, and the claim's success closes the
                // dialog.
                if(rewardTimes>=1){
                    updateLeftTimes();
                    loadReward();
                    rewardTipsView.setVisibility(View.GONE);
                    confirmView.setVisibility(View.GONE);
                }//剩余次数不足1次，不再请求数据
                // Finds the won slot again to claim it; a type 2 prize also reports its price to
                // the listener when one is set.
                for(int i=0;i<rewardModel.getBig_wheel().size();i++){
                   if(rewardModel.getBig_wheel().get(i).getId()==rewardModel.getId()){
                       int price=rewardModel.getBig_wheel().get(i).getPrice();
                       int type=rewardModel.getBig_wheel().get(i).getType();
                       int gift_id=rewardModel.getBig_wheel().get(i).getGift_id();
                       if(type==2&&rewardListener!=null){
                           rewardListener.onRewardWon(rewardModel.getBig_wheel().get(i).getPrice());
                       }
                       sendReward(gift_id, price, type);
                       break;
                   }
                }
            }
        });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling both requests stops their callbacks from running after the dialog is gone.
        if(groupRequest!=null){
            groupRequest.cancel();
            groupRequest=null;
        }
        if(rewardRequest!=null){
            rewardRequest.cancel();
            rewardRequest=null;
        }
    }
    private void startSpinAnimation(){
        // The pointer swings to minus 50 and plus 50 degrees over 6 seconds, the same length as
        // the wheel sequence, so the message appears about when the wheel stops.
        ObjectAnimator animator=ObjectAnimator.ofFloat(pointerView,View.ROTATION,0f,-50f,0f,50f,0f);
        animator.setDuration(6*1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                showReward();
            }
        });
        animator.start();
    }
    private void playSpinSequence(){
        AnimatorSet playSet=new AnimatorSet();
        // Winds back 30 degrees from the last stop over one second, slowing at the end.
        ValueAnimator windUpAnimator=ValueAnimator.ofFloat(currentRotation,currentRotation-30);
        windUpAnimator.setInterpolator(new DecelerateInterpolator());
        windUpAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float rotation=(float)animation.getAnimatedValue();
                turnTable.setRotation(rotation);
            }
        });
        windUpAnimator.setDuration(1000);
        // Swings forward to 0 over one second, speeding up, ready for the full turns.
        ValueAnimator returnAnimator=ValueAnimator.ofFloat(currentRotation-30,0);
        returnAnimator.setDuration(1000);
        returnAnimator.setInterpolator(new AccelerateInterpolator());
        returnAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float rotation=(float)animation.getAnimatedValue();
                turnTable.setRotation(rotation);
            }
        });
        ValueAnimator spinAnimator=ValueAnimator.ofFloat(0f,360f);
        // A repeat count of 2 means three full turns of one second each.
        spinAnimator.setRepeatCount(2);
        spinAnimator.setInterpolator(new LinearInterpolator());
        spinAnimator.setDuration(1000);
        spinAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float rotation=(float)animation.getAnimatedValue();
                turnTable.setRotation(rotation);
            }
        });
        spinAnimator.start();
        // Saved before the stop animator is built, so this spin ends on the won slot and the next
        // one starts from it.
        currentRotation=getWinAngle();
        ValueAnimator stopAnimator=ValueAnimator.ofFloat(0f,currentRotation);
        stopAnimator.setDuration(1000);
        stopAnimator.setInterpolator(new DecelerateInterpolator());
        stopAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float rotation=(float)animation.getAnimatedValue();
                turnTable.setRotation(rotation);
            }
        });
        // Total length is 1 + 1 + 3 + 1 = 6 seconds.
        playSet.playSequentially(windUpAnimator,returnAnimator,spinAnimator,stopAnimator);
        playSet.start();
    }
    /*获取奖励*/
    private void loadReward(){
        // Needs a logged-in user id and a non-empty group id, or nothing is requested.
        if(HkApplication.getInstance().getCurrentUserId()!=null&&!StringUtils.isEmpty(groupId)){
            groupRequest=ApiClient.getInstance().getWheelPrizes(HkApplication.getInstance().getCurrentUserId(), groupId, new ApiListener() {
                @Override
                public void onResponse(Object response) {
                    handleResponse((JSONObject) response);
                }

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if(groupRequest!=null){
                        groupRequest.cancel();
                        groupRequest=null;
                    }
                    if(volleyError!=null){
                        Log.e(TAG,"onErrorResponse: "+volleyError.getMessage());
                    }
                }
                private void handleResponse(JSONObject response){
                    int state=response.optInt("state");
                    if(state==0){
                        Gson gson=new GsonBuilder().create();
                        // The data field is parsed into the model that holds the wheel entries,
                        // the won id and the message.
                        DiskRewardModel rewardModel=gson.fromJson(response.optString("data"),DiskRewardModel.class);
                        Log.e(TAG,response.optString("data"));
                        DiskDialogFragment.this.rewardModel=rewardModel;
                        applyReward(rewardModel);
                    }else{
                      onErrorResponse(null);
                    }
                }
            });
            ApiClient.addToQueue(groupRequest);
        }
    }
    private void sendReward(int giftId,int price,int type){
       if(rewardRequest!=null){
           rewardRequest.cancel();
           rewardRequest=null;
       }
       // Claims the prize with its price, type and gift id in text form, plus the group id.
       rewardRequest= ApiClient.getInstance().acceptPrize(HkApplication.getInstance().getCurrentUserId(), String.valueOf(price), String.valueOf(type), String.valueOf(giftId), groupId, new ApiListener() {
           @Override
           public void onResponse(Object response) {
               handleResponse((JSONObject) response);
           }

           @Override
           public void onErrorResponse(VolleyError volleyError) {
               if(rewardRequest!=null){
                   rewardRequest.cancel();
                   rewardRequest=null;
               }
               if(volleyError!=null){
                  Log.e(TAG,"onErrorResponse: "+volleyError.getMessage());
               }
           }
           private void handleResponse(JSONObject response){
               int state=response.optInt("state");
               if(state==0){
                  /*执行完毕，剩余次数少于1次，关闭抽奖*/
                   if(rewardTimes<1){
                       dismiss();
                   }
               }else{
                   onErrorResponse(null);
               }
           }
       });
       ApiClient.addToQueue(rewardRequest);
    }
    private void updateLeftTimes(){
        leftTimesView.setText("剩余"+rewardTimes+"次");
    }
    @Override
    public void onIconsLoaded() {
        playSpinSequence();
        startSpinAnimation();
        rewardTimes--;
        updateLeftTimes();
    }
    /**
     * Gets the price of a won prize whose type is 2.
     */
    public interface OnRewardWonListener{
        void onRewardWon(int price);
    }
}
