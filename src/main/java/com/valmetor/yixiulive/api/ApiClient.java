/*
 * Builds Volley requests for the live-streaming backend. Each builder joins a path onto BASE_URL,
 * attaches the listener, turns caching off and sets the shared RETRY_POLICY, then returns the
 * request without sending it; callers hand it to addToQueue, which feeds the one RequestQueue
 * owned by the lazily created singleton. GET builders put their arguments in the query string
 * through buildUrl, with most values first passed through JsonUtils.encodeValue. POST builders
 * subclass ApiRequest anonymously, and their getParams packs the fields into a JSONObject, runs
 * its text through BodyEncoder.encode and then JsonUtils.encodeValue, and returns it as the single
 * parameter body. That JSON is assembled only when getParams is invoked, so the captured arguments
 * and the current user id are read at that point, not when the builder returns.
 */
package com.valmetor.yixiulive.api;

import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.valmetor.yixiulive.AppConfig;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.model.ThridLoginModel;
import com.valmetor.yixiulive.utils.JsonUtils;
import com.valmetor.yixiulive.utils.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the static endpoint settings and the image URL helpers alongside the instance builders. No
 * builder reads or writes instance state, so every call made through getInstance() yields a new,
 * independent request object.
 */
public class ApiClient {

    /**
     * Assigned exactly once, in the static initializer below, when the class is loaded; being
     * final, it cannot be changed afterwards.
     */
    public static final String ZONGZI_URL;

    /**
     * Mirrors AppConfig.IS_DEBUG. In this class it is used only inside the setShouldCache
     * conditionals, and both branches of those conditionals give false.
     */
    public static final boolean DEBUG = AppConfig.IS_DEBUG;

    /**
     * Read from the system property yixiulive.api once, at class initialisation, falling back to
     * the literal default when the property is unset. It is a mutable static that every builder
     * concatenates at call time, so reassigning it redirects only requests built afterwards, never
     * ones already created.
     */
    public static String BASE_URL = System.getProperty("yixiulive.api", "https://api.live.example/v1");

    /**
     * Ends in uid= so that a caller appends the user id directly. It is a full literal URL, not
     * derived from BASE_URL, so changing BASE_URL does not move it.
     */
    public static String MEMBER_PAGE_URL = "https://api.live.example/v1/member/index.html?uid=";

    static {
        if (AppConfig.IS_DEBUG) {
        }
        // Runs whatever the debug flag holds. A static final field with no initializer must be
        // assigned exactly once in a static block, and this is that assignment.
        ZONGZI_URL = "http://web.live.example/zongzi/index.html";
    }

    /**
     * JSON 形式的 HttpBody
     */
    private static final String JSON_CONTENT_TYPE =
            String.format("application/json; charset=%s", "utf-8");

    /**
     * Formats to application/x-www-form-urlencoded; charset=utf-8, the form-encoding counterpart
     * of the JSON content type above.
     */
    private static final String FORM_CONTENT_TYPE =
            String.format("application/x-www-form-urlencoded; charset=%s", "utf-8");

    /**
     * Volley's DefaultRetryPolicy takes an initial timeout, a retry count and a backoff
     * multiplier: here 8 * 1000 = 8000 ms, 0 retries and 1.0. A request therefore gets a single
     * attempt and fails if no response arrives within about 8 seconds. Every builder attaches this
     * same instance, and because the field is public and non-final, replacing it affects only
     * requests built later.
     */
    public static DefaultRetryPolicy RETRY_POLICY = new DefaultRetryPolicy(8 * 1000,
            0,
            1.0F);

    /**
     * Holder idiom. The JVM initialises this nested class, and so constructs the ApiClient, on the
     * first getInstance() call. Class initialisation runs once even if several threads make that
     * first call at the same time.
     */
    private static class SingletonHolder {
        private static final ApiClient instance = new ApiClient();
    }

    /**
     * Never returns null once construction succeeds. The first call also triggers creation of the
     * request queue, which makes it the point where any Volley setup failure would surface.
     */
    public static ApiClient getInstance() {
        return ApiClient.SingletonHolder.instance;
    }

    /**
     * Created together with the singleton, so the first getInstance() or addToQueue() call builds
     * Volley's queue from HkApplication.getInstance(). That object must already exist at that
     * moment, because Volley.newRequestQueue needs a Context to set up its disk cache.
     */
    private final RequestQueue requestQueue = Volley.newRequestQueue(HkApplication.getInstance());

    /**
     * Private, so SingletonHolder is the only place an instance is created, and only one queue
     * ever exists.
     */
    private ApiClient() {
    }

    /**
     * 加入到请求队列
     */
    public static void addToQueue(Request<?> request) {
        // The only code in this class that sends anything. Builders return requests that have not
        // been sent; this method hands one to the shared queue, which dispatches it on Volley's
        // background threads. A request built but never passed here is never transmitted.
        getInstance().requestQueue.add(request);
    }



