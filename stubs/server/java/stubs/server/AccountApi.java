/*
 * Stand-in for the service's account codes: SMS code 001013 and register code
 * 001005 (the code is printed on the console), login 001020 (SMS code, or loginName/mobilePhone +
 * loginPwd), register 001008, third-party phone binding 001018, token login 001001, sync 001003
 * and the profile 002009. Every login hands out TOKENID and the chat account of_id/of_key
 * (Base64, as StringUtils.decode reads them), which it creates on Prosody (Chat.register).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.nio.charset.StandardCharsets;
import java.util.List;

import stubs.server.ServiceServer.Call;
import stubs.server.ServiceServer.Failure;
import stubs.server.ServiceServer.Reply;

class AccountApi {
    private final ServiceServer server;
    private final Store store;

    private AccountApi(ServiceServer server) {
        this.server = server;
        this.store = server.store;
    }

    static void install(ServiceServer server) {
        AccountApi a = new AccountApi(server);
        server.api("001013", false, a::smsCode);
        server.api("001005", false, a::registerCode);
        server.api("001020", false, a::login);
        server.api("001008", false, a::register);
        server.api("001018", false, a::bindPhone);
        server.api("001001", true, a::tokenLogin);
        server.api("001003", true, a::sync);
        server.api("002009", true, a::profile);
    }

    static String encode(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String phone(Call c) throws Failure {
        String phone = c.str("mobilePhone").trim();
        if (!phone.matches("1\\d{10}")) {
            throw new Failure(1, "请输入正确的手机号");
        }
        return phone;
    }

    private Reply smsCode(Call c) throws Failure {
        store.sendSmsCode(phone(c), "codeSource " + c.str("codeSource"));
        return new Reply();
    }

    private Reply registerCode(Call c) throws Failure {
        String phone = phone(c);
        if (store.byPhone(phone) != null) {
            throw new Failure(1, "该手机号已注册");
        }
        store.sendSmsCode(phone, "register");
        return new Reply();
    }

    /** 001020: quick login with an SMS code (a new number gets an account), or with a password. */
    private Reply login(Call c) throws Failure {
        Store.User u;
        if (c.attrs.has("verifyCode")) {
            String phone = phone(c);
            if (!store.useSmsCode(phone, c.str("verifyCode"))) {
                throw new Failure(1, "验证码错误或已过期");
            }
            u = store.byPhone(phone);
            if (u == null) {
                u = store.createUser(phone);
            }
        } else {
            String name = c.attrs.has("loginName") ? c.str("loginName") : c.str("mobilePhone");
            String password = c.attrs.has("loginPwd") ? c.str("loginPwd") : c.str("password");
            u = store.byLoginName(name);
            if (u == null || !store.checkPassword(u, password)) {
                throw new Failure(1, "账号或密码错误");
            }
        }
        return loggedIn(c, u);
    }

    /** 001008: a new account from phone, SMS code and password. */
    private Reply register(Call c) throws Failure {
        String phone = phone(c);
        if (store.byPhone(phone) != null) {
            throw new Failure(1, "该手机号已注册");
        }
        if (!store.useSmsCode(phone, c.str("verificationCode"))) {
            throw new Failure(1, "验证码错误或已过期");
        }
        if (c.str("loginPwd").isEmpty()) {
            throw new Failure(1, "请输入密码");
        }
        Store.User u = store.createUser(phone);
        store.setPassword(u, c.str("loginPwd"));
        return loggedIn(c, u);
    }

    /**
     * 001018: binds the phone to the WeChat (platform 1) or QQ (2) login in attrs; -1 invalid
     * number, -2 number bound to another such login, -3 that login bound to another account.
     */
    private Reply bindPhone(Call c) throws Failure {
        String phone = c.str("mobilePhone").trim();
        if (!phone.matches("1\\d{10}")) {
            throw new Failure(-1, "手机号异常");
        }
        if (!store.useSmsCode(phone, c.str("verificationCode"))) {
            throw new Failure(1, "验证码错误或已过期");
        }
        String platform = c.str("platform");
        String external = "";
        for (String key : new String[]{"openId", "openid", "unionId", "unionid", "uid"}) {
            if (external.isEmpty()) {
                external = c.str(key);
            }
        }
        if (platform.isEmpty() || external.isEmpty()) {
            throw new Failure(1, "缺少第三方账号");
        }
        Store.User u = store.byPhone(phone);
        Store.User bound = store.byBinding(platform, external);
        if (bound != null && bound != u) {
            throw new Failure(-3, "该第三方账号已绑定其他账号");
        }
        if (u != null && u.bindings.containsKey(platform) && !external.equals(u.bindings.get(platform))) {
            throw new Failure(-2, "该手机号已绑定其他账号");
        }
        if (u == null) {
            u = store.createUser(phone);
            if (c.domains.has("userInfo") && c.domains.get("userInfo").isJsonObject()) {
                JsonObject info = c.domains.getAsJsonObject("userInfo");
                if (info.has("nickName")) {
                    u.nickName = info.get("nickName").getAsString();
                }
                if (info.has("headIcon")) {
                    u.headIcon = info.get("headIcon").getAsString();
                }
            }
        }
        u.bindings.put(platform, external);
        return loggedIn(c, u);
    }

    /** 001001: the session goes on; the device's place and system are stored. */
    private Reply tokenLogin(Call c) {
        keepPlace(c, c.user());
        return loginReply(c, c.session);
    }

    private Reply loggedIn(Call c, Store.User u) {
        keepPlace(c, u);
        server.chat.register(u);
        if (!u.invited) {
            ContactsApi.recommend(server, u);
        }
        c.started = store.login(u);
        return loginReply(c, c.started);
    }

    private static void keepPlace(Call c, Store.User u) {
        for (String key : new String[]{"longitude", "latitude", "desc", "province", "city", "district",
                "imei", "os", "osRelease", "deviceModel"}) {
            if (c.attrs.has(key)) {
                u.place.put(key, c.str(key));
            }
        }
        for (int i = 1; i <= 3; i++) { // the chosen industry, kept as 003010 keeps it
            if (c.attrs.has("label" + i)) {
                u.place.put("level" + i, c.str("label" + i));
            }
        }
    }

    private Reply loginReply(Call c, Store.Session s) {
        Store.User u = s.user;
        Reply r = new Reply()
                .attr("TOKENID", s.token)
                .attr("archiveId", u.archiveId)
                .attr("userId_key", u.id)
                .attr("of_id", encode(u.jid()))
                .attr("of_key", encode(u.chatKey));
        r.domain("userInfo", userInfo(c, u));
        boolean firstLogin = !u.invited;
        u.invited = true;
        r.domains.getAsJsonObject("userInfo").addProperty("isInvite", !firstLogin);
        return r;
    }

    /** The userInfo object that LoginManager and UserInfoParser read. */
    static JsonObject userInfo(Call c, Store.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", u.id);
        o.addProperty("archiveId", u.archiveId);
        o.addProperty("jid", u.jid());
        o.addProperty("headIcon", u.headIcon);
        o.addProperty("mainUrl", u.headIcon);
        o.addProperty("mobilePhone", u.mobilePhone);
        o.addProperty("email", u.email);
        o.addProperty("enterpriseName", u.enterpriseName);
        o.addProperty("realName", u.realName);
        o.addProperty("postionName", u.postionName);
        o.addProperty("departmentName", u.departmentName);
        o.addProperty("areaId", u.areaId);
        o.addProperty("isPublic", u.isPublic);
        o.addProperty("sex", u.sex);
        o.addProperty("userType", u.userType);
        o.addProperty("loginName", u.loginName);
        o.addProperty("nickName", u.nickName);
        o.addProperty("isAuthorized", u.mobilePhone == null || u.mobilePhone.isEmpty() ? "0" : "1");
        o.addProperty("authentication", "");
        o.addProperty("isPass", u.isPass);
        o.addProperty("twoDimension", c.base + "/qr?jid=" + u.jid());
        o.addProperty("backgroundImg", u.backgroundImg);
        o.addProperty("integralUrl", c.base + "/personalPoints/myPoint?archiveId=" + u.archiveId);
        o.addProperty("netSwitch", "1");
        // what the profile codes (002010, 002024, 102001) stored: the big avatar, the video switch
        for (JsonObject item : ServiceServer.get().store.current(u.id, "profile")) {
            for (String key : item.keySet()) {
                o.add(key, item.get(key));
            }
        }
        return o;
    }

    /** 001003: every sync list with what changed since the client's versions. */
    private Reply sync(Call c) {
        String id = c.user().id;
        long data = version(c.str("dataVersion"));
        long room = version(c.str("roomVersion"));
        long user = version(c.str("userVersion"));
        Reply r = new Reply();
        String[][] lists = {
                {"user", "addUserList", "delUserList"},
                {"black", "addBlack", "delBlack"},
                {"room", "addRoomList", "delRoomList"},
                {"attention", "addAttentionAccountList", "delAttentionAccountList"},
                {"service", "addServiceList", "delServiceList"},
                {"hidden", "hiddenAccountList", null},
                {"circle", "addCircle", "deleteCircle"}};
        for (String[] l : lists) {
            long since = l[0].equals("user") || l[0].equals("black") ? user : l[0].equals("room") ? room : data;
            List<List<JsonObject>> changed = store.changesSince(id, l[0], since);
            r.domain(l[1], array(changed.get(0)));
            if (l[2] != null) {
                r.domain(l[2], array(changed.get(1)));
            }
        }
        long now = store.version();
        return r.attr("dataVersion", now).attr("roomVersion", now).attr("userVersion", now);
    }

    private static long version(String v) {
        try {
            return v.isEmpty() ? -1 : Long.parseLong(v);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static JsonArray array(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    /** 002009: own profile, or with archiveId/jid another user's card and the friends in common. */
    private Reply profile(Call c) throws Failure {
        Store.User me = c.user();
        String key = c.attrs.has("archiveId") ? c.str("archiveId") : c.str("jid");
        Store.User u = key.isEmpty() ? me : store.find(key);
        if (u == null) {
            throw new Failure(1, "用户不存在");
        }
        Reply r = new Reply().domain("userInfo", userInfo(c, u));
        if (u != me) {
            JsonArray icons = new JsonArray();
            int count = 0;
            for (JsonObject friend : store.current(me.id, "user")) {
                String jid = friend.has("jid") ? friend.get("jid").getAsString() : "";
                if (store.has(u.id, "user", jid)) {
                    count++;
                    icons.add(friend.has("headIcon") ? friend.get("headIcon").getAsString() : "");
                }
            }
            JsonObject common = new JsonObject();
            common.addProperty("count", count);
            common.add("icons", icons);
            r.domain("commonFriends", common).domain("shop", u.shop == null ? new JsonObject() : HomeApi.fill(u.shop, c.base));
            ContactsApi.relation(store, me, u, r.domains.getAsJsonObject("userInfo"));
        }
        return r;
    }
}
