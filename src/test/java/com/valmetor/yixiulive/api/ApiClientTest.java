package com.valmetor.yixiulive.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valmetor.yixiulive.StandIns;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Requests go through the real Volley queue to the API server stand-in and back through ApiRequest. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private final AtomicReference<JSONObject> reply = new AtomicReference<>();
    private final AtomicReference<VolleyError> error = new AtomicReference<>();

    @Before
    public void startServer() throws Exception {
        StandIns.server();
    }

    private JSONObject send(Request request) throws InterruptedException {
        ApiClient.addToQueue(request);
        // StandIns.await idles the main looper, where the replies are delivered, and fails after
        // its timeout if neither callback comes.
        StandIns.await(() -> reply.get() != null || error.get() != null);
        assertNull(error.get());
        return reply.get();
    }

    private ApiListener listener() {
        return new ApiListener() {
            @Override
            public void onResponse(Object response) {
                reply.set((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError e) {
                error.set(e);
            }
        };
    }

    @Test
    public void loginWithTheRightPasswordReturnsTheUser() throws Exception {
        JSONObject result = send(ApiClient.getInstance().login("13800000001", "secret1", listener()));
        // A state of 0 marks success; data holds the user record.
        assertEquals(0, result.getInt("state"));
        assertEquals("10001", result.getJSONObject("data").getString("uid"));
    }

    @Test
    public void loginWithAWrongPasswordGetsTheStateOfItsMessage() throws Exception {
        // A wrong password is still a normal response; its non-zero state is mapped to its
        // user-facing text through StateCodeMessages.
        JSONObject result = send(ApiClient.getInstance().login("13800000001", "wrong", listener()));
        assertEquals("用户名或密码错误",
                StateCodeMessages.getErrorMessage(result.getInt("state"), RuntimeEnvironment.getApplication()));
    }

    @Test
    public void configIsFetched() throws Exception {
        JSONObject result = send(ApiClient.getInstance().getConfig(listener()));
        assertEquals("1", result.getJSONObject("data").getString("has_car"));
    }

    @Test
    public void aGetRequestIsSignedWithoutItsQuery() throws Exception {
        JSONObject result = send(ApiClient.getInstance().getLiveList(1, 1, listener()));
        assertEquals(0, result.getInt("state"));
    }

    @Test
    public void bodyEncoderRoundTripsEveryPaddingLength() {
        // For Base64, one, two and three bytes end in two, one and no '=' characters. The last
        // string adds multibyte text and the characters + / =.
        for (String text : new String[] {"a", "ab", "abc", "{\"nickname\":\"小明 +/=\"}"}) {
            assertEquals(text, BodyEncoder.decode(BodyEncoder.encode(text).getBytes()));
        }
    }
}
