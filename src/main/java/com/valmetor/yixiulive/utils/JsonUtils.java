package com.valmetor.yixiulive.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.R;
import com.valmetor.yixiulive.api.ApiClient;
import com.valmetor.yixiulive.api.ApiListener;
import com.valmetor.yixiulive.api.BodyEncoder;
import com.valmetor.yixiulive.model.ValidShareMessage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * Static helpers shared by the whole app: JSON, numbers, preferences, files and images, the
 * level/gender/privilege pictures, date texts and sharing.
 */
public class JsonUtils {

    private static final String TAG = "HkLog";
    private static final String PREFS = "hk_prefs";

    // ---------------------------------------------------------------- JSON

    // null when the text is no JSON of that shape (callers check for null)
    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            return new Gson().fromJson(json, cls);
        } catch (com.google.gson.JsonParseException e) {
            return null;
        }
    }

    public static JSONArray toJsonArray(List<String> list) {
        return new JSONArray(list);
    }

    /**
     * code: the HTTP status (0 without a response); cause: the server's "msg" when its answer can
     * be read, otherwise empty.
     */
    public static JSONObject volleyErrorToJson(VolleyError error) {
        JSONObject result = new JSONObject();
        try {
            int code = 0;
            String cause = "";
            if (error != null && error.networkResponse != null) {
                code = error.networkResponse.statusCode;
                try {
                    cause = new JSONObject(BodyEncoder.decode(error.networkResponse.data)).optString("msg");
                } catch (Exception e) {
                    // not an API answer
                }
            }
            result.put("code", code);
            result.put("cause", cause);
        } catch (Exception e) {
            // put with a plain key does not fail
        }
        return result;
    }

    // ---------------------------------------------------------------- request signing

    // URL-encodes a request value: ApiClient.buildUrl joins GET query values as they are; null becomes "".
    public static String encodeValue(String value) {
        try {
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    // lowercase hex MD5 of the UTF-8 bytes
    public static String digest(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String encodeBase64(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    // ---------------------------------------------------------------- numbers

    // 0 for null or anything that is not a whole number
    public static int parseIntSafe(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    // the whole part of a number that may have decimals ("12.5" gives 12); 0 for null or text
    public static int parseNumber(String value) {
        try {
            return (int) Double.parseDouble(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    // 12345 -> "1.23万", below 10000 as is
    public static String formatTicket(long value) {
        if (value < 10000) {
            return String.valueOf(value);
        }
        return new DecimalFormat("0.##").format(value / 10000.0) + "万";
    }

    // ---------------------------------------------------------------- preferences

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void savePreference(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    // "" when nothing is stored
    public static String getPreference(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    // 0 when nothing is stored
    public static long getLong(Context context, String key) {
        return prefs(context).getLong(key, 0);
    }

    public static void saveAuthState(Context context, String uid, String state) {
        savePreference(context, "identify_" + uid, state);
    }

    // "" until the user sent the identification, then the saved state
    public static String getIdentifyStatus(Context context, String uid) {
        return getPreference(context, "identify_" + uid);
    }

    // ---------------------------------------------------------------- network

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork(HkApplication.getInstance());
        return info != null && info.isConnected();
    }

    // updates are fetched by themselves only over Wi-Fi
    public static boolean canAutoDownload(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    // ---------------------------------------------------------------- logging

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    // appends a timed line to today's file under the application's log path
    public static void writeLog(String msg) {
        File dir = new File(HkApplication.getInstance().getLogPath());
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        Date now = new Date();
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now);
        String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now);
        try (FileWriter writer = new FileWriter(new File(dir, day + ".log"), true)) {
            writer.write(time + " " + msg + "\n");
        } catch (IOException e) {
            Log.e(TAG, "writeLog: " + e.getMessage());
        }
    }

    // the push/play statistics of a live player, one value per line (debug builds only)
    public static String formatNetStatus(Bundle status) {
        StringBuilder sb = new StringBuilder();
        for (String key : status.keySet()) {
            sb.append(key).append(": ").append(status.get(key)).append('\n');
        }
        return sb.toString();
    }

    public static String describeCode(int code) {
        return "错误码" + code;
    }

    // ---------------------------------------------------------------- files and images

    public static File getImageDir() {
        File dir = new File(HkApplication.getInstance().getFilesDir(), "images");
        dir.mkdirs();
        return dir;
    }

    // base directory of the image disk caches
    public static File getDownloadFileDir() {
        File dir = new File(HkApplication.getInstance().getCacheDir(), "download");
        dir.mkdirs();
        return dir;
    }

    public static void loadImage(Context context, SimpleDraweeView view, String url) {
        view.setImageURI(url);
    }

    public static void loadImage(Context context, String url, ImageView view) {
        Glide.with(context).load(url).into(view);
    }

    // scales the picture down to fit width x height and writes it as JPEG
    public static void compressImage(String srcPath, String dstPath, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return;
        }
        float scale = Math.min(1f, Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight()));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        saveJpeg(scaled, new File(dstPath));
    }

    // the frame at timeMs saved as a JPEG next to the other images; the path is returned
    public static String getVideoFramePath(String videoPath, long timeMs) {
        File file = new File(getImageDir(), "frame_" + digest(videoPath) + "_" + timeMs + ".jpg");
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            Bitmap frame = retriever.getFrameAtTime(timeMs * 1000);
            if (frame != null) {
                saveJpeg(frame, file);
            }
        } catch (Exception e) {
            Log.e(TAG, "getVideoFramePath: " + e.getMessage());
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // already released
            }
        }
        return file.getAbsolutePath();
    }

    private static void saveJpeg(Bitmap bitmap, File file) {
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.e(TAG, "saveJpeg: " + e.getMessage());
        }
    }

    // keeps read access to a picked document across restarts
    public static void handleResultUri(FragmentActivity activity, Uri uri) {
        try {
            activity.getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (Exception e) {
            // not a document URI
        }
    }

    // ---------------------------------------------------------------- level, gender, privilege

    // level badge background: up to 10, 11-20, 21-40, 41-60, above 60
    public static int getLevelBackground(int level) {
        if (level <= 10) {
            return R.drawable.bg_level_1_10;
        } else if (level <= 20) {
            return R.drawable.bg_level_10_20;
        } else if (level <= 40) {
            return R.drawable.bg_level_20_40;
        } else if (level <= 60) {
            return R.drawable.bg_level_40_60;
        }
        return R.drawable.bg_level_60_80;
    }

    public static int parseLevel(int level) {
        return Math.max(level, 0);
    }

    public static Uri getLevelIconUri(Context context, int level) {
        return Uri.parse("res://" + context.getPackageName() + "/" + getLevelBackground(level));
    }

    // the level badge with its number written on it
    public static BitmapDrawable getLevelDrawable(Context context, int level) {
        Bitmap bg = BitmapFactory.decodeResource(context.getResources(), getLevelBackground(level));
        Bitmap bitmap = bg.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(bitmap.getHeight() * 0.6f);
        float y = bitmap.getHeight() / 2f - (paint.descent() + paint.ascent()) / 2f;
        canvas.drawText(String.valueOf(level), bitmap.getWidth() / 2f, y, paint);
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    // "1" is male
    public static int getGenderIcon(String sex) {
        return "1".equals(sex) ? R.drawable.ic_sex_boy : R.drawable.ic_sex_girl;
    }

    private static final int[] PRIVILEGE_ICONS = {R.drawable.ic_privilege_1, R.drawable.ic_privilege_2,
            R.drawable.ic_privilege_3, R.drawable.ic_privilege_4, R.drawable.ic_privilege_5,
            R.drawable.ic_privilege_6, R.drawable.ic_privilege_7};

    // null without a privilege (nobility) level
    public static Drawable getPrivilegeDrawable(Context context, int privilege) {
        if (privilege < 1 || privilege > PRIVILEGE_ICONS.length) {
            return null;
        }
        Drawable drawable = ContextCompat.getDrawable(context, PRIVILEGE_ICONS[privilege - 1]);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    public static int getVipBadgeResId(int level) {
        return PRIVILEGE_ICONS[Math.max(0, Math.min(level, PRIVILEGE_ICONS.length) - 1)];
    }

    // floating danmaku of privileged users get a coloured background
    public static int getNobilityBgRes(int nobility) {
        return nobility > 0 ? R.drawable.bg_nobility_danmaku : 0;
    }

    // null for non-guards
    public static Drawable getGuardDrawable(Context context, int guard) {
        if (guard <= 0) {
            return null;
        }
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_chat_live_guard);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    // -1 without a medal
    public static int getMedalRes(int medal) {
        if (medal == 1) {
            return R.drawable.live_room_rank_medal_yellow;
        } else if (medal == 2) {
            return R.drawable.live_room_rank_medal_pink;
        }
        return -1;
    }

    // -1 unless the user is a week star
    public static int getWeekStarRes(int weekStar) {
        return weekStar > 0 ? R.drawable.ic_week_star : -1;
    }

    // the first three places have their own badge, -1 for the rest
    public static int getRankBackground(int position) {
        switch (position) {
            case 0:
                return R.drawable.live_room_rank_1;
            case 1:
                return R.drawable.live_room_rank_2;
            case 2:
                return R.drawable.live_room_rank_3;
            default:
                return -1;
        }
    }

    public static int getAuthIcon(String auth) {
        return AppConstants.AUTH_APPROVED.equals(auth) ? R.drawable.ic_auth_anchor : 0;
    }

    // the number frame of a gift combo grows with the count
    public static int getGiftCountBackground(int count) {
        if (count >= 99) {
            return R.drawable.bg_gift_count_3;
        } else if (count >= 10) {
            return R.drawable.bg_gift_count_2;
        }
        return R.drawable.bg_gift_count_1;
    }

    private static final int[] COVER_COLORS = {0xFFF8BBD0, 0xFFD1C4E9, 0xFFBBDEFB, 0xFFC8E6C9, 0xFFFFE0B2, 0xFFB2EBF2};

    // placeholder colour behind a cover while it loads
    public static int getColorByIndex(int index) {
        return COVER_COLORS[Math.abs(index) % COVER_COLORS.length];
    }

    // ---------------------------------------------------------------- texts

    private static final String[] EMOTIONS = {"保密", "单身", "恋爱中", "已婚", "同性"};

    // the code is the index in the profile editor's list
    public static String getEmotionText(String code) {
        int index = parseIntSafe(code);
        return index >= 0 && index < EMOTIONS.length ? EMOTIONS[index] : EMOTIONS[0];
    }

    private static final String[] CONSTELLATIONS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
    private static final int[] CONSTELLATION_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    // month 1-12
    public static String getConstellation(int month, int day) {
        return day < CONSTELLATION_DAYS[month - 1] ? CONSTELLATIONS[month - 1] : CONSTELLATIONS[month];
    }

    // "yyyy-MM-dd" to seconds since 1970, "" when it cannot be read
    public static String dateToTimestamp(String date) {
        try {
            return String.valueOf(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date).getTime() / 1000);
        } catch (ParseException e) {
            return "";
        }
    }

    // server times are seconds
    public static String formatDate(String pattern, long seconds) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(seconds * 1000));
    }

    // the age the profiles show for a birth time in seconds: calendar years only, so a birthday 20 years
    // back shows "20" even before it comes this year; "" when the value is no number
    public static String ageText(String birthSeconds) {
        try {
            return (Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(formatDate("yyyy", Long.parseLong(birthSeconds)))) + "";
        } catch (NumberFormatException e) {
            return "";
        }
    }

    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(millis));
    }

    // seconds to "yyyy-MM-dd HH:mm"
    public static String formatTime(long seconds) {
        return formatDate("yyyy-MM-dd HH:mm", seconds);
    }

    public static String formatTime(String seconds) {
        return formatTime(parseNumber(seconds));
    }

    // seconds to "HH:mm:ss"
    public static String formatDuration(long seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    // topic marks typed as full-width "＃" become "#" so that "#topic#" is found; null gives ""
    public static String parseSuperLinks(String text) {
        return text == null ? "" : text.replace('＃', '#');
    }

    public static String orEmpty(String text) {
        return text == null ? "" : text;
    }

    // nicknames may not contain spaces, line breaks or the characters used in topics and mentions
    public static boolean containsRestrictedChars(String text) {
        return text.matches("(?s).*[\\s#＃@<>&'\"\\\\].*");
    }

    // type "1" is a live room, anything else a replay
    public static String getRoomStatusText(Context context, String type) {
        return "1".equals(type) ? "直播中" : "回放";
    }

    public static String getCountTypeText(Context context, String type) {
        return "1".equals(type) ? "人在看" : "次播放";
    }

    // Latin transcription of Chinese names for sorting (the text as is where the platform lacks it)
    public static String toPinyin(String text) {
        if (text == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return text;
        }
        return android.icu.text.Transliterator.getInstance("Han-Latin; Latin-ASCII").transliterate(text);
    }

    // ---------------------------------------------------------------- sharing

    /**
     * Shares a web page to the ShareSDK platform named platformName; once the platform reports
     * success the share is recorded on the server with the ids in message.
     */
    public static void share(String title, String imageUrl, String url, String platformName, String text,
                             final ValidShareMessage message) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(title);
        params.setText(text);
        params.setImageUrl(imageUrl);
        params.setUrl(url);
        params.setTitleUrl(url);
        params.setShareType(Platform.SHARE_WEBPAGE);
        Platform platform = ShareSDK.getPlatform(platformName);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                ApiClient.addToQueue(ApiClient.getInstance().shareVideo(message.fromUid, message.toUid,
                        message.vid, message.channel, new ApiListener() {
                            @Override
                            public void onResponse(Object response) {
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                            }
                        }));
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                log("share failed: " + throwable);
            }

            @Override
            public void onCancel(Platform platform, int action) {
            }
        });
        platform.share(params);
    }
}
