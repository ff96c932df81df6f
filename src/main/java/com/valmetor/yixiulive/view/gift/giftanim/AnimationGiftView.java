/*
 * One animated gift banner row, showing the sender's avatar and name, the gift title and icon, and
 * a stroked "X<count>" counter. enqueueGift fills the header and appends the gift to giftQueue. A
 * hidden row is first faded in by showGiftView; a visible idle row plays the gift at once.
 * playGiftAnim runs the scale-and-fade enterAnimSet on the counter, and each time its scale part
 * ends, the next queued gift is polled. When the queue is empty, exitRunnable is scheduled 3000 ms
 * later, and startExit slides the row up, resets it and tells OnGiftShownListener the row is free.
 * Special mode adds a separate looping background animation.
 */
package com.valmetor.yixiulive.view.gift.giftanim;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.model.Gift;
import com.valmetor.yixiulive.model.User;
import com.valmetor.yixiulive.utils.JsonUtils;
import com.valmetor.yixiulive.view.widget.BaseRelativeLayout;

import java.util.LinkedList;

public class AnimationGiftView extends BaseRelativeLayout implements View.OnClickListener, Animation.AnimationListener {
    private final String tag = "AnimationGiftView";
    /**
     * Static, so every row shares one Handler created on the thread that loads the class. Each row
     * has its own exitRunnable object, so removeCallbacks only cancels that row's pending exit.
     */
    private static Handler handler = new Handler();

    private ScaleAnimation scaleAnim;
    private RelativeLayout specialLayout;
    private ImageView specialBg1, specialBg2, specialBg3;
    private View normalBgView;
    private SimpleDraweeView avatarView;
    private TextView nameView, giftNameView;
    private ImageView giftIconView;
    private StrokeTextView sendTimesView;
    private AnimationSet enterAnimSet;
    /**
     * Gifts waiting to play on the counter. resetState, cancelAnimations and clearAnimations clear
     * it.
     */
    private LinkedList<Gift> giftQueue = new LinkedList<>();

    private Gift currentGift;
    private User currentUser;

    public AnimationGiftView(Context context) {
        super(context);
    }

    public AnimationGiftView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    private OnGiftShownListener shownListener;
    private OnGiftClickListener clickListener;
    /**
     * True from the start of enterAnimSet until scaleAnim ends. It stops a second gift from
     * restarting the counter mid-animation.
     */
    private boolean animating = false;

    public void enqueueGift(Gift gift, User user) {
        giftIconView.setVisibility(INVISIBLE);
        currentGift = gift;
        currentUser = user;

        // The header switches to the latest sender and gift at once, even while gifts queued
        // earlier are still waiting to play.
        avatarView.setImageURI(user.avatar);
        nameView.setText(user.nickname + "");
        setGift(gift);


        // Every gift is queued first; the branches below only decide whether playback starts now.
        giftQueue.add(gift);
        if (getVisibility() == View.VISIBLE) {
            // A gift during the exit slide keeps the row: the exit stops before it resets the row.
            if (getAnimation() == exitAnimSet) {
                clearAnimation();
            }
            // A visible idle row plays the gift it just queued at once; a busy row leaves it for
            // scaleAnim's end callback.
            if (!animating && !giftQueue.isEmpty()) {
                playGiftAnim(enterAnimSet, giftQueue.poll());
            }
        }
        // A hidden idle row clears the old counter and fades in; the queued gift plays when that
        // fade ends.
        if (!animating && getVisibility() != View.VISIBLE) {


            sendTimesView.setVisibility(INVISIBLE);
            sendTimesView.setText("");
            showGiftView();
        }

    }

    private void playGiftAnim(Animation animation, Gift gift) {
        // Title, count and background update before the null check, so the text changes even if no
        // animation runs.
        updateGift(gift);
        setGiftCount(gift.increase_num);
        updateBackground(gift.increase_num);
        if (sendTimesView == null || animation == null) {
            return;
        }
        animating = true;
        sendTimesView.startAnimation(animation);
    }

    private void setGift(Gift gift) {
        // increase_num 3 and title "Rose" give "送3个Rose".
        giftNameView.setText("送" + gift.increase_num + "个" + gift.title + "");
        giftIconView.setVisibility(VISIBLE);
        Glide.with(getContext()).load(gift.icon).into(giftIconView);
    }

    private void showGiftView() {
        setVisibility(VISIBLE);


        // The icon reuses the show animation but starts config_gift_show_offset later, so it
        // enters after the row. It gets its own instance because its offset and fill differ from
        // the row's.
        int showGiftOffset = getResources().getInteger(R.integer.config_gift_show_offset);
        Animation giftIconAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_gift_show);
        giftIconAnim.setFillAfter(true);
        giftIconAnim.setStartOffset(showGiftOffset);
        giftIconView.startAnimation(giftIconAnim);

