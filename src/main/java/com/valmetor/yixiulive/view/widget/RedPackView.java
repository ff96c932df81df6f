/*
 * Overlay that rains red packets: each addRedPack pushes the model, adds a looping Lottie view at
 * a random x and, once playback starts, drops it to the screen bottom over six seconds. A view's
 * tag holds its model, and clearing the tag marks the view as already removed. Tapping a packet
 * removes its view and model, reports -1 to the callback, sends a clickPacket request and shows
 * the result in a RedPacketFragment or a toast. setFragment must be given a LiveHkFragment before
 * any packet is opened.
 */
package com.valmetor.yixiulive.view.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.StateCodeMessages;
import com.valmetor.yixiulive.common.HkToast;
import com.valmetor.yixiulive.fragment.LiveHkFragment;
import com.valmetor.yixiulive.fragment.RedPacketFragment;
import com.valmetor.yixiulive.model.RedPacketMsgModel;
import com.valmetor.yixiulive.utils.DensityUtils;
import com.valmetor.yixiulive.utils.ScreenUtils;

import java.util.Random;
import java.util.Stack;

import org.json.JSONObject;

public class RedPackView extends RelativeLayout {
    /**
     * Sizes in dp, converted to pixels with DensityUtils.
     */
    private final int packWidth=150,packHeight=150;
    /**
     * Models of packets that have not been opened; the top is the most recently added.
     */
    private Stack<RedPacketMsgModel> hbStack;
    private Fragment parentFragment;
    private RedPackCallback callback;
    private RedPacketFragment fragment;

    /**
     * Most recent clickPacket request; cleared only by that request's own error path.
     */
    private Request request;

    public RedPackView(Context context) {
        super(context);
        hbStack=new Stack<>();
    }

