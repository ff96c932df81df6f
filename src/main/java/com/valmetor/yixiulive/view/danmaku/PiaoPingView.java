/*
 * Shows single-line banner notices (welcome, level-up and gift-prize messages) that slide linearly
 * from this layout's right edge to 200 dp past its left edge. Each show method records the chat in
 * messages, inflates and fills a view, and adds it hidden. It then posts a runnable that builds
 * the TranslateAnimation. All three kinds share lastStartTime: each animation start stamps it, and
 * a banner whose setup runs within 2 seconds of the previous start gets up to 2 seconds of extra
 * duration. When an animation ends, its chat leaves messages and its view leaves the layout, so
 * each view is used for exactly one banner.
 */
package com.valmetor.yixiulive.view.danmaku;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.model.ChatEntity;
import com.valmetor.yixiulive.utils.JsonUtils;

import java.util.ArrayList;

// 用于展示飘屏
public class PiaoPingView extends FrameLayout {

    /**
     * Holds the chats whose banners are queued or on screen. remove(chat) in onAnimationEnd takes
     * out the first entry equal to that chat.
     */
    ArrayList<ChatEntity> messages = new ArrayList<>();
    /**
     * 0 means no banner has started yet. Otherwise it holds the wall-clock time of the most recent
     * animation start across all three banner kinds.
     */
    private long lastStartTime = 0;

    public PiaoPingView(@NonNull Context context) {
        super(context);
    }

