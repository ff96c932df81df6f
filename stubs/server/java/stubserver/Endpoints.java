// Part of the API server stand-in (see ApiServer): each endpoint the app's jobs call, answered from
// the server's in-memory state (seed.json); writes change that state.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

class Endpoints {

    static final int PAGE_SIZE = 10;

    private final ApiServer server;
    private final JsonObject st;
    private Map<String, String> params;
    private String me;

    Endpoints(ApiServer server) {
        this.server = server;
        this.st = server.state;
        stamp();
    }

    /** Seed times are "seconds ago"; they become epoch seconds here (again after each reset to the seed). */
    void stamp() {
        for (String key : new String[]{"videos", "timelines", "short_videos", "messages", "gift_log", "red_packets"}) {
            for (JsonElement e : arr(key)) {
                JsonObject o = e.getAsJsonObject();
                o.addProperty("time", now() - (o.has("ago") ? o.get("ago").getAsLong() : 0));
                if (o.has("comments")) {
                    o.getAsJsonArray("comments").forEach(c -> c.getAsJsonObject().add("time", o.get("time")));
                }
            }
        }
    }

    JsonElement answer(String path, Map<String, String> params, String uid) {
        this.params = params;
        me = !uid.isEmpty() ? uid : first("uid", "self_uid", "from_uid");
        try {
            return dispatch(path);
        } catch (NumberFormatException | IllegalStateException | UnsupportedOperationException | IndexOutOfBoundsException e) {
            // a malformed value in the request
            throw new ApiServer.ApiError(2005, "参数错误");
        }
    }

    /** The newest version; a download link without a host is a file this server serves. */
    private JsonObject version() {
        JsonObject v = st.getAsJsonObject("version").deepCopy();
        if (!s(v, "link").isEmpty() && !s(v, "link").startsWith("http")) {
            v.addProperty("link", server.staticUrl(s(v, "link")));
        }
        return v;
    }

    private JsonElement dispatch(String path) {
        switch (path) {
            // start
            case "Index/start_advertisement": return advertisement();
            case "config/get_config": return st.getAsJsonObject("config");
            case "config/check_update": return version();
            case "user/daily_active": return obj("logout", i(user(me), "logout"));
            case "chatRoom/get_im_config": return obj("signature", ApiServer.md5("im" + user(need("uid")).get("uid").getAsString()), "bc_gift_group_id", st.get("bc_gift_group_id"));
            case "gift/gift_type_v2": return giftTypes();
            case "gift/gift_resource": return giftResources();
            case "gift/additional_animation": return obj("version", st.get("gift_version"), "list", arr("add_animations"));
            case "car/car_type": return obj("version", st.get("gift_version"), "car_list", cars());
            case "location/user_update": return updateLocation();
            // account
            case "user/login": return login();
            case "user/send_verification_code": return sendCode();
            case "user/phone_reg": return register();
            case "user/reset_password": return resetPassword();
            case "user/third_login_v2": return thirdLogin();
            case "user/third_reg": return thirdRegister();
            case "user/destroy": return destroy();
            // users
            case "user/get_info": return userInfo(user(need("uid")));
            case "user/update_info": return updateInfo();
            case "interaction/follow": return follow();
            case "interaction/follow_list": return page(users(u -> follows(need("uid"), s(u, "uid"))), "user_list", this::brief);
            case "interaction/fans_list": return page(users(u -> follows(s(u, "uid"), need("uid"))), "user_list", this::brief);
            case "search/search_user": return page(users(u -> s(u, "nickname").contains(need("keyword")) || s(u, "uid").equals(params.get("keyword"))), "user_list", this::brief);
            case "search/search_topic": return searchTopic();
            case "location/nearby_user_list": return nearby();
            case "location/location_switch": return set(user(me), "location_switch", need("switch"));
            case "user/get_experience_progress": return progress(i(user(need("uid")), "experience"), "level");
            case "user/get_anchor_experience_progress": return progress(i(user(need("uid")), "anchor_exp"), "anchor_level");
            case "user/bind_anchor_list": return obj("list", collect(users(u -> "1".equals(s(u, "auth"))), this::brief));
            case "user/bind_anchor": return set(user(me), "bind_anchor", s(user(need("anchor_uid")), "uid"));
            case "user/get_cos_signature": case "shortVideo/get_vod_signature": return obj("signature", ApiServer.md5("cos" + me + now()));
            case "user/auth_apply": return authApply();
            case "user/feedback": return record("feedback", "content");
            case "report/report": case "report/report_v2": return record("reports", "report_uid");
            case "user/share": return record("shares", "channel");
            case "chatRoom/c2c_message_access": return c2cAccess();
            // settings
            case "config/set_info": return obj("message_switch", s(user(me), "message_switch"), "haokan_id", s(user(me), "uid"), "security", user(me).has("phone") ? "1" : "0");
            case "config/change_message_switch": return set(user(me), "message_switch", "1".equals(s(user(me), "message_switch")) ? "0" : "1");
            case "config/get_live_notify_config": return liveNotifyConfig();
            case "config/set_live_notify_config": return setLiveNotifyConfig();
            // home and rooms
            case "revolve/get_revolve_list": return obj("revolve_list", banners());
            case "live/hot_list": return liveList(v -> true);
            case "live/new_anchor_live_list": return liveList(v -> "new".equals(s(v, "tag")));
            case "live/game_live_list": return liveList(v -> "15".equals(s(v, "category")));
            case "live/radio_list": return liveList(v -> "radio".equals(s(v, "tag")));
            case "live/topic_video_list": return topicVideos();
            case "live/video_info": return hotVideo(video(need("vid")));
            case "user/now_publish": return nowPublish();
            case "user/video_list": return replays();
            case "live/delete": return remove("videos", "vid", need("vid"));
            case "config/video_category": return obj("category_list", arr("categories"));
            case "live/pre_create": return preCreate();
            case "live/create": return createLive();
            case "live/track": return set(video(need("video_id")), "last_track", String.valueOf(now()));
            case "live/anchor_close_live": return closeLive();
            case "live/create_share": return obj("title", s(user(me), "nickname") + "正在直播，快来看看吧");
            case "config/video_config": return videoConfig();
            case "imadmin/admin_list": return roomByGroup(need("group_id")).getAsJsonArray("admins");
            case "live/kick_v2": return kick();
            case "config/pk_ticket": return obj("ticket", "0");
            case "config/pk_ticket_refresh_config": return obj("interval", "10");
            case "mix/anchor_list": return collect(filter(arr("videos"), v -> isLive(v) && !s(v, "uid").equals(me)), this::mixAnchor);
            case "mix/start_mix": return startMix();
            case "mix/pk_end": return endPk();
            case "mix/mix_end": return endMix();
            // gifts, bag, red packets, guards
            case "user/bag": return bag();
            case "user/use_item": return useItem();
            case "redPacket/create_packet": return createPacket();
            case "redPacket/packet_history": return packetHistory();
            case "redPacket/click_packet": return clickPacket();
            case "redPacket/packet_detail": return packetDetail();
            case "guard/get_guardians": return guardians(need("anchor_uid"));
            case "config/guardian_type": return arr("guard_types");
            case "guard/pay_guardians": return payGuard();
            case "gift/top_send_ranking": return obj("send_ranking", collect(sendRanking(need("uid")), r -> obj("avatar", avatar(r.get("uid").getAsString()))));
            case "gift/send_ranking": case "gift/send_ranking_weekly": case "gift/send_ranking_monthly": return sendRankingList();
            // short video
            case "shortVideo/video_list": return page(sorted(arr("short_videos")), "video_list", this::shortVideo);
            case "shortVideo/my_video_list": return page(sorted(filter(arr("short_videos"), v -> s(v, "uid").equals(need("uid")))), "video_list", this::shortVideo);
            case "shortVideo/video_info": return shortVideoInfo();
            case "shortVideo/create": return createShortVideo();
            case "shortVideo/delete": return remove("short_videos", "vid", need("vid"));
            case "shortVideo/like": return toggle(find("short_videos", "vid", need("vid")), "likes", me);
            case "shortVideo/comment": return comment(find("short_videos", "vid", need("vid")), true);
            case "shortVideo/comment_list": return comments(find("short_videos", "vid", need("vid")), true);
            // dynamics (timeline)
            case "timeline/info_list": return page(sorted(filter(arr("timelines"), t -> visible(t))), "info_list", this::timeline);
            case "timeline/follow_list": return page(sorted(filter(arr("timelines"), t -> visible(t) && (follows(me, s(t, "uid")) || s(t, "uid").equals(me)))), "info_list", this::timeline);
            case "timeline/user_info_list": return page(sorted(filter(arr("timelines"), t -> s(t, "uid").equals(need("uid")) && visible(t))), "info_list", this::timeline);
            case "timeline/topic_info_list": return page(sorted(filter(arr("timelines"), t -> t.getAsJsonArray("topics").contains(new JsonPrimitive(need("topic"))))), "info_list", this::timeline);
            case "timeline/recommend_list": return page(users(u -> !s(u, "uid").equals(me) && !follows(me, s(u, "uid"))), "info_list", this::recommendUser);
            case "timeline/info_describe": return timeline(find("timelines", "id", need("id")));
            case "timeline/publish": return publishTimeline();
            case "timeline/like": return toggle(find("timelines", "id", need("id")), "likes", me);
            case "timeline/comment": return comment(find("timelines", "id", need("id")), false);
            case "timeline/comment_list": return timelineComments();
            case "timeline/comment_delete": return deleteComment();
            case "timeline/comment_like": return toggle(find(find("timelines", "id", need("id")).getAsJsonArray("comments"), "comment_id", need("comment_id")), "likes", me);
            case "timeline/delete": return remove("timelines", "id", need("id"));
            // messages
            case "message/push_message_list": return pushMessages();
            // wallet, privilege, equipment, mall
            case "user/account_balance": return obj("account", user(need("uid")).get("diamonds"));
            case "config/pay_config": return st.get("pay_config");
            case "pay/item_list": return st.get("pay_items");
            case "pay/uniform_pay_v2": case "pay/ips_pay": return createOrder();
            case "member/privilege_list": return obj("list", arr("privileges"));
            case "member/privilege_info": return obj("privilege", i(user(me), "privilege"), "server_time", now(), "start", user(me).get("privilege_start"), "expire", user(me).get("privilege_expire"));
            case "member/buy_privilege": return buyPrivilege();
            case "member/title_list": return titles();
            case "user/get_avatar_border": return obj("border", borders());
            case "user/set_avatar_border": return setBorder();
            case "car/carList": return obj("carList", carList());
            case "car/buycar": return buyCar();
            // ranking and tasks
            case "rank/daily_consume": return ranking("from", 86400);
            case "rank/weekly_consume": return ranking("from", 7 * 86400);
            case "rank/monthly_consume": return ranking("from", 30 * 86400);
            case "rank/total_consume": return ranking("from", now());
            case "rank/daily_ticket": return ranking("to", 86400);
            case "rank/weekly_ticket": return ranking("to", 7 * 86400);
            case "rank/monthly_ticket": return ranking("to", 30 * 86400);
            case "rank/total_ticket": return ranking("to", now());
            case "rank/weekly_gift": return weekStars();
            case "task/sign_in_check": return signState();
            case "task/sign_in": return signIn();
            default:
                throw new ApiServer.ApiError(1003, "请求无效");
        }
    }

