/*
 * Turns live-room actions into JSON command strings. Each builder copies user, target, gift and
 * room config fields into an insertion-ordered string map and hands it to buildCommand, which adds
 * a numeric cmdID and copies every entry into one JSONObject. The cmdID tells the receiver what
 * kind of action it is, and two builders choose it from an argument. When a needed user or target
 * is null, a builder returns a placeholder instead of a command: an empty string for join and
 * leave, and "{}" for the others.
 */
package com.valmetor.yixiulive.live;

import android.text.TextUtils;

import com.valmetor.yixiulive.model.Gift;
import com.valmetor.yixiulive.model.User;
import com.valmetor.yixiulive.model.UserInfo;
import com.valmetor.yixiulive.model.VideoConfigModel;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageJsonBuilder {

    // 入场文字通知
    public static String buildJoinMessage(VideoConfigModel config, User user) {
        if (user == null)
            return "";

        // Join and leave messages carry the same seven fields and differ only in cmdID, 3001 here
        // and 4001 below.
        Map<String, String> info = new LinkedHashMap<>();
        info.put("uid", user.uid);
        info.put("level", user.level);
        info.put("nickname", user.nickname);
        info.put("avatar", user.avatar);
        info.put("gender", user.gender);
        // A missing config counts as not guarded, so is_guard becomes "0"; numbers are sent as
        // text because the map holds only strings.
        info.put("is_guard", String.valueOf(config == null ? 0 : config.is_guard));
        info.put("privilege", String.valueOf(user.getPrivilege()));

        return buildCommand(3001, info).toString();
    }

    //离开
    public static String buildLeaveMessage(VideoConfigModel config, User user) {
        if (user == null)
            return "";

        Map<String, String> info = new LinkedHashMap<>();
        info.put("uid", user.uid);
        info.put("level", user.level);
        info.put("nickname", user.nickname);
        info.put("avatar", user.avatar);
        info.put("gender", user.gender);
        info.put("is_guard", String.valueOf(config == null ? 0 : config.is_guard));
        info.put("privilege", String.valueOf(user.getPrivilege()));

        return buildCommand(4001, info).toString();
    }

    //心跳
    public static String buildLiveEndMessage() {
        // A null map gives a command holding only cmdID, here {"cmdID":2001}.
        return MessageJsonBuilder.buildCommand(2001, null).toString();
    }

    //有等级主播变更通知
    public static String buildHeartMessage(VideoConfigModel config, User user) {
        // Carries only uid, guard flag and privilege, under cmdID 8001.
        Map<String, String> info = new LinkedHashMap<>();
        info.put("uid", user.uid);
        info.put("is_guard", String.valueOf(config == null ? 0 : config.is_guard));
        info.put("privilege", String.valueOf(user.getPrivilege()));
        return MessageJsonBuilder.buildCommand(8001, info).toString();
    }

    //聊天
    public static String buildChatMessage(VideoConfigModel config, User user, boolean is_guard_content, String msg) {
        if (user == null) {
            return "{}";
        }

        Map<String, String> info = new LinkedHashMap<>();
        info.put("uid", user.uid);
        info.put("level", user.level);
        info.put("nickname", user.nickname);
        info.put("avatar", user.avatar);
        info.put("gender", user.gender);
        // Concatenation turns a null title into the text "null", while a plain null value such as
        // an absent medal is dropped from the JSON by buildCommand.
        info.put("chenghao", "" + user.title);
        info.put("message", msg);
        info.put("is_guard", String.valueOf(config == null ? 0 : config.is_guard));
        info.put("privilege", String.valueOf(user.getPrivilege()));
        info.put("medal", user.medal);
        info.put("week_star", config == null ? "" : config.week_star);

        // For example, is_guard_content true gives cmdID 1101 and false gives 6001, with identical
        // fields either way.
        int cmdId = is_guard_content ? 1101 : 6001;
        return MessageJsonBuilder.buildCommand(cmdId, info).toString();
    }

    //赠送礼物
    public static String buildGiftMessage(VideoConfigModel config, User user,
                                          String userId, String courseId, Gift gift, String type) {
        if (user == null)
            return "{}";

        Map<String, String> info = new LinkedHashMap<>();
        info.put("giftID", "" + gift.gift_id);
        info.put("giftTitle", "" + gift.title);
        info.put("historyNum", "" + gift.history_num);
        info.put("increaseNum", "" + gift.increase_num);
        info.put("giftValue", "" + gift.price);

        // add_animation repeats increase_num, so a gift with increase_num 5 sends "5" in both
        // increaseNum and add_animation.
        info.put("add_animation", "" + gift.increase_num);

        // The uid comes from the userId argument, not user.uid, while the other identity fields
        // come from user.
        info.put("uid", userId);
        info.put("chenghao", "" + user.title);
        info.put("nickname", user.nickname);
        info.put("avatar", user.avatar);
        info.put("level", user.level);
        info.put("gender", user.gender);

        // mix_id is added only for a non-empty courseId; a null or "" course leaves the key out.
        if (!TextUtils.isEmpty(courseId)) {
            info.put("mix_id", courseId);
        }

        info.put("is_guard", String.valueOf(config == null ? 0 : config.is_guard));
        info.put("privilege", String.valueOf(user.getPrivilege()));

        // Only the exact string "vertical" selects 1001; any other value, including "Vertical",
        // selects 1021.
        int cmdId = (type.equals("vertical")) ? 1001 : 1021;
        return MessageJsonBuilder.buildCommand(cmdId, info).toString();

    }

    // 禁言
    public static String buildForbiddenMessage(VideoConfigModel config, User user, UserInfo target, String isForbidden) {
        // Both arguments are required, but the fields describe target; user is only
        // checked.
        if (user == null || target == null) {
            return "{}";
        }

        Map<String, String> info = new LinkedHashMap<>();
        info.put("uid", "" + target.uid);
        info.put("level", "" + target.level);
        info.put("nickname", "" + target.nickname);
        info.put("avatar", "" + target.avatar);
        info.put("isForbidden", "" + isForbidden);
        info.put("is_guard", String.valueOf(config == null ? 0 : config.is_guard));
        // Privilege is the target's own, falling back to 0 when the target has no attached User.
        info.put("privilege", String.valueOf(target.getUser() == null ? 0 : target.getUser().getPrivilege()));

        return MessageJsonBuilder.buildCommand(5001, info).toString();
    }

    //用户资料卡
    public static String buildSetManagerMessage(VideoConfigModel config, User user, UserInfo target) {
        if (user == null || target == null) {
            return "{}";
        }

        // Same target fields as the mute command but without isForbidden, sent as 6001; the cancel
        // builder below differs only in using 7001.
        Map<String, String> info = new LinkedHashMap<>();
        info.put("uid", "" + target.uid);
        info.put("level", "" + target.level);
        info.put("nickname", "" + target.nickname);
        info.put("avatar", "" + target.avatar);
        info.put("is_guard", String.valueOf(config == null ? 0 : config.is_guard));
        info.put("privilege", String.valueOf(target.getUser() == null ? 0 : target.getUser().getPrivilege()));

        return MessageJsonBuilder.buildCommand(6001, info).toString();
    }

    // 踢出
    public static String buildCancelManagerMessage(VideoConfigModel config, User user, UserInfo target) {
        if (user == null || target == null) {
            return "{}";
        }

        Map<String, String> info = new LinkedHashMap<>();
        info.put("uid", "" + target.uid);
        info.put("level", "" + target.level);
        info.put("nickname", "" + target.nickname);
        info.put("avatar", "" + target.avatar);
        info.put("is_guard", String.valueOf(config == null ? 0 : config.is_guard));
        info.put("privilege", String.valueOf(target.getUser() == null ? 0 : target.getUser().getPrivilege()));

        return MessageJsonBuilder.buildCommand(7001, info).toString();
    }

    // 通用json构建方法
    static public JSONObject buildCommand(int cmdID, Map<String, String> info) {
        JSONObject jsonCommand = new JSONObject();
        try {
            // cmdID is put before the fields, so an info entry keyed cmdID would overwrite it.
            jsonCommand.put("cmdID", cmdID);

            if (info != null)
                for (Map.Entry<String, String> entry : info.entrySet()) {
                    // org.json's put removes the key for a null value, so null fields such as an
                    // absent avatar are omitted rather than written as JSON null.
                    jsonCommand.put(entry.getKey(), entry.getValue());
                }
        } catch (JSONException e) {
            // Errors are only logged; the object built so far is still returned, so a failure
            // yields a command missing later fields.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonCommand;
    }
}
