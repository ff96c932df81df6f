/*
 * Declares the presenter/view pair for the PC live room. The presenter exposes the room's models
 * and balance and drives joining chat, sending and exiting. View2 adds join, error, manager and
 * balance callbacks to the LiveEventCallback events.
 */
package com.valmetor.yixiulive.live.pc;

import com.valmetor.yixiulive.live.livecallbacks.LiveEventCallback;
import com.valmetor.yixiulive.model.HotVideo;
import com.valmetor.yixiulive.model.UserInfo;
import com.valmetor.yixiulive.model.UserManagerModel;
import com.valmetor.yixiulive.model.VideoConfigModel;
import com.tencent.TIMElemType;

public class PcLiveContract {

    interface Presenter {

        UserInfo getUserInfo();

        HotVideo getHotVideo();

        VideoConfigModel getVideoConfig();

        int getBalance();

        void startChat();

        void sendMessage(TIMElemType elemType, String text);

        void exitRoom();

        void loadBalance();
    }

    /**
     * LiveEventCallback's onResult is how the view receives its Presenter.
     */
    interface View2 extends LiveEventCallback<Presenter> {
        void onJoinSuccess();

        void showErrorDialog(String text);

        void showManagers(UserManagerModel managers);

        void showBalance(int balance);
    }
}