    // ---------------------------------------------------------------- start

    private JsonElement advertisement() {
        JsonObject ad = st.getAsJsonObject("advertisement").deepCopy();
        ad.addProperty("cover_url", server.imageUrl(s(ad, "cover")));
        return ad;
    }

    private JsonObject giftTypes() {
        JsonArray types = new JsonArray();
        for (JsonElement e : arr("gift_types")) {
            JsonObject t = e.getAsJsonObject();
            JsonArray gifts = new JsonArray();
            for (JsonElement id : t.getAsJsonArray("gifts")) {
                gifts.add(gift(id.getAsString()));
            }
            types.add(obj("assort", t.get("assort"), "assort_name", t.get("assort_name"), "gift_list", gifts));
        }
        return obj("version", st.get("gift_version"), "gift_list", types);
    }

    private JsonObject gift(String id) {
        JsonObject g = find("gifts", "gift_id", id).deepCopy();
        g.addProperty("icon", server.imageUrl("gift_" + id));
        g.add("resource", obj("gift_image", server.imageUrl("gift_" + id), "zip", "", "zip_name", ""));
        return g;
    }

    private JsonObject giftResources() {
        JsonArray list = new JsonArray();
        for (JsonElement e : arr("gifts")) {
            JsonObject g = e.getAsJsonObject();
            JsonObject none = obj("zip", "", "zip_name", "");
            list.add(obj("gift_id", g.get("gift_id"), "title", g.get("title"), "icon", server.imageUrl("gift_" + s(g, "gift_id")),
                    "animation_id", g.get("animation_id"), "play_duration", "3", "add_animation", none,
                    "resource", obj("horizontal", none, "vertical", none)));
        }
        return obj("version", st.get("gift_version"), "gift_list", list);
    }

    private JsonArray cars() {
        JsonArray list = new JsonArray();
        for (JsonElement e : arr("cars")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("icon", server.imageUrl("car_" + s(c, "carid")));
            c.add("resource", obj("zip", "", "zip_name", ""));
            list.add(c);
        }
        return list;
    }

    private JsonElement updateLocation() {
        JsonObject u = user(need("uid"));
        u.addProperty("lng", Double.parseDouble(need("longitude")));
        u.addProperty("lat", Double.parseDouble(need("latitude")));
        return obj();
    }

    // ---------------------------------------------------------------- account

    private JsonObject login() {
        JsonObject user = findUser("phone", need("phone"));
        if (user == null || !need("password").equals(s(user, "password"))) {
            throw new ApiServer.ApiError(1007, "用户名或密码错误");
        }
        return signedIn(user);
    }

    private JsonObject signedIn(JsonObject user) {
        user.addProperty("logout", 0);
        user.addProperty("last_login", now());
        return publicUser(user);
    }

    private JsonElement sendCode() {
        String phone = need("phone");
        JsonObject codes = st.has("codes") ? st.getAsJsonObject("codes") : new JsonObject();
        st.add("codes", codes);
        if (codes.has(phone) && now() - codes.getAsJsonObject(phone).get("time").getAsLong() < 60) {
            throw new ApiServer.ApiError(1010, "发送验证码过于频繁，请1分钟后再试");
        }
        // The stand-in's SMS gateway: the code it "sends" is the seed's sms_code (also printed).
        codes.add(phone, obj("code", st.get("sms_code"), "time", now()));
        System.out.println("stand-in SMS to " + phone + ": " + s(st, "sms_code"));
        return obj();
    }

    private void checkCode(String phone, String code) {
        JsonObject codes = st.has("codes") ? st.getAsJsonObject("codes") : new JsonObject();
        if (!codes.has(phone) || !s(codes.getAsJsonObject(phone), "code").equals(code)) {
            throw new ApiServer.ApiError(1004, "验证码错误");
        }
        codes.remove(phone);
    }

    private JsonObject register() {
        if (findUser("phone", need("phone")) != null) {
            throw new ApiServer.ApiError(1006, "手机号已经存在");
        }
        checkCode(params.get("phone"), need("verification_code"));
        JsonObject user = newUser(params.get("phone"), "用户" + params.get("phone").substring(Math.max(0, params.get("phone").length() - 4)));
        user.addProperty("password", need("password"));
        return signedIn(user);
    }

    private JsonObject newUser(String phone, String nickname) {
        JsonObject user = obj("uid", nextId("next_uid"), "phone", phone, "password", "", "nickname", nickname, "gender", "1",
                "sex", "1", "level", "1", "auth", "0", "bind_anchor", "0", "bind_phone", phone, "diamonds", 0,
                "ticket", 0, "signature", "", "privilege", 0, "privilege_expire", 0, "title", 0, "avatar_border", 0,
                "experience", 0, "anchor_exp", 0, "message_switch", "1", "logout", 0);
        arr("users").add(user);
        return user;
    }

    private JsonElement resetPassword() {
        JsonObject user = findUser("phone", need("phone"));
        if (user == null) {
            throw new ApiServer.ApiError(1005, "用户未找到");
        }
        checkCode(params.get("phone"), need("verification_code"));
        user.addProperty("password", need("new_password"));
        return obj();
    }

    private JsonObject thirdLogin() {
        JsonObject user = findUser("third_uid", need("third_uid"));
        if (user == null) {
            throw new ApiServer.ApiError(1005, "用户未找到");
        }
        return signedIn(user);
    }

    private JsonObject thirdRegister() {
        checkCode(need("phone"), need("verification_code"));
        JsonObject user = findUser("phone", params.get("phone"));
        if (user != null && user.has("third_uid")) {
            throw new ApiServer.ApiError(4001, "此微信已绑定其他示例账号");
        }
        if (user == null) {
            user = newUser(params.get("phone"), params.getOrDefault("nickname", "用户"));
        }
        user.addProperty("third_uid", need("third_uid"));
        return signedIn(user);
    }

    private JsonElement destroy() {
        JsonObject user = user(need("uid"));
        checkCode(s(user, "phone"), need("veri_code"));
        arr("users").remove(user);
        return obj();
    }

    // ---------------------------------------------------------------- users

