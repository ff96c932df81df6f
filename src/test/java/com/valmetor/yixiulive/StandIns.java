package com.valmetor.yixiulive;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.liulishuo.okdownload.OkDownloadProvider;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.model.User;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServer;

/** Test helper: the API server stand-in, started once per Robolectric sandbox, and waiting on the main looper. */
public final class StandIns {

    private static ApiServer server;

    private StandIns() {}

    /**
     * Starts the stand-in server (once) and points the app at it, before ApiClient is first used; each call
     * puts the server's state back to its seed, so every test starts from the same data.
     */
    public static synchronized ApiServer server() throws Exception {
        // A device creates OkDownload's manifest provider before the app starts; the host creates providers lazily.
        OkDownloadProvider.context = RuntimeEnvironment.getApplication();
        if (server == null) {
            server = ApiServer.start(0);
            System.setProperty("yixiulive.api", server.baseUrl());
        } else {
            server.reset();
        }
        return server;
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** Logs in through ApiClient against the stand-in and stores the user, as LoginActivity.onLoginSuccess does. */
    public static void storeUser(String phone, String password) throws Exception {
        server();
        AtomicReference<JSONObject> reply = new AtomicReference<>();
        ApiClient.addToQueue(ApiClient.getInstance().login(phone, password, new ApiListener() {
            @Override
            public void onResponse(Object response) {
                reply.set((JSONObject) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                throw new AssertionError(error);
            }
        }));
        await(() -> reply.get() != null);
        HkApplication.getInstance().setUser(new Gson().fromJson(reply.get().getString("data"), User.class));
    }
}
