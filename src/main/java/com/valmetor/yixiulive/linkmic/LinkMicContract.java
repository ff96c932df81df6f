/*
 * Declares the link-mic screen's two halves: a view that the presenter drives through show and
 * hide calls, and a presenter that plays the other streamer's video, loads the balance and ends
 * the link. The view receives its presenter through the ValueListener callback.
 */
package com.valmetor.yixiulive.linkmic;

import com.valmetor.yixiulive.callback.ValueListener;
import com.valmetor.yixiulive.model.UserInfo;
import com.valmetor.yixiulive.model.VideoConfigModel;
import com.valmetor.yixiulive.view.room.LinkMicPKView;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class LinkMicContract {

    /**
     * LinkMicPresenterImpl passes itself to the view through onValue from its constructor.
     */
    public interface LinkMicView extends ValueListener<LinkMicPresenter> {

        void showLinkLayout();

        void showIdle();

        void stopLoadingAnimation();

        void showLoading();

        void hideLinkMicViews();

        void showBalance(int state);

        void disconnectLinkMic();
    }

    public interface LinkMicPresenter {
        boolean isPlaying();

        VideoConfigModel getVideoConfig();

        UserInfo getUserInfo();

        void startPlay(String playUrl, TXCloudVideoView videoView);

        void loadBalance();

        void restartPlay(TXCloudVideoView videoView, LinkMicPKView timer);

        void stopPlayer(LinkMicPKView timer);

        /**
         * pkTime is forwarded to stopLinkPlay as a state code, and only while playing.
         */
        void endPk(TXCloudVideoView videoView, int pkTime);

        /**
         * In the implementation below, 98 and 99 reset playback silently, and any other code asks
         * the user whether to disconnect.
         */
        void stopLinkPlay(int state);

    }
}
