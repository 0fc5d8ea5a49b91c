/*
 * Stand-in for the service's public-account and app codes: categories 007011,
 * lists 007008, search 007013, details and menus 007009, follow 007003/007010, unfollow 007004,
 * the user's lists 007015, recommendations 007014 and 110001. The accounts are the catalogue's
 * (stubs/server/catalogue.json); following one adds it to the user's "attention" list (an app,
 * isService 1, to the "service" list) in Store, which the sync 001003 reports. The chat
 * component answers an account's messages with its autoReply (Store.publicAccounts).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import stubs.server.ServiceServer.Call;
import stubs.server.ServiceServer.Failure;
import stubs.server.ServiceServer.Reply;

class PublicApi {
    private static final int PAGE = 10;

    private final Store store;
    private final JsonObject catalogue;
    private final Map<String, JsonObject> accounts = new LinkedHashMap<>();
    /** "userId accountId" of the recommendations 007014 made, each made once */
    private final Set<String> recommended = ConcurrentHashMap.newKeySet();
    private final long created = System.currentTimeMillis();

    private PublicApi(ServiceServer server, JsonObject catalogue) {
        this.store = server.store;
        this.catalogue = catalogue;
        for (JsonElement e : catalogue.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            accounts.put(a.get("accountId").getAsString(), a);
            store.publicAccounts.put(a.get("accountId").getAsString(), a);
        }
    }

    static void install(ServiceServer server, JsonObject catalogue) {
        PublicApi p = new PublicApi(server, catalogue);
        server.api("007011", false, p::categories);
        server.api("007008", false, p::list);
        server.api("007013", false, p::search);
        server.api("007009", false, p::details);
        server.api("007003", true, p::follow);
        server.api("007010", true, p::follow);
        server.api("007004", true, p::unfollow);
        server.api("007015", true, p::myLists);
        server.api("007014", true, p::recommend);
        server.api("110001", true, p::recommendations);
    }

    /** The Store list an account is followed in. */
    private static String list(JsonObject a) {
        return "1".equals(a.get("isService").getAsString()) ? "service" : "attention";
    }

    private boolean follows(Call c, JsonObject a) {
        return c.session != null && store.has(c.user().id, list(a), a.get("accountId").getAsString());
    }

    private JsonObject account(Call c) throws Failure {
        JsonObject a = accounts.get(c.str("accountId"));
        if (a == null) {
            throw new Failure(1, "公众号不存在");
        }
        return a;
    }

    private static String icon(Call c, JsonObject a) {
        return c.base + "/seed/" + a.get("icon").getAsString() + ".png";
    }

    /** The short form of the lists (PublicAccountParser.parseAttentionAccount). */
    private JsonObject row(Call c, JsonObject a) {
        String id = a.get("accountId").getAsString();
        int count = 0;
        for (Store.User u : store.users.values()) {
            count += store.has(u.id, list(a), id) ? 1 : 0;
        }
        JsonObject o = new JsonObject();
        o.addProperty("accountId", id);
        o.addProperty("accountName", a.get("accountName").getAsString());
        o.addProperty("accountIntro", a.get("accountIntro").getAsString());
        o.addProperty("accountIcon", icon(c, a));
        o.addProperty("accountSmallIcon", icon(c, a));
        o.addProperty("accountJid", id + "@nxincomponent." + Store.IM_DOMAIN);
        o.addProperty("accountType", "1");
        o.addProperty("accountForce", "0");
        o.addProperty("attentionCount", String.valueOf(count));
        o.addProperty("subscriptionFlag", follows(c, a) ? "1" : "2");
        return o;
    }

    /** The full form (PublicAccountParser.parsePublicAccount / parseAccount). */
    private JsonObject full(Call c, JsonObject a) {
        String id = a.get("accountId").getAsString();
        JsonObject o = row(c, a);
        o.remove("attentionCount");
        o.addProperty("manager", a.get("manager").getAsString());
        o.addProperty("contact", a.get("contact").getAsString());
        o.addProperty("isEnable", "1");
        o.addProperty("isService", a.get("isService").getAsString());
        o.addProperty("serviceUrl", HomeApi.fill(a.get("serviceUrl"), c.base).getAsString());
        o.addProperty("adviseUrl", c.base + "/h5/advise?accountId=" + id);
        o.addProperty("messageUrl", c.base + "/h5/messages?accountId=" + id);
        o.addProperty("isCanFocus", "1");
        o.addProperty("attachMenu", "1");
        o.addProperty("isHidden", "0");
        o.addProperty("accountVersion", "1");
        o.addProperty("createTime", String.valueOf(created));
        return o;
    }

    private JsonArray rows(Call c, Iterable<JsonObject> list) {
        JsonArray a = new JsonArray();
        list.forEach(x -> a.add(row(c, x)));
        return a;
    }

    /** 007011: the categories (domains.categoryList {id, categoryName}). */
    private Reply categories(Call c) {
        return new Reply().domain("categoryList", catalogue.get("categories").deepCopy());
    }

    /** 007008 {currentPage from 1, categoryId, attention}: a category's accounts, 10 a page; attention "2" leaves out those followed. */
    private Reply list(Call c) {
        JsonArray all = new JsonArray();
        for (JsonObject a : accounts.values()) {
            if (a.get("categoryId").getAsString().equals(c.str("categoryId"))
                    && !("2".equals(c.str("attention")) && follows(c, a))) {
                all.add(row(c, a));
            }
        }
        return new Reply().domain("publicAccountList", HomeApi.page(all, HomeApi.number(c, "currentPage", 1) - 1, PAGE));
    }

    /** 007013 {accountName, attention}: the accounts whose name holds the text. */
    private Reply search(Call c) {
        String text = c.str("accountName").trim().toLowerCase();
        JsonArray found = new JsonArray();
        for (JsonObject a : accounts.values()) {
            if (a.get("accountName").getAsString().toLowerCase().contains(text)
                    && !("2".equals(c.str("attention")) && follows(c, a))) {
                found.add(row(c, a));
            }
        }
        return new Reply().domain("publicAccountList", found);
    }

    /** 007009 {accountId, accountVersionId}: the account and its menus. */
    private Reply details(Call c) throws Failure {
        JsonObject a = account(c);
        return new Reply().domain("publicAccount", full(c, a)).domain("menulist", HomeApi.fill(a.get("menulist"), c.base));
    }

    /** 007003 / 007010 {accountId}: follow; the reply is the account as 007009 gives it. */
    private Reply follow(Call c) throws Failure {
        JsonObject a = account(c);
        JsonObject item = full(c, a);
        item.addProperty("subscriptionFlag", "1");
        item.addProperty("forceTime", String.valueOf(System.currentTimeMillis()));
        item.add("menulist", HomeApi.fill(a.get("menulist"), c.base));
        store.record(c.user().id, list(a), a.get("accountId").getAsString(), item, true);
        return details(c);
    }

    /** 007004 {accountId}: unfollow. */
    private Reply unfollow(Call c) throws Failure {
        JsonObject a = account(c);
        if (!follows(c, a)) {
            throw new Failure(1, "尚未关注该公众号");
        }
        JsonObject item = new JsonObject();
        item.addProperty("accountId", a.get("accountId").getAsString());
        store.record(c.user().id, list(a), a.get("accountId").getAsString(), item, false);
        return new Reply();
    }

    /** 007015: the user's followed accounts and apps, as the sync lists carry them. */
    private Reply myLists(Call c) {
        String id = c.user().id;
        return new Reply()
                .domain("addAttentionAccountList", AccountApi.array(store.current(id, "attention")))
                .domain("addServiceList", AccountApi.array(store.current(id, "service")))
                .domain("delAttentionAccountList", new JsonArray()).domain("delServiceList", new JsonArray())
                .domain("hiddenAccountList", new JsonArray());
    }

    private static JsonObject summary(Call c, JsonObject a) {
        JsonObject o = new JsonObject();
        o.addProperty("accountId", a.get("accountId").getAsString());
        o.addProperty("name", a.get("accountName").getAsString());
        o.addProperty("summary", a.get("accountIntro").getAsString());
        o.addProperty("icon", icon(c, a));
        return o;
    }

    /** 007014: one recommended account the user does not follow (domains.account), each once. */
    private Reply recommend(Call c) {
        Reply r = new Reply();
        for (JsonObject a : accounts.values()) {
            if (a.get("recommend").getAsBoolean() && !follows(c, a)
                    && recommended.add(c.user().id + " " + a.get("accountId").getAsString())) {
                return r.domain("account", summary(c, a));
            }
        }
        return r;
    }

    /** 110001: the recommended accounts the user does not follow (domains.infos). */
    private Reply recommendations(Call c) {
        JsonArray infos = new JsonArray();
        for (JsonObject a : accounts.values()) {
            if (a.get("recommend").getAsBoolean() && !follows(c, a)) {
                infos.add(summary(c, a));
            }
        }
        return new Reply().domain("infos", infos);
    }
}