    private JsonObject userInfo(JsonObject u) {
        JsonObject info = publicUser(u);
        String uid = s(u, "uid");
        info.addProperty("follow_num", String.valueOf(users(x -> follows(uid, s(x, "uid"))).size()));
        info.addProperty("fans_num", String.valueOf(users(x -> follows(s(x, "uid"), uid)).size()));
        info.addProperty("is_follow", follows(me, uid) ? "1" : "0");
        info.addProperty("is_black", has(user(me), "black", uid) ? "1" : "0");
        info.addProperty("haokan_id", uid);
        info.addProperty("like_num", String.valueOf(filter(arr("timelines"), t -> s(t, "uid").equals(uid)).stream().mapToInt(t -> t.getAsJsonArray("likes").size()).sum()));
        info.addProperty("state", filter(arr("videos"), v -> isLive(v) && s(v, "uid").equals(uid)).isEmpty() ? "0" : "1");
        if (uid.equals(me)) {
            info.addProperty("residual_amount", s(u, "diamonds"));
        } else {
            for (String k : new String[]{"phone", "bind_phone", "diamonds", "carid", "message_switch", "location_switch", "notify_all", "no_disturb"}) {
                info.remove(k);
            }
        }
        info.addProperty("expenditure", String.valueOf(sum("from", uid, 0)));
        info.addProperty("ticket", sum("to", uid, 0) + u.get("ticket").getAsLong());
        info.addProperty("is_guard", guardOf(uid, me) != null ? 1 : 0);
        return info;
    }

    private JsonElement updateInfo() {
        JsonObject u = user(need("uid"));
        String nickname = params.get("nickname");
        if (nickname != null && !nickname.isEmpty() && !nickname.equals(s(u, "nickname")) && findUser("nickname", nickname) != null) {
            throw new ApiServer.ApiError(1013, "昵称不能重名，请重新修改");
        }
        for (String key : new String[]{"nickname", "avatar", "city", "age", "emotion", "career", "signature"}) {
            if (params.get(key) != null && !params.get(key).isEmpty()) {
                u.addProperty(key, params.get(key));
            }
        }
        if (params.get("sex") != null && !params.get("sex").isEmpty()) {
            u.addProperty("sex", params.get("sex"));
            u.addProperty("gender", params.get("sex"));
        }
        return publicUser(u);
    }

    private JsonElement follow() {
        String target = s(user(need("uid")), "uid");
        if (target.equals(s(user(me), "uid"))) {
            throw new ApiServer.ApiError(2005, "参数错误");
        }
        for (JsonElement e : arr("follows")) {
            if (s(e.getAsJsonObject(), "from").equals(me) && s(e.getAsJsonObject(), "to").equals(target)) {
                arr("follows").remove(e);
                return obj("is_follow", "0");
            }
        }
        arr("follows").add(obj("from", me, "to", target, "notify", "1"));
        return obj("is_follow", "1");
    }

    private JsonElement searchTopic() {
        Map<String, Integer> counts = new HashMap<>();
        for (JsonElement e : arr("videos")) {
            if (isLive(e.getAsJsonObject())) {
                counts.merge(s(e.getAsJsonObject(), "topic"), 1, Integer::sum);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonElement t : arr("topics")) {
            if (t.getAsString().contains(need("keyword"))) {
                list.add(obj("topic", t, "living_count", String.valueOf(counts.getOrDefault(t.getAsString(), 0))));
            }
        }
        return obj("topic_list", list);
    }

    private JsonElement nearby() {
        double lng = Double.parseDouble(params.getOrDefault("longitude", "0")), lat = Double.parseDouble(params.getOrDefault("latitude", "0"));
        String type = params.getOrDefault("type", "2");
        List<JsonObject> list = users(u -> u.has("lat") && !"0".equals(s(u, "location_switch")) && !s(u, "uid").equals(me)
                && ("2".equals(type) || type.equals("1".equals(s(u, "auth")) ? "1" : "0")));
        JsonArray out = new JsonArray();
        list.sort(Comparator.comparingDouble(u -> distance(lat, lng, u)));
        for (JsonObject u : list) {
            JsonObject b = brief(u);
            b.addProperty("distance", Math.round(distance(lat, lng, u) * 100) / 100.0);
            b.add("signature", u.get("signature"));
            b.add("vip", u.get("vip"));
            out.add(b);
        }
        return obj("user_list", out);
    }

    private static double distance(double lat, double lng, JsonObject u) {
        double la1 = Math.toRadians(lat), la2 = Math.toRadians(u.get("lat").getAsDouble());
        double dl = Math.toRadians(u.get("lng").getAsDouble() - lng);
        double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dl / 2), 2);
        return 6371 * 2 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private JsonObject progress(int exp, String levelKey) {
        int level = exp / 100 + 1;
        // span: the experience of the whole level; obtain: what is already earned in it (the screens show span - obtain)
        return obj("obtain", String.valueOf(exp % 100), "level", String.valueOf(level), "span", "100");
    }

    private JsonElement authApply() {
        JsonObject u = user(need("uid"));
        for (String k : new String[]{"pic_face", "pic_back", "pic_body", "name", "cid"}) {
            need(k);
        }
        // awaits review; auth stays as it is until approved
        u.add("auth_apply", obj("name", params.get("name"), "cid", params.get("cid"), "status", "pending", "time", now()));
        return obj();
    }

    private JsonElement record(String key, String field) {
        user(need(field).equals(params.get("report_uid")) ? params.get("report_uid") : me);
        JsonObject r = new JsonObject();
        params.forEach(r::addProperty);
        r.addProperty("uid", me);
        r.addProperty("time", now());
        arr(key).add(r);
        return obj();
    }

    private JsonElement c2cAccess() {
        JsonObject from = user(need("from_uid")), to = user(need("to_uid"));
        if (has(to, "black", s(from, "uid"))) {
            return obj("status", "0", "msg", "对方拒绝接收你的消息");
        }
        if (i(from, "level") < i(st.getAsJsonObject("config"), "c2c_min_level") && !follows(s(to, "uid"), s(from, "uid"))) {
            return obj("status", "0", "msg", "等级达到" + s(st.getAsJsonObject("config"), "c2c_min_level") + "级才能私信");
        }
        return obj("status", "1", "msg", "");
    }

    private JsonElement liveNotifyConfig() {
        JsonObject u = user(need("uid"));
        JsonArray anchors = new JsonArray();
        for (JsonElement e : arr("follows")) {
            JsonObject f = e.getAsJsonObject();
            if (s(f, "from").equals(s(u, "uid"))) {
                JsonObject a = brief(user(s(f, "to")));
                a.addProperty("notify", s(f, "notify"));
                a.add("signature", user(s(f, "to")).get("signature"));
                anchors.add(a);
            }
        }
        return obj("notify_all", u.has("notify_all") ? s(u, "notify_all") : "1", "no_disturb", u.has("no_disturb") ? s(u, "no_disturb") : "0", "notify_anchor", anchors);
    }

    /** notify_anchor: the notify flags in the order get_live_notify_config lists the followed anchors. */
    private JsonElement setLiveNotifyConfig() {
        JsonObject u = user(need("uid"));
        u.addProperty("notify_all", need("notify_all"));
        u.addProperty("no_disturb", need("no_disturb"));
        JsonArray flags = parseList(params.get("notify_anchor"));
        int k = 0;
        for (JsonObject f : filter(arr("follows"), f -> s(f, "from").equals(s(u, "uid")))) {
            if (k < flags.size()) {
                f.addProperty("notify", flags.get(k++).getAsString());
            }
        }
        return liveNotifyConfig();
    }

    // ---------------------------------------------------------------- home and rooms

    private JsonArray banners() {
        JsonArray list = new JsonArray();
        for (JsonElement e : arr("banners")) {
            JsonObject b = e.getAsJsonObject().deepCopy();
            b.addProperty("cover_url", server.imageUrl("banner_" + s(b, "id")));
            list.add(b);
        }
        return list;
    }

    private boolean isLive(JsonObject v) {
        return "0".equals(s(v, "type")) && i(v, "live") == 1;
    }

    /** Live rooms, most watched first; their clients ask for page 0 after the last page and get page 1 again. */
    private JsonObject liveList(Predicate<JsonObject> which) {
        List<JsonObject> list = filter(arr("videos"), v -> isLive(v) && which.test(v));
        list.sort(Comparator.comparingInt(v -> -i(v, "viewers")));
        return page(list, "video_list", this::hotVideo, true);
    }

    private JsonElement topicVideos() {
        String topic = params.getOrDefault("topic", "");
        JsonObject out = liveList(v -> topic.isEmpty() || s(v, "topic").equals(topic));
        out.add("topic_list", arr("topics"));
        return out;
    }

    private JsonObject video(String vid) {
        JsonObject v = find("videos", "vid", vid);
        if (v == null) {
            throw new ApiServer.ApiError(1003, "请求无效");
        }
        return v;
    }

