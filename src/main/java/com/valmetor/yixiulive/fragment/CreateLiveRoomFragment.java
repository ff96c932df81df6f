/*
 * Prepares a live broadcast before it starts: the user types a title that may hold #topic# links,
 * picks at most one share channel and a video quality, and, when the host supplies games, a game
 * cover from a banner. onAttach takes the host activity as OnLiveRoomInfoListener, and
 * onViewCreated reads the push vid, share URL and games from it, wires every view and fetches the
 * share title from the server. Both start buttons go through shareLive: with a channel chosen it
 * shares first and leaves pendingLive set so that onResume starts the push; with no channel it
 * starts the push at once. startLivePush passes everything to LivePushActivity and finishes the
 * host activity.
 */
package com.valmetor.yixiulive.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.activity.AddTopicActivity;
import com.valmetor.yixiulive.activity.LivePushActivity;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.model.LiveGameInfo;
import com.valmetor.yixiulive.model.ValidShareMessage;
import com.valmetor.yixiulive.utils.JsonUtils;
import com.valmetor.yixiulive.view.mzbanner.MZBannerView;
import com.valmetor.yixiulive.view.mzbanner.holder.ViewHolder;
import com.valmetor.yixiulive.view.superlink.SuperLinkTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateLiveRoomFragment extends HkFragment implements View.OnClickListener {

    private ImageView closeButton;
    private TextView startLiveButton;
    private View idleView;
    private TextView startGameLiveButton;
    private EditText titleEdit;
    private TextView addTopicView;
    private CheckBox shareQqBox;
    private CheckBox shareWeiboBox;
    private CheckBox shareSpaceBox;
    private CheckBox shareWechatBox;
    private CheckBox shareFriendsBox;

    //多种分享类型
    private int shareType = 4;

    /**
     * Last spanned title built by parseLinks and written into titleEdit; it is rebuilt on every
     * edit and on every topic insertion.
     */
    private CharSequence text;
    private SuperLinkTextView superLinkView;
    /**
     * Set by shareLive and cleared by startLivePush; while it is true, each onResume starts the
     * push, so coming back to this screen after a share continues into the broadcast.
     */
    private boolean pendingLive = false;
    private OnLiveRoomInfoListener liveRoomInfoListener;
    private String pushVid = "";
    private String shareUrl;

    private MZBannerView banner; // 游戏直播封面信息

    /**
     * One-shot flag that tells the TextWatcher to ignore the next onTextChanged, set just before
     * each programmatic setText so that rewriting the title does not run handleTextChange again on
     * its own output.
     */
    private boolean suppressWatcher = false;

    private List<LiveGameInfo> games;

    private String gameId;
    /**
     * Game ids in the same order as games and as the banner pages, so a banner page index selects
     * the matching id in startLivePush.
     */
    private List<String> gameIds = new ArrayList<String>();

    private String topic;
    private Request request;
    private RadioGroup radioGroup;//画质单选框组

    /**
     * Quality level sent to LivePushActivity as "video_quality": 1 standard, 2 high, 3 super, with
     * 2 kept until the radio group reports a change.
     */
    private int videoQuality = 2;
    private String shareTitle;
    private final String TAG = "CreateLiveRoomFragment";

    /**
     * Must be implemented by the host activity; onAttach rejects any other context, and all three
     * getters are read once in onViewCreated.
     */
    public interface OnLiveRoomInfoListener {
        String getPushVid();

        String getShareUrl();

        List<LiveGameInfo> getGames();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is checked here, before any view exists, so a host without the listener fails
        // with IllegalArgumentException right at attach time.
        if (context instanceof OnLiveRoomInfoListener) {
            liveRoomInfoListener = (OnLiveRoomInfoListener) context;
        } else {
            throw new IllegalArgumentException();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pre_live, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pushVid = liveRoomInfoListener.getPushVid();
        shareUrl = liveRoomInfoListener.getShareUrl();
        games = liveRoomInfoListener.getGames();
        shareTitle = getString(R.string.share_content);
        closeButton = (ImageView) findView(R.id.iv_close);
        idleView = findView(R.id.view_idle);
        startLiveButton = (TextView) findView(R.id.tv_start_live);
        startGameLiveButton = (TextView) findView(R.id.tv_start_game_live);
        titleEdit = (EditText) findView(R.id.et_live_title);
        addTopicView = (TextView) findView(R.id.tv_add_topic);
        shareWeiboBox = (CheckBox) findView(R.id.cb_share_liveroom_weibo);
        shareQqBox = (CheckBox) findView(R.id.cb_share_liveroom_qq);
        shareSpaceBox = (CheckBox) findView(R.id.cb_share_liveroom_space);
        shareWechatBox = (CheckBox) findView(R.id.cb_share_liveroom_weichat);
        shareFriendsBox = (CheckBox) findView(R.id.cb_share_liveroom_friendscircle);
        // This view is never placed in the layout here; it only serves parseLinks, which turns the
        // output of JsonUtils.parseSuperLinks into the spanned text shown in titleEdit.
        superLinkView = new SuperLinkTextView(getContextSafe());

        banner = (MZBannerView) view.findViewById(R.id.banner); // 游戏封面信息
        banner.setIndicatorVisible(false);

        radioGroup = (RadioGroup) view.findViewById(R.id.rg_group);


        // The title box takes focus first so that the delayed showSoftInput below has a focused
        // field to open the keyboard for.
        titleEdit.setFocusable(true);
        titleEdit.setFocusableInTouchMode(true);
        titleEdit.requestFocus();
        //弹出输入法
        final Timer timer = new Timer();
        // The keyboard request runs once, 300 ms later, on the Timer's own thread, and cancel()
        // then ends that thread.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) titleEdit.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(titleEdit, 0);
                timer.cancel();
            }

        }, 300);

        // With no games, the game start button, the idle view and the banner are hidden, so only a
        // normal broadcast can be started.
        if (games == null || games.size() == 0) {
            startGameLiveButton.setVisibility(View.GONE);
            idleView.setVisibility(View.GONE);
            banner.setVisibility(View.GONE);
        } else {
            List<Integer> images = new ArrayList<>();
            // This loop leaves gameId at the last game's id, which requestShareTitle then sends to
            // getShareTitle.
            for (int i = 0; i < games.size(); i++) {
                gameId = games.get(i).game_id;
                gameIds.add(gameId);
            }
            // One GameCoverHolder is made for each banner page, and each shows one game's cover.
            banner.setPages(games, GameCoverHolder::new);
        }

        startLiveButton.setOnClickListener(this);
        startGameLiveButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        addTopicView.setOnClickListener(this);
        shareWeiboBox.setOnClickListener(this);
        shareQqBox.setOnClickListener(this);
        shareSpaceBox.setOnClickListener(this);
        shareWechatBox.setOnClickListener(this);
        shareFriendsBox.setOnClickListener(this);

        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When the flag is set, this call was caused by a setText in this class, so it is
                // skipped and the flag is cleared so the next user edit is handled again.
                if (!suppressWatcher) {
                    handleTextChange(s, before);
                } else {
                    suppressWatcher = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Each radio id maps to a fixed quality level; an id that matches none of the
                // three leaves videoQuality as it was.
                if (checkedId == R.id.rb_standard) {
                    videoQuality = 1;
                }
                if (checkedId == R.id.rb_high) {
                    videoQuality = 2;
                }
                if (checkedId == R.id.rb_super) {
                    videoQuality = 3;
                }
            }
        });
        // The request uses whatever gameId the loop above left: the last game's id, or null when
        // there are no games.
        requestShareTitle();
    }

    /**
     * 获取直播分享标题
     */
    private void requestShareTitle() {
        // Any earlier request is passed to cancel() before it is replaced.
        if (request != null) {
            request.cancel();
        }
        request = ApiClient.getInstance().getShareTitle(HkApplication.getInstance().getCurrentUserId(), gameId, new ApiListener() {

            @Override
            public void onResponse(Object t) {
                handleShareTitle((JSONObject) t);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "获取分享标题失败:" + error.getMessage());
            }

            public void handleShareTitle(JSONObject json) {
                // Only state 0 is treated as success; the "data" field is itself a JSON string and
                // is parsed a second time to read the title.
                int state = json.optInt("state");
                if (state == 0) {
                    String data = json.optString("data");
                    try {
                        // Without a "title" key the title stays unchanged.
                        shareTitle = new JSONObject(data).optString("title", shareTitle);
                        Log.e(TAG, "获取分享标题成功: " + shareTitle);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        ApiClient.addToQueue(request);
    }


    /**
     * #话题#逻辑处理
     */
    private void handleTextChange(CharSequence s, int before) {
        // On every edit, the whole title is re-parsed into links and written back, and the cursor
        // is moved to the end of the new text.
        text = superLinkView.parseLinks(JsonUtils.parseSuperLinks(s.toString()));
        // setText fires onTextChanged again, and this flag makes that nested call skip itself.
        suppressWatcher = true;
        titleEdit.setText(text);
        titleEdit.setSelection(text.length());
        int count = s.toString().length();
        int hashCount = countOccurrences(s.toString(), "#");
        String last = count == 0 ? "" : s.toString().substring(count - 1, count);
        // The topic picker opens only for a typed "#" at the end that leaves an odd number of
        // them. For example, typing "#" after "Hi " gives one "#", which is odd, so that "#" is
        // removed and AddTopicActivity opens; typing the closing "#" of "Hi #x#" gives two, so
        // nothing opens.
        if (last.equals("#") && before == 0 && hashCount % 2 != 0) {
            String withoutHash = s.toString().substring(0, count - 1);
            text = superLinkView.parseLinks(JsonUtils.parseSuperLinks(withoutHash));
            suppressWatcher = true;
            titleEdit.setText(text);
            titleEdit.setSelection(text.length());
            openAddTopic();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reached when the user returns from the share started by shareLive; the push then starts
        // with the vid and URL read in onViewCreated.
        if (pendingLive) {
            startLivePush(pushVid, shareUrl);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling the share-title request keeps its response from reaching this fragment after
        // its views are gone.
        if (request != null) {
            request.cancel();
            request = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == startLiveButton) {
            // A normal broadcast is marked by game id "0", which also tells startLivePush not to
            // replace it with the banner's game.
            gameId = "0"; //普通直播 gameid为0
            shareLive();
        } else if (v == startGameLiveButton) {
            // A game broadcast keeps the current gameId, and startLivePush replaces it with the id
            // of the banner page being shown.
            shareLive();
        } else if (v == closeButton) {
            goBack();
        } else if (v == addTopicView) {
            openAddTopic();
        } else if (v == shareWeiboBox) {
            selectShareChannel(shareWeiboBox, 0);
        } else if (v == shareQqBox) {
            selectShareChannel(shareQqBox, 1);
        } else if (v == shareSpaceBox) {
            selectShareChannel(shareSpaceBox, 2);
        } else if (v == shareWechatBox) {
            selectShareChannel(shareWechatBox, 3);
        } else if (v == shareFriendsBox) {
            selectShareChannel(shareFriendsBox, 4);
        }

    }

    /**
     * 选择分享渠道，只能选择一个
     *
     * @param v    点击的view
     * @param type 类型
     */
    private void selectShareChannel(CheckBox v, int type) {
        // The check boxes work like radio buttons that can also be turned off. With shareType 4, a
        // tap on QQ sets shareType to 1, clears all five boxes and checks QQ; a second tap on QQ
        // sets shareType to -1, meaning no channel, and unchecks it.
        if (shareType == type) {
            shareType = -1;
            v.setChecked(false);
        } else {
            shareType = type;
            shareWeiboBox.setChecked(false);
            shareQqBox.setChecked(false);
            shareSpaceBox.setChecked(false);
            shareWechatBox.setChecked(false);
            shareFriendsBox.setChecked(false);
            v.setChecked(true);
        }

    }


    private void startLivePush(String vid, String pushUrl) {
        // Cleared first, so that a later onResume does not start a second push.
        pendingLive = false;
        Intent intent = new Intent();
        intent.setClass(getContextSafe(), LivePushActivity.class);
        intent.putExtra("extra-args-vid", vid);
        intent.putExtra("video_quality", videoQuality);
        intent.putExtra("extra-args-share-url", pushUrl);
        String roomTitle = titleEdit.getText().toString();
        if (!TextUtils.isEmpty(roomTitle)) {
            intent.putExtra("extra-args-title", roomTitle);
        } else {
            // A blank title is still sent, as an empty string, so the extra is always present.
            intent.putExtra("extra-args-title", "");
        }
        intent.putExtra("share_title", shareTitle);

        // Any id other than "0" is replaced by the id at the banner's current page, which works
        // because gameIds follows the banner's page order.
        if (!gameId.equals("0")) {
            gameId = gameIds.get(banner.getCurrentItem());
        }
        intent.putExtra("extra-args-game-id", gameId);
        startActivity(intent);
        // The host activity is finished so that leaving the broadcast does not return to this
        // setup screen.
        getActivity().finish();
    }


    public void openAddTopic() {
        Intent intent = new Intent();
        intent.setClass(getContextSafe(), AddTopicActivity.class);
        // Request code 100 is the one onActivityResult checks when the topic picker returns.
        startActivityForResult(intent, 100);
    }

    /**
     * 查找 # 的个数
     */
    public int countOccurrences(String source, String target) {
        int counter = 0;
        char[] chars = source.toCharArray();

        // Each character is compared as a one-character string, so only a one-character target can
        // match; a longer target always gives 0.
        for (int i = 0; i < source.length(); i++) {
            if (String.valueOf(chars[i]).equals(target))
                counter++;
        }
        return counter;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 100 with result code 1 is handled; the picked topic is read from the
        // "topic" extra.
        if (requestCode == 100 && resultCode == 1) {
            String topicText = data.getStringExtra("topic");
            // The topic is wrapped in "#" and added to the trimmed title, so a title "Hi " and
            // topic "music" become "Hi#music#" before they are parsed into links.
            topic = "#" + topicText + "#";
            String originTitle = titleEdit.getText().toString().trim();
            originTitle += topic;
            text = superLinkView.parseLinks(JsonUtils.parseSuperLinks(originTitle));
            suppressWatcher = true;
            titleEdit.setText(text);
            titleEdit.setSelection(text.length());
        }
    }


    private void shareLive() {
        // Set before any share call so that onResume, when the user returns, starts the push.
        pendingLive = true;
        String userId = HkApplication.getInstance().getCurrentUserId();
        // shareType picks the platform and the channel tag sent in ValidShareMessage; every share
        // passes the title, the current user's avatar cover URL and the share URL.
        if (shareType == 0) {
            //微博分享
            ValidShareMessage shareMessage = new ValidShareMessage(userId, userId, pushVid, "weibo");
            JsonUtils.share(shareTitle, ApiClient.getCoverUrl(HkApplication.getInstance().getCurrentUser().avatar), shareUrl, SinaWeibo.NAME, shareTitle, shareMessage);
        } else if (shareType == 1) {
            //qq好友分享
            ValidShareMessage shareMessage = new ValidShareMessage(userId, userId, pushVid, "qq");
            JsonUtils.share(shareTitle, ApiClient.getCoverUrl(HkApplication.getInstance().getCurrentUser().avatar), shareUrl, QQ.NAME, shareTitle, shareMessage);
        } else if (shareType == 2) {
            //QQ空间分享
            ValidShareMessage shareMessage = new ValidShareMessage(userId, userId, pushVid, "qzone");
            JsonUtils.share(shareTitle, ApiClient.getCoverUrl(HkApplication.getInstance().getCurrentUser().avatar), shareUrl, QZone.NAME, shareTitle, shareMessage);
        } else if (shareType == 3) {
            //微信好友分享
            ValidShareMessage shareMessage = new ValidShareMessage(userId, userId, pushVid, "wx");
            JsonUtils.share(shareTitle, ApiClient.getCoverUrl(HkApplication.getInstance().getCurrentUser().avatar), shareUrl, Wechat.NAME, shareTitle, shareMessage);
        } else if (shareType == 4) {
            // 微信朋友圈分享
            ValidShareMessage shareMessage = new ValidShareMessage(userId, userId, pushVid, "wx_timeline");
            JsonUtils.share(shareTitle, ApiClient.getCoverUrl(HkApplication.getInstance().getCurrentUser().avatar), shareUrl, WechatMoments.NAME, shareTitle, shareMessage);
        } else {
            // With shareType -1, nothing is shared and the push starts at once.
            startLivePush(pushVid, shareUrl);
        }

    }

    /**
     * One game's cover, a page of the banner.
     */
    private static class GameCoverHolder implements ViewHolder<LiveGameInfo> {
        /**
         * Each holder keeps the single ImageView made in createView, and onBind loads that game's
         * cover_url into it.
         */
        private ImageView coverView;

        @Override
        public View createView(Context context) {
            coverView = new ImageView(context);
            coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return coverView;
        }

        @Override
        public void onBind(Context context, int position, LiveGameInfo game) {
            JsonUtils.loadImage(context, game.cover_url, coverView);
        }
    }
}
