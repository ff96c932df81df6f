/*
 * Inflates the five share buttons and sends every tap through one onClick, which maps the view id
 * to a channel tag and then tells two optional listeners in turn: the per-button ShareItemListener
 * first, then the ShareSheetListener with the tag. The two listeners are set independently, and
 * either may be null.
 */
package com.valmetor.yixiulive.view.room;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.valmetor.yixiulive.R;

/**
 * Share sheet shown from the bottom of a room or page: Weibo, QQ, QZone, WeChat and WeChat
 * moments. A tap is reported per button (ShareItemListener) and as the channel tag "weibo", "qq",
 * "qzone", "wx" or "wx_timeline" (ShareSheetListener).
 */
public class RoomShareSheetView extends LinearLayout implements View.OnClickListener {

    public interface ShareItemListener {
        void onWeiboClick();

        void onQqClick();

        void onQzoneClick();

        void onWechatClick();

        void onWechatTimelineClick();
    }

    /**
     * The channel picked. Implementers use one of three names for it; each falls through to the
     * next.
     */
    public interface ShareSheetListener {
        /**
         * An implementer that overrides an earlier name without calling the default stops the
         * chain there, so the later names are not called for that tap.
         */
        default void onShareItemClick(String platform) {
            onShare(platform);
        }

        default void onShare(String platform) {
            shareToPlatform(platform);
        }

        default void shareToPlatform(String platform) {
        }
    }

    private ShareItemListener shareItemListener;
    private ShareSheetListener shareSheetListener;

    public RoomShareSheetView(Context context) {
        super(context);
        // Attaching to this view makes the inflated buttons its children, which the findViewById
        // calls below depend on.
        LayoutInflater.from(context).inflate(R.layout.view_room_share_sheet, this, true);
        findViewById(R.id.iv_share_weibo).setOnClickListener(this);
        findViewById(R.id.iv_share_qq).setOnClickListener(this);
        findViewById(R.id.iv_share_qzone).setOnClickListener(this);
        findViewById(R.id.iv_share_wechat).setOnClickListener(this);
        findViewById(R.id.iv_share_wechat_timeline).setOnClickListener(this);
    }

    public void setShareItemListener(ShareItemListener listener) {
        this.shareItemListener = listener;
    }

    public void setShareSheetListener(ShareSheetListener listener) {
        this.shareSheetListener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        String platform;
        if (id == R.id.iv_share_weibo) {
            platform = "weibo";
            if (shareItemListener != null) shareItemListener.onWeiboClick();
        } else if (id == R.id.iv_share_qq) {
            platform = "qq";
            if (shareItemListener != null) shareItemListener.onQqClick();
        } else if (id == R.id.iv_share_qzone) {
            platform = "qzone";
            if (shareItemListener != null) shareItemListener.onQzoneClick();
        } else if (id == R.id.iv_share_wechat) {
            platform = "wx";
            if (shareItemListener != null) shareItemListener.onWechatClick();
        } else {
            platform = "wx_timeline";
            if (shareItemListener != null) shareItemListener.onWechatTimelineClick();
        }
        // The per-button callback has already run for this tap, so the tag callback always comes
        // second.
        if (shareSheetListener != null) {
            shareSheetListener.onShareItemClick(platform);
        }
    }
}