    private JsonObject hotVideo(JsonObject v) {
        JsonObject u = user(s(v, "uid"));
        JsonObject h = obj("vid", v.get("vid"), "uid", v.get("uid"), "nickname", u.get("nickname"), "avatar", avatar(s(u, "uid")),
                "city", v.get("city"), "title", v.get("title"), "group_id", v.get("group_id"), "type", v.get("type"),
                "category", v.get("category"), "game_id", v.has("game_id") ? v.get("game_id") : new JsonPrimitive("0"),
                "topic", v.get("topic"), "current_viewer", String.valueOf(i(v, "viewers")), "total_viewer", String.valueOf(i(v, "viewers")),
                "cover_url", server.imageUrl("cover_" + s(v, "vid")), "share_url", "http://web.live.example/share?vid=" + s(v, "vid"),
                "share_title", v.get("title"), "play_rtmp", "rtmp://127.0.0.1/live/" + s(v, "vid"),
                "stream_url", "rtmp://127.0.0.1/live/" + s(v, "vid"), "room_id", v.get("vid"), "time", v.get("time"),
                "mix_id", v.has("mix_id") ? v.get("mix_id") : new JsonPrimitive(""), "pk_id", 0);
        JsonArray urls = new JsonArray();
        urls.add(server.baseUrl().replace("/v1", "") + "/static/video_" + s(v, "vid") + ".mp4");
        h.add("video_url", urls);
        return h;
    }

    /** An anchor's replays; type "0" newest first, "1" most watched first. */
    private JsonElement replays() {
        List<JsonObject> list = sorted(filter(arr("videos"), v -> "2".equals(s(v, "type")) && s(v, "uid").equals(need("uid"))));
        if ("1".equals(params.get("type"))) {
            list.sort(Comparator.comparingInt(v -> -i(v, "viewers")));
        }
        return page(list, "video_list", this::hotVideo);
    }

    private JsonElement nowPublish() {
        List<JsonObject> live = filter(arr("videos"), v -> isLive(v) && s(v, "uid").equals(need("uid")));
        if (live.isEmpty()) {
            return obj("room_id", "", "group_id", "", "vid", "", "share_url", "");
        }
        JsonObject h = hotVideo(live.get(0));
        return obj("room_id", h.get("room_id"), "group_id", h.get("group_id"), "vid", h.get("vid"), "share_url", h.get("share_url"));
    }

    private JsonElement preCreate() {
        JsonObject u = user(need("uid"));
        if (!"1".equals(s(u, "auth"))) {
            throw new ApiServer.ApiError(3001, "您没有直播权限,请申请后使用");
        }
        String vid = nextId("next_vid");
        arr("videos").add(obj("vid", vid, "uid", s(u, "uid"), "title", "", "type", "pending", "live", 0, "viewers", 0, "city", s(u, "city"),
                "category", "1", "topic", "", "group_id", "", "time", now(), "tag", "new", "admins", new JsonArray(), "kicks", new JsonArray()));
        return obj("vid", vid, "share_url", "http://web.live.example/share?vid=" + vid, "game_list", arr("games"));
    }

    private JsonElement createLive() {
        JsonObject v = video(need("vid"));
        if (!s(v, "uid").equals(need("uid"))) {
            throw new ApiServer.ApiError(3001, "您没有直播权限,请申请后使用");
        }
        for (String k : new String[]{"title", "topic", "group_id", "category", "game_id"}) {
            v.addProperty(k, params.getOrDefault(k, ""));
        }
        v.addProperty("type", "0");
        v.addProperty("live", 1);
        v.addProperty("time", now());
        return obj("push_url", "rtmp://127.0.0.1/live/" + s(v, "vid"), "vid", v.get("vid"), "group_id", v.get("group_id"));
    }

    private JsonElement closeLive() {
        JsonObject v = roomByGroup(need("group_id"));
        if (!s(v, "uid").equals(need("uid"))) {
            throw new ApiServer.ApiError(2005, "参数错误");
        }
        v.addProperty("live", 0);
        v.addProperty("type", "2");
        long duration = now() - v.get("time").getAsLong();
        long ticket = sum("to", s(v, "uid"), v.get("time").getAsLong());
        return obj("totalViewer", String.valueOf(i(v, "viewers")), "duration_time", duration, "ticket", String.valueOf(ticket));
    }

    private JsonObject roomByGroup(String groupId) {
        for (JsonElement e : arr("videos")) {
            if (s(e.getAsJsonObject(), "group_id").equals(groupId)) {
                return e.getAsJsonObject();
            }
        }
        throw new ApiServer.ApiError(1003, "请求无效");
    }

    private JsonElement videoConfig() {
        JsonObject v = video(need("vid"));
        JsonObject c = st.getAsJsonObject("room_config").deepCopy();
        boolean kicked = false;
        for (JsonElement k : v.getAsJsonArray("kicks")) {
            kicked |= s(k.getAsJsonObject(), "uid").equals(me) && k.getAsJsonObject().get("until").getAsLong() > now();
        }
        c.addProperty("kick", kicked ? "1" : "2");
        c.addProperty("guard_num", String.valueOf(guardList(s(v, "uid")).size()));
        c.addProperty("is_guard", guardOf(s(v, "uid"), me) != null ? 1 : 0);
        c.addProperty("anchor_water", sum("to", s(v, "uid"), v.get("time").getAsLong()));
        c.addProperty("video_type", isLive(v) ? "1" : "0");
        c.addProperty("live_type", s(v, "type"));
        c.add("gift_water", new JsonArray());
        c.add("pk_info", new JsonArray());
        JsonArray treeIcons = new JsonArray();   // the tree's picture for each level
        for (JsonElement level : c.getAsJsonArray("tree_level_arr")) {
            treeIcons.add(obj("score", level.getAsString(), "icon", server.imageUrl("tree_" + level.getAsString())));
        }
        c.add("tree_level_icon_arr", treeIcons);
        return c;
    }

    private JsonElement kick() {
        JsonObject v = null;
        for (JsonElement e : arr("videos")) {
            if (isLive(e.getAsJsonObject()) && s(e.getAsJsonObject(), "uid").equals(need("anchor_uid"))) {
                v = e.getAsJsonObject();
            }
        }
        if (v == null) {
            throw new ApiServer.ApiError(1003, "请求无效");
        }
        String self = need("self_uid");
        if (!self.equals(s(v, "uid")) && !v.getAsJsonArray("admins").contains(new JsonPrimitive(self))) {
            throw new ApiServer.ApiError(2005, "参数错误");
        }
        String ex = params.getOrDefault("expire", "");
        long expire = ex.isEmpty() ? 3600 : Long.parseLong(ex); // the room sends an empty expire: the default ban
        v.getAsJsonArray("kicks").add(obj("uid", need("kick_uid"), "until", now() + expire));
        return obj();
    }

    private JsonObject mixAnchor(JsonObject v) {
        JsonObject b = brief(user(s(v, "uid")));
        b.add("vid", v.get("vid"));
        b.addProperty("mix_id", s(v, "mix_id").isEmpty() ? "0" : s(v, "mix_id"));
        b.addProperty("ticket", String.valueOf(sum("to", s(v, "uid"), 0)));
        return b;
    }

    /** Starts the mix of two live rooms for their PK: both rooms' groups hear that the PK started (9401, the two anchors, 300 s). */
    private JsonElement startMix() {
        JsonObject a = video(need("vid_a")), b = video(need("vid_b"));
        if (!isLive(a) || !isLive(b)) {
            throw new ApiServer.ApiError(1003, "请求无效");
        }
        String mixId = nextId("next_mix");
        JsonArray pkInfo = new JsonArray();
        for (JsonObject v : new JsonObject[]{a, b}) {
            v.addProperty("mix_id", mixId);
            v.addProperty("mix_time", now());
            pkInfo.add(obj("uid", v.get("uid"), "nickname", user(s(v, "uid")).get("nickname"), "avatar", avatar(s(v, "uid")), "vid", v.get("vid"),
                    "duration", "300", "start_time", now(), "ticket", "0", "punish_id", "0", "punish_title", "", "punish_duration", "0"));
        }
        JsonObject start = obj("cmdID", "9401", "mix_id", mixId, "pk_info", pkInfo);
        for (JsonObject v : new JsonObject[]{a, b}) {
            server.imGroup(s(v, "group_id"), start);
        }
        return obj("mix_id", mixId, "playUrlA", "rtmp://127.0.0.1/live/" + s(a, "vid"), "playUrlB", "rtmp://127.0.0.1/live/" + s(b, "vid"));
    }

    /**
     * Ends the PK of a mix: both rooms' groups get its result (9402, the tickets each anchor got during the mix, the
     * winner's uid or "1" for a draw, no punishment); the mix goes on until mix_end.
     */
    private JsonElement endPk() {
        List<JsonObject> pair = filter(arr("videos"), v -> s(v, "mix_id").equals(need("mix_id")));
        if (pair.size() != 2) {
            throw new ApiServer.ApiError(1003, "请求无效");
        }
        long a = sum("to", s(pair.get(0), "uid"), pair.get(0).get("mix_time").getAsLong());
        long b = sum("to", s(pair.get(1), "uid"), pair.get(1).get("mix_time").getAsLong());
        JsonObject result = obj("cmdID", "9402", "ticket_a", a, "ticket_b", b, "winner", a == b ? "1" : s(pair.get(a > b ? 0 : 1), "uid"),
                "punish_id", "0", "punish_duration", "0", "punish_title", "");
        pair.forEach(v -> server.imGroup(s(v, "group_id"), result));
        return obj();
    }

