package com.valmetor.yixiulive.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.valmetor.yixiulive.activity.MoneyRechargeActivity;
import com.valmetor.yixiulive.linkmic.LinkMicMessageManager;
import com.valmetor.yixiulive.model.ChatEntity;
import com.valmetor.yixiulive.model.MediaEntity;
import com.valmetor.yixiulive.model.RoomGift;
import com.valmetor.yixiulive.model.User;
import com.valmetor.yixiulive.model.UserInfo;
import com.valmetor.yixiulive.model.UserManagerModel;
import com.valmetor.yixiulive.model.UserRank;
import com.valmetor.yixiulive.model.VideoConfigModel;
import com.valmetor.yixiulive.view.danmaku.PiaoPingView;
import com.valmetor.yixiulive.view.room.HKLiveDialog;
import com.valmetor.yixiulive.view.room.LiveRoomDialog;
import com.tencent.TIMElemType;
import com.tencent.TIMMessage;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Base of the live-room fragments (watching, pushing and the PC room). It holds the room state the
 * room views read (gift water, tree levels, balance), the views shared by every room (the welcome
 * banner and the Lottie view), and the accessors and hooks the room dialogs, gift panel and red
 * packet pages call through (LiveHkFragment) getParentFragment().
 */
public abstract class LiveHkFragment extends HkFragment {

    /** Anchor water: the sum of gift value counted toward the room's tree. */
    public int giftWaterCount;
    /** Water per gift id, from the room config. */
    public ArrayList<VideoConfigModel.GiftWater> giftWaters;
    /** Water needed for each tree level, from the room config. */
    public ArrayList<Integer> treeLevelWaters;
    /** Same levels, as handed to the PC room in its arguments. */
    public ArrayList<Integer> treeLevels;
    public int anchorWater;
    /** The current user's diamond balance, as last loaded. */
    public int diamondBalance;
    protected PiaoPingView pingView;
    protected LottieAnimationView lottieView;

