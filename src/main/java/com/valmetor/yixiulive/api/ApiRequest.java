/*
 * Volley request that adds identifying and signed headers to every call and turns the response
 * body into a JSONObject. POST bodies pass through BodyEncoder.decode; other methods are read as
 * text in the charset given by the headers. Each parsed response with a Date header updates a
 * shared pair of server and local timestamps, and estimateServerTime extrapolates from that pair.
 */
package com.valmetor.yixiulive.api;

import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ApiRequest extends Request<JSONObject> {

    /**
     * Guards the two timestamps together so a reader never sees a server time paired with another
     * response's local time.
     */
    private static final Object LOCK = new Object();

    private static volatile long lastServerTime = 0;
    private static volatile long lastLocalTime = 0;

    private Response.Listener<JSONObject> listener;

    private String url;
    /**
     * The constructor always overwrites this, and computeToken and parseNetworkResponse branch on
     * it.
     */
    private int method = Method.POST;

    public ApiRequest(int method, String url,
                      ApiListener<JSONObject> listener) {
        super(method, url, listener);
        this.url = url;
        this.method = method;
        this.listener = listener;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> params = new HashMap<>();
        HkApplication hkApplication = HkApplication.getInstance();
        params.put("uid", hkApplication.getCurrentUserId());
        params.put("deviceId", "");
        params.put("systemType", "Android");
        params.put("systemVersion", Build.VERSION.RELEASE);
        params.put("clientVersion", hkApplication.getVersionName());
        params.put("appVersion", "" + hkApplication.getVersionCode());
        params.put("apiVersion", "" + "1");
        // Expiry in epoch seconds is the current time plus the value stored under "extime" plus
        // 300, so at 1000 s with a stored 20 it is 1320.
        long extime = System.currentTimeMillis() / 1000 + JsonUtils.getLong(HkApplication.getInstance().getApplicationContext(),
                "extime") + 300;
        params.put("Extime", Long.toString(extime));
        params.put("Apitoken",computeToken(extime));
        params.put("deviceType", "");
        return params;
    }

    // signs the request path (without query for GET) together with the expiry time
    @NonNull
    private String computeToken(long extime) {
        String sign = "";
        String base = ApiClient.BASE_URL + "/";
        // Strips the base URL and slash so only the path is signed. For GET the query is dropped,
        // so "user/Info?id=5" signs as "user/Info", while POST keeps the whole string.
        String api = url.replace(base, "");
        if (Method.GET == method) {
            int index = api.indexOf("?");
            if (index > 0) {
                api = api.substring(0, index);
            }
        }
        // The lowercased path and the expiry in hex are appended to a fixed prefix, so expiry 1320
        // contributes "528"; the digest is lowercased to form the token.
        String ptoken = "API_TOKEN_SALT" + api.toLowerCase()+ Long.toHexString(extime);
        String apitoken = JsonUtils.digest(ptoken);
        sign=apitoken.toLowerCase();
        return sign;

    }

    @Override
    protected void deliverResponse(JSONObject response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = Method.POST == method?
                            BodyEncoder.decode(response.data)
                            :new String(response.data, HttpHeaderParser.
                            parseCharset(response.headers));

            if (ApiClient.DEBUG) Log.d("HkRequest","response <<< " + jsonString);

            JSONObject obj = new JSONObject(jsonString);
            Map<String, String> headers = response.headers;
            // A bad Date header is swallowed so the body still succeeds; other failures in this
            // method become a ParseError.
            if (headers != null) {
                String value = headers.get("Date");
                if (value != null) {
                    try {
                        long serverTime = HttpHeaderParser.parseDateAsEpoch(value);
                        if (serverTime > 0) {
                            synchronized (LOCK) {
                                lastLocalTime = System.currentTimeMillis();
                                lastServerTime = serverTime;
                            }
                        }
                    } catch (Exception e) {}
                }
            }

            return Response.success(
                    obj,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            Log.e("HkRequest", e.getCause() + ":" + e.getMessage());
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        // Drops the caller's listener after super.cancel() so the request no longer holds a reference
        // to it.
        if (listener != null) {
            listener = null;
        }
    }

    // server time extrapolated from the last "Date" header, or 0 if none is known
    public static long estimateServerTime() {
        long value = 0;
        long serverTime = 0;
        long localTime  = 0;
        synchronized (LOCK) {
            serverTime = lastServerTime;
            localTime = lastLocalTime;
        }
        long now = System.currentTimeMillis();
        // Example: a server time of 1000000 ms recorded at local 500000, with now at 503000, gives
        // 1003000. The result is 0 if nothing was recorded or the local clock has not moved past
        // the recording.
        if (serverTime > 0 && now > localTime) {
            value += (now - localTime);
            value += serverTime;
        }
        return value;
    }
}
