/*
 * Routes incoming room gifts to the two AnimationGiftView rows and queues any overflow. showGift
 * first copies the animation id and icon from GiftCacheManager.giftResources into the gift, plus
 * the zip for the current orientation when the gift is special. It then reuses a visible row
 * already showing the same normal gift or takes the first hidden row. With no row free, the
 * RoomGift waits in pendingGifts. When a row finishes its exit, its shown listener sends one
 * pending gift back through showGift. Pausing or destroying stops both rows and drops all pending
 * gifts.
 */
package com.valmetor.yixiulive.view.gift.giftanim;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.fragment.LiveHkFragment;
import com.valmetor.yixiulive.model.Gift;
import com.valmetor.yixiulive.model.GiftResourceModel;
import com.valmetor.yixiulive.model.RoomGift;
import com.valmetor.yixiulive.model.User;
import com.valmetor.yixiulive.model.UserRank;
import com.valmetor.yixiulive.view.gift.GiftCacheManager;
import com.valmetor.yixiulive.view.widget.BaseLinearLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GiftLayout extends BaseLinearLayout {

    private LiveHkFragment fragment;

    private List<AnimationGiftView> giftViews;


    /**
     * FIFO of gifts that found no row; showNextPending drains one entry per finished row.
     */
    private LinkedList<RoomGift> pendingGifts;

    /**
     * applyResource only matches "vertical" or "horizontal"; any other value leaves gift.resource
     * untouched.
     */
    private String giftListType = "vertical";

    public GiftLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFragment(LiveHkFragment fragment) {
        this.fragment = fragment;

        // Read once here; later orientation changes must come through setGiftListType.
        giftListType = this.fragment.getOrientation();


    }

    public void setGiftListType(String orientation) {
        this.giftListType = orientation;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Rows are stopped and pending gifts discarded, so nothing queued before the pause plays
        // after resume.
        for (AnimationGiftView animationGiftView : giftViews) {
            animationGiftView.cancelAnimations();
        }
        pendingGifts.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (AnimationGiftView animationGiftView : giftViews) {
            animationGiftView.clearAnimations();
        }
        pendingGifts.clear();
    }

    /**
     * 显示一个礼物，没有空闲的view时放入等待队列.
     */
    public void showGift(RoomGift roomGift) {

        if (roomGift == null) {
            return;
        }

        Log.e("giftlayout", "roomGift animation_id:" + roomGift.gift.animation_id);


        Gift gift = roomGift.gift;
        User user = roomGift.user;

        if (gift == null) {
            return;
        }

        if (user == null) {
            return;
        }

        // 准备动画资源.

        applyResource(gift);

        // 普通礼物先查找是否有正在显示同一礼物的view
        AnimationGiftView showingView = null;
        // Only animation_id 0 gifts merge into a row that is already showing the same gift_id; any
        // other id always needs a free row.
        if (gift.animation_id == 0) {
            showingView = findShowingView(gift);
        }
        if (showingView == null) {
            // 获取一个空闲的礼物展示悬浮窗.
            showingView = getNotShowingGiftView();
        }

        if (showingView != null) {

            // Normal mode is reset first, and special mode is switched on only for animation ids 4
            // and 5, so a reused row does not keep the previous gift's mode.
            showingView.setSpecialGiftMode(false);
            Log.e("giftlayout", "animation_id:" + gift.animation_id);

            // The fragment hears about a gift only once a row takes it; a pending gift is reported
            // when it is dequeued and shown.
            if (fragment != null) {
                roomGift.gift = gift;
                fragment.onGiftReceived(roomGift);

                if (gift.animation_id == 4 || gift.animation_id == 5) {
                    showingView.setSpecialGiftMode(true);
                }

            }
        }


        if (showingView != null) {
            // The tag lets findShowingView match later gifts with the same id to this row.
            showingView.setTag(gift.gift_id);
            showingView.enqueueGift(gift, user);
        } else {
            // applyResource runs again when this gift is dequeued, because showGift repeats every
            // step.
            pendingGifts.add(roomGift);
        }
    }

    /**
     * 从全局的礼物资源列表中为gift填充动画id、图标，特殊礼物还按横竖屏填充 resource
     */
    private void applyResource(Gift gift) {
        // The loop does not stop at a match, so with duplicate ids the last entry's fields win. A
        // gift with no matching entry keeps its own fields.
        for (GiftResourceModel.GiftResource giftResource : GiftCacheManager.giftResources) {
            if (giftResource.gift_id.equals(gift.gift_id)) {
                gift.animation_id = giftResource.animation_id;
                gift.icon = giftResource.icon;
                if (gift.animation_id == 4 || gift.animation_id == 5) {
                    // Only type 5 also copies play_duration; type 4 keeps whatever the gift
                    // already had.
                    if (gift.animation_id == 5) {
                        gift.play_duration = giftResource.play_duration;
                    }

                    // With giftListType "horizontal", only the second branch runs, and the gift
                    // gets the horizontal zip and zip_name.
                    if (giftListType.equals("vertical")) {

                        gift.resource = new Gift.ResourceBean();
                        gift.resource.zip = giftResource.resource.vertical.zip;
                        gift.resource.zip_name = giftResource.resource.vertical.zip_name;

                    }
                    if (giftListType.equals("horizontal")) {

                        gift.resource = new Gift.ResourceBean();
                        gift.resource.zip = giftResource.resource.horizontal.zip;
                        gift.resource.zip_name = giftResource.resource.horizontal.zip_name;
                    }
                }
            }
        }
    }

    /**
     * 遍历礼物展示悬浮窗，找到一个未显示的。
     * 如果没有就返回null。
     */
    public AnimationGiftView getNotShowingGiftView() {
        AnimationGiftView retView = null;

        for (AnimationGiftView animationGiftView : giftViews) {
            // Rows are checked in list order, so row 1 is used whenever both are free.
            if (animationGiftView.getVisibility() != View.VISIBLE) {
                retView = animationGiftView;
                break;
            }
        }

        return retView;
    }

    /**
     * 查找当前是否正在该礼物的动画
     *
     * @return AnimationGiftView 查找到返回 view，没有查找到返回null
     */
    public AnimationGiftView findShowingView(Gift gift) {
        for (AnimationGiftView animationGiftView : giftViews) {
            // A missing tag becomes "" so the equals check below fails instead of comparing
            // against null.
            String giftId = (String) animationGiftView.getTag();
            if (giftId == null) {
                giftId = "";
            }
            if (animationGiftView.getVisibility() == View.VISIBLE && gift.gift_id.equals(giftId)) {
                return animationGiftView;
            }
        }
        return null;
    }


    @Override
    protected void initViews() {
        giftViews = new ArrayList<>();
        pendingGifts = new LinkedList<>();
        // Both ids must exist in layout_gift_list; the rows are added in this order.
        AnimationGiftView giftView1 = (AnimationGiftView) findViewById(R.id.anim_gift_view_1);
        AnimationGiftView giftView2 = (AnimationGiftView) findViewById(R.id.anim_gift_view_2);
        giftViews.add(giftView1);
        giftViews.add(giftView2);

        giftView1.setShownListener(new AnimationGiftView.OnGiftShownListener() {
            @Override
            public void onGiftShown() {
                showNextPending();
            }
        });
        giftView1.setClickListener(new AnimationGiftView.OnGiftClickListener() {
            @Override
            public void onAvatarClick(User user) {
                // showUserCard takes a UserRank, so the clicked user's uid is wrapped in a new
                // one.
                UserRank rank = new UserRank();
                rank.uid = user.uid;
                fragment.showUserCard(rank);
            }
        });

        giftView2.setShownListener(new AnimationGiftView.OnGiftShownListener() {
            @Override
            public void onGiftShown() {
                showNextPending();
            }
        });
        giftView2.setClickListener(new AnimationGiftView.OnGiftClickListener() {
            @Override
            public void onAvatarClick(User user) {
                UserRank rank = new UserRank();
                rank.uid = user.uid;
                fragment.showUserCard(rank);
            }
        });
    }

    private void showNextPending() {
        // Takes one gift at a time, since each call comes from a single row that has just become
        // free.
        if (pendingGifts != null && pendingGifts.size() > 0) {
            showGift(pendingGifts.poll());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_gift_list;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }


}