    /** Ends a mix: both rooms' groups hear that it ended (9301, status 1). */
    private JsonElement endMix() {
        for (JsonElement e : arr("videos")) {
            if (s(e.getAsJsonObject(), "mix_id").equals(need("mix_id"))) {
                e.getAsJsonObject().addProperty("mix_id", "");
                server.imGroup(s(e.getAsJsonObject(), "group_id"), obj("cmdID", "9301", "mix_id", need("mix_id"), "mix_status", "1"));
            }
        }
        return obj();
    }

    // ---------------------------------------------------------------- gifts, bag, packets, guards

    private JsonElement bag() {
        JsonArray out = new JsonArray();
        for (JsonElement e : arr("bags")) {
            JsonObject b = e.getAsJsonObject();
            if (s(b, "uid").equals(me) && i(b, "num") > 0) {
                JsonObject g = find("gifts", "gift_id", s(b, "gift_id"));
                out.add(obj("item_id", b.get("item_id"), "num", s(b, "num"), "icon", server.imageUrl("gift_" + s(g, "gift_id")),
                        "name", g.get("title"), "is_sequence", s(g, "is_sequence")));
            }
        }
        return out;
    }

    private JsonElement useItem() {
        JsonObject item = find("bags", "item_id", need("item_id"));
        int num = Integer.parseInt(need("num"));
        if (item == null || !s(item, "uid").equals(me) || i(item, "num") < num || num < 1) {
            return obj("result", "-1");
        }
        item.addProperty("num", i(item, "num") - num);
        JsonObject v = video(need("vid"));
        JsonObject g = find("gifts", "gift_id", s(item, "gift_id"));
        giveTicket(s(v, "uid"), num * i(g, "ticket"), num * i(g, "price"), s(g, "gift_id"), num);
        return obj("result", "1", "num", String.valueOf(i(item, "num")));
    }

    private void giveTicket(String to, long tickets, long diamonds, String giftId, int num) {
        arr("gift_log").add(obj("from", me, "to", to, "gift_id", giftId, "num", num, "diamond", diamonds, "ticket", tickets, "time", now()));
        addExp(user(me), "experience", "level", (int) diamonds);
        addExp(user(to), "anchor_exp", "anchor_level", (int) tickets);
    }

    /** Experience and the level it gives (100 points a level, as progress() shows). */
    private void addExp(JsonObject u, String expKey, String levelKey, int points) {
        u.addProperty(expKey, i(u, expKey) + points);
        u.addProperty(levelKey, String.valueOf(i(u, expKey) / 100 + 1));
    }

    private void pay(JsonObject u, long diamonds) {
        if (u.get("diamonds").getAsLong() < diamonds) {
            throw new ApiServer.ApiError(2001, "余额不足");
        }
        u.addProperty("diamonds", u.get("diamonds").getAsLong() - diamonds);
    }

    private JsonElement createPacket() {
        JsonObject u = user(need("uid"));
        int total = Integer.parseInt(need("total_diamond")), num = Integer.parseInt(need("num"));
        JsonObject conf = st.getAsJsonObject("room_config").getAsJsonObject("red_packet_config");
        if (total < i(conf, "diamond_min") || total > i(conf, "diamond_max") || num < i(conf, "number_min") || num > i(conf, "number_max") || total < num) {
            throw new ApiServer.ApiError(2005, "参数错误");
        }
        pay(u, total);
        // split now: each grab takes the next share
        JsonArray shares = new JsonArray();
        int left = total;
        for (int k = num; k > 0; k--) {
            int share = k == 1 ? left : 1 + (left - k) * (k % 3 + 1) / (2 * k + 2);
            shares.add(share);
            left -= share;
        }
        String id = nextId("next_packet");
        arr("red_packets").add(obj("red_packet_id", id, "uid", me, "group_id", need("group_id"), "anchor_uid", params.get("anchor_uid"),
                "total_diamond", total, "total_num", num, "shares", shares, "grabs", new JsonArray(), "time", now()));
        // the room hears of it (1006)
        server.imGroup(need("group_id"), obj("cmdID", "1006", "uid", me, "nickname", u.get("nickname"), "avatar", avatar(me), "red_packet_id", id));
        return obj("id", id, "red_packet_id", id);
    }

    private JsonObject packetView(JsonObject r) {
        JsonObject b = brief(user(s(r, "uid")));
        int grabbed = r.getAsJsonArray("grabs").size();
        b.addProperty("red_packet_id", s(r, "red_packet_id"));
        b.addProperty("total_num", s(r, "total_num"));
        b.addProperty("total_diamond", s(r, "total_diamond"));
        b.addProperty("unavailable_num", String.valueOf(grabbed));
        b.addProperty("available_num", String.valueOf(i(r, "total_num") - grabbed));
        b.addProperty("is_expire", now() - r.get("time").getAsLong() > 86400 ? "1" : "0");
        b.addProperty("is_click", grabbed(r) != null ? "1" : "0");
        b.addProperty("receive_time", s(r, "time"));
        return b;
    }

    private JsonObject grabbed(JsonObject r) {
        return find(r.getAsJsonArray("grabs"), "uid", me);
    }

    private JsonElement packetHistory() {
        JsonArray out = new JsonArray();
        for (JsonObject r : sorted(filter(arr("red_packets"), r -> s(r, "group_id").equals(need("group_id"))))) {
            out.add(packetView(r));
        }
        return out;
    }

    private JsonElement clickPacket() {
        JsonObject r = find("red_packets", "red_packet_id", need("red_packet_id"));
        if (r == null) {
            throw new ApiServer.ApiError(1003, "请求无效");
        }
        JsonObject mine = grabbed(r);
        // result 0: grabbed (with the diamonds); 2006 expired, 2007 all taken, 2008 already grabbed
        if (mine != null) {
            return obj("result", "2008", "diamond", "0");
        }
        int taken = r.getAsJsonArray("grabs").size();
        if (now() - r.get("time").getAsLong() > 86400) {
            return obj("result", "2006", "diamond", "0");
        }
        if (taken >= i(r, "total_num")) {
            return obj("result", "2007", "diamond", "0");
        }
        int share = r.getAsJsonArray("shares").get(taken).getAsInt();
        r.getAsJsonArray("grabs").add(obj("uid", me, "diamond", share, "time", now()));
        JsonObject u = user(me);
        u.addProperty("diamonds", u.get("diamonds").getAsLong() + share);
        return obj("result", "0", "diamond", String.valueOf(share));
    }

    private JsonElement packetDetail() {
        JsonObject r = find("red_packets", "red_packet_id", need("red_packet_id"));
        if (r == null) {
            throw new ApiServer.ApiError(1003, "请求无效");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : r.getAsJsonArray("grabs")) {
            JsonObject g = e.getAsJsonObject();
            JsonObject b = brief(user(s(g, "uid")));
            b.addProperty("red_packet_id", s(r, "red_packet_id"));
            b.addProperty("diamond", s(g, "diamond"));
            b.addProperty("receive_time", s(g, "time"));
            list.add(b);
        }
        JsonObject mine = grabbed(r);
        JsonObject sender = packetView(r);
        sender.add("num", r.get("total_num"));
        sender.addProperty("create_time", s(r, "time"));
        return obj("diamond", mine == null ? "0" : s(mine, "diamond"), "sender_info", sender, "user_list", list);
    }

    private List<JsonObject> guardList(String anchor) {
        return filter(arr("guards"), g -> s(g, "anchor_uid").equals(anchor) && g.get("expire").getAsLong() > now());
    }

    private JsonObject guardOf(String anchor, String uid) {
        for (JsonObject g : guardList(anchor)) {
            if (s(g, "uid").equals(uid)) {
                return g;
            }
        }
        return null;
    }

    private JsonElement guardians(String anchor) {
        JsonArray list = new JsonArray();
        for (JsonObject g : guardList(anchor)) {
            JsonObject b = brief(user(s(g, "uid")));
            b.addProperty("expire_time", String.valueOf(g.get("expire").getAsLong() - now())); // seconds left
            list.add(b);
        }
        return obj("guardians", list);
    }

    private JsonElement payGuard() {
        String anchor = s(user(need("anchor_uid")), "uid");
        JsonObject type = find("guard_types", "id", need("id"));
        if (type == null) {
            throw new ApiServer.ApiError(2005, "参数错误");
        }
        if (guardOf(anchor, me) != null) {
            throw new ApiServer.ApiError(3003, "已经购买过该主播守护");
        }
        if (guardList(anchor).size() >= i(st.getAsJsonObject("config"), "guard_max")) {
            throw new ApiServer.ApiError(3002, "主播守护满额了");
        }
        JsonObject u = user(me);
        if (u.get("diamonds").getAsLong() < i(type, "price")) {
            return obj("result", "-1");
        }
        pay(u, i(type, "price"));
        giveTicket(anchor, i(type, "price"), i(type, "price"), "guard", 1);
        arr("guards").add(obj("anchor_uid", anchor, "uid", me, "type", s(type, "id"), "expire", now() + 86400L * i(type, "days")));
        return obj("result", "1");
    }