    /** Shows the Lottie view while an animation plays and hides it afterwards. */
    protected Animator.AnimatorListener pkAnimatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            if (lottieView != null) {
                lottieView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (lottieView != null) {
                lottieView.setVisibility(View.GONE);
            }
        }
    };

    // ---- room state every room supplies ----

    public abstract UserInfo getUserInfo();

    /** The anchor's uid. */
    public abstract String getAnchorUid();

    /** The anchor's avatar. */
    public abstract String getAnchorAvatar();

    public abstract String getTicketCount();

    /** The guard count. */
    public abstract int getGuardCount();

    public abstract String getFollowState();

    public abstract void setFollowState(String isFollow);

    /** True when the current user owns the room. */
    public abstract boolean isOwnRoom();

    /** The room's IM group id. */
    public abstract String getGroupId();

    /** Opens the card of a room member. */
    public abstract void showUserCard(UserRank userRank);

    /** Plays a full-screen gift. */
    public abstract void onGiftReceived(RoomGift gift);

    /** Plays an entering car or guard effect. */
    public abstract void playCar(String id);

    /** Opens the details of a red packet. */
    public abstract void showRedPacketDetail(String redPacketId);

    public abstract User getCurrentUser();

    /** Own role in the room: 1 anchor, 2 manager, 0 audience. */
    public abstract int getRoomRole();

    /** Shows a message locally and sends it to the room group. */
    public abstract void sendRoomMessage(TIMElemType type, String message);

    public abstract boolean isLive();

    public abstract VideoConfigModel getVideoConfig();

    /** The current user's balance. */
    public abstract int getBalance();

    /** Opens the guard page. */
    public abstract void showGuardDialog();

    public abstract UserManagerModel getUserManager();

    /** Reloads the balance. */
    public abstract void loadBalance();

    // ---- hooks with a default, overridden by the rooms that have them ----

    public String getShareUrl() {
        return "";
    }

    public String getVid() {
        return "";
    }

    /** The room id (vid). */
    public String getRoomId() {
        return getVid();
    }

    /** The share link of the room. */
    public String getRoomShareUrl() {
        return getShareUrl();
    }

    /** The share title. */
    public String getShareTitle() {
        return "";
    }

    /** The PK mix id, empty when there is no PK. */
    public String getMixId() {
        return "";
    }

    /** "vertical" for phone rooms, "horizontal" for a landscape PC room. */
    public String getOrientation() {
        return "vertical";
    }

    public boolean isFullScreen() {
        return false;
    }

    /** Writes the balance back to the views. */
    public void showBalance(int balance) {
    }

    /** Called after a gift was sent from this client. */
    public void onGiftSent() {
    }

    /** Puts a notice into the chat input. */
    public void appendInputText(String notice) {
    }

    public void setPaused(boolean pause) {
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public void switchCamera() {
    }

    public void setFlashLight(boolean enable) {
    }

    public void updateBeauty(boolean show, int[] beauties, float progress) {
    }

    public void setMirror(boolean mirror) {
    }

    public void playMusic(MediaEntity entity) {
    }

    public void setMusicVolume(float volume) {
    }

    public void setMusicPlaying(boolean play) {
    }

    public void onLinkMicStart() {
    }

    public void onLinkMicStop() {
    }

    /** Asks the server to end the PK (type 0 by the anchor, 1 on disconnect). */
    public void requestEndPk(String anchorUid, String mixId, int type) {
    }

    /** Asks the server to end the mixed stream. */
    public void requestEndMix(String anchorUid, String mixId) {
    }

    /** The link-mic (PK) message sender of this room. */
    public LinkMicMessageManager getLinkMicManager() {
        return LinkMicMessageManager.getInstance();
    }

    // ---- shared behaviour ----

    /** The room dialog, shown by the watching and pushing rooms under the LiveRoomDialog tag. */
    protected HKLiveDialog findRoomDialog() {
        if (!isAdded()) {
            return null;
        }
        Fragment dialog = getChildFragmentManager().findFragmentByTag(LiveRoomDialog.class.getSimpleName());
        return dialog instanceof HKLiveDialog ? (HKLiveDialog) dialog : null;
    }

    /** Asks to recharge: the room dialog's confirm where there is one, else the recharge page. */
    public void showRechargeDialog() {
        HKLiveDialog dialog = findRoomDialog();
        if (dialog instanceof LiveRoomDialog) {
            ((LiveRoomDialog) dialog).showRechargeDialog();
        } else if (getContext() != null) {
            MoneyRechargeActivity.launch(getContext(), getAnchorUid());
        }
    }

    /** Refreshes the manager marks of the top bar after the manager list changed. */
    public void refreshManagers(String uid) {
        HKLiveDialog dialog = findRoomDialog();
        if (dialog instanceof LiveRoomDialog) {
            ((LiveRoomDialog) dialog).setManagers(getUserManager().getManagerList());
        }
    }

    /** A member levelled up (cmdID 1402): shown as a chat line. */
    public void onMemberLevelUp(JSONObject json) {
        User user = new User(json);
        ChatEntity entity = new ChatEntity(json);
        entity.sendId = user.uid;
        entity.gender = user.gender;
        entity.level = json.optInt("level");
        entity.setSenderName("" + user.nickname);
        entity.setContent("升级了");
        entity.setType(6001);
        HKLiveDialog dialog = findRoomDialog();
        if (dialog != null) {
            dialog.addChatMessage(entity);
        }
    }

    /**
     * Result of a message sent to the room group. 10017 means the sender is silenced; other
     * failures are logged.
     */
    public void onGroupMessageResult(int code, TIMMessage message) {
        if (code == 10017) {
            if (getContext() != null) {
                Toast.makeText(getContext(), "您已被禁言", Toast.LENGTH_SHORT).show();
            }
        } else if (code != 0) {
            Log.e(getClass().getSimpleName(), "send message failed: " + code);
        }
    }

    /**
     * Plays the entrance of a noble member (privilege 301 and up): assets
     * json_noble_N.json with images in images_noble_N. A level without its asset plays nothing.
     */
    public void playEnterAnimation(Activity activity, final LottieAnimationView view, int nobility) {
        if (activity == null || view == null) {
            return;
        }
        final String animation = "json_noble_" + nobility + ".json";
        final String images = "images_noble_" + nobility;
        try {
            InputStream in = activity.getAssets().open(animation);
            in.close();
        } catch (IOException e) {
            Log.e(getClass().getSimpleName(), "no entrance animation for " + nobility);
            return;
        }
        if (view.isAnimating()) {
            view.cancelAnimation();
        }
        LottieComposition.Factory.fromAssetFileName(activity, animation, new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                if (composition != null) {
                    view.setImageAssetsFolder(images);
                    view.setComposition(composition);
                    view.playAnimation();
                }
            }
        });
    }
}
