/*
 * Bottom control bar for a live room: a set of ImageView buttons whose clicks are forwarded to one
 * ControllerListener. initViews first runs ButterKnife.bind, which fills mIvNews through the
 * generated binding. It then looks up the other buttons directly and attaches this view as their
 * click handler. Hosts pick the visible buttons with applyMode and setFudaiAndZaJinDanState, and
 * setOperateOpen syncs the operate button's selection from outside. Every click first flips the
 * clicked button's selected state, and the filter branch reads that new state.
 */
package com.valmetor.yixiulive.view.room;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.model.VideoConfigModel;
import com.valmetor.yixiulive.view.widget.BaseRelativeLayout;

public class RoomControllerView extends BaseRelativeLayout implements View.OnClickListener {

    /**
     * Host callbacks; one filter click can produce two calls, onFilterOpened followed by
     * onFilterToggled.
     */
    public  interface ControllerListener {

        void onFilterOpened();

        void onNewsClick();

        void onFilterToggled(Boolean selected);

        void onChatClick(View v);

        void onGiftClick(View v);

        void onShareClick(View v);

        void onOperateClick(View v);

        void onExitClick(View v);

        void onPkClick(View v);

        void onGuardClick(View v);

        void onPrivilegeClick(View v);

        void onPayClick(View v);
    }

    private ImageView chatButton;
    private ImageView shareButton;
    private ImageView filterButton;
    private ImageView giftButton;
    private ImageView operateButton;
    private ImageView exitButton;
    private ImageView pkButton;
    private ImageView payButton;
    private ImageView guardButton;
    private ImageView privilegeButton;
    /**
     * Package-private because the generated RoomControllerView_ViewBinding assigns it directly; it
     * is null until ButterKnife.bind runs in initViews.
     */
    @BindView(R.id.iv_news)
    ImageView mIvNews;

    private ControllerListener listener;

    public RoomControllerView(Context context) {
        super(context);
    }

    public RoomControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_room_controller;
    }

    @Override
    protected void initViews() {
        // Must come before the listener setup below, since only this call sets mIvNews.
        ButterKnife.bind(this);
        chatButton = (ImageView) findViewById(R.id.iv_chat);
        shareButton = (ImageView) findViewById(R.id.iv_share);
        filterButton = (ImageView) findViewById(R.id.iv_filter);
        giftButton = (ImageView) findViewById(R.id.iv_gift);
        operateButton = (ImageView) findViewById(R.id.iv_operate);
        payButton = (ImageView) findViewById(R.id.iv_pay);
        exitButton = (ImageView) findViewById(R.id.iv_exit);
        pkButton = (ImageView) findViewById(R.id.iv_pk);
        guardButton = (ImageView) findViewById(R.id.iv_guard);
        privilegeButton = (ImageView) findViewById(R.id.iv_privilege);

        chatButton.setSelected(false);
        shareButton.setSelected(false);
        // The filter button alone starts selected, and the filter branch of onClick depends on
        // that starting value.
        filterButton.setSelected(true);
        giftButton.setSelected(false);
        operateButton.setSelected(false);
        exitButton.setSelected(false);
        payButton.setSelected(false);
        pkButton.setSelected(false);
        guardButton.setSelected(false);
        privilegeButton.setSelected(false);
        // The privilege (golden-egg) button is left to the room config: setFudaiAndZaJinDanState hides it.

        chatButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        operateButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        mIvNews.setOnClickListener(this);
        giftButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        pkButton.setOnClickListener(this);
        guardButton.setOnClickListener(this);
        privilegeButton.setOnClickListener(this);

        setShowAnimation(R.anim.room_slide_in_bottom);
        setHideAnimation(R.anim.room_slide_out_bottom);
    }

    @Override
    public void onClick(View v) {
        // Flipping before the listener check means selection changes even with no listener, and
        // the branches below see the new state.
        v.setSelected(!v.isSelected());
        if (listener != null) {
            if (v == chatButton) {
                listener.onChatClick(v);
            }
            if (v == mIvNews) {
                listener.onNewsClick();
            }
            if (v == shareButton) {
                listener.onShareClick(v);
            }
            if (v == operateButton) {
                listener.onOperateClick(v);
            }
            if (v == exitButton) {
                listener.onExitClick(v);
            }
            if (v == giftButton) {
                listener.onGiftClick(v);
            }
            if (v == filterButton) {
                // With the filter starting selected, the first click turns it off and runs only
                // onFilterToggled(false); the second turns it on and calls onFilterOpened, then
                // onFilterToggled(true).
                if (v.isSelected()) {
                    listener.onFilterOpened();
                }
                listener.onFilterToggled(v.isSelected());
            }
            if (v == pkButton) {
                listener.onPkClick(v);
            }
            if (v == guardButton) {
                listener.onGuardClick(v);
            }
            if (v == privilegeButton) {
                listener.onPrivilegeClick(v);
            }
            if (v == payButton) {
                listener.onPayClick(v);
            }
        }
    }

    /**
     * Mode 1 applies the live-push layout using isLandscape, and mode 2 the playback layout; any
     * other value leaves every button as it is, and isLandscape matters only in mode 1.
     */
    public void applyMode(int mode, boolean isLandscape) {
        switch (mode) {
            case 1:
                setLivePushMode(isLandscape);
                break;
            case 2:
                setPlaybackMode();
                break;
            default:
                break;
        }
    }

    /**
     * 配置未开启时隐藏对应按钮
     */
    public void setFudaiAndZaJinDanState(VideoConfigModel videoConfigModel) {
        // This only hides buttons and never shows them again; any value other than exactly "1"
        // counts as off.
        if(!videoConfigModel.fudai.equals("1")){
            guardButton.setVisibility(View.GONE);
        }
        if(!videoConfigModel.zajindan.equals("1")){
            privilegeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Neither mode touches the pay or privilege buttons, so their visibility comes from the layout
     * or from setFudaiAndZaJinDanState.
     */
    private void setLivePushMode(boolean isLandscape) {
        chatButton.setVisibility(View.GONE);
        shareButton.setVisibility(View.VISIBLE);
        giftButton.setVisibility(View.VISIBLE);
        operateButton.setVisibility(View.VISIBLE);
        exitButton.setVisibility(View.VISIBLE);
        // Landscape drops the pk and filter buttons; portrait shows both.
        if (isLandscape) {
            pkButton.setVisibility(View.GONE);
            filterButton.setVisibility(View.GONE);
        } else {
            filterButton.setVisibility(View.VISIBLE);
            pkButton.setVisibility(View.VISIBLE);
        }
        // The guard button is hidden in both modes. Since the config method can only hide it too,
        // it stays hidden once applyMode has run with 1 or 2.
        guardButton.setVisibility(GONE);
    }

    public void setOperateOpen(boolean isOpen){
        // Sets the selection directly without going through onClick, so no listener callback
        // fires.
        operateButton.setSelected(isOpen);
    }
    private void setPlaybackMode() {
        chatButton.setVisibility(View.VISIBLE);
        shareButton.setVisibility(View.VISIBLE);
        giftButton.setVisibility(View.VISIBLE);
        operateButton.setVisibility(View.GONE);
        filterButton.setVisibility(GONE);
        exitButton.setVisibility(View.VISIBLE);
        pkButton.setVisibility(View.GONE);
        guardButton.setVisibility(GONE);
    }

    public void setOnControllerListener(ControllerListener listener) {
        // Replaces any earlier listener; with null, clicks only toggle selection.
        this.listener = listener;
    }


}