    /** Senders to an anchor ordered by diamonds given: [{uid, diamond}]. */
    private List<JsonObject> sendRanking(String anchor) {
        Map<String, Long> sums = new HashMap<>();
        for (JsonElement e : arr("gift_log")) {
            JsonObject g = e.getAsJsonObject();
            if (s(g, "to").equals(anchor)) {
                sums.merge(s(g, "from"), g.get("diamond").getAsLong(), Long::sum);
            }
        }
        List<JsonObject> list = new ArrayList<>();
        sums.forEach((uid, d) -> {
            if (findUser("uid", uid) != null) {
                list.add(obj("uid", uid, "diamond", d));
            }
        });
        list.sort(Comparator.comparingLong(o -> -o.get("diamond").getAsLong()));
        return list;
    }

    private JsonElement sendRankingList() {
        JsonArray list = new JsonArray();
        for (JsonObject r : sendRanking(need("uid"))) {
            JsonObject b = brief(user(s(r, "uid")));
            b.add("diamond", r.get("diamond"));
            b.addProperty("ticket", r.get("diamond").getAsLong());
            list.add(b);
        }
        return obj("send_ranking", list, "user_list", list, "total_ticket", String.valueOf(sum("to", need("uid"), 0)));
    }

    // ---------------------------------------------------------------- short video

    private JsonObject shortVideo(JsonObject v) {
        JsonObject u = user(s(v, "uid"));
        JsonObject o = v.deepCopy();
        o.remove("likes");
        o.remove("comments");
        o.add("nickname", u.get("nickname"));
        o.addProperty("avatar", avatar(s(u, "uid")));
        o.addProperty("haokan_id", s(u, "uid"));
        o.addProperty("cover_url", v.has("cover_url") && !s(v, "cover_url").isEmpty() ? s(v, "cover_url") : server.imageUrl("short_" + s(v, "vid")));
        o.addProperty("video_url", v.has("video_url") && !s(v, "video_url").isEmpty() ? s(v, "video_url") : server.baseUrl().replace("/v1", "") + "/static/short_" + s(v, "vid") + ".mp4");
        o.addProperty("like_num", String.valueOf(v.getAsJsonArray("likes").size()));
        o.addProperty("comment_num", String.valueOf(v.getAsJsonArray("comments").size()));
        o.addProperty("create_time", s(v, "time"));
        o.addProperty("share_url", "http://web.live.example/short?vid=" + s(v, "vid"));
        o.add("share_title", v.get("title"));
        o.addProperty("is_like", has(v, "likes", me) ? "1" : "0");
        o.addProperty("is_follow", follows(me, s(v, "uid")) ? "1" : "0");
        return o;
    }

    private JsonElement shortVideoInfo() {
        JsonObject v = find("short_videos", "vid", need("vid"));
        if (v == null) {
            throw new ApiServer.ApiError(1003, "请求无效");
        }
        v.addProperty("total_viewer", String.valueOf(i(v, "total_viewer") + 1));
        JsonObject o = shortVideo(v);
        o.addProperty("like_num", v.getAsJsonArray("likes").size());
        o.addProperty("comment_num", v.getAsJsonArray("comments").size());
        return o;
    }

    private JsonElement createShortVideo() {
        JsonObject u = user(need("uid"));
        String vid = nextId("next_short");
        arr("short_videos").add(obj("vid", vid, "uid", s(u, "uid"), "title", params.getOrDefault("title", ""), "city", s(u, "city"),
                "topic", "", "type", "1", "category", "0", "video_url", need("vod_play_url"), "cover_url", params.getOrDefault("cover_url", params.getOrDefault("vod_cover_url", "")),
                "vod_file_id", params.getOrDefault("vod_file_id", ""), "total_viewer", "0", "width", "", "height", "", "time", now(),
                "likes", new JsonArray(), "comments", new JsonArray()));
        return obj("vid", vid);
    }

    /** Short-video comments show times in milliseconds, dynamics in seconds. */
    private JsonElement comment(JsonObject target, boolean millis) {
        if (target == null) {
            throw new ApiServer.ApiError(1003, "请求无效");
        }
        String text = need("comment");
        JsonObject c = obj("comment_id", nextId("next_comment"), "uid", me, "comment", text, "time", now(), "likes", new JsonArray());
        target.getAsJsonArray("comments").add(c);
        return commentView(c, millis);
    }

    private JsonObject commentView(JsonObject c, boolean millis) {
        JsonObject u = user(s(c, "uid"));
        JsonObject b = brief(u);
        b.add("gender", u.get("gender"));
        b.add("comment", c.get("comment"));
        b.add("comment_id", c.get("comment_id"));
        b.addProperty("time", String.valueOf(c.get("time").getAsLong() * (millis ? 1000 : 1)));
        b.addProperty("comment_like_num", String.valueOf(c.getAsJsonArray("likes").size()));
        b.addProperty("is_like", has(c, "likes", me) ? "1" : "0");
        return b;
    }

    private JsonElement comments(JsonObject target, boolean millis) {
        if (target == null) {
            throw new ApiServer.ApiError(1003, "请求无效");
        }
        List<JsonObject> list = new ArrayList<>();
        target.getAsJsonArray("comments").forEach(e -> list.add(e.getAsJsonObject()));
        JsonObject out = page(sorted(list), "comment_list", c -> commentView(c, millis));
        out.addProperty("comment_num", list.size());
        return out;
    }

    // ---------------------------------------------------------------- dynamics

    private boolean visible(JsonObject t) {
        return !"1".equals(s(t, "is_private")) || s(t, "uid").equals(me);
    }

    private JsonObject timeline(JsonObject t) {
        if (t == null) {
            throw new ApiServer.ApiError(1003, "请求无效");
        }
        JsonObject u = user(s(t, "uid"));
        JsonObject o = t.deepCopy();
        o.remove("likes");
        o.remove("comments");
        JsonArray images = new JsonArray();
        for (JsonElement img : t.getAsJsonArray("images")) {
            images.add(img.getAsString().startsWith("http") ? img.getAsString() : server.imageUrl(img.getAsString()));
        }
        o.add("images_url", images);
        o.add("nickname", u.get("nickname"));
        o.addProperty("avatar", avatar(s(u, "uid")));
        o.add("level", u.get("level"));
        o.add("sex", u.get("gender"));
        o.addProperty("publish_time", s(t, "time"));
        o.addProperty("like_num", String.valueOf(t.getAsJsonArray("likes").size()));
        o.addProperty("comment_num", String.valueOf(t.getAsJsonArray("comments").size()));
        o.addProperty("is_like", has(t, "likes", me) ? "1" : "0");
        o.addProperty("is_follow", follows(me, s(t, "uid")) ? "1" : "0");
        JsonObject viewer = findUser("uid", me);
        o.addProperty("distance", viewer != null && viewer.has("lat") && u.has("lat") ? String.valueOf(Math.round(distance(viewer.get("lat").getAsDouble(), viewer.get("lng").getAsDouble(), u))) : "0");
        return o;
    }

    private JsonObject recommendUser(JsonObject u) {
        List<JsonObject> live = filter(arr("videos"), v -> isLive(v) && s(v, "uid").equals(s(u, "uid")));
        JsonObject b = brief(u);
        b.addProperty("is_living", live.isEmpty() ? "0" : "1");
        b.addProperty("vid", live.isEmpty() ? "" : s(live.get(0), "vid"));
        b.addProperty("viewer", live.isEmpty() ? "0" : s(live.get(0), "viewers"));
        return b;
    }

    private JsonElement publishTimeline() {
        JsonObject u = user(need("uid"));
        String text = params.getOrDefault("text", "");
        JsonArray images = parseList(params.get("images_url"));
        if (text.isEmpty() && images.size() == 0 && params.getOrDefault("video_url", "").isEmpty()) {
            throw new ApiServer.ApiError(1002, "请求参数不足");
        }
        JsonArray topics = parseList(params.get("topics"));
        for (JsonElement t : topics) {
            if (!arr("topics").contains(t)) {
                arr("topics").add(t);
            }
        }
        String id = nextId("next_timeline");
        arr("timelines").add(obj("id", id, "uid", s(u, "uid"), "text", text, "images", images, "video_url", params.getOrDefault("video_url", ""),
                "cover_url", params.getOrDefault("cover_url", ""), "width", params.getOrDefault("width", "0"), "height", params.getOrDefault("height", "0"),
                "address", params.getOrDefault("address", ""), "topics", topics, "is_private", params.getOrDefault("is_private", "0"),
                "view_num", "0", "time", now(), "likes", new JsonArray(), "comments", new JsonArray()));
        return obj("id", id);
    }

    private static JsonArray parseList(String text) {
        if (text == null || text.isEmpty()) {
            return new JsonArray();
        }
        if (text.startsWith("[")) {
            return new JsonParser().parse(text).getAsJsonArray();
        }
        JsonArray a = new JsonArray();
        for (String s : text.split(",")) {
            a.add(s.trim());
        }
        return a;
    }

