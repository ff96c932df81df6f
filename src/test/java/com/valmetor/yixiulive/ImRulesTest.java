/*
 * Checks rules of the IM layer and the third-party sign-in directly, without launching the app.
 * The helpers custom, text and message build TIM elements and wrap one element in a message; tests
 * then feed these to IMMessageParser, or deliver them to LiveChatManager through
 * TIMManager.deliverFromServer. The main looper is idled after joining and after delivering, so
 * posted callbacks run before the assertions.
 */
package com.valmetor.yixiulive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.sharesdk.tencent.qq.QQ;

import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMGroupSystemElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.valmetor.yixiulive.im.model.CustomIMMessage;
import com.valmetor.yixiulive.im.model.IMMessageParser;
import com.valmetor.yixiulive.live.upload.LiveChatManager;
import com.valmetor.yixiulive.shareLogin.ShareLoginCallback;
import com.valmetor.yixiulive.shareLogin.ShareLoginHelper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rules of the IM models, the room chat and the third-party sign-in. */
@RunWith(RobolectricTestRunner.class)
public class ImRulesTest {

    private static TIMElem custom(String json) {
        TIMCustomElem elem = new TIMCustomElem();
        // The JSON goes in as UTF-8 bytes, so the Chinese titles survive the round trip.
        elem.setData(json.getBytes(StandardCharsets.UTF_8));
        return elem;
    }

    private static TIMElem text(String text) {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        return elem;
    }

    private static TIMMessage message(TIMElem elem) {
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        return message;
    }

    @Test
    public void theParserTurnsEachMessageKindIntoItsModel() {
        // cmdID 1002 maps to GIFT, whose summary is "[礼物] " followed by the title.
        IMMessageParser.Message gift = IMMessageParser.parse(message(custom("{\"cmdID\":1002,\"title\":\"玫瑰\"}")));
        assertEquals(CustomIMMessage.Type.GIFT, ((CustomIMMessage) gift).getType());
        assertEquals("[礼物] 玫瑰", gift.getSummary());

        // An unlisted cmdID such as 3101 maps to OTHER, whose summary is the msg field as given.
        IMMessageParser.Message other = IMMessageParser.parse(message(custom("{\"cmdID\":3101,\"msg\":\"收到100钻石\"}")));
        assertEquals(CustomIMMessage.Type.OTHER, ((CustomIMMessage) other).getType());
        assertEquals("收到100钻石", other.getSummary());

        // A text element gives a plain message whose summary is the text itself.
        IMMessageParser.Message plain = IMMessageParser.parse(message(text("你好")));
        assertFalse(plain instanceof CustomIMMessage);
        assertEquals("你好", plain.getSummary());
    }

    @Test
    public void liveChatManagerHandsOnlyItsRoomsMessagesToTheListener() {
        List<String> got = new ArrayList<>();
        // Logging in as 10001 makes the later C2C message addressed to this user, which the
        // manager must still drop.
        TIMManager.getInstance().login("10001", "sig", null);
        LiveChatManager.getInstance().setListener(new LiveChatManager.LiveChatListener() {
            @Override
            public void handleTextElem(TIMElem elem, String senderId) {
                got.add(senderId + ":" + ((TIMTextElem) elem).getText());
            }

            @Override
            public void handleCustomElem(TIMElem elem, String senderId) {
                got.add(senderId + ":" + new String(((TIMCustomElem) elem).getData(), StandardCharsets.UTF_8));
            }

            @Override
            public void onLiveEnded() {
                got.add("ended");
            }
        });
        LiveChatManager.getInstance().joinGroup("@TGS#room20001");
        shadowOf(Looper.getMainLooper()).idle();

        // Of the four deliveries, only the two room group messages and the group system element
        // may reach the listener, in delivery order.
        TIMManager.deliverFromServer(TIMConversationType.Group, "@TGS#room20001", "10003", "阿杰", null, text("晚上好"));
        TIMManager.deliverFromServer(TIMConversationType.Group, "@TGS#room20001", "10003", "阿杰", null, custom("{\"cmdID\":1002}"));
        TIMManager.deliverFromServer(TIMConversationType.C2C, "10001", "10003", "阿杰", null, text("私聊"));
        // A group system element for the room is expected to end the live room and call
        // onLiveEnded.
        TIMManager.deliverFromServer(TIMConversationType.Group, "@TGS#room20001", "", null, null, new TIMGroupSystemElem("@TGS#room20001"));
        shadowOf(Looper.getMainLooper()).idle();
        LiveChatManager.getInstance().destroy();
        assertEquals(List.of("10003:晚上好", "10003:{\"cmdID\":1002}", "ended"), got);
    }

    @Test
    public void shareLoginHandsThePlatformIdentityToItsCallback() {
        // The identity the platform login reports is supplied through these system properties.
        System.setProperty("sharesdk.uid", "qq-openid-1");
        System.setProperty("sharesdk.token", "qq-token");
        System.setProperty("sharesdk.nickname", "小明");
        HashMap<String, Object> info = new HashMap<>();
        List<String> identity = new ArrayList<>();
        ShareLoginHelper helper = new ShareLoginHelper();
        helper.setPlatform(QQ.NAME);
        helper.setCallback(new ShareLoginCallback() {
            @Override
            public boolean onResult(String platform, HashMap<String, Object> userInfo, String token, String userId) {
                info.putAll(userInfo);
                identity.add(platform + "/" + token + "/" + userId);
                return true;
            }
        });
        try {
            helper.login(RuntimeEnvironment.getApplication());
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            System.clearProperty("sharesdk.uid");
        }
        // One callback only, with platform, token and user id joined by slashes.
        assertEquals(List.of(QQ.NAME + "/qq-token/qq-openid-1"), identity);
        assertEquals("小明", info.get("nickname"));
        // An icon entry is expected even though no property supplies it.
        assertTrue(info.containsKey("icon"));
    }
}