    public RedPackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        hbStack=new Stack<>();
    }

    public void setFragment(Fragment parentFragment){
        this.parentFragment = parentFragment;
    }

    public void addRedPack(final RedPacketMsgModel hbModel){
        hbStack.push(hbModel);

        final LottieAnimationView animView = new LottieAnimationView(getContext());
        animView.setImageAssetsFolder("images_redpacket/");
        animView.setAnimation("redpacket.json");
        animView.loop(true);
        // The tag links the view to its model for tapping and for removeRedPack.
        animView.setTag(hbModel);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(packWidth),DensityUtils.dpToPx(packHeight));
        // The random left margin stays within screen width minus pack width, so the pack fits on
        // screen; e.g. a 1080px screen at density 3 gives 1080 - 450 = 630, so margins run from 0
        // to 629. nextInt throws if the screen is not wider than the pack.
        int availableWidth = ScreenUtils.getScreenWidth() - DensityUtils.dpToPx(packWidth);
        layoutParams.leftMargin = new Random().nextInt(availableWidth);
        addView(animView,layoutParams);

        // 红包从顶部下落到屏幕底部
        final ObjectAnimator animator = ObjectAnimator.ofFloat(animView, View.TRANSLATION_Y, 0, ScreenUtils.getScreenHeight());
        animator.setDuration(6000);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The tag check stops a second removal of a view that a tap or the Lottie end has
                // already removed.
                if (animView.getTag() != null) {
                    animView.setTag(null);
                    animView.cancelAnimation();
                    removeView(animView);
                }
            }
        });

        // The fall and the +1 count start only once Lottie playback actually begins.
        animView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animator.start();

                if(callback != null){
                    callback.onCountChanged(1);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                // end() jumps the fall to its end, which runs the fall listener's removal if the
                // tag is still set.
                animator.end();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animator.end();

                animView.setTag(null);

                removeView(animView);
            }
        });
        animView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is null for a view already removed, and openRedPack ignores null.
                RedPacketMsgModel redPackModel = (RedPacketMsgModel) animView.getTag();
                openRedPack(redPackModel);
            }
        });
        animView.playAnimation();
    }

    public interface RedPackCallback {
        void onCountChanged(int count);
    }

    public void setCallback(RedPackCallback callback) {
        this.callback = callback;
    }

    /**
     * Newest unopened model, or null when the stack is empty.
     */
    public RedPacketMsgModel getHbStackTop(){
        RedPacketMsgModel hbModel = null;
        if(!hbStack.empty()){
            hbModel = hbStack.peek();
        }
        return hbModel;
    }

    /**
     * Finds the child whose tag has the same red_packet_id and removes it. With no matching
     * child nothing happens.
     */
    private void removeRedPack(RedPacketMsgModel redPackModel) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The cast needs every child of this layout to be a LottieAnimationView; only the
            // first match is removed.
            LottieAnimationView animView = (LottieAnimationView)child;

            RedPacketMsgModel curRedPackModel = null;
            if (animView != null && animView.getTag() != null) {
                curRedPackModel = (RedPacketMsgModel)animView.getTag();
            }
            if(curRedPackModel != null && redPackModel != null){
                if(curRedPackModel.red_packet_id.equals(redPackModel.red_packet_id)){
                    animView.setTag(null);
                    animView.cancelAnimation();

                    removeView(animView);
                    return;
                }
            }
        }
    }

    public void openRedPack(final RedPacketMsgModel model) {
        if(model != null) {
            removeRedPack(model);
            // Stack.remove matches by equals, so the model is dropped wherever it sits in the
            // stack.
            hbStack.remove(model);

            if(callback != null){
                // Paired with the +1 sent when the packet's animation started.
                callback.onCountChanged(-1);
            }

            // One-element array so the listener can reach its own request, which exists only after
            // clickPacket returns. The response cannot arrive before addToQueue, and this slot is
            // filled before that call.
            final Request[] ownRequest = new Request[1];
            request = ApiClient.getInstance().clickPacket(HkApplication.getInstance().getCurrentUserId(), model.red_packet_id, ((LiveHkFragment) parentFragment).getGroupId(), new ApiListener() {
                @Override
                public void onResponse(Object response) {
                    handleResponse((JSONObject) response);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if(ownRequest[0]!=null){
                        ownRequest[0].cancel();
                        // A later tap may have replaced the field, so it is cleared only if it
                        // still holds this request.
                        if(request==ownRequest[0]){
                            request=null;
                        }
                        ownRequest[0]=null;
                    }
                }

                public void handleResponse(JSONObject response) {
                    // state 0 means the request succeeded. result "0" grants the diamonds and
                    // reloads the balance, while 2006, 2007 and 2008 mean expired, all claimed and
                    // already claimed. Any other result keeps an empty message, and diamond stays
                    // "0" in every failure case.
                    int state = response.optInt("state");
                    if(state==0){
                        String result = response.optJSONObject("data").optString("result");
                        String diamond = "0";
                        String mes="";
                        if (result.equals("0")) {
                            diamond = response.optJSONObject("data").optString("diamond");
                            ((LiveHkFragment) parentFragment).loadBalance();
                        } else {
                            if (result.equals("2006")) {
                                mes = "红包已过期";
                            }
                            if (result.equals("2007")) {
                                mes = "红包已领完";
                            }
                            if (result.equals("2008")) {
                                mes = "红包已领过";
                            }
                        }

                        // The result dialog is shown both for a grant and for a refusal.
                        fragment = RedPacketFragment.newInstance(model, diamond, mes);
                        fragment.show(parentFragment.getChildFragmentManager(), RedPacketFragment.class.getSimpleName());
                    }else {
                        HkToast.create(getContext(),StateCodeMessages.getErrorMessage(state,getContext()),2000).show();
                        // A non-zero state shows the state's error text, then goes through the
                        // error path to cancel the request and clear the field.
                        onErrorResponse(null);
                    }
                }
            });
            // Set before queuing, so the callbacks always find their own request.
            ownRequest[0] = request;
            ApiClient.addToQueue(request);


        }


    }
}