    private JsonElement timelineComments() {
        JsonObject t = find("timelines", "id", need("id"));
        if (t == null) {
            throw new ApiServer.ApiError(1003, "请求无效");
        }
        JsonObject out = (JsonObject) comments(t, false);
        out.add("list", out.remove("comment_list"));
        return out;
    }

    private JsonElement deleteComment() {
        JsonObject t = find("timelines", "id", need("id"));
        JsonObject c = t == null ? null : find(t.getAsJsonArray("comments"), "comment_id", need("comment_id"));
        if (c == null || !(s(c, "uid").equals(me) || s(t, "uid").equals(me))) {
            throw new ApiServer.ApiError(1003, "请求无效");
        }
        t.getAsJsonArray("comments").remove(c);
        return obj();
    }

    // ---------------------------------------------------------------- messages

    private JsonElement pushMessages() {
        long after = Long.parseLong(first("message_id").isEmpty() ? "0" : first("message_id"));
        JsonArray list = new JsonArray();
        for (JsonObject m : sorted(filter(arr("messages"), m -> (!m.has("to") || s(m, "to").equals(me)) && Long.parseLong(s(m, "message_id")) > after))) {
            JsonObject o = m.deepCopy();
            o.addProperty("time", s(m, "time"));
            list.add(o);
        }
        return obj("message_list", list);
    }

    // ---------------------------------------------------------------- wallet, privilege, equipment

    /** An order for the channel's payment (money in yuan, the channel's max in fen); the stand-in never marks it paid. */
    private JsonElement createOrder() {
        JsonObject u = user(need("uid"));
        String money = need("money"), channel = need("channel");
        if (!money.matches("\\d+(\\.\\d{1,2})?") || Double.parseDouble(money) <= 0) {
            throw new ApiServer.ApiError(2005, "参数错误");
        }
        JsonObject limits = st.getAsJsonObject("pay_config");
        if (limits.has(channel) && (!"1".equals(s(limits.getAsJsonObject(channel), "state"))
                || Double.parseDouble(money) * 100 > i(limits.getAsJsonObject(channel), "max"))) {
            throw new ApiServer.ApiError(2002, "创建订单失败");
        }
        String orderNo = "P" + now() + nextId("next_order");
        arr("orders").add(obj("order_no", orderNo, "uid", s(u, "uid"), "money", money, "channel", channel,
                "anchor_uid", params.getOrDefault("anchor_uid", ""), "type", params.getOrDefault("type", ""), "status", "unpaid", "time", now()));
        String payPage = server.baseUrl().replace("/v1", "") + "/static/pay_" + orderNo + ".html";
        JsonObject out = obj("order_no", orderNo, "agent_id", "stand-in", "uri", payPage);
        if ("wx_mp".equals(channel)) {
            out.add("content", obj("wx_app_id", "gh_stand_in", "path", "pages/pay?order_no=" + orderNo));
        } else if ("alipay".equals(channel) || "wx_app".equals(channel)) {
            out.addProperty("content_type", "sdk");
            out.addProperty("content", "out_trade_no=" + orderNo + "&total_amount=" + money + "&subject=diamonds");
        } else {
            out.addProperty("content_type", "h5");
            out.addProperty("content", payPage);
        }
        return out;
    }

    private JsonElement buyPrivilege() {
        JsonObject u = user(need("uid"));
        JsonObject level = find("privileges", "privilege", need("privilege"));
        if (level == null) {
            throw new ApiServer.ApiError(2005, "参数错误");
        }
        if (u.get("diamonds").getAsLong() < i(level, "price")) {
            return obj("result", "-1");
        }
        pay(u, i(level, "price"));
        long start = i(u, "privilege") == i(level, "privilege") && u.get("privilege_expire").getAsLong() > now()
                ? u.get("privilege_start").getAsLong() : now();
        long base = Math.max(now(), i(u, "privilege") == i(level, "privilege") ? u.get("privilege_expire").getAsLong() : 0);
        u.addProperty("privilege", i(level, "privilege"));
        u.addProperty("privilege_start", start);
        u.addProperty("privilege_expire", base + 86400L * i(level, "duration"));
        return obj("result", "1", "privilege", i(level, "privilege"), "start", start, "expire", u.get("privilege_expire"));
    }

    private JsonElement titles() {
        JsonObject u = user(need("uid"));
        JsonArray list = new JsonArray();
        for (JsonElement e : arr("titles")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            t.addProperty("has", i(u, "privilege") >= i(t, "privilege") || i(u, "title") == i(t, "title_id"));
            list.add(t);
        }
        return obj("title_list", list);
    }

    private JsonArray borders() {
        JsonObject u = user(need("uid"));
        JsonArray owned = new JsonArray();
        int count = i(u, "privilege") / 100 * 2;
        for (int b = 1; b <= Math.min(count, 11); b++) {
            owned.add(b);
        }
        return owned;
    }

    private JsonElement setBorder() {
        int border = Integer.parseInt(need("border"));
        if (border != 0 && !borders().contains(new JsonPrimitive(border))) {
            throw new ApiServer.ApiError(6001, "用户不是VIP");
        }
        user(me).addProperty("avatar_border", border);
        return obj("border", border);
    }

    /** The mall's cars with the asking user's remaining seconds (0: never bought, negative: expired). */
    private JsonArray carList() {
        JsonArray list = cars();
        for (JsonElement e : list) {
            JsonObject c = e.getAsJsonObject();
            c.addProperty("remainTime", "0");
            for (JsonElement o : arr("user_cars")) {
                JsonObject own = o.getAsJsonObject();
                if (s(own, "uid").equals(me) && s(own, "carid").equals(s(c, "carid"))) {
                    c.addProperty("user_car_id", s(own, "user_car_id"));
                    c.addProperty("remainTime", String.valueOf(own.get("expire").getAsLong() - now()));
                }
            }
        }
        return list;
    }

    private JsonElement buyCar() {
        JsonObject u = user(need("uid"));
        JsonObject car = find("cars", "carid", need("carid"));
        // duration: 1 a day, 2 a week, 3 a month
        int period = Integer.parseInt(need("duration"));
        int days = period == 1 ? 1 : period == 2 ? 7 : 30;
        String priceKey = period == 1 ? "price_day" : period == 2 ? "price_week" : "price_month";
        if (car == null || period < 1 || period > 3) {
            throw new ApiServer.ApiError(2005, "参数错误");
        }
        int price = i(car, priceKey);
        pay(u, price);
        JsonObject own = null;
        for (JsonElement o : arr("user_cars")) {
            if (s(o.getAsJsonObject(), "uid").equals(s(u, "uid")) && s(o.getAsJsonObject(), "carid").equals(s(car, "carid"))) {
                own = o.getAsJsonObject();
            }
        }
        if (own == null) {
            own = obj("user_car_id", nextId("next_user_car"), "uid", s(u, "uid"), "carid", s(car, "carid"), "expire", now());
            arr("user_cars").add(own);
        }
        own.addProperty("expire", Math.max(now(), own.get("expire").getAsLong()) + 86400L * days);
        return obj("user_car_id", own.get("user_car_id"), "diamonds", u.get("diamonds"));
    }

    // ---------------------------------------------------------------- ranking and tasks

    private long sum(String side, String uid, long since) {
        long total = 0;
        for (JsonElement e : arr("gift_log")) {
            JsonObject g = e.getAsJsonObject();
            if (s(g, side).equals(uid) && g.get("time").getAsLong() >= since) {
                total += g.get("from".equals(side) ? "diamond" : "ticket").getAsLong();
            }
        }
        return total;
    }

    private JsonElement ranking(String side, long period) {
        long since = now() - period;
        List<JsonObject> rank = new ArrayList<>();
        for (JsonObject u : users(u -> true)) {
            long value = sum(side, s(u, "uid"), since);
            if (value > 0) {
                JsonObject b = brief(u);
                b.addProperty("from".equals(side) ? "diamond" : "ticket", value);
                rank.add(b);
            }
        }
        String key = "from".equals(side) ? "diamond" : "ticket";
        rank.sort(Comparator.comparingLong(o -> -o.get(key).getAsLong()));
        JsonArray list = new JsonArray();
        rank.forEach(list::add);
        JsonObject self = obj("uid", me, "avatar", findUser("uid", me) == null ? "" : avatar(me), key, sum(side, me, since));
        return obj("user", self, "rank", list);
    }

