/*
 * Stand-in for the service's "me" and settings codes: counters 020010, profile
 * edits 002010-002014 and 002024, video auto-play 102001, the phone binding 002020/002021/
 * 002022/001006, praise lists 016003 and profile covers 027001-027004. Profile fields are the
 * Store.User's, so 002009 and the logins answer them; mainUrl (the big avatar) and netSwitch,
 * which User lacks, are the Store list "profile". Praises are the Store list "praise" of the
 * praised user that ContactsApi's 016001 fills. Points start at the catalogue's startScore and
 * pay for covers (stubs/server/catalogue.json).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import stubs.server.ServiceServer.Call;
import stubs.server.ServiceServer.Failure;
import stubs.server.ServiceServer.Reply;

class MeApi {
    private static final int PAGE = 10;

    private final Store store;
    private final JsonObject catalogue;
    /** userId -> points */
    private final Map<String, Integer> scores = new ConcurrentHashMap<>();
    /** userId -> ids of the covers bought with points, and of the cover in use */
    private final Map<String, Set<String>> covers = new ConcurrentHashMap<>();
    private final Map<String, String> coverInUse = new ConcurrentHashMap<>();
    /** users who proved their bound phone (001006 codeSource 5) and may bind another one */
    private final Set<String> phoneVerified = ConcurrentHashMap.newKeySet();

    private MeApi(ServiceServer server, JsonObject catalogue) {
        this.store = server.store;
        this.catalogue = catalogue;
    }

    static void install(ServiceServer server, JsonObject catalogue) {
        MeApi m = new MeApi(server, catalogue);
        server.api("020010", true, m::counters);
        server.api("016003", true, m::praises);
        server.api("002010", true, m::avatar);
        server.api("002011", true, m::email);
        server.api("002012", true, m::setting);
        server.api("002013", true, m::field);
        server.api("002014", true, m::nickName);
        server.api("002024", true, m::perfect);
        server.api("102001", true, m::netSwitch);
        server.api("002020", true, m::phoneState);
        server.api("002021", true, m::boundPhoneCode);
        server.api("002022", true, m::newPhoneCode);
        server.api("001006", true, m::checkPhoneCode);
        server.api("027004", true, m::coverList);
        server.api("027001", true, m::buyCover);
        server.api("027003", true, m::useCover);
        server.api("027002", true, m::ownCover);
    }

    private int score(Store.User u) {
        return scores.computeIfAbsent(u.id, k -> catalogue.get("startScore").getAsInt());
    }

    /** 020010: praises received and points (attrs.praise, attrs.score). */
    private Reply counters(Call c) {
        return new Reply().attr("praise", store.current(c.user().id, "praise").size()).attr("score", score(c.user()));
    }

    /** 016003 {page from 0, type 1 received / 2 given}: domains {count, praiseList[{name, headIcon, anonymous, date, remark}]}. */
    private Reply praises(Call c) {
        Store.User me = c.user();
        JsonArray all = new JsonArray();
        if ("2".equals(c.str("type"))) {
            for (Store.User u : store.users.values()) {
                for (JsonObject p : store.current(u.id, "praise")) {
                    if (me.archiveId.equals(p.get("fromArchiveId").getAsString())) {
                        all.add(praise(p, u.nickName, u.headIcon));
                    }
                }
            }
        } else {
            for (JsonObject p : store.current(me.id, "praise")) {
                all.add(praise(p, p.get("nickName").getAsString(), p.get("headIcon").getAsString()));
            }
        }
        return new Reply().domain("count", new JsonPrimitive(all.size()))
                .domain("praiseList", HomeApi.page(all, HomeApi.number(c, "page", 0), PAGE));
    }

    /** A row of 016003 from a praise ContactsApi recorded (016001), shown with the other person's name and icon. */
    private static JsonObject praise(JsonObject p, String name, String headIcon) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("headIcon", headIcon);
        o.addProperty("anonymous", p.get("anonymous").getAsString());
        o.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(p.get("time").getAsLong())));
        o.addProperty("remark", p.get("remark").getAsString());
        return o;
    }

    /** 002010 {headIcon, mainUrl}: the uploaded avatar, small and big. */
    private Reply avatar(Call c) throws Failure {
        if (c.str("headIcon").isEmpty()) {
            throw new Failure(1, "头像地址为空");
        }
        c.user().headIcon = c.str("headIcon");
        profile(c.user(), "mainUrl", new JsonPrimitive(c.str("mainUrl")));
        return new Reply();
    }

    /** 002011 {email}. */
    private Reply email(Call c) throws Failure {
        String email = c.str("email").trim();
        if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Failure(1, "邮箱格式不正确");
        }
        c.user().email = email;
        return new Reply();
    }

    /** 002012: one of sex, areaId, isPublic (card visible), isPass (friend requests need verification). */
    private Reply setting(Call c) throws Failure {
        Store.User u = c.user();
        if (c.attrs.has("sex")) {
            u.sex = c.str("sex");
        } else if (c.attrs.has("areaId")) {
            u.areaId = c.str("areaId");
        } else if (c.attrs.has("isPublic")) {
            u.isPublic = c.str("isPublic");
        } else if (c.attrs.has("isPass")) {
            u.isPass = c.str("isPass");
        } else {
            throw new Failure(1, "不支持修改该项");
        }
        return new Reply();
    }

    /** 002013 {fieldName, <fieldName>}: realName, enterpriseName, departmentName or postionName. */
    private Reply field(Call c) throws Failure {
        Store.User u = c.user();
        String value = c.str(c.str("fieldName")).trim();
        switch (c.str("fieldName")) {
            case "realName":
                u.realName = value;
                break;
            case "enterpriseName":
                u.enterpriseName = value;
                break;
            case "departmentName":
                u.departmentName = value;
                break;
            case "postionName":
                u.postionName = value;
                break;
            default:
                throw new Failure(1, "不支持修改该项");
        }
        return new Reply();
    }

    private static String nick(Call c) throws Failure {
        String nick = c.str("nickName").trim();
        if (nick.isEmpty()) {
            throw new Failure(1, "昵称不能为空");
        }
        return nick;
    }

    /** 002014 {nickName}. */
    private Reply nickName(Call c) throws Failure {
        c.user().nickName = nick(c);
        return new Reply();
    }

    /** 002024 {headIconSmall, headIconBig, nickName, areaId}: the profile asked before shake, post and share. */
    private Reply perfect(Call c) throws Failure {
        String nick = nick(c);
        if (c.str("headIconSmall").isEmpty() || c.str("areaId").isEmpty()) {
            throw new Failure(1, "请上传头像并选择地区");
        }
        Store.User u = c.user();
        u.nickName = nick;
        u.headIcon = c.str("headIconSmall");
        u.areaId = c.str("areaId");
        profile(u, "mainUrl", new JsonPrimitive(c.str("headIconBig")));
        return new Reply();
    }

    /** 102001 {netSwitch}: videos play by themselves on mobile data. */
    private Reply netSwitch(Call c) {
        profile(c.user(), "netSwitch", new JsonPrimitive(c.attrs.has("netSwitch") && c.attrs.get("netSwitch").getAsBoolean()));
        return new Reply();
    }

    /**
     * A userInfo field that Store.User does not hold (mainUrl: the big avatar; netSwitch), kept as
     * the item {key: value} of the Store list "profile".
     */
    private void profile(Store.User u, String key, JsonElement value) {
        JsonObject item = new JsonObject();
        item.add(key, value);
        store.record(u.id, "profile", key, item, true);
    }

    /** 002020: whether a phone is bound (domains.isAuthorized "1"/"0") and which. */
    private Reply phoneState(Call c) {
        String phone = c.user().mobilePhone;
        return new Reply().domain("isAuthorized", new JsonPrimitive(phone.isEmpty() ? "0" : "1"))
                .domain("mobilePhone", new JsonPrimitive(phone));
    }

    /** 002021 {mobilePhone}: an SMS code to the bound phone, to prove it before a change. */
    private Reply boundPhoneCode(Call c) throws Failure {
        String phone = c.str("mobilePhone").trim();
        if (phone.isEmpty() || !phone.equals(c.user().mobilePhone)) {
            throw new Failure(1, "与绑定的手机号不一致");
        }
        store.sendSmsCode(phone, "verify bound phone");
        return new Reply();
    }

    /** 002022 {mobilePhone, isAuthorized}: an SMS code to the phone to bind ("1": replacing the bound one). */
    private Reply newPhoneCode(Call c) throws Failure {
        String phone = c.str("mobilePhone").trim();
        Store.User u = c.user();
        if (!phone.matches("1\\d{10}")) {
            throw new Failure(1, "请输入正确的手机号");
        }
        Store.User owner = store.byPhone(phone);
        if (owner != null && owner != u) {
            throw new Failure(1, "该手机号已被其他账号绑定");
        }
        if (!u.mobilePhone.isEmpty() && !phone.equals(u.mobilePhone) && !phoneVerified.contains(u.id)) {
            throw new Failure(1, "请先验证原手机号");
        }
        store.sendSmsCode(phone, "bind phone");
        return new Reply();
    }

    /** 001006 {mobilePhone, verificationCode, codeSource}: "5" proves the bound phone, "6" binds the phone. */
    private Reply checkPhoneCode(Call c) throws Failure {
        String phone = c.str("mobilePhone").trim();
        Store.User u = c.user();
        if (!store.useSmsCode(phone, c.str("verificationCode").trim())) {
            throw new Failure(1, "验证码错误或已过期");
        }
        if ("5".equals(c.str("codeSource"))) {
            if (!phone.equals(u.mobilePhone)) {
                throw new Failure(1, "与绑定的手机号不一致");
            }
            phoneVerified.add(u.id);
        } else {
            Store.User owner = store.byPhone(phone);
            if (owner != null && owner != u) {
                throw new Failure(1, "该手机号已被其他账号绑定");
            }
            if (u.loginName.equals(u.mobilePhone)) {
                u.loginName = phone;
            }
            u.mobilePhone = phone;
            phoneVerified.remove(u.id);
        }
        return new Reply();
    }

    private JsonObject cover(Call c) throws Failure {
        for (JsonElement e : catalogue.getAsJsonArray("covers")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(c.str("id"))) {
                return e.getAsJsonObject();
            }
        }
        throw new Failure(1, "封面不存在");
    }

    private Set<String> owned(Store.User u) {
        return covers.computeIfAbsent(u.id, k -> ConcurrentHashMap.newKeySet());
    }

    /** 027004 {page from 0}: the covers, status 0 on offer, 1 bought, 2 in use. */
    private Reply coverList(Call c) {
        Store.User u = c.user();
        JsonArray all = new JsonArray();
        for (JsonElement e : catalogue.getAsJsonArray("covers")) {
            JsonObject cover = e.getAsJsonObject();
            String id = cover.get("id").getAsString();
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("title", cover.get("title").getAsString());
            o.addProperty("imageUrl", c.base + "/seed/" + cover.get("image").getAsString() + ".png");
            o.addProperty("price", cover.get("price").getAsInt());
            o.addProperty("status", id.equals(coverInUse.get(u.id)) ? 2 : owned(u).contains(id) ? 1 : 0);
            all.add(o);
        }
        return new Reply().domain("infos", HomeApi.page(all, HomeApi.number(c, "page", 0), PAGE));
    }

    /** 027001 {id}: buys a cover with points. */
    private Reply buyCover(Call c) throws Failure {
        Store.User u = c.user();
        JsonObject cover = cover(c);
        int price = cover.get("price").getAsInt();
        synchronized (scores) {
            if (!owned(u).contains(c.str("id"))) {
                if (score(u) < price) {
                    throw new Failure(1, "积分不足");
                }
                scores.put(u.id, score(u) - price);
                owned(u).add(c.str("id"));
            }
        }
        return new Reply();
    }

    /** 027003 {id}: a free or bought cover becomes the profile background. */
    private Reply useCover(Call c) throws Failure {
        Store.User u = c.user();
        JsonObject cover = cover(c);
        if (cover.get("price").getAsInt() > 0 && !owned(u).contains(c.str("id"))) {
            throw new Failure(1, "请先兑换该封面");
        }
        u.backgroundImg = c.base + "/seed/" + cover.get("image").getAsString() + ".png";
        coverInUse.put(u.id, c.str("id"));
        return new Reply();
    }

    /** 027002 {backgroundImg}: an uploaded picture becomes the profile background. */
    private Reply ownCover(Call c) throws Failure {
        if (c.str("backgroundImg").isEmpty()) {
            throw new Failure(1, "封面地址为空");
        }
        c.user().backgroundImg = c.str("backgroundImg");
        coverInUse.remove(c.user().id);
        return new Reply();
    }
}