    public PiaoPingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Welcome banner: the sender's nobility selects both the left-hand drawable and the
     * background, and the text is "欢迎" followed by the sender name and the content.
     */
    public void showWelcome(final ChatEntity chat) {
        messages.add(chat);
        // Inflated with a null root so the view starts detached; addView then attaches it with
        // wrap-content size at the layout's top-left.
        final TextView view = (TextView) inflate(getContext(), R.layout.layout_piao_ping, null);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        view.setCompoundDrawablesWithIntrinsicBounds(JsonUtils.getPrivilegeDrawable(getContext(), chat.getNobility()), null, null, null);
        view.setBackgroundResource(JsonUtils.getNobilityBgRes(chat.getNobility()));
        view.setPadding(0, 0, JsonUtils.dpToPx(getContext(), 8), 0);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setText(String.format(" 欢迎 %s %s", chat.getSenderName(), chat.getContent()));
        // Kept GONE until onAnimationStart, so the banner is not shown at its resting position
        // before the slide begins.
        view.setVisibility(GONE);
        // Posting defers the animation setup to a later message on the UI thread, after the view
        // has been added, so getWidth() gives this layout's laid-out width as the start X.
        view.post(new Runnable() {
            @Override
            public void run() {
                // 距上次动画开始不超过2秒时, 延长本次动画时长
                long addition = 0;
                long currentTimeMillis = System.currentTimeMillis();
                // lastStartTime is stamped in onAnimationStart, not here. Two banners whose
                // runnables both run before either animation starts can read the same old value,
                // get the same duration and travel together.
                if (lastStartTime != 0) {
                    long delay = currentTimeMillis - lastStartTime;
                    // Example: a previous start 1500 ms ago gives a 5500 ms run, and one 2500 ms
                    // ago gives 5000 ms. The later banner covers the same distance more slowly,
                    // which widens the gap to the one ahead.
                    if (delay <= 2000) {
                        addition = 2000 - delay;
                    }
                }

                // The X values are offsets from the view's own left edge at 0: it starts exactly
                // at this layout's right edge and ends with its left edge 200 dp past the left
                // side.
                TranslateAnimation animation = new TranslateAnimation(getWidth(), -JsonUtils.dpToPx(getContext(), 200), 0, 0);
                // addition lies between 0 and 2000, so the run lasts 5000 to 7000 ms; with the
                // linear interpolator the speed stays constant for the whole run.
                animation.setDuration(5000 + addition);
                animation.setInterpolator(new LinearInterpolator());
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // The stamp is taken when the animation actually begins, which can be
                        // later than the posted runnable. Later banners measure their delay from
                        // this time.
                        lastStartTime = System.currentTimeMillis();
                        view.setVisibility(VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Cleanup happens only on end; a banner whose animation never ends stays
                        // in messages and in the layout.
                        messages.remove(chat);
                        removeView(view);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                view.startAnimation(animation);
            }
        });
    }

    /**
     * Level-up banner with the same timing and cleanup as showWelcome. It inflates a row that
     * holds a level badge and a message, and the whole row slides.
     */
    public void showLevelUp(final ChatEntity chat) {
        messages.add(chat);
        // The inflated layout must be a LinearLayout holding TextViews with ids level and message,
        // or the casts fail.
        final LinearLayout root = (LinearLayout) inflate(getContext(), R.layout.layout_level_up_notice, null);
        TextView level = (TextView) root.findViewById(R.id.level);
        TextView textView = (TextView) root.findViewById(R.id.message);
        addView(root, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The badge background follows chat.getLevel(), and the badge text is that level as a
        // decimal string.
        level.setBackgroundResource(JsonUtils.getLevelBackground(chat.getLevel()));
        level.setGravity(Gravity.CENTER_VERTICAL);
        level.setText(String.valueOf(chat.getLevel()));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setText(String.format("恭喜 %s %s", chat.getSenderName(), chat.getContent()));
        // The whole row is hidden, not just its text, until its animation starts.
        root.setVisibility(GONE);

        // Posted on root so the width is read once the row has been added; the timing rule is the
        // same as in showWelcome.
        root.post(new Runnable() {
            @Override
            public void run() {
                // 距上次动画开始不超过2秒时, 延长本次动画时长
                long addition = 0;
                long currentTimeMillis = System.currentTimeMillis();
                if (lastStartTime != 0) {
                    long delay = currentTimeMillis - lastStartTime;
                    // Example: previous start 400 ms ago gives addition 1600, so this row runs for
                    // 6600 ms.
                    if (delay <= 2000) {
                        addition = 2000 - delay;
                    }
                }

                TranslateAnimation animation = new TranslateAnimation(getWidth(), -JsonUtils.dpToPx(getContext(), 200), 0, 0);
                animation.setDuration(5000 + addition);
                animation.setInterpolator(new LinearInterpolator());
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        lastStartTime = System.currentTimeMillis();
                        root.setVisibility(VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        messages.remove(chat);
                        removeView(root);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                root.startAnimation(animation);
            }
        });
    }

    /**
     * Gift-prize banner: the sender name and content are joined with no separator or prefix, and
     * no nobility drawable or background is set.
     */
    public void showGiftPrize(ChatEntity chat) {
        messages.add(chat);
        final TextView view = (TextView) inflate(getContext(), R.layout.layout_int_gift_prize_notice, null);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        view.setGravity(Gravity.CENTER_VERTICAL);
        // Example: sender "A" and content "won 10" show as "Awon 10", so any spacing must come
        // from the content.
        view.setText(String.format("%s%s", chat.getSenderName(), chat.getContent()));
        view.setVisibility(GONE);
        // Same deferred setup and 2-second stretching as the other two kinds, sharing the same
        // lastStartTime.
        view.post(new Runnable() {
            @Override
            public void run() {
                long addition = 0;
                long currentTimeMillis = System.currentTimeMillis();
                if (lastStartTime != 0) {
                    long delay = currentTimeMillis - lastStartTime;
                    if (delay <= 2000) {
                        addition = 2000 - delay;
                    }
                }

                TranslateAnimation animation = new TranslateAnimation(getWidth(), -JsonUtils.dpToPx(getContext(), 200), 0, 0);
                // Duration is 5000 ms plus the extra computed from the last start of any banner
                // kind.
                animation.setDuration(5000 + addition);
                animation.setInterpolator(new LinearInterpolator());
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        lastStartTime = System.currentTimeMillis();
                        view.setVisibility(VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Removes this chat and view only; other banners that are still sliding
                        // are untouched.
                        messages.remove(chat);
                        removeView(view);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                view.startAnimation(animation);
            }
        });
    }
}