    private JsonElement weekStars() {
        long since = now() - 7 * 86400;
        JsonArray list = new JsonArray();
        for (JsonElement id : st.getAsJsonArray("week_star_gifts")) {
            Map<String, Long> counts = new HashMap<>();
            for (JsonElement e : arr("gift_log")) {
                JsonObject g = e.getAsJsonObject();
                if (s(g, "gift_id").equals(id.getAsString()) && g.get("time").getAsLong() >= since && findUser("uid", s(g, "to")) != null) {
                    counts.merge(s(g, "to"), g.get("num").getAsLong(), Long::sum);
                }
            }
            JsonArray rank = new JsonArray();
            counts.entrySet().stream().sorted((a, b) -> Long.compare(b.getValue(), a.getValue())).forEach(en -> {
                JsonObject b = brief(user(en.getKey()));
                b.addProperty("num", String.valueOf(en.getValue()));
                b.addProperty("level", i(user(en.getKey()), "level"));
                rank.add(b);
            });
            JsonObject g = gift(id.getAsString());
            list.add(obj("gift_id", id, "title", g.get("title"), "icon", g.get("icon"), "rank", rank, "last", rank.size() > 0 ? rank.get(0) : JsonNull.INSTANCE));
        }
        return obj("list", list);
    }

    /** Consecutive daily sign-in: receive "1" for prizes received, "2" for today's prize while not yet signed in, "0" ahead. */
    private JsonObject signState() {
        JsonObject u = user(need("uid"));
        long today = now() / 86400;
        long last = u.has("last_sign_day") ? u.get("last_sign_day").getAsLong() : -2;
        int times = last >= today - 1 ? i(u, "sign_in_times") : 0;
        if (times >= arr("sign_prizes").size() && last < today) {
            times = 0;
        }
        JsonArray prizes = new JsonArray();
        int sort = 0;
        for (JsonElement e : arr("sign_prizes")) {
            JsonObject pr = e.getAsJsonObject().deepCopy();
            pr.addProperty("sort", sort);
            pr.addProperty("receive", sort < times ? "1" : sort == times && last < today ? "2" : "0");
            prizes.add(pr);
            sort++;
        }
        return obj("sign_in_times", times, "has_sign_in", last == today ? "1" : "0", "has_prize", last == today ? "1" : "0", "prize_list", prizes);
    }

    private JsonElement signIn() {
        JsonObject u = user(need("uid"));
        JsonObject state = signState();
        if ("1".equals(s(state, "has_sign_in"))) {
            return state;
        }
        int times = i(state, "sign_in_times");
        JsonObject prize = arr("sign_prizes").get(times).getAsJsonObject();
        if ("diamond".equals(s(prize, "type"))) {
            u.addProperty("diamonds", u.get("diamonds").getAsLong() + i(prize, "amount"));
        } else if ("gift".equals(s(prize, "type"))) {
            JsonObject item = null;
            for (JsonElement b : arr("bags")) {
                if (s(b.getAsJsonObject(), "uid").equals(s(u, "uid")) && s(b.getAsJsonObject(), "gift_id").equals(s(prize, "amount"))) {
                    item = b.getAsJsonObject();
                }
            }
            if (item == null) {
                item = obj("item_id", nextId("next_item"), "uid", s(u, "uid"), "gift_id", s(prize, "amount"), "num", 0);
                arr("bags").add(item);
            }
            item.addProperty("num", i(item, "num") + 1);
        } else {
            addExp(u, "experience", "level", i(prize, "amount"));
        }
        u.addProperty("sign_in_times", times + 1);
        u.addProperty("last_sign_day", now() / 86400);
        JsonObject after = signState();
        after.addProperty("has_prize", "0");
        return after;
    }

    // ---------------------------------------------------------------- shared helpers

    private String first(String... keys) {
        for (String k : keys) {
            if (params.get(k) != null && !params.get(k).isEmpty()) {
                return params.get(k);
            }
        }
        return "";
    }

    private String need(String key) {
        String v = params.get(key);
        if (v == null || v.isEmpty()) {
            throw new ApiServer.ApiError(1002, "请求参数不足");
        }
        return v;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private String nextId(String counter) {
        long id = st.get(counter).getAsLong();
        st.addProperty(counter, id + 1);
        return String.valueOf(id);
    }

    JsonArray arr(String key) {
        if (!st.has(key)) {
            st.add(key, new JsonArray());
        }
        return st.getAsJsonArray(key);
    }

    static String s(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    static int i(JsonObject o, String key) {
        String v = s(o, key);
        return v.isEmpty() ? 0 : (int) Double.parseDouble(v);
    }

    /** An object from key/value pairs (values: JsonElement, Number, Boolean or anything as text). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) {
            Object v = kv[k + 1];
            if (v instanceof JsonElement) {
                o.add((String) kv[k], (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty((String) kv[k], (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty((String) kv[k], (Boolean) v);
            } else {
                o.addProperty((String) kv[k], v == null ? "" : v.toString());
            }
        }
        return o;
    }

    private JsonObject find(String key, String field, String value) {
        return find(arr(key), field, value);
    }

    private static JsonObject find(JsonArray a, String field, String value) {
        for (JsonElement e : a) {
            if (e.isJsonObject() && s(e.getAsJsonObject(), field).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static List<JsonObject> filter(JsonArray a, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a) {
            if (test.test(e.getAsJsonObject())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** Newest first. */
    private static List<JsonObject> sorted(List<JsonObject> list) {
        list.sort(Comparator.comparingLong(o -> -o.get("time").getAsLong()));
        return list;
    }

    private static List<JsonObject> sorted(JsonArray a) {
        return sorted(filter(a, o -> true));
    }

    private static JsonArray collect(List<JsonObject> list, java.util.function.Function<JsonObject, JsonElement> view) {
        JsonArray out = new JsonArray();
        list.forEach(o -> out.add(view.apply(o)));
        return out;
    }

    /** One page ("page" parameter, from 1; below 1 an empty list) as {key: [...], next_page: n}; next_page is 0 after the last. */
    private JsonObject page(List<JsonObject> all, String key, java.util.function.Function<JsonObject, JsonElement> view) {
        return page(all, key, view, false);
    }

    /** One page, as above; with restart, a page below 1 is page 1. */
    private JsonObject page(List<JsonObject> all, String key, java.util.function.Function<JsonObject, JsonElement> view, boolean restart) {
        int page = Integer.parseInt(first("page").isEmpty() ? "1" : first("page"));
        page = restart ? Math.max(1, page) : page;
        int from = page < 1 ? all.size() : Math.min(all.size(), (page - 1) * PAGE_SIZE), to = Math.min(all.size(), from + PAGE_SIZE);
        return obj(key, collect(all.subList(from, to), view), "next_page", to < all.size() ? page + 1 : 0);
    }

    private JsonElement set(JsonObject o, String key, String value) {
        o.addProperty(key, value);
        return obj(key, value);
    }

    /** Adds or removes a value in a list field of o (likes, black list, ...). */
    private JsonElement toggle(JsonObject o, String key, String value) {
        if (o == null) {
            throw new ApiServer.ApiError(1003, "请求无效");
        }
        if (!o.has(key)) {
            o.add(key, new JsonArray());
        }
        JsonArray a = o.getAsJsonArray(key);
        boolean on = !a.remove(new JsonPrimitive(value));
        if (on) {
            a.add(value);
        }
        return obj("state", on ? "1" : "0", "num", a.size());
    }

    private static boolean has(JsonObject o, String key, String value) {
        return o != null && o.has(key) && o.getAsJsonArray(key).contains(new JsonPrimitive(value));
    }

    /** Removes an item the caller owns. */
    private JsonElement remove(String key, String field, String value) {
        JsonObject o = find(key, field, value);
        if (o == null || (!s(o, "uid").equals(me))) {
            throw new ApiServer.ApiError(1003, "请求无效");
        }
        arr(key).remove(o);
        return obj();
    }

    private boolean follows(String from, String to) {
        for (JsonElement e : arr("follows")) {
            if (s(e.getAsJsonObject(), "from").equals(from) && s(e.getAsJsonObject(), "to").equals(to)) {
                return true;
            }
        }
        return false;
    }

    private List<JsonObject> users(Predicate<JsonObject> test) {
        return filter(arr("users"), test);
    }

    JsonObject findUser(String field, String value) {
        return find(arr("users"), field, value);
    }

    private JsonObject user(String uid) {
        JsonObject u = findUser("uid", uid);
        if (u == null) {
            throw new ApiServer.ApiError(1005, "用户未找到");
        }
        return u;
    }

    String avatar(String uid) {
        JsonObject u = findUser("uid", uid);
        return u != null && s(u, "avatar").startsWith("http") ? s(u, "avatar") : server.imageUrl("avatar_" + uid);
    }

    /** A user as the app sees it: no password, the avatar served by this server. */
    JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        for (String k : new String[]{"password", "logout", "black", "third_uid", "auth_apply", "last_sign_day", "lng", "lat", "last_login"}) {
            copy.remove(k);
        }
        copy.addProperty("avatar", avatar(s(user, "uid")));
        return copy;
    }

    /** The short form lists use (UserSimpleInfo and friends). */
    private JsonObject brief(JsonObject u) {
        return obj("uid", u.get("uid"), "nickname", u.get("nickname"), "avatar", avatar(s(u, "uid")), "auth", u.get("auth"),
                "sex", u.get("gender"), "gender", u.get("gender"), "level", u.get("level"), "age", s(u, "age"),
                "is_follow", follows(me, s(u, "uid")) ? "1" : "0");
    }
}