    /**
     * POSTs a body holding the single key phone to /user/send_verification_code. This is the
     * simplest instance of the POST pattern that the rest of the file repeats.
     */
    public Request sendVerificationCode(final String phone,
            ApiListener listener) {
        String url = BASE_URL + "/user/send_verification_code";
        // The anonymous subclass overrides getParams, so the JSON below is assembled only when the
        // request asks for its parameters. The captured final phone is read at that time, not when
        // sendVerificationCode returns.
        return new ApiRequest(Request.Method.POST, url, listener) {
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                // If a put throws, the stack trace is printed and execution falls through. The
                // request still goes out carrying whatever keys were added before the failure.
                try {
                    object.put("phone", JsonUtils.encodeValue(phone));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The returned form map always holds exactly one entry, body. Its value is the
                // JSON text after BodyEncoder.encode and then JsonUtils.encodeValue, applied in
                // that order; the per-field encodeValue calls above act on the values before the
                // whole text is encoded again.
                Map<String, String> params = new HashMap<>();
                if(object!=null){
                    params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                }
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * Sends phone, verification_code and new_password to /user/reset_password. Each value passes
     * through encodeValue individually before being put, and again as part of the whole body.
     */
    public Request resetPassword(final String phone, final String verificationCode, final String newPassword,
            ApiListener listener) {
        String url = BASE_URL + "/user/reset_password";
        return new ApiRequest(Request.Method.POST, url, listener) {
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("phone", JsonUtils.encodeValue(phone));
                    object.put("verification_code", JsonUtils.encodeValue(verificationCode));
                    object.put("new_password", JsonUtils.encodeValue(newPassword));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                if(object!=null){
                    params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                }
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }


    /**
     * Besides the encoded phone and password, puts os as the plain literal 1 without encodeValue.
     * The same unencoded literal appears in thirdRegister, thirdLoginV2, phoneReg, checkSignIn and
     * signIn.
     */
    public Request login(final String phone, final String password,
            ApiListener listener) {
        String url = BASE_URL + "/user/login";
        return new ApiRequest(Method.POST, url, listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("phone", JsonUtils.encodeValue(phone));
                    object.put("password", JsonUtils.encodeValue(password));
                    object.put("os", "1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                if(object!=null){
                    params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                }
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }


    /**
     * No fields are put, so the body is the encoded form of the empty object's text {}. The
     * request still carries its one body parameter.
     */
    public Request getConfig(final ApiListener listener) {
        String url = BASE_URL + "/config/get_config";
        return new ApiRequest(Method.POST, url, listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                Map<String, String> params = new HashMap<>();
                if(object!=null){
                    params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                }
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }


    /**
     * Copies ThridLoginModel fields under different keys: token becomes third_token, plat becomes
     * platform and unionId becomes union_id. It then adds phone, verification_code and os 1.
     * thirdLogin is dereferenced only inside getParams, so it must be non-null when the request is
     * sent; a null causes a NullPointerException at that point, not here.
     */
    public Request thirdRegister(final ThridLoginModel thirdLogin,
            final String phone, final String verificationCode,
            ApiListener listener) {
        String url = BASE_URL + "/user/third_reg";
        return new ApiRequest(Method.POST, url, listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("nickname", JsonUtils.encodeValue(thirdLogin.nickname));
                    object.put("third_uid", JsonUtils.encodeValue(thirdLogin.third_uid));
                    object.put("third_token", JsonUtils.encodeValue(thirdLogin.token));
                    object.put("avatar", JsonUtils.encodeValue(thirdLogin.avatar));
                    object.put("platform", JsonUtils.encodeValue(thirdLogin.plat));
                    object.put("os", "1");
                    object.put("union_id", JsonUtils.encodeValue(thirdLogin.unionId));
                    object.put("phone", JsonUtils.encodeValue(phone));
                    object.put("verification_code", JsonUtils.encodeValue(verificationCode));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                if(object!=null){
                    params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                }
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }


    /**
     * Sends the same third-party keys as thirdRegister but without phone and verification_code.
     * The values come from separate string arguments rather than a model object.
     */
    public Request thirdLoginV2(final String nickname, final String thirdUid, final String thirdToken,
            final String avatar, final String platform, final String unionId,
            ApiListener listener) {
        String url = BASE_URL + "/user/third_login_v2";
        return new ApiRequest(Method.POST, url, listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("nickname", JsonUtils.encodeValue(nickname));
                    object.put("third_uid", JsonUtils.encodeValue(thirdUid));
                    object.put("third_token", JsonUtils.encodeValue(thirdToken));
                    object.put("avatar", JsonUtils.encodeValue(avatar));
                    object.put("platform", JsonUtils.encodeValue(platform));
                    object.put("union_id", JsonUtils.encodeValue(unionId));
                    object.put("os", "1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                if(object!=null){
                    params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                }
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * Sends anchor_uid, self_uid, kick_uid and expire, all as strings, to /live/kick_v2. expire is
     * forwarded exactly as given, with no unit conversion in this code.
     */
    public Request kickUser(final String anchorUid, final String selfUid, final String kickUid, final String expire,
            ApiListener listener) {
        String url = BASE_URL + "/live/kick_v2";
        return new ApiRequest(Method.POST, url, listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("anchor_uid", JsonUtils.encodeValue(anchorUid));
                    object.put("self_uid", JsonUtils.encodeValue(selfUid));
                    object.put("kick_uid", JsonUtils.encodeValue(kickUid));
                    object.put("expire", JsonUtils.encodeValue(expire));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * The coordinates are doubles turned into text by string concatenation, which uses
     * Double.toString. For example, 116.397 gives "116.397", while 0.0001 gives "1.0E-4", because
     * Double.toString switches to scientific notation below 0.001.
     */
    public Request updateLocation(final String uid, final double longitude, final double latitude,
            ApiListener listener) {
        String url = BASE_URL + "/location/user_update";
        return new ApiRequest(Method.POST, url, listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("uid", JsonUtils.encodeValue(uid));
                    object.put("longitude", JsonUtils.encodeValue(""+longitude));
                    object.put("latitude", JsonUtils.encodeValue(""+latitude));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                if(object!=null){
                    params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                }
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * 版本升级检测
     * @param uid
     * @param version
     * @param listener */
    public Request checkUpdate(final String uid, final String version,
            ApiListener listener) {
        // type is the literal 2 and, unlike uid and version, goes into the query without
        // encodeValue. The URL is fixed here, when checkUpdate returns, unlike the POST bodies
        // that are built later.
        Map<String, String> params = new HashMap<>();
        params.put("uid", JsonUtils.encodeValue(uid));
        params.put("version", JsonUtils.encodeValue(version));
        params.put("type", "2");
        String url = BASE_URL + "/config/check_update";
        return new ApiRequest(Method.GET, buildUrl(url, params), listener)
                .setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }



    /**
     * Picks the path from homePageid and always sends page. For example, homePageid 4 with page 1
     * gives BASE_URL + /live/game_live_list with a single page parameter holding the encoded text
     * 1.
     */
    public Request getLiveList(final int page, final int homePageid,
            ApiListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("page", JsonUtils.encodeValue("" + page));
        String url = null;

        // Value 2 selects the new-anchor list, 3 or 4 the game list and 5 the radio list. Every
        // other value, including 0, 1 and negatives, falls through to /live/hot_list, so url is
        // never left null.
        if (homePageid == 2) {
            url = BASE_URL + "/live/new_anchor_live_list";
        } else if (homePageid == 3||homePageid == 4) {
            url = BASE_URL + "/live/game_live_list";
        }else if(homePageid == 5){
            url = BASE_URL + "/live/radio_list";
        } else {
            url = BASE_URL + "/live/hot_list";
        }

        return new ApiRequest(Method.GET, buildUrl(url, params), listener)
                .setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * self_uid is read from HkApplication's current user when this method runs. This differs from
     * the POST builders further down, which read the current user only when getParams runs.
     */
    public Request getPresentAnchors(final int page,ApiListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("page", JsonUtils.encodeValue("" + page));
        params.put("self_uid", JsonUtils.encodeValue(HkApplication.getInstance().getCurrentUserId()));
        String url = BASE_URL + "/user/present_anchor";
        return new ApiRequest(Method.GET, buildUrl(url, params), listener)
                .setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }


    /**
     * Every value is prefixed with "" first, so a null uid or isForMatch becomes the text null
     * before encoding. isForMatch travels under the key type, and the doubles follow
     * Double.toString as in updateLocation.
     */
    public Request getNearbyUsers(final String uid,final double longitude,
            final double latitude, final String isForMatch,ApiListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", JsonUtils.encodeValue(""+uid));
        params.put("longitude", JsonUtils.encodeValue(""+longitude));
        params.put("latitude", JsonUtils.encodeValue("" + latitude));
        params.put("type", JsonUtils.encodeValue("" + isForMatch));
        String url = BASE_URL + "/location/nearby_user_list";
        return new ApiRequest(Method.GET, buildUrl(url, params), listener)
                .setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * page is an int rendered with "" + page, for example 2 becomes "2". category is prefixed the
     * same way, so a null category is sent as the text null.
     */
    public Request getCategoryVideos(final int page,final String category,ApiListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("page", JsonUtils.encodeValue("" + page));
        params.put("category",JsonUtils.encodeValue(""+category));
        String url = BASE_URL + "/live/category_video_list";
        return new ApiRequest(Method.GET, buildUrl(url, params), listener)
                .setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }


    /**
     * uid is handed to encodeValue as it is rather than through "" + uid. A null therefore reaches
     * encodeValue itself instead of arriving as the text null.
     */
    public Request getFollowVideos(final String uid,final int page,ApiListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", JsonUtils.encodeValue(uid));
        params.put("page", JsonUtils.encodeValue("" + page));
        String url = BASE_URL + "/live/follow_video_list";
        return new ApiRequest(Method.GET, buildUrl(url, params), listener)
                .setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * 获取用户个人信息
     * @param selfUid
     * @param uid
     * @param listener
     * @return
     */
    public Request getUserInfo(final String selfUid,final String uid,ApiListener listener) {
        // Both ids pass through "" + before encoding, so a missing id becomes the text null in the
        // query instead of being dropped.
        Map<String, String> params = new HashMap<>();
        params.put("self_uid", JsonUtils.encodeValue(""+selfUid));
        params.put("uid", JsonUtils.encodeValue(""+uid));
        String url = BASE_URL + "/user/get_info";
        return new ApiRequest(Method.GET, buildUrl(url, params), listener)
                .setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY) ;
    }

    /**
     * 获取用户关注列表
     * @param uid
     * @param listener
     * @return
     */
    public Request getFollowList(final String selfUid,final String uid,final int page,ApiListener listener) {
        // Sends self_uid, uid and page to /interaction/follow_list. page is an int converted with
        // "" + page, so 3 becomes "3".
        Map<String, String> params = new HashMap<>();
        params.put("self_uid", JsonUtils.encodeValue(selfUid));
        params.put("uid", JsonUtils.encodeValue(uid));
        params.put("page",JsonUtils.encodeValue(""+page));
        String url = BASE_URL + "/interaction/follow_list";
        return new ApiRequest(Method.GET, buildUrl(url, params), listener)
                .setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY) ;
    }

    /**
     * 获取粉丝列表
     * @param uid
     * @param listener
     * @return
     */
    public Request getFansList(final String selfUid,final String uid,final int page,ApiListener listener) {
        // Uses the same three query keys and the same conversions as getFollowList; only the path,
        // /interaction/fans_list, differs.
        Map<String, String> params = new HashMap<>();
        params.put("self_uid", JsonUtils.encodeValue("" + selfUid));
        params.put("uid", JsonUtils.encodeValue("" + uid));
        params.put("page", JsonUtils.encodeValue("" + page));
        String url = BASE_URL + "/interaction/fans_list";
        return new ApiRequest(Method.GET, buildUrl(url, params), listener)
                .setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * 编辑个人资料
     * @param uid
     * @param phone
     * @param nickname
     * @param avatar
     * @param city
     * @param sex
     * @param age
     * @param emotion
     * @param career
     * @param signature
     * @param listener
     * @return
     */
    public Request updateUserInfo(final String uid, final String phone,final String nickname, final String avatar, final String city,
            final String sex, final String age, final String emotion, final String career,final String signature, ApiListener listener) {
        // All ten fields are always put, each prefixed with "", so an argument left null is sent
        // as the text null rather than omitted. The keys match the parameter names except for the
        // phone and uid order, which has no effect on the resulting JSON text structure.
        String url = BASE_URL + "/user/update_info";
        return new ApiRequest(Method.POST, url, listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("uid", JsonUtils.encodeValue("" + uid));
                    object.put("phone", JsonUtils.encodeValue("" + phone));
                    object.put("nickname", JsonUtils.encodeValue(""+ nickname));
                    object.put("avatar", JsonUtils.encodeValue(""+avatar));
                    object.put("city", JsonUtils.encodeValue(""+city));
                    object.put("sex", JsonUtils.encodeValue(""+sex));
                    object.put("age", JsonUtils.encodeValue(""+age));
                    object.put("emotion", JsonUtils.encodeValue(""+emotion));
                    object.put("career", JsonUtils.encodeValue(""+career));
                    object.put("signature", JsonUtils.encodeValue(""+signature));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                if(object!=null){
                    params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                }
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY) ;
    }

    /**
     * 微信的openId
     * */
    public Request bindWechatOpenId(final String uid, final String openId,final String unionId, ApiListener listener) {
        // Posts uid, open_id and union_id to /pay/wx_openid. Each value is prefixed with "" and
        // encoded, so a null id arrives as the text null.
        String url = BASE_URL + "/pay/wx_openid";
        return new ApiRequest(Method.POST, url, listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("uid", JsonUtils.encodeValue("" + uid));
                    object.put("open_id", JsonUtils.encodeValue("" + openId));
                    object.put("union_id", JsonUtils.encodeValue(""+ unionId));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                if(object!=null){
                    params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                }
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * Sends uid and category to /revolve/get_revolve_list, both prefixed with "" before
     * encodeValue.
     */
    public Request getRevolveList(final String uid, final String category, ApiListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", JsonUtils.encodeValue(""+ uid));
        params.put("category", JsonUtils.encodeValue(""+ category));
        String url = BASE_URL + "/revolve/get_revolve_list";
        return new ApiRequest(Method.GET, buildUrl(url, params), listener)
                .setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * 查看本场赠送榜前几名
     * @param listener
     */
    public Request getTopSendRanking(final String uid, ApiListener listener){
        // A uid-only GET to /gift/top_send_ranking. Its shape matches getSendRanking; only the
        // path differs.
        Map<String, String> params = new HashMap<>();
        params.put("uid", JsonUtils.encodeValue(""+ uid));
        String url = BASE_URL + "/gift/top_send_ranking";
        return new ApiRequest(Method.GET, buildUrl(url, params), listener)
                .setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * 查看本場贈送榜
     * @param uid
     * @param listener
     * @return
     */
    public Request getSendRanking(final String uid, ApiListener listener){
        // A uid-only GET to /gift/send_ranking, built the same way as the top-ranking call above.
        Map<String, String> params = new HashMap<>();
        params.put("uid", JsonUtils.encodeValue(""+ uid));
        String url = BASE_URL + "/gift/send_ranking";
        return new ApiRequest(Method.GET, buildUrl(url, params), listener)
                .setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * Sends group_id to /chatRoom/member_list. The value is prefixed with "", so a null group id
     * becomes the text null.
     */
    public Request getChatRoomMembers(final String groupId, ApiListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("group_id", JsonUtils.encodeValue("" + groupId));
        String url = BASE_URL + "/chatRoom/member_list";
        return new ApiRequest(Method.GET, buildUrl(url, params), listener)
                .setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }


    /**
     * A uid-only GET to /user/income_ticket.
     */
    public Request getIncomeTicket(final String uid, ApiListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", JsonUtils.encodeValue("" + uid));
        String url = BASE_URL + "/user/income_ticket";
        return new ApiRequest(Method.GET, buildUrl(url, params), listener)
                .setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * POSTs uid to /chatRoom/get_im_config. Caching is switched off with a plain false here rather
     * than the DEBUG conditional, which has the same effect.
     */
    public Request getImSignature(final String uid, ApiListener listener) {
        Log.e("request","getIMSignature: "+uid);
        String url = BASE_URL + "/chatRoom/get_im_config";
        return new ApiRequest(Method.POST, url, listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("uid", JsonUtils.encodeValue("" + uid));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                if(object!=null){
                    params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                }
                return params;
            }
        }.setShouldCache( false ).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * Posts uid and content to /user/feedback. Both are prefixed with "", so empty or null content
     * is still sent under the content key.
     */
    public Request submitFeedback(final String uid, final String content, ApiListener listener) {
        String url = BASE_URL + "/user/feedback";
        return new ApiRequest(Method.POST, url, listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("uid", JsonUtils.encodeValue("" + uid));
                    object.put("content", JsonUtils.encodeValue("" + content));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                if(object!=null){
                    params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                }
                return params;
            }
        }.setShouldCache( false ).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * The body carries only uid, with no value for the new switch state, so whatever changes is
     * decided on the server side of /config/change_message_switch.
     */
    public Request changeMessageSwitch(final String uid, ApiListener listener) {
        String url = BASE_URL + "/config/change_message_switch";
        return new ApiRequest(Method.POST, url, listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("uid", JsonUtils.encodeValue("" + uid));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                if(object!=null){
                    params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                }
                return params;
            }
        }.setShouldCache( false ).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * 根据关键词搜索用户
     * @param keyword
     * @param listener
     * @return
     */
    public Request searchUser(final String uid,final String keyword,ApiListener listener){
        // Sends uid and keyword in the query, both prefixed with "" and encoded, to
        // /search/search_user.
        Map<String,String> params = new HashMap<>();
        params.put("uid",JsonUtils.encodeValue(""+ uid));
        params.put("keyword", JsonUtils.encodeValue("" + keyword));
        String url = BASE_URL + "/search/search_user";
        return new ApiRequest(Method.GET, buildUrl(url, params), listener)
                .setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * 根据关键词搜索话题
     * @param keyword
     * @param listener
     * @return
     */
    public Request searchTopic(final String keyword,ApiListener listener){
        // Sends only keyword to /search/search_topic; unlike searchUser, no uid is sent.
        Map<String, String> params = new HashMap<>();
        params.put("keyword", JsonUtils.encodeValue("" + keyword));
        String url = BASE_URL + "/search/search_topic";
        return new ApiRequest(Method.GET, buildUrl(url, params), listener)
                .setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * 获取主题对应的视频列表
     * @param page
     * @param topic
     * @param listener
     * @return
     */
    public Request getTopicVideos(final int page, final String topic,ApiListener listener){
        // Sends page, an int rendered as text, and topic to /live/topic_video_list.
        Map<String, String> params = new HashMap<>();
        params.put("page", JsonUtils.encodeValue(""+page));
        params.put("topic", JsonUtils.encodeValue("" + topic));
        String url = BASE_URL + "/live/topic_video_list";
        return new ApiRequest(Method.GET, buildUrl(url, params), listener)
                .setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }
    /**
     * A uid-only GET to /user/get_experience_progress.
     */
    public Request getExperienceProgress(final String uid,ApiListener listener){
        Map<String, String> params = new HashMap<>();
        params.put("uid", JsonUtils.encodeValue(""+uid));
        String url = BASE_URL + "/user/get_experience_progress";
        return new ApiRequest(Method.GET, buildUrl(url, params), listener)
                .setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }
    /**
     * Identical in shape to getExperienceProgress, targeting /user/get_anchor_experience_progress
     * instead.
     */
    public Request getAnchorExperienceProgress(final String uid,ApiListener listener){
        Map<String, String> params = new HashMap<>();
        params.put("uid", JsonUtils.encodeValue(""+uid));
        String url = BASE_URL + "/user/get_anchor_experience_progress";
        return new ApiRequest(Method.GET, buildUrl(url, params), listener)
                .setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * A uid-only GET to /user/account_balance.
     */
    public Request getAccountBalance(final String uid,ApiListener listener){
        Map<String, String> params = new HashMap<>();
        params.put("uid", JsonUtils.encodeValue(""+uid));
        String url = BASE_URL + "/user/account_balance";
        return new ApiRequest(Method.GET, buildUrl(url, params), listener)
                .setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * A uid-only GET to /user/now_publish.
     */
    public Request getNowPublish(final String uid,ApiListener listener){
        Map<String, String> params = new HashMap<>();
        params.put("uid", JsonUtils.encodeValue(""+uid));
        String url = BASE_URL + "/user/now_publish";
        return new ApiRequest(Method.GET, buildUrl(url, params), listener)
                .setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * Unlike the other paged calls here, page is already a String, so it is prefixed with ""
     * rather than converted from an int.
     */
    public Request getVideoList(final String uid,final String type,final String page,ApiListener listener){
        Map<String, String> params = new HashMap<>();
        params.put("uid", JsonUtils.encodeValue(""+uid));
        params.put("type", JsonUtils.encodeValue(""+type));
        params.put("page", JsonUtils.encodeValue(""+page));
        String url = BASE_URL + "/user/video_list";
        return new ApiRequest(Method.GET, buildUrl(url, params), listener)
                .setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * POSTs uid to /config/set_info, even though the path reads like a getter; the body has one
     * key.
     */
    public Request getSettingInfo(final String uid,ApiListener listener){
        String url = BASE_URL + "/config/set_info";
        return new ApiRequest(Method.POST, url, listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("uid", JsonUtils.encodeValue("" + uid));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                if(object!=null){
                    params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                }
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * 关注用户
     * @param uid
     * @param listener
     * @return
     */
    public Request followUser(final String selfUid, final String uid, ApiListener listener) {
        // Posts self_uid and uid to /interaction/follow. The same pair, in the same order, is used
        // by putBlack, and in reverse parameter order by followSinger.
        String url = BASE_URL + "/interaction/follow";
        return new ApiRequest(Method.POST, url, listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("self_uid", JsonUtils.encodeValue("" + selfUid));
                    object.put("uid", JsonUtils.encodeValue("" + uid));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                if(object!=null){
                    params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                }
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * 获取腾讯云COS签名
     * @param uid
     * @param listener
     * @return
     */
    public Request getCosSignature(final String uid, final String type,ApiListener listener) {
        // Posts uid and type to /user/get_cos_signature, both prefixed with "" and encoded.
        String url = BASE_URL + "/user/get_cos_signature";
        return new ApiRequest(Method.POST, url, listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("uid", JsonUtils.encodeValue("" + uid));
                    object.put("type", JsonUtils.encodeValue("" + type));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                if(object!=null){
                    params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                }
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }


    /**
     * 获取礼物列表
     * @param uid
     * @param listener
     */
    public Request getGiftTypes(final String uid,final String version, ApiListener listener){
        // os is the unencoded literal 2. buildUrl runs twice on the same unchanged HashMap, so the
        // logged URL and the requested URL have the same parameter order.
        Map<String, String> params = new HashMap<>();
        params.put("uid",JsonUtils.encodeValue(uid));
        params.put("version",JsonUtils.encodeValue(version));
        params.put("os","2");
        String url = BASE_URL + "/gift/gift_type_v2";
        Log.i("request", "url:" + buildUrl(url, params));
        return new ApiRequest(Request.Method.GET, buildUrl(url, params), listener)
                .setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }


    /**
     * 获取礼物资源
     * @param version
     * @param listener
     */
    public Request getGiftResource(final String version, ApiListener listener){
        // Sends version and the unencoded os literal 2, with no user id, to /gift/gift_resource.
        Map<String, String> params = new HashMap<>();
        params.put("version",JsonUtils.encodeValue(version));
        params.put("os","2");
        String url = BASE_URL + "/gift/gift_resource";
        return new ApiRequest(Request.Method.GET, buildUrl(url, params), listener)
                .setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * 获取消息列表
     * @param uid
     * @param messageId
     * @param listener
     * @return
     */
    public Request getPushMessageList(final String uid,final String messageId, ApiListener listener){
        // Sends uid and message_id to /message/push_message_list, both passed to encodeValue
        // unprefixed.
        Map<String, String> params = new HashMap<>();
        params.put("uid",JsonUtils.encodeValue(uid));
        params.put("message_id",JsonUtils.encodeValue(messageId));
        String url = BASE_URL + "/message/push_message_list";
        return new ApiRequest(Request.Method.GET, buildUrl(url, params), listener)
                .setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * 获取兑换选项
     * @param uid
     * @param listener
     * @return
     */
    public Request getTicketDiamondItems(final String uid, ApiListener listener){
        // A uid-only GET to /exchange/ticket_diamond_item.
        Map<String, String> params = new HashMap<>();
        params.put("uid",JsonUtils.encodeValue(uid));
        String url = BASE_URL + "/exchange/ticket_diamond_item";
        return new ApiRequest(Request.Method.GET, buildUrl(url, params), listener)
                .setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * 获取启动广告
     * @param listener
     * @return
     */
    public Request getStartAdvertisement(ApiListener listener) {
        // The map stays empty, so buildUrl returns the path alone, without a question mark.
        Map<String, String> params = new HashMap<>();
        String url = BASE_URL + "/Index/start_advertisement";
        return new ApiRequest(Request.Method.GET, buildUrl(url, params), listener)
                .setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**主播本日小游戏中奖总金额排行榜
     * @param uid
     * @param listener
     * @return
     */
    public Request getDailyMiniGameWin(final String uid, ApiListener listener){
        // A uid-only GET to /rank/daily_mini_game_win.
        Map<String, String> params = new HashMap<>();
        params.put("uid",JsonUtils.encodeValue(uid));
        String url = BASE_URL + "/rank/daily_mini_game_win";
        return new ApiRequest(Request.Method.GET, buildUrl(url, params), listener)
                .setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**主播本周小游戏中奖总金额排行榜
     * @param uid
     * @param listener
     * @return
     */
    public Request getWeeklyMiniGameWin(final String uid, ApiListener listener){
        // The weekly counterpart of the daily call above, sharing its uid-only shape; the path is
        // /rank/weekly_mini_game_win.
        Map<String, String> params = new HashMap<>();
        params.put("uid",JsonUtils.encodeValue(uid));
        String url = BASE_URL + "/rank/weekly_mini_game_win";
        return new ApiRequest(Request.Method.GET, buildUrl(url, params), listener)
                .setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * 主播累计小游戏中奖总金额排行榜
     * @param uid
     * @param listener
     * @return
     */
    public Request getTotalMiniGameWin(final String uid, ApiListener listener){
        // The cumulative version of the mini-game ranking, hitting /rank/total_mini_game_win.
        Map<String, String> params = new HashMap<>();
        params.put("uid",JsonUtils.encodeValue(uid));
        String url = BASE_URL + "/rank/total_mini_game_win";
        return new ApiRequest(Request.Method.GET, buildUrl(url, params), listener)
                .setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * 用户本日消费排行榜
     * @param uid
     * @param listener
     * @return
     */
    public Request getDailyConsume(final String uid, ApiListener listener){
        // A uid-only GET to /rank/daily_consume. It opens a group of four calls that differ only
        // by their period path.
        Map<String, String> params = new HashMap<>();
        params.put("uid",JsonUtils.encodeValue(uid));
        String url = BASE_URL + "/rank/daily_consume";
        return new ApiRequest(Request.Method.GET, buildUrl(url, params), listener)
                .setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * 用户本周消费排行榜
     * @param uid
     * @param listener
     * @return
     */
    public Request getWeeklyConsume(final String uid, ApiListener listener){
        // The weekly period of the consume ranking, at /rank/weekly_consume.
        Map<String, String> params = new HashMap<>();
        params.put("uid",JsonUtils.encodeValue(uid));
        String url = BASE_URL + "/rank/weekly_consume";
        return new ApiRequest(Request.Method.GET, buildUrl(url, params), listener)
                .setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * 用户本月消费排行榜
     * @param uid
     * @param listener
     * @return
     */
    public Request getMonthlyConsume(final String uid, ApiListener listener){
        // The monthly period of the consume ranking, at /rank/monthly_consume.
        Map<String, String> params = new HashMap<>();
        params.put("uid",JsonUtils.encodeValue(uid));
        String url = BASE_URL + "/rank/monthly_consume";
        return new ApiRequest(Request.Method.GET, buildUrl(url, params), listener)
                .setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * 用户累计消费排行榜
     * @param uid
     * @param listener
     * @return
     */
    public Request getTotalConsume(final String uid, ApiListener listener){
        // The cumulative period of the consume ranking, at /rank/total_consume.
        Map<String, String> params = new HashMap<>();
        params.put("uid",JsonUtils.encodeValue(uid));
        String url = BASE_URL + "/rank/total_consume";
        return new ApiRequest(Request.Method.GET, buildUrl(url, params), listener)
                .setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * 接口根据Vid获取视频信息
     * @param vid
     * @param listener
     * @return
     */
    public Request getVideoInfo(final String vid, ApiListener listener){
        // Although it only fetches information, this is a POST: vid goes inside the encoded body
        // rather than in the query.
        String url = BASE_URL + "/live/video_info";
        return new ApiRequest(Request.Method.POST, url, listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("vid", JsonUtils.encodeValue(vid));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                if(object!=null){
                    params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                }
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * Takes longitude and latitude as Strings already, so no Double.toString conversion happens
     * here, unlike updateLocation.
     */
    public Request preCreateLive(final String uid,final String longitude,final String latitude,ApiListener listener){
        String url = BASE_URL + "/live/pre_create";
        return new ApiRequest(Request.Method.POST, url, listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("uid", JsonUtils.encodeValue(uid));
                    object.put("longitude", JsonUtils.encodeValue(longitude));
                    object.put("latitude", JsonUtils.encodeValue(latitude));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                if(object!=null){
                    params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                }
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }


    /**
     * Posts uid, ticket and diamond to /exchange/ticket_to_diamond. All three are strings
     * forwarded unchanged apart from encodeValue; any check that the amounts match is left to the
     * server.
     */
    public Request ticketToDiamond(final String uid,final String ticket,final String diamond,ApiListener listener){
            String url = BASE_URL + "/exchange/ticket_to_diamond";
            return new ApiRequest(Request.Method.POST, url, listener){
                @Override
                protected Map<String, String> getParams() {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("uid", JsonUtils.encodeValue(uid));
                        object.put("ticket", JsonUtils.encodeValue(ticket));
                        object.put("diamond", JsonUtils.encodeValue(diamond));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Map<String, String> params = new HashMap<>();
                    if(object!=null){
                        params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                    }
                    return params;
                }
            }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * Posts uid, report_uid, vid and type to /report/report. reportV2 below instead takes uid from
     * the current user and adds desc.
     */
    public Request report(final String uid,final String reportUid,final String vid,final String type,ApiListener listener){
        String url = BASE_URL + "/report/report";
        return new ApiRequest(Request.Method.POST, url, listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("uid", JsonUtils.encodeValue(uid));
                    object.put("report_uid", JsonUtils.encodeValue(reportUid));
                    object.put("vid", JsonUtils.encodeValue(vid));
                    object.put("type", JsonUtils.encodeValue(type));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                if(object!=null){
                    params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                }
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**删除直播
     * @param uid
     * @param vid
     * @param listener
     * @return
     */
    public Request deleteLive(final String uid,final String vid,ApiListener listener) {
        // Posts uid and vid to /live/delete, each passed through encodeValue.
        String url = BASE_URL + "/live/delete";
        return new ApiRequest(Method.POST, url, listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("uid", JsonUtils.encodeValue(uid));
                    object.put("vid", JsonUtils.encodeValue(vid));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                if(object!=null){
                    params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                }
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }


    /**
     * 上报直播间相关数据
     * @param groupId
     * @param videoId
     * @param lastMsg
     * @param lastGift
     * @param lastEnter
     * @param duration
     * @param listener
     * @return
     */
    public Request trackLive(final String groupId,final String videoId,final String lastMsg,final String lastGift,final String lastEnter,final String duration,ApiListener listener){
        // Forwards six string fields under snake_case keys to /live/track. No arithmetic is done
        // on duration or the last_* values.
        String url = BASE_URL + "/live/track";
        return new ApiRequest(Request.Method.POST, url, listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("group_id", JsonUtils.encodeValue(groupId));
                    object.put("video_id", JsonUtils.encodeValue(videoId));
                    object.put("last_msg", JsonUtils.encodeValue(lastMsg));
                    object.put("last_gift", JsonUtils.encodeValue(lastGift));
                    object.put("last_enter", JsonUtils.encodeValue(lastEnter));
                    object.put("duration", JsonUtils.encodeValue(duration));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                if(object!=null){
                    params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                }
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * Posts group_id and uid to /live/anchor_close_live.
     */
    public Request anchorCloseLive(final String groupId,final String uid,ApiListener listener){
        String url = BASE_URL + "/live/anchor_close_live";
        return new ApiRequest(Request.Method.POST, url, listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("group_id", JsonUtils.encodeValue(groupId));
                    object.put("uid", JsonUtils.encodeValue(uid));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                if(object!=null){
                    params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                }
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * type is put unencoded, while every other field goes through encodeValue. category is the
     * only conditional field.
     */
    public Request createLive(final String vid,final String uid,final String groupId, final String title,final String topic,final String gameId, final String category,final String type,ApiListener listener){
        String url = BASE_URL + "/live/create";
        return new ApiRequest(Request.Method.POST, url, listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("vid", JsonUtils.encodeValue(vid));
                    object.put("uid", JsonUtils.encodeValue(uid));
                    object.put("group_id", JsonUtils.encodeValue(groupId));
                    object.put("title", JsonUtils.encodeValue(title));
                    object.put("topic", JsonUtils.encodeValue(topic));
                    object.put("game_id",  JsonUtils.encodeValue(gameId));
                    object.put("type", type);
                    // The category key is added only when StringUtils.isEmpty reports category as
                    // non-empty. Otherwise the body has no category key at all.
                    if(!StringUtils.isEmpty(category)){
                        object.put("category", JsonUtils.encodeValue(category));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                if(object!=null){
                    params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                }
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * privilege is put unencoded. A null privilege leaves the key out, because JSONObject.put
     * removes a name whose value is null.
     */
    public Request buyPrivilege(final String uid,final String privilege,ApiListener listener){
        String url = BASE_URL + "/member/buy_privilege";
        return new ApiRequest(Request.Method.POST, url, listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("uid", JsonUtils.encodeValue(uid));
                    object.put("privilege", privilege);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                if(object!=null){
                    params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                }
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * os is the encoded literal 0, while anchor_uid and type go in unencoded. A null anchorId or
     * type drops that key, since JSONObject.put removes a name set to null.
     */
    public Request payIps(final String uid,final String money,final String channel,final String anchorId,String type,ApiListener listener){
        String url = BASE_URL + "/pay/ips_pay";
        return new ApiRequest(Request.Method.POST, url, listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("uid", JsonUtils.encodeValue(uid));
                    object.put("money", JsonUtils.encodeValue(money));
                    object.put("channel",JsonUtils.encodeValue(channel));
                    object.put("os", JsonUtils.encodeValue("0"));
                    object.put("anchor_uid",anchorId);
                    object.put("type",type);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                if(object!=null){
                    params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                }
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }



    /**
     * Appends each entry as key=value: the first is joined with ? and the rest with &, in the
     * map's iteration order, which for a HashMap is unspecified but stable while the map is
     * unchanged. For example, with url U and a map holding uid=7, the result is U?uid=7. Keys and
     * values are not escaped here, so callers rely on their encodeValue calls. A null or empty map
     * returns url untouched, and a null value is appended as the text null.
     */
    public static String buildUrl(String url, Map<String, String> params) {
        final StringBuilder sb = new StringBuilder();
        sb.append(url);
        boolean isFirst = true;
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (isFirst) {
                    isFirst = false;
                    sb.append("?");
                } else {
                    sb.append("&");
                }
                sb.append(entry.getKey()).append("=").append(entry.getValue());
            }
        }

        return sb.toString();
    }

    public static String getCoverUrl(String img) {
        if (img != null && !img.startsWith("http")) {
            img = "http://pictures.cdn.example/cover/" + img;
        }else if (img!= null && img.contains("http")&&img.contains("avatar")) {
            img = img.replace("avatar","cover");
        }else if (img == null) {
            img = "";
        }
        return img;
    }

    /**
     * Applies the same rules as getCoverUrl without the avatar rewrite: a bare name gets the
     * banner folder prepended, an http URL is kept, and null becomes an empty string.
     */
    public static String getBannerUrl(String img) {
        if (img != null && !img.startsWith("http")) {
            img = "http://pictures.cdn.example/banner/" + img;
        }else if (img == null) {
            img = "";
        }
        return img;
    }

    public static String getAvatarUrl(String img) {
        if (img != null && !img.startsWith("http")) {
            img = "http://pictures.cdn.example/avatar/" + img;
        }else if (img == null) {
            img = "";
        }
        return img;
    }



    /**
     * 实名认证
     * @param uid
     * @param picFace
     * @param picBack
     * @param picBody
     * @param phone
     * @param name
     * @param cid
     * @param listener
     * @return
     */
    public Request applyAuth(final String uid,final String picFace,final String picBack,final String picBody,final String phone,final String name,final String cid,ApiListener listener){
        // Posts uid, three picture references, phone, name and cid, each passed through
        // encodeValue. The picture values are forwarded as given, so they must already be uploaded
        // references.
        String url = BASE_URL + "/user/auth_apply";
        return new ApiRequest(Request.Method.POST, url, listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("uid", JsonUtils.encodeValue(uid));
                    object.put("pic_face",JsonUtils.encodeValue(picFace));
                    object.put("pic_back",JsonUtils.encodeValue(picBack));
                    object.put("pic_body", JsonUtils.encodeValue(picBody));
                    object.put("phone",JsonUtils.encodeValue(phone));
                    object.put("name", JsonUtils.encodeValue(name));
                    object.put("cid",JsonUtils.encodeValue(cid));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                if(object!=null){
                    params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                }
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     *通用排行榜接口
     * @param uid
     * @return
     */
    public Request getRankingList(final String uid, final String type,ApiListener listener){
        // type selects the ranking on the server side. Both uid and type are prefixed with ""
        // before encoding.
        Map<String, String> params = new HashMap<>();
        params.put("uid", JsonUtils.encodeValue(""+uid));
        params.put("type", JsonUtils.encodeValue(""+type));
        String url = BASE_URL + "/rank/user_ranking_list";
        return new ApiRequest(Method.GET, buildUrl(url, params), listener)
                .setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     *直播间周礼榜
     * @param uid
     * @return
     */
    public Request getWeeklyGift(final String uid,ApiListener listener){
        // A uid-only GET to /rank/weekly_gift.
        Map<String, String> params = new HashMap<>();
        params.put("uid", JsonUtils.encodeValue(""+uid));
        String url = BASE_URL + "/rank/weekly_gift";
        return new ApiRequest(Method.GET, buildUrl(url, params), listener)
                .setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * 直播間每日收益日榜
     * @param uid
     * @param listener
     * @return
     */
    public Request getDailyTicket(final String uid,ApiListener listener){
        // A uid-only GET to /rank/daily_ticket. It begins a series of four calls that differ only
        // by period.
        Map<String, String> params = new HashMap<>();
        params.put("uid", JsonUtils.encodeValue(""+uid));
        String url = BASE_URL + "/rank/daily_ticket";
        return new ApiRequest(Method.GET, buildUrl(url, params), listener)
                .setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**直播间每周收益榜
     * @param uid
     * @param listener
     * @return
     */
    public Request getWeeklyTicket(final String uid,ApiListener listener){
        // The weekly period of the ticket ranking, at /rank/weekly_ticket.
        Map<String, String> params = new HashMap<>();
        params.put("uid", JsonUtils.encodeValue(""+uid));
        String url = BASE_URL + "/rank/weekly_ticket";
        return new ApiRequest(Method.GET, buildUrl(url, params), listener)
                .setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**直播间每月收益榜
     * @param uid
     * @param listener
     * @return
     */
    public Request getMonthlyTicket(final String uid,ApiListener listener){
        // The monthly period of the ticket ranking, at /rank/monthly_ticket.
        Map<String, String> params = new HashMap<>();
        params.put("uid", JsonUtils.encodeValue(""+uid));
        String url = BASE_URL + "/rank/monthly_ticket";
        return new ApiRequest(Method.GET, buildUrl(url, params), listener)
                .setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**累积直播间收益
     * @param uid
     * @param listener
     * @return
     */
    public Request getTotalTicket(final String uid,ApiListener listener){
        // The cumulative period of the ticket ranking, at /rank/total_ticket.
        Map<String, String> params = new HashMap<>();
        params.put("uid", JsonUtils.encodeValue(""+uid));
        String url = BASE_URL + "/rank/total_ticket";
        return new ApiRequest(Method.GET, buildUrl(url, params), listener)
                .setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }


    /**分享回调
     * @param fromUid
     * @param toUid
     * @param vid
     * @param channel 渠道
     * @param listener
     * @return
     */
    public Request shareVideo(final String fromUid,final String toUid,final String vid,final String channel,ApiListener listener){
        // Posts from_uid, to_uid, vid and channel to /user/share. The body is put without the null
        // check other builders use, which gives the same result because object is never null.
        String url = BASE_URL + "/user/share";
        return new ApiRequest(Request.Method.POST, url, listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("from_uid", JsonUtils.encodeValue(fromUid));
                    object.put("to_uid", JsonUtils.encodeValue(toUid));
                    object.put("vid", JsonUtils.encodeValue(vid));
                    object.put("channel",JsonUtils.encodeValue(channel));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * @param uid
     * @param gameId
     * @param listener
     * @return
     */
    public Request getShareTitle(final String uid,final String gameId,ApiListener listener){
        // Although the path is /live/create_share, this is a GET sending uid and game_id in the
        // query.
        Map<String, String> params = new HashMap<>();
        params.put("uid", JsonUtils.encodeValue(""+uid));
        params.put("game_id", JsonUtils.encodeValue(""+gameId));
        String url = BASE_URL + "/live/create_share";
        return new ApiRequest(Method.GET, buildUrl(url, params), listener)
                .setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    //get vip info
    public Request getVipInfo(final String uid,ApiListener listener){
        // A uid-only GET to /member/vip_info.
        Map<String, String> params = new HashMap<>();
        params.put("uid", JsonUtils.encodeValue(""+uid));
        String url = BASE_URL + "/member/vip_info";
        return new ApiRequest(Method.GET, buildUrl(url, params), listener)
                .setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * 拉入黑名单
     * @param selfUid
     * @param uid
     * @param listener
     * @return
     */
    public Request putBlack(final String selfUid, final String uid, ApiListener listener){
        // Posts self_uid and uid to /interaction/put_black, the same pair that isBlack sends as a
        // query.
        String url = BASE_URL + "/interaction/put_black";
        return new ApiRequest(Request.Method.POST, url, listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("self_uid", JsonUtils.encodeValue(selfUid));
                    object.put("uid", JsonUtils.encodeValue(uid));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * 检查是否加入黑名单
     * @param selfUid
     * @param uid
     * @param listener
     * @return
     */
    public Request isBlack(final String selfUid,final String uid,ApiListener listener){
        // Sends self_uid and uid as query parameters, each prefixed with "", to
        // /interaction/is_black.
        Map<String, String> params = new HashMap<>();
        params.put("self_uid", JsonUtils.encodeValue(""+selfUid));
        params.put("uid", JsonUtils.encodeValue(""+uid));
        String url = BASE_URL + "/interaction/is_black";
        return new ApiRequest(Method.GET, buildUrl(url, params), listener)
                .setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * 获取私聊价格
     * @param selfUid
     * @param toUid
     * @param listener
     * @return
     */
    public Request getChatPrice(final String selfUid,final String toUid, ApiListener listener){
        // Sends self_uid and to_uid to /config/chat_price, passed to encodeValue without a ""
        // prefix.
        Map<String, String> params = new HashMap<>();
        params.put("self_uid", JsonUtils.encodeValue(selfUid));
        params.put("to_uid", JsonUtils.encodeValue(toUid));
        String url = BASE_URL + "/config/chat_price";
        return new ApiRequest(Request.Method.GET, buildUrl(url, params), listener)
                .setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * 获取车列表
     * @param uid
     * @param listener
     * @return
     */
    public Request getCarList(final String uid, ApiListener listener){
        // POSTs uid alone to /car/carList.
        String url = BASE_URL + "/car/carList";
        return new ApiRequest(Request.Method.POST, url, listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("uid", JsonUtils.encodeValue(uid));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * 获取用户的车列表
     * @param uid
     * @param listener
     * @return
     */
    public Request getMyCarList(final String uid,ApiListener listener){
        // POSTs uid alone to /car/myCarList; only the path differs from getCarList.
        String url = BASE_URL + "/car/myCarList";
        return new ApiRequest(Request.Method.POST, url, listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("uid", JsonUtils.encodeValue(uid));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * 购买车
     * @param uid
     * @param carId
     * @param duration
     * @param price
     * @param listener
     * @return
     */
    public Request buyCar(final String uid, final String carId, final String duration,final String price, ApiListener listener){
        // The car id travels under the key carid, without an underscore, next to uid, duration and
        // price.
        String url = BASE_URL + "/car/buycar";
        return new ApiRequest(Request.Method.POST, url, listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("uid", JsonUtils.encodeValue(uid));
                    object.put("carid", JsonUtils.encodeValue(carId));
                    object.put("duration", JsonUtils.encodeValue(duration));
                    object.put("price", JsonUtils.encodeValue(price));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * 设置展示的车
     * @param uid
     * @param userCarId 用户汽车id
     * @param listener
     * @return
     */
    public Request setShowCar(final String uid, final String userCarId, ApiListener listener){
        // Posts uid and user_car_id to /car/setShowCar.
        String url = BASE_URL + "/car/setShowCar";
        return new ApiRequest(Request.Method.POST, url, listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("uid", JsonUtils.encodeValue(uid));
                    object.put("user_car_id", JsonUtils.encodeValue(userCarId));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * 获取座驾类型
     * @param os
     * @param version
     * @param listener
     * @return
     */
    public Request getCarType(final String os,final String version,ApiListener listener){
        // The query's os is always the encoded literal 2, whatever is passed as os. Only version
        // and that constant are sent.
        Map<String, String> params = new HashMap<>();
        params.put("version", JsonUtils.encodeValue(version));
        params.put("os", JsonUtils.encodeValue("2"));
        String url = BASE_URL + "/car/car_type";
        return new ApiRequest(Request.Method.GET, buildUrl(url, params), listener)
                .setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * 获取守护金额
     * @param uid
     * @param listener
     * @return
     */
    public Request getGuardianPrice(final String uid, ApiListener listener){
        // POSTs uid alone to /config/guardian_price.
        String url = BASE_URL + "/config/guardian_price";
        return new ApiRequest(Request.Method.POST, url, listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("uid", JsonUtils.encodeValue(uid));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }



    //推荐歌手列表
    public Request getRecommendSingers(final String uid,int page,ApiListener listener){
        // page is an int captured without final, which Java accepts because it is never
        // reassigned; it is rendered with "" + page in the body.
        String url = BASE_URL + "/mv/recommend_singer";
        return new ApiRequest(Request.Method.POST, url, listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("uid", JsonUtils.encodeValue("" + uid));
                    object.put("page", JsonUtils.encodeValue("" + page));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                if(object!=null){
                    params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                }
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * 关注歌手
     * uid：歌手id self_uid: 用户id
     * @param listener
     * @param uid
     * @param selfUid
     * @return
     */
    public Request followSinger(final String uid, final String selfUid, ApiListener listener){
        // Parameter order is uid first, then selfUid, so callers must put the singer's id first.
        // Each goes under its own key.
        String url = BASE_URL + "/mv/singer_follow";
        return new ApiRequest(Request.Method.POST, url, listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("uid", JsonUtils.encodeValue(uid));
                    object.put("self_uid", JsonUtils.encodeValue(selfUid));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                if(object!=null){
                    params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                }
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }


    /**
     * POSTs group_id alone to /imadmin/admin_list.
     */
    public Request getAdminList(final String groupId,ApiListener listener){
        String url = BASE_URL + "/imadmin/admin_list";
        return new ApiRequest(Request.Method.POST, url, listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("group_id", JsonUtils.encodeValue(groupId));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * 获取守护列表
     * @param anchorUid
     * @param listener
     * @return
     */
    public Request getGuardians(final String anchorUid,ApiListener listener){
        // A GET to /guard/get_guardians whose only key is anchor_uid, prefixed with "".
        Map<String, String> params = new HashMap<>();
        params.put("anchor_uid", JsonUtils.encodeValue(""+anchorUid));
        String url = BASE_URL + "/guard/get_guardians";
        return new ApiRequest(Request.Method.GET, buildUrl(url, params), listener)
                .setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * 获取守护类型
     * @param anchorUid
     * @param listener
     * @return
     */
    public Request getGuardianType(final String selfUid,final String anchorUid,ApiListener listener){
        // Posts anchor_uid and self_uid to /config/guardian_type; the parameters arrive in the
        // opposite order.
        String url = BASE_URL + "/config/guardian_type";
        return new ApiRequest(Request.Method.POST, url, listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("anchor_uid", JsonUtils.encodeValue(anchorUid ));
                    object.put("self_uid", JsonUtils.encodeValue(selfUid));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }


    /**
     * 开通守护
     * @param selfUid
     * @param anchorUid
     * @param id
     * @param listener
     * @return
     */
    public Request payGuardians(final String selfUid,final String anchorUid, final String id,ApiListener listener){
        // Posts self_uid, anchor_uid and id to /guard/pay_guardians, each passed through
        // encodeValue.
        String url = BASE_URL + "/guard/pay_guardians";
        return new ApiRequest(Request.Method.POST, url, listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("self_uid", JsonUtils.encodeValue(selfUid ));
                    object.put("anchor_uid", JsonUtils.encodeValue(anchorUid));
                    object.put("id", JsonUtils.encodeValue(id));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }


    /**
     * Posts uid and group_id to /wheel/get_prizes.
     */
    public Request getWheelPrizes(final String uid,final String groupId,ApiListener listener){
            String url = BASE_URL + "/wheel/get_prizes";
            return new ApiRequest(Request.Method.POST, url, listener){
                @Override
                protected Map<String, String> getParams() {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("uid", JsonUtils.encodeValue(uid));
                        object.put("group_id", JsonUtils.encodeValue(groupId));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Map<String, String> params = new HashMap<>();
                    params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                    return params;
                }
            }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * 领取转轮盘奖励
     * @param uid
     * @param price
     * @param type
     * @param groupId
     * @param listener
     * @return
     */
    public Request acceptPrize(final String uid,final String price,final String type,final String giftId,final String groupId,ApiListener listener){
        // Sends five fields to /wheel/accept_prize, including gift_id, which the comment's
        // parameter list leaves out.
        String url = BASE_URL + "/wheel/accept_prize";
        return new ApiRequest(Request.Method.POST, url, listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("uid", JsonUtils.encodeValue(uid));
                    object.put("price", JsonUtils.encodeValue(price));
                    object.put("type",JsonUtils.encodeValue(type));
                    object.put("gift_id", JsonUtils.encodeValue(giftId));
                    object.put("group_id", JsonUtils.encodeValue(groupId));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * 混播，开始混播
     * @param vidA
     * @param vidB
     * @param listener
     * @return
     */
    public Request startMix(final String vidA,final String vidB,ApiListener listener){
        // Posts vid_a and vid_b to /mix/start_mix.
        String url = BASE_URL + "/mix/start_mix";
        return new ApiRequest(Request.Method.POST, url, listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("vid_a", JsonUtils.encodeValue(vidA));
                    object.put("vid_b", JsonUtils.encodeValue(vidB));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * Posts vid and pk_id to /config/pk_ticket. It logs the JSON text before BodyEncoder is
     * applied.
     */
    public Request getPkTicket(final String vid,final String pkId,ApiListener listener){
        String url = BASE_URL + "/config/pk_ticket";
        return new ApiRequest(Request.Method.POST, url, listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("vid", JsonUtils.encodeValue(vid));
                    object.put("pk_id", JsonUtils.encodeValue(pkId));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                Log.e("HkRequest","getParams: "+object.toString());
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * Sends the same vid and pk_id body as getPkTicket, to /config/pk_ticket_refresh_config.
     */
    public Request getPkTicketRefreshConfig(final String vid,final String pkId,ApiListener listener){
        String url = BASE_URL + "/config/pk_ticket_refresh_config";
        return new ApiRequest(Request.Method.POST, url, listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("vid", JsonUtils.encodeValue(vid));
                    object.put("pk_id", JsonUtils.encodeValue(pkId));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    public Request endPk(final String uid,final String mixId,final int interrupt,ApiListener listener){
        String url = BASE_URL + "/mix/pk_end";
        return new ApiRequest(Request.Method.POST, url, listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("uid", JsonUtils.encodeValue(uid));
                    object.put("mix_id", JsonUtils.encodeValue(mixId));
                    // interrupt is an int, so it serialises as a JSON number, for example 1 rather
                    // than "1". It is the only unquoted value in this body.
                    object.put("interrupt", interrupt );
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }


    /**
     * Posts uid and mix_id to /mix/mix_end. It matches endPk without the interrupt field.
     */
    public Request endMix(final String uid,final String mixId,ApiListener listener){
        String url = BASE_URL + "/mix/mix_end";
        return new ApiRequest(Request.Method.POST, url, listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("uid", JsonUtils.encodeValue(uid));
                    object.put("mix_id", JsonUtils.encodeValue(mixId));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * pk备选主播信息
     * @param uid 此次请求者的用户id
     * @param listener
     * @return
     */
    public Request getMixAnchors(final String uid,ApiListener listener){
        // A uid-only GET to /mix/anchor_list.
        Map<String, String> params = new HashMap<>();
        params.put("uid", JsonUtils.encodeValue(""+uid));
        String url = BASE_URL + "/mix/anchor_list";
        return new ApiRequest(Method.GET, buildUrl(url, params), listener)
                .setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * 播放器播放配置
     * @param gameId
     * @param vid
     * @param uid
     * @param listener
     * @return
     */
    public Request getVideoConfig(final String gameId,final String vid,final String uid,ApiListener listener){
        // type is the unencoded literal 1, sent alongside the encoded game_id, vid and uid.
        String url = BASE_URL + "/config/video_config";
        return new ApiRequest(Request.Method.POST, url, listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("game_id", JsonUtils.encodeValue(gameId));
                    object.put("vid", JsonUtils.encodeValue(vid));
                    object.put("uid", JsonUtils.encodeValue(uid));
                    object.put("type", "1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * Posts uid and vid to /user/bag.
     */
    public Request getBag(final String uid,final String vid,ApiListener listener){
        String url = BASE_URL + "/user/bag";
        return new ApiRequest(Request.Method.POST, url, listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("uid", JsonUtils.encodeValue(uid));
                    object.put("vid", JsonUtils.encodeValue(vid));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * vid is the first parameter but the last key put. Caching is switched off with a plain false.
     */
    public Request useItem(final String vid,final String uid, final String itemId,final String num,final String groupId, ApiListener listener){
        String url = BASE_URL + "/user/use_item";
        return new ApiRequest(Request.Method.POST, url, listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("uid", JsonUtils.encodeValue(uid));
                    object.put("item_id", JsonUtils.encodeValue(itemId));
                    object.put("num",JsonUtils.encodeValue(num));
                    object.put("group_id", JsonUtils.encodeValue(groupId));
                    object.put("vid", JsonUtils.encodeValue(vid));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                return params;
            }
        }.setShouldCache( false ).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * Although it takes a JSON string, this issues a GET. Each top-level key becomes a query
     * parameter whose value is optString of that key, passed through encodeValue. For example,
     * {"uid":"7","page":2} yields uid and page pairs, with the number 2 read as the text 2.
     */
    public Request postWithJsonParams(String subUrl,String params,ApiListener listener){
        Map<String,String> paramsPairs = new HashMap<>() ;
        JSONObject object = new JSONObject();
        try {
            // If params is not valid JSON, the catch leaves the empty object created above, and
            // the URL goes out with no query string.
            object = new JSONObject(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The raw Iterator returns String keys, hence the cast. Nested objects or arrays are
        // passed on as their JSON text by optString.
        Iterator keys = object.keys();
        while(keys.hasNext()){
            String key = (String) keys.next();
            String value = JsonUtils.encodeValue(object.optString(key));
            paramsPairs.put(key,value);
        }
        String url = BASE_URL + subUrl;
        return new ApiRequest(Method.GET, buildUrl(url, paramsPairs), listener)
                .setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * 通过此URL可以自定义POST的请求体
     * @param subUrl
     * @param postJsonString
     * @param listener
     * @return
     */
    public Request postJsonBody(String subUrl, final String postJsonString, ApiListener listener){
        // Parses postJsonString inside getParams, so parsing happens when the request is encoded.
        // The posted text is the parsed object serialised again, not the caller's string verbatim,
        // and an unparsable string falls back to the empty object, so {} is sent.
        String url = BASE_URL + subUrl;
        return new ApiRequest(Method.POST, url, listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object = new JSONObject(postJsonString);
                    Log.e("postData",postJsonString);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                return params;
            }
        }.setShouldCache( false ).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * 添加红包
     * @param anchorUid
     * @param uid
     * @param totalDiamond   总计数量
     * @param num
     * @param groupId
     * @param listener
     * @return
     */
    public Request createRedPacket(final String anchorUid,final String uid,final  int totalDiamond,final int num,final String groupId, ApiListener listener){
        // The ints are turned into text before encoding; for example, totalDiamond 500 and num 10
        // become "500" and "10". anchor_uid is put last, and the body keeps the insertion order of
        // the keys.
        String url = BASE_URL + "/redPacket/create_packet";
        return new ApiRequest(Request.Method.POST, url, listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("uid", JsonUtils.encodeValue(uid));
                    object.put("total_diamond", JsonUtils.encodeValue(""+totalDiamond));
                    object.put("num", JsonUtils.encodeValue(""+num));
                    object.put("group_id", JsonUtils.encodeValue(groupId));
                    object.put("anchor_uid", JsonUtils.encodeValue(anchorUid));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                return params;
            }
        }.setShouldCache( false ).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * 获取红包历史记录
     * @param uid
     * @param groupId
     * @param anchorUid
     * @param listener
     * @return
     */
    public Request getPacketHistory(final String uid,final String groupId,final String anchorUid,ApiListener listener){
        // Posts uid, group_id and anchor_uid to /redPacket/packet_history.
        String url = BASE_URL + "/redPacket/packet_history";
        return new ApiRequest(Request.Method.POST, url, listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("uid", JsonUtils.encodeValue(uid));
                    object.put("group_id", JsonUtils.encodeValue(groupId));
                    object.put("anchor_uid", JsonUtils.encodeValue(anchorUid));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * 点击红包
     * @param uid
     * @param redPacketId
     * @param listener
     * @return
     */
    public Request clickPacket(final String uid,final String redPacketId,final String groupId,ApiListener listener){
        // Posts uid, red_packet_id and group_id to /redPacket/click_packet. getPacketDetail below
        // sends the same three keys.
        String url = BASE_URL + "/redPacket/click_packet";
        return new ApiRequest(Request.Method.POST, url, listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("uid", JsonUtils.encodeValue(uid));
                    object.put("red_packet_id", JsonUtils.encodeValue(redPacketId));
                    object.put("group_id",JsonUtils.encodeValue(groupId));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * 获取红包详情
     * @param uid
     * @param redPacketId
     * @param listener
     * @return
     */
    public Request getPacketDetail(final String uid,final String redPacketId,final String groupId,ApiListener listener){
        // Uses the same three-key body as clickPacket, sent to /redPacket/packet_detail.
        String url = BASE_URL + "/redPacket/packet_detail";
        return new ApiRequest(Request.Method.POST, url, listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("uid", JsonUtils.encodeValue(uid));
                    object.put("red_packet_id", JsonUtils.encodeValue(redPacketId));
                    object.put("group_id",JsonUtils.encodeValue(groupId));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * 获取短视频签名
     * @param uid
     * @param listener
     * @return
     */
    public Request getVodSignature(final String uid,ApiListener listener){
        // POSTs uid alone to /shortVideo/get_vod_signature.
        String url = BASE_URL + "/shortVideo/get_vod_signature";
        return new ApiRequest(Request.Method.POST, url, listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("uid", JsonUtils.encodeValue(uid));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * 获取短视频列表--分页
     * @param page
     * @param listener
     * @return
     */
    public Request getShortVideoList(final String page,ApiListener listener){
        // Sends page, prefixed with "", as the only query key; no user id is sent.
        Map<String, String> params = new HashMap<>();
        params.put("page", JsonUtils.encodeValue(""+page));
        String url = BASE_URL + "/shortVideo/video_list";
        return new ApiRequest(Method.GET, buildUrl(url, params), listener)
                .setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * 创建短视频
     * @param uid
     * @param vodCoverUrl
     * @param vodFileId
     * @param vodPlayUrl
     * @param title
     * @param coverUrl
     * @param listener
     * @return
     */
    public Request createShortVideo(final String uid,final String vodCoverUrl,final String vodFileId,final String vodPlayUrl,
            final String title,final String coverUrl,final String reserved,final String reservedNext,ApiListener listener){
        // Puts six keys: uid, the three vod_* values, title and cover_url. reserved and
        // reservedNext do not appear in the body.
        String url = BASE_URL + "/shortVideo/create";
        return new ApiRequest(Request.Method.POST, url, listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("uid", JsonUtils.encodeValue(uid));
                    object.put("vod_cover_url", JsonUtils.encodeValue(vodCoverUrl));
                    object.put("vod_file_id", JsonUtils.encodeValue(vodFileId));
                    object.put("vod_play_url", JsonUtils.encodeValue(vodPlayUrl));
                    object.put("title", JsonUtils.encodeValue(title));
                    object.put("cover_url", JsonUtils.encodeValue(coverUrl));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * 删除短视频
     * @param uid
     * @param vid
     * @param listener
     * @return
     */
    public Request deleteShortVideo(final String uid,final String vid,ApiListener listener){
        // Posts uid and vid to /shortVideo/delete.
        String url = BASE_URL + "/shortVideo/delete";
        return new ApiRequest(Request.Method.POST, url, listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("uid", JsonUtils.encodeValue(uid));
                    object.put("vid", JsonUtils.encodeValue(vid));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * 获取短视频详情
     * @param uid
     * @param vid
     * @param listener
     * @return
     */
    public Request getShortVideoInfo(final String uid,final String vid,ApiListener listener){
        // Posts uid and vid to /shortVideo/video_info. It has the same shape as deleteShortVideo,
        // with a different path.
        String url = BASE_URL + "/shortVideo/video_info";
        return new ApiRequest(Request.Method.POST, url, listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("uid", JsonUtils.encodeValue(uid));
                    object.put("vid", JsonUtils.encodeValue(vid));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * 评论短视频
     * @param uid
     * @param vid
     * @param comment
     * @param listener
     * @return
     */
    public Request commentShortVideo(final String uid,final String vid,final String comment,ApiListener listener){
        // Posts uid, vid and comment to /shortVideo/comment, each passed through encodeValue.
        String url = BASE_URL + "/shortVideo/comment";
        return new ApiRequest(Request.Method.POST, url, listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("uid", JsonUtils.encodeValue(uid));
                    object.put("vid", JsonUtils.encodeValue(vid));
                    object.put("comment", JsonUtils.encodeValue(comment));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * 获取视频评论列表
     * @param vid
     * @param page
     * @param listener
     * @return
     */
    public Request getShortVideoComments(final String vid,final String page,ApiListener listener){
        // vid is prefixed with "" but page is not, so only a null vid turns into the text null.
        Map<String, String> params = new HashMap<>();
        params.put("vid", JsonUtils.encodeValue(""+vid));
        params.put("page", JsonUtils.encodeValue(page));
        String url = BASE_URL + "/shortVideo/comment_list";
        return new ApiRequest(Request.Method.GET, buildUrl(url, params), listener)
                .setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * 视频喜欢或取消视频喜欢
     * @param vid
     * @param uid
     * @param listener
     * @return
     */
    public Request likeShortVideo(final String vid,final String uid, ApiListener listener){
        // The same request serves both like and unlike; the body has only vid and uid, and no
        // direction flag.
        String url = BASE_URL + "/shortVideo/like";
        return new ApiRequest(Request.Method.POST, url, listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("vid", JsonUtils.encodeValue(vid));
                    object.put("uid", JsonUtils.encodeValue(uid));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * 获取个人短视频列表
     * @param page
     * @param listener
     * @return
     */
    public Request getMyVideos(final String uid,final String page,ApiListener listener){
        // Sends page and uid, both prefixed with "", to /shortVideo/my_video_list.
        Map<String, String> params = new HashMap<>();
        params.put("page", JsonUtils.encodeValue(""+page));
        params.put("uid", JsonUtils.encodeValue(""+uid));
        String url = BASE_URL + "/shortVideo/my_video_list";
        return new ApiRequest(Method.GET, buildUrl(url, params), listener)
                .setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * 获取视频分类
     * @param uid
     * @param listener
     * @return
     */
    public Request getVideoCategories(final String uid,ApiListener listener){
        // os is the literal 1 and is passed through encodeValue here, unlike the unencoded os in
        // login.
        String url = BASE_URL + "/config/video_category";
        return new ApiRequest(Request.Method.POST, url, listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("uid", JsonUtils.encodeValue(uid));
                    object.put("os", JsonUtils.encodeValue("1"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }


    /**
     * 获取会员特权列表
     * @param uid
     * @param listener
     * @return
     */
    public Request getPrivilegeList(final String uid,ApiListener listener){
        // A uid-only GET to /member/privilege_list.
        Map<String, String> params = new HashMap<>();
        params.put("uid", JsonUtils.encodeValue("" + uid));
        String url = BASE_URL + "/member/privilege_list";
        return new ApiRequest(Method.GET, buildUrl(url, params), listener)
                .setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * A uid-only GET to /member/privilege_info, a sibling of getPrivilegeList.
     */
    public Request getPrivilegeInfo(final String uid,ApiListener listener){
        Map<String, String> params = new HashMap<>();
        params.put("uid", JsonUtils.encodeValue("" + uid));
        String url = BASE_URL + "/member/privilege_info";
        return new ApiRequest(Method.GET, buildUrl(url, params), listener)
                .setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * Posts the encoded uid and the plain literal os 1 to /pay/item_list.
     */
    public Request getPayItems(final String uid,ApiListener listener){
        String url = BASE_URL + "/pay/item_list";
        return new ApiRequest(Method.POST, url, listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("uid", JsonUtils.encodeValue(uid));
                    object.put("os","1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * 主播绑定获取主播信息列表
     * @param uid
     * @param listener
     * @return
     */
    public Request getBindAnchorList(final String uid,ApiListener listener){
        // A uid-only GET to /user/bind_anchor_list.
        Map<String, String> params = new HashMap<>();
        params.put("uid", JsonUtils.encodeValue(""+uid));
        String url = BASE_URL + "/user/bind_anchor_list";
        return new ApiRequest(Method.GET, buildUrl(url, params), listener)
                .setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * 绑定主播
     * @param uid
     * @param anchorUid
     * @param listener
     * @return
     */
    public Request bindAnchor(final String uid,final String anchorUid,ApiListener listener){
        // anchor_uid is put unencoded, while uid goes through encodeValue.
        String url = BASE_URL + "/user/bind_anchor";
        return new ApiRequest(Request.Method.POST, url, listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("uid", JsonUtils.encodeValue(uid));
                    object.put("anchor_uid", anchorUid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }


    /**
     * 获取个人号码
     * @param uid
     * @param listener
     * @return
     */
    public Request getCuteNum(final String uid, ApiListener listener){
        // POSTs uid alone to /cuteNum/my_num.
        String url = BASE_URL + "/cuteNum/my_num";
        return new ApiRequest(Request.Method.POST, url, listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("uid", JsonUtils.encodeValue(uid));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * 购买号码
     * @param uid
     * @param listener
     * @return
     */
    public Request buyCuteNum(final String uid,final String num, ApiListener listener){
        // Posts uid and num to /cuteNum/buy_num, both passed through encodeValue.
        String url = BASE_URL + "/cuteNum/buy_num";
        return new ApiRequest(Request.Method.POST, url, listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("uid", JsonUtils.encodeValue(uid));
                    object.put("num",JsonUtils.encodeValue(num));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }


    /**
     * 额外动画
     * @param version
     * @param listener
     * @return
     */
    public Request getAdditionalAnimation(final String version,ApiListener listener){
        // version is prefixed with "", and os is the encoded literal 2.
        Map<String, String> params = new HashMap<>();
        params.put("version", JsonUtils.encodeValue(""+version));
        params.put("os", JsonUtils.encodeValue("2"));
        String url = BASE_URL + "/gift/additional_animation";
        return new ApiRequest(Method.GET, buildUrl(url, params), listener)
                .setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }


    /**
     * 举报V2
     * @param reportUid
     * @param desc
     * @param listener
     * @return
     */
    public Request reportV2(final String reportUid,final String desc,ApiListener listener){
        // uid is read from the current user when getParams runs. report_uid and desc are put
        // unencoded.
        String url = BASE_URL + "/report/report_v2";
        return new ApiRequest(Method.POST, url, listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("uid", HkApplication.getInstance().getCurrentUserId());
                    object.put("report_uid", reportUid);
                    object.put("desc", desc);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                if(object!=null){
                    params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                }
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * Takes no arguments: uid comes from the current user at encoding time, and os is the literal
     * 2.
     */
    public Request getPayConfig(ApiListener listener){
        String url = BASE_URL + "/config/pay_config";
        return new ApiRequest(Method.POST, url, listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("uid", HkApplication.getInstance().getCurrentUserId());
                    object.put("os", "2");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                if(object!=null){
                    params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                }
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }
    /**
     * 单聊消息访问
     * @param toUid
     * @param listener
     * @return
     */
    public Request c2cMessageAccess(final String toUid,ApiListener listener){
        // from_uid is the current user, read when the body is built. to_uid is put unencoded.
        String url = BASE_URL + "/chatRoom/c2c_message_access";
        return new ApiRequest(Request.Method.POST, url, listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("from_uid", HkApplication.getInstance().getCurrentUserId());
                    object.put("to_uid", toUid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                if(object!=null){
                    params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                }
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }


    /**
     * 我的奖品列表
     * @param uid
     * @param listener
     * @return
     */
    public Request getMyPrize(final String uid,ApiListener listener){
        // A uid-only GET to /newWheel/my_prize.
        Map<String, String> params = new HashMap<>();
        params.put("uid", JsonUtils.encodeValue(""+uid));
        String url = BASE_URL + "/newWheel/my_prize";
        return new ApiRequest(Method.GET, buildUrl(url, params), listener)
                .setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * 新转盘用户排行
     * @param uid
     * @param listener
     * @return
     */
    public Request getUserRank(final String uid,ApiListener listener){
        // A uid-only GET to /newWheel/user_rank.
        Map<String, String> params = new HashMap<>();
        params.put("uid", JsonUtils.encodeValue(""+uid));
        String url = BASE_URL + "/newWheel/user_rank";
        return new ApiRequest(Method.GET, buildUrl(url, params), listener)
                .setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * 新转盘主播排行
     * @param uid
     * @param listener
     * @return
     */
    public Request getAnchorRank(final String uid,ApiListener listener){
        // A uid-only GET to /newWheel/anchor_rank.
        Map<String, String> params = new HashMap<>();
        params.put("uid", JsonUtils.encodeValue(""+uid));
        String url = BASE_URL + "/newWheel/anchor_rank";
        return new ApiRequest(Method.GET, buildUrl(url, params), listener)
                .setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * 新转盘公告信息
     * @param uid
     * @param listener
     * @return
     */
    public Request getNotifyList(final String uid,ApiListener listener){
        // A uid-only GET to /newWheel/notify_list.
        Map<String, String> params = new HashMap<>();
        params.put("uid", JsonUtils.encodeValue(""+uid));
        String url = BASE_URL + "/newWheel/notify_list";
        return new ApiRequest(Method.GET, buildUrl(url, params), listener)
                .setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * 新转盘，直播间入口
     * @param anchorUid
     * @param vid
     * @param listener
     * @return
     */
    public Request getWheelInfo(final String anchorUid,final String vid,ApiListener listener){
        // anchor_uid and vid are put unencoded, and no user id is added.
        String url = BASE_URL + "/newWheel/get_wheel_info";
        return new ApiRequest(Request.Method.POST, url, listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("anchor_uid", anchorUid);
                    object.put("vid", vid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                if(object!=null){
                    params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                }
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }


    /**
     * uid is the current user at encoding time. anchor_uid, vid and num go in unencoded.
     */
    public Request startWheel(final String anchorUid,final String vid,final String num,ApiListener listener){
        String url = BASE_URL + "/newWheel/start";
        return new ApiRequest(Request.Method.POST, url, listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("uid", HkApplication.getInstance().getCurrentUserId());
                    object.put("anchor_uid", anchorUid);
                    object.put("vid", vid);
                    object.put("num",num);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                if(object!=null){
                    params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                }
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * Sends the same fields as payIps, but uid is taken from the current user and every value is
     * put unencoded. os is the plain literal 0.
     */
    public Request uniformPayV2(final String money,final String channel,final String anchorId,String type,ApiListener listener){
        String url = BASE_URL + "/pay/uniform_pay_v2";
        return new ApiRequest(Request.Method.POST, url, listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("uid", HkApplication.getInstance().getCurrentUserId());
                    object.put("money", money);
                    object.put("os", "0");
                    object.put("channel", channel);
                    object.put("anchor_uid",anchorId);
                    object.put("type",type);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                if(object!=null){
                    params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                }
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }


    /**手机号注册
     * @param phone
     * @param veriCode
     * @param password
     * @param listener
     * @return
     */
    public Request phoneReg(final String phone,final String veriCode,final String password,ApiListener listener){
        // Posts phone, verification_code, password and the unencoded os 1 to /user/phone_reg.
        String url = BASE_URL + "/user/phone_reg";
        return new ApiRequest(Request.Method.POST, url, listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("phone", JsonUtils.encodeValue(phone));
                    object.put("verification_code",JsonUtils.encodeValue(veriCode));
                    object.put("password",JsonUtils.encodeValue(password));
                    object.put("os", "1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**验证码登陆
     * @param phone
     * @param verifyCode
     * @param listener
     * @return
     */
    public Request loginV(final String phone,final String verifyCode, ApiListener listener){
        // The code travels under the camelCase key verifyCode, unlike the verification_code used
        // by the other calls.
        String url = BASE_URL + "/user/login_v";
        return new ApiRequest(Request.Method.POST, url, listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("phone", JsonUtils.encodeValue(phone));
                    object.put("verifyCode",JsonUtils.encodeValue(verifyCode));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * The code travels here under the key veri_code, next to phone and uid.
     */
    public Request destroyAccount(final String phone,final String  uid,final String veriCode, ApiListener listener){
        String url = BASE_URL + "/user/destroy";
        return new ApiRequest(Request.Method.POST, url, listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("phone", JsonUtils.encodeValue(phone));
                    object.put("uid",JsonUtils.encodeValue(uid));
                    object.put("veri_code",JsonUtils.encodeValue(veriCode));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * 加载推荐信息流列表
     * @param uid
     * @param page
     * @return
     */
    public Request getRecommendTimeline(final String uid, final String page, ApiListener listener) {
        // Sends uid and page to /timeline/recommend_list, both passed to encodeValue without a ""
        // prefix.
        Map<String , String> params = new HashMap<>();
        params.put("uid",JsonUtils.encodeValue(uid));
        params.put("page",JsonUtils.encodeValue(page));
        String url = BASE_URL + "/timeline/recommend_list";
        return new ApiRequest(Request.Method.GET,buildUrl(url,params),listener)
                .setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }
    /**
     * 获取信息流的评论列表
     * @param uid
     * @param id
     * @param page
     * @return
     */
    public Request getTimelineComments(final String uid, final String id, final String page, ApiListener listener) {
        // Sends uid, id and page to /timeline/comment_list.
        Map<String , String> params = new HashMap<>();
        params.put("uid",JsonUtils.encodeValue(uid));
        params.put("id",JsonUtils.encodeValue(id));
        params.put("page",JsonUtils.encodeValue(page));
        String url = BASE_URL+"/timeline/comment_list";
        return new ApiRequest(Request.Method.GET,buildUrl(url,params),listener)
                .setShouldCache(DEBUG?false:false).setRetryPolicy(RETRY_POLICY);
    }
    /**
     * 获取信息流描述
     * @param uid
     * @param id
     * @return
     */
    public Request getTimelineInfoDescribe(final String uid, final String id, ApiListener listener) {
        // Sends uid and id to /timeline/info_describe.
        Map<String , String> params = new HashMap<>();
        params.put("uid",JsonUtils.encodeValue(uid));
        params.put("id",JsonUtils.encodeValue(id));
        String url = BASE_URL+"/timeline/info_describe";
        return new ApiRequest(Request.Method.GET,buildUrl(url,params),listener)
                .setShouldCache(DEBUG?false:false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * 获取资讯列表
     * @param uid
     * @param page
     * @param longitude
     * @param latitude
     * @param listener
     * @return
     */
    public Request getTimelineInfoList(final String uid, final String page,final String longitude,final String latitude, ApiListener listener) {
        // Coordinates arrive as Strings and are encoded as given, next to uid and page.
        Map<String , String> params = new HashMap<>();
        params.put("uid",JsonUtils.encodeValue(uid));
        params.put("page",JsonUtils.encodeValue(page));
        params.put("longitude",JsonUtils.encodeValue(longitude));
        params.put("latitude",JsonUtils.encodeValue(latitude));
        String url = BASE_URL+"/timeline/info_list";
        return new ApiRequest(Request.Method.GET,buildUrl(url,params),listener)
                .setShouldCache(DEBUG?false:false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * 获取用户发布的资讯列表
     * @param uid
     * @param page
     * @param longitude
     * @param latitude
     * @param listener
     * @return
     */
    public Request getTimelineUserInfoList(final String uid, final String page,final String longitude,final String latitude, ApiListener listener) {
        // Uses the same four query keys as getTimelineInfoList, with the path
        // /timeline/user_info_list.
        Map<String , String> params = new HashMap<>();
        params.put("uid",JsonUtils.encodeValue(uid));
        params.put("page",JsonUtils.encodeValue(page));
        params.put("longitude",JsonUtils.encodeValue(longitude));
        params.put("latitude",JsonUtils.encodeValue(latitude));
        String url = BASE_URL+"/timeline/user_info_list";
        return new ApiRequest(Request.Method.GET,buildUrl(url,params),listener)
                .setShouldCache(DEBUG?false:false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * 获取关注列表下的资讯列表
     * @param uid
     * @param page
     * @param longitude
     * @param latitude
     * @param listener
     * @return
     */
    public Request getTimelineFollowList(final String uid, final String page,final String longitude,final String latitude, ApiListener listener) {
        // Uses the same four keys again, sent to /timeline/follow_list.
        Map<String , String> params = new HashMap<>();
        params.put("uid",JsonUtils.encodeValue(uid));
        params.put("page",JsonUtils.encodeValue(page));
        params.put("longitude",JsonUtils.encodeValue(longitude));
        params.put("latitude",JsonUtils.encodeValue(latitude));
        String url = BASE_URL+"/timeline/follow_list";
        return new ApiRequest(Request.Method.GET,buildUrl(url,params),listener)
                .setShouldCache(DEBUG?false:false).setRetryPolicy(RETRY_POLICY);
    }



    /**
     * 获取话题下所有的资讯列表
     * @param uid
     * @return
     */
    public Request getTopicTimelineList(final String uid, final String page,final String topic, ApiListener listener) {
        // Sends uid, page and topic to /timeline/topic_info_list.
        Map<String , String> params = new HashMap<>();
        params.put("uid",JsonUtils.encodeValue(uid));
        params.put("page",JsonUtils.encodeValue(page));
        params.put("topic",JsonUtils.encodeValue(topic));
        String url = BASE_URL+"/timeline/topic_info_list";
        return new ApiRequest(Request.Method.GET,buildUrl(url,params),listener)
                .setShouldCache(DEBUG?false:false).setRetryPolicy(RETRY_POLICY);
    }


    /**
     * 信息流相关接口 信息发布
     * @param uid
     * @param is_private
     * @param text
     * @param images_url
     * @param video_url
     * @param cover_url
     * @param address
     * @param width
     * @param height
     * @param latitude
     * @param longitude
     * @param topics
     * @param listener
     * @return
     */
    public Request publishTimeline(final String uid, final String is_private, final String text, final String images_url, final String video_url, final String cover_url, final String address, final String width
            , final String height,final String latitude,final String longitude,final String topics, ApiListener listener) {
        // Puts twelve encoded fields. images_url and topics are single strings, so any list must
        // already be joined by the caller. The JSON text is logged before BodyEncoder runs.
        String url = BASE_URL+"/timeline/publish";
        return new ApiRequest(Method.POST,url,listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("uid", JsonUtils.encodeValue(uid));
                    object.put("is_private", JsonUtils.encodeValue(is_private));
                    object.put("text", JsonUtils.encodeValue(text));
                    object.put("images_url", JsonUtils.encodeValue(images_url));
                    object.put("video_url", JsonUtils.encodeValue(video_url));
                    object.put("cover_url", JsonUtils.encodeValue(cover_url));
                    object.put("address", JsonUtils.encodeValue(address));
                    object.put("width", JsonUtils.encodeValue(width));
                    object.put("height", JsonUtils.encodeValue(height));
                    object.put("latitude", JsonUtils.encodeValue(latitude));
                    object.put("longitude", JsonUtils.encodeValue(longitude));
                    object.put("topics", JsonUtils.encodeValue(topics));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.e("HkRequest","DynamicPublish:  "+object.toString());
                Map<String, String> params = new HashMap<>();
                params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * 信息流相关接口 信息点赞/取消点赞
     * @param id
     * @param uid
     * @param listener
     * @return
     */
    public Request likeTimeline(final String id, final String uid, ApiListener listener) {
        // Posts uid and id to /timeline/like, with no direction flag.
        String url = BASE_URL+"/timeline/like";
        return new ApiRequest(Method.POST,url,listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("uid", JsonUtils.encodeValue(uid));
                    object.put("id", JsonUtils.encodeValue(id));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * 信息流相关接口 信息评论
     * @param id
     * @param uid
     * @param comment
     * @param listener
     * @return
     */
    public Request commentTimeline(final String id, final String uid, final String comment, ApiListener listener) {
        // Posts uid, id and comment to /timeline/comment.
        String url = BASE_URL+"/timeline/comment";
        return new ApiRequest(Method.POST,url,listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("uid", JsonUtils.encodeValue(uid));
                    object.put("id", JsonUtils.encodeValue(id));
                    object.put("comment",JsonUtils.encodeValue(comment));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * 信息流相关接口 删除信息评论
     * @param id
     * @param uid
     * @param commentId
     * @param listener
     * @return
     */
    public Request deleteTimelineComment(final String id, final String uid, final String commentId, ApiListener listener) {
        // Identifies the comment by both the timeline id and comment_id.
        String url = BASE_URL+"/timeline/comment_delete";
        return new ApiRequest(Method.POST,url,listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("uid", JsonUtils.encodeValue(uid));
                    object.put("id", JsonUtils.encodeValue(id));
                    object.put("comment_id", JsonUtils.encodeValue(commentId));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * 信息流相关接口 评论点赞
     * @param id
     * @param uid
     * @param commentId
     * @return
     */
    public Request likeTimelineComment(final String id, final String uid, final String commentId, ApiListener listener) {
        // Sends the same three keys as deleteTimelineComment, to /timeline/comment_like.
        String url = BASE_URL+"/timeline/comment_like";
        return new ApiRequest(Method.POST,url,listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("uid", JsonUtils.encodeValue(uid));
                    object.put("id", JsonUtils.encodeValue(id));
                    object.put("comment_id", JsonUtils.encodeValue(commentId));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * Posts uid and id to /timeline/delete.
     */
    public Request deleteTimeline(final String id, final String uid, ApiListener listener) {
        String url = BASE_URL+"/timeline/delete";
        return new ApiRequest(Method.POST,url,listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("uid", JsonUtils.encodeValue(uid));
                    object.put("id", JsonUtils.encodeValue(id));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }


    /**
     * 任务系统相关接口检查签到情况
     * @param listener
     * @return
     */
    public Request checkSignIn(ApiListener listener) {
        // Takes only a listener. uid is the current user, read and encoded when getParams runs,
        // and os is the plain 1.
        String url = BASE_URL+"/task/sign_in_check";
        return new ApiRequest(Method.POST,url,listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("uid", JsonUtils.encodeValue(HkApplication.getInstance().getCurrentUserId()));
                    object.put("os", "1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * 任务系统相关接口签到
     * @param listener
     * @return
     */
    public Request signIn(ApiListener listener) {
        // Sends the same body as checkSignIn, posted to /task/sign_in instead.
        String url = BASE_URL+"/task/sign_in";
        return new ApiRequest(Method.POST,url,listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("uid", JsonUtils.encodeValue(HkApplication.getInstance().getCurrentUserId()));
                    object.put("os", "1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * 设置开播提醒
     * @param noDisturb 是否开启全局消息免打扰
     * @param notifyAll 是否开启接收全部开播提醒
     * @param notifyAnchor 需要接收其开播提醒的主播列表
     * @return
     */
    public Request setLiveNotifyConfig(final String noDisturb,final String notifyAll,final List<String> notifyAnchor, ApiListener listener) {
        // uid comes from the current user, while no_disturb and notify_all are encoded strings.
        String url = BASE_URL+"/config/set_live_notify_config";
        return new ApiRequest(Method.POST,url,listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("uid", JsonUtils.encodeValue(HkApplication.getInstance().getCurrentUserId()));
                    object.put("no_disturb",JsonUtils.encodeValue(noDisturb));
                    object.put("notify_all",JsonUtils.encodeValue(notifyAll));
                    // notify_anchor holds whatever JsonUtils.toJsonArray returns, placed as a
                    // nested value rather than an encoded string.
                    object.put("notify_anchor",JsonUtils.toJsonArray(notifyAnchor));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * 获取可以设置的称号列表
     * @param listener
     * @return
     */
    public Request getTitleList(ApiListener listener) {
        // POSTs the current user's encoded uid to /member/title_list.
        String url = BASE_URL+"/member/title_list";
        return new ApiRequest(Method.POST,url,listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("uid", JsonUtils.encodeValue(HkApplication.getInstance().getCurrentUserId()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * 获取头像框
     * @param listener
     * @return
     */
    public Request getAvatarBorder(ApiListener listener) {
        // POSTs the current user's encoded uid to /user/get_avatar_border.
        String url = BASE_URL+"/user/get_avatar_border";
        return new ApiRequest(Method.POST,url,listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("uid", JsonUtils.encodeValue(HkApplication.getInstance().getCurrentUserId()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * 设置头像框
     * @param border
     * @param listener
     * @return
     */
    public Request setAvatarBorder(final String border,ApiListener listener){
        // border is put unencoded, beside the current user's encoded uid.
        String url = BASE_URL+"/user/set_avatar_border";
        return new ApiRequest(Method.POST,url,listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("uid", JsonUtils.encodeValue(HkApplication.getInstance().getCurrentUserId()));
                    object.put("border",border);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * 设置是否开启附近的人
     * @param locationSwitch
     * @param listener
     * @return
     */
    public Request setLocationSwitch(final String locationSwitch, ApiListener listener) {
        // The value travels under the key switch and is put unencoded.
        String url = BASE_URL+"/location/location_switch";
        return new ApiRequest(Method.POST,url,listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("uid", JsonUtils.encodeValue(HkApplication.getInstance().getCurrentUserId()));
                    object.put("switch", locationSwitch);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * A GET whose uid is the current user, read when this method runs and prefixed with "".
     */
    public Request getLiveNotifyConfig(ApiListener listener){
        Map<String, String> params = new HashMap<>();
        params.put("uid",JsonUtils.encodeValue("" + HkApplication.getInstance().getCurrentUserId()));
        String url = BASE_URL+"/config/get_live_notify_config";
        return new ApiRequest(Method.GET,buildUrl(url,params),listener)
                .setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * 按群组查看赠送榜
     * @param groupId
     * @param listener
     * @return
     */
    public Request getGroupSendRanking(final String groupId,ApiListener listener) {
        // self_uid is the current user at encoding time, and group_id is prefixed with "".
        String url = BASE_URL + "/gift/send_ranking_group";
        return new ApiRequest(Method.POST, url, listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("self_uid", JsonUtils.encodeValue(HkApplication.getInstance().getCurrentUserId()));
                    object.put("group_id", JsonUtils.encodeValue("" + groupId));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY) ;
    }

    /**
     * 每周贈送榜
     * @param uid
     * @param listener
     * @return
     */
    public Request getWeeklySendRanking(final String uid, ApiListener listener) {
        // self_uid is the current user read at build time, and uid is the caller's value.
        Map<String, String> params = new HashMap<>();
        params.put("uid", JsonUtils.encodeValue(""+uid));
        params.put("self_uid", JsonUtils.encodeValue(""+HkApplication.getInstance().getCurrentUserId()));
        String url = BASE_URL + "/gift/send_ranking_weekly";
        return new ApiRequest(Method.GET, buildUrl(url, params), listener)
                .setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * 每月贈送榜
     * @param uid
     * @param listener
     * @return
     */
    public Request getMonthlySendRanking(final String uid, ApiListener listener) {
        // Sends the same pair of keys as getWeeklySendRanking, to /gift/send_ranking_monthly.
        Map<String, String> params = new HashMap<>();
        params.put("uid", JsonUtils.encodeValue(""+uid));
        params.put("self_uid", JsonUtils.encodeValue(""+HkApplication.getInstance().getCurrentUserId()));
        String url = BASE_URL + "/gift/send_ranking_monthly";
        return new ApiRequest(Method.GET, buildUrl(url, params), listener)
                .setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY);
    }

    /**
     * POSTs only the current user's encoded uid to /user/daily_active.
     */
    public Request getDailyActive(ApiListener listener) {
        String url = BASE_URL + "/user/daily_active";
        return new ApiRequest(Method.POST, url, listener){
            @Override
            protected Map<String, String> getParams() {
                JSONObject object = new JSONObject();
                try {
                    object.put("uid", JsonUtils.encodeValue(HkApplication.getInstance().getCurrentUserId()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                params.put("body", JsonUtils.encodeValue(BodyEncoder.encode(object.toString())));
                return params;
            }
        }.setShouldCache(DEBUG ? false : false).setRetryPolicy(RETRY_POLICY) ;
    }
}