        Animation viewAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_gift_show);
        viewAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Cancels a pending exit so the row is not hidden while it is being shown again.
                handler.removeCallbacks(exitRunnable);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After the fade-in, play the first queued gift, or start the hide countdown if
                // the queue is already empty.
                if (!giftQueue.isEmpty()) {
                    playGiftAnim(enterAnimSet, giftQueue.poll());
                } else {
                    scheduleHide();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(viewAnim);
    }

    private void updateGift(Gift gift) {
        if (gift == null || currentGift == null) {
            return;
        }
        // Title and icon are reloaded only when this comparison finds a different gift_id from
        // currentGift; otherwise only the count and background change.
        if (gift.gift_id != currentGift.gift_id) {
            currentGift = gift;
            setGift(gift);
        }
    }

    private void scheduleHide() {
        // Removing before posting keeps one pending exit per row, due 3000 ms after the latest
        // call.
        handler.removeCallbacks(exitRunnable);
        handler.postDelayed(exitRunnable, 3000);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_gift;
    }

    @Override
    protected void findViews() {
        sendTimesView = findViewById(R.id.stv_send_times);
        avatarView = findViewById(R.id.sdv_user_head);
        avatarView.setOnClickListener(this);
        nameView = findViewById(R.id.tv_user_name);
        giftNameView = findViewById(R.id.tv_gift_name);
        giftIconView = findViewById(R.id.iv_gift_icon);
        giftIconView.setVisibility(INVISIBLE);

        normalBgView = findViewById(R.id.v_normal_gift_bg);
        specialLayout = findViewById(R.id.rl_special_gift_layout);
        specialBg1 = findViewById(R.id.iv_special_bg_1);
        specialBg2 = findViewById(R.id.iv_special_bg_2);
        specialBg3 = findViewById(R.id.iv_special_bg_3);

        int giftShowDuration = getResources().getInteger(R.integer.config_gift_show_time);

        enterAnimSet = new AnimationSet(true);
        // The counter starts at three times its size and shrinks to normal about its centre while
        // fading in from alpha 0.
        scaleAnim = new ScaleAnimation(3, 1, 3, 1, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        enterAnimSet.addAnimation(scaleAnim);
        enterAnimSet.addAnimation(alphaAnimation);
        enterAnimSet.setInterpolator(new EasingInterpolator(EasingType.Type.OUT, 1, 0.3f));
        // The duration comes from config_gift_show_time and is also used by startExit. fillAfter
        // keeps the counter at full size and opacity afterwards.
        enterAnimSet.setDuration(giftShowDuration);
        enterAnimSet.setFillAfter(true);

        // The queue is driven by the child scaleAnim's listener, whose end stands for the end of
        // enterAnimSet.
        scaleAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                handler.removeCallbacks(exitRunnable);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Cleared before polling so that playGiftAnim can start the next gift immediately.
                animating = false;
                if (enterAnimSet != null && !giftQueue.isEmpty()) {
                    playGiftAnim(enterAnimSet, giftQueue.poll());

                } else {
                    scheduleHide();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * 设置是否是特殊礼物
     *
     * @param isSpecial 是否特殊礼物，false为普通礼物
     */
    public void setSpecialGiftMode(boolean isSpecial) {
        specialMode = isSpecial;
        if (isSpecial) {
            specialLayout.setVisibility(VISIBLE);
            normalBgView.setVisibility(GONE);
            sendTimesView.setVisibility(INVISIBLE);
            // Posted rather than called, so startSpecialAnim runs on a later turn of the handler's
            // looper.
            handler.post(specialRunnable);
        } else {
            specialLayout.setVisibility(GONE);
            normalBgView.setVisibility(VISIBLE);
        }
    }

    private AlphaAnimation fadeInAnim;
    private AlphaAnimation fadeOutAnim;
    private TranslateAnimation slideAnim;
    private AnimationSet specialSet;
    private AlphaAnimation fadeDimAnim;
    private boolean specialMode = false;
    private Runnable specialRunnable = new Runnable() {
        @Override
        public void run() {
            startSpecialAnim();
        }
    };
    private int animDuration = 1000;

    /**
     * Builds fresh animations on each call. specialBg2 alternates 600 ms fades out and in through
     * onAnimationEnd. specialBg1 slides 650 px to the right while dimming to 0.2 alpha over 1200
     * ms, then restarts.
     */
    private void startSpecialAnim() {

        animDuration = 4000;
        fadeInAnim = new AlphaAnimation(0, 1);
        fadeInAnim.setDuration(600);
        fadeInAnim.setFillAfter(true);
        fadeInAnim.setAnimationListener(this);

        fadeOutAnim = new AlphaAnimation(1, 0);
        fadeOutAnim.setDuration(600);
        fadeOutAnim.setFillAfter(true);
        fadeOutAnim.setAnimationListener(this);

        fadeDimAnim = new AlphaAnimation(1, 0.2f);
        fadeDimAnim.setDuration(1200);
        slideAnim = new TranslateAnimation(0, 650f, 0, 0);
        slideAnim.setDuration(1200);
        slideAnim.setAnimationListener(this);
        slideAnim.setFillAfter(true);

        specialSet = new AnimationSet(true);
        specialSet.addAnimation(slideAnim);
        specialSet.addAnimation(fadeDimAnim);
        // slideAnim shares this listener, but onAnimationEnd only reacts to specialSet, so the
        // slide's own end does nothing.
        specialSet.setAnimationListener(this);
        sendTimesView.setVisibility(GONE);
        specialBg1.startAnimation(specialSet);
        specialBg2.startAnimation(fadeOutAnim);
    }


    private void updateBackground(int giftNum) {
        if (normalBgView != null) {
            normalBgView.setBackgroundResource(JsonUtils.getGiftCountBackground(giftNum));
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Ping-pong: each fade's end starts the other, so specialBg2 pulses with a 1200 ms cycle,
        // while specialSet restarts itself on specialBg1.
        if (animation == fadeOutAnim) {
            specialBg2.startAnimation(fadeInAnim);
        }
        if (animation == fadeInAnim) {
            specialBg2.startAnimation(fadeOutAnim);
        }
        if (animation == specialSet) {
            specialBg1.startAnimation(specialSet);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    private void setGiftCount(int count) {
        // A count of 5 shows "X5".
        sendTimesView.setText("X" + count);
    }

    @Override
    public void onClick(View v) {
        // In findViews, only the avatar registers this listener. It passes currentUser, which is
        // null after resetState.
        if (v instanceof SimpleDraweeView && clickListener != null) {
            clickListener.onAvatarClick(currentUser);
        }
    }

    /**
     * Runs at the end of the exit slide. INVISIBLE makes GiftLayout treat the row as free. The tag
     * set by GiftLayout stays, but findShowingView also requires the row to be visible.
     */
    private void resetState() {
        currentGift = null;
        currentUser = null;
        if (giftQueue != null) {
            giftQueue.clear();
        }
        setVisibility(INVISIBLE);
        sendTimesView.setVisibility(INVISIBLE);
        normalBgView.setBackgroundResource(JsonUtils.getGiftCountBackground(1));
    }

    private Runnable exitRunnable = new Runnable() {
        @Override
        public void run() {
            startExit();
        }
    };

    private final int stayDuration = 1200;
    private AnimationSet exitAnimSet = null;

    private void startExit() {
        int giftShowDuration = getResources().getInteger(R.integer.config_gift_show_time);

        // Rebuilt on every exit and kept in a field so that enqueueGift can recognise it through
        // getAnimation() and the cancel methods can stop it.
        exitAnimSet = new AnimationSet(true);
        // Moves up by the row's current height: a 120 px row ends 120 px above its place while
        // alpha falls to 0.
        TranslateAnimation transAnim = new TranslateAnimation(0, 0, 0, -getHeight());


        exitAnimSet.addAnimation(transAnim);
        Animation alphaAnimation = new AlphaAnimation(1, 0);
        exitAnimSet.addAnimation(alphaAnimation);
        // The slide's end resets the row and only then notifies, so the parent sees a hidden,
        // empty row when it hands over the next gift.
        transAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                resetState();
                if (shownListener != null) {
                    shownListener.onGiftShown();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        exitAnimSet.setDuration(giftShowDuration);
        startAnimation(exitAnimSet);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Stops the enter and exit animations, drops queued gifts and any pending exit, then hides the
     * row with GONE. GiftLayout.getNotShowingGiftView accepts GONE as well as INVISIBLE because it
     * only tests for not VISIBLE.
     */
    public void cancelAnimations() {
        if (enterAnimSet != null) {
            enterAnimSet.cancel();
        }
        if (scaleAnim != null) {
            scaleAnim.cancel();
        }
        if (exitAnimSet != null) {
            exitAnimSet.cancel();
        }
        animating = false;
        handler.removeCallbacks(exitRunnable);
        giftQueue.clear();
        setVisibility(GONE);
    }

    /**
     * Same steps as cancelAnimations; GiftLayout calls this one from onDestroy and the other from
     * onPause.
     */
    public void clearAnimations() {
        if (enterAnimSet != null) {
            enterAnimSet.cancel();
        }
        if (scaleAnim != null) {
            scaleAnim.cancel();
        }
        if (exitAnimSet != null) {
            exitAnimSet.cancel();
        }
        animating = false;
        handler.removeCallbacks(exitRunnable);
        giftQueue.clear();
        setVisibility(GONE);
    }


    public void setShownListener(OnGiftShownListener shownListener) {
        this.shownListener = shownListener;
    }

    public void setClickListener(OnGiftClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Called once the exit slide has ended and the row has been reset.
     */
    public interface OnGiftShownListener {
        void onGiftShown();
    }

    public interface OnGiftClickListener {
        void onAvatarClick(User user);
    }
}
