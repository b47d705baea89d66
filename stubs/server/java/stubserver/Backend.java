/*
 * Stands for the app's company API server (its business logic and database) and for the WeChat
 * sign-in server's accounts: what POST /api/<method> and GET /wechat/sns/... answer, over the data
 * in seed.json. StubServer does the HTTP side. The SMS gateway is replaced by printing the code.
 *
 * Seed conventions: "{base}" in seed.json becomes http://127.0.0.1:<port> when loaded; keys that
 * start with "_" stay on the server (designer skills and company, the owner of a signing, the
 * class and type of goods and posts, a user's third-party account) and are never sent.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Backend {

    static final String OK = "B10000";
    static final String FAIL = "B20000";
    /** GoodsTypeModel.dataSource of a type whose list is blog posts; any other value lists goods. */
    static final String BLOG_SOURCE = "2";

    private final String base;
    private final String seedText;
    private final Set<String> files = new LinkedHashSet<>();
    private final SecureRandom random = new SecureRandom();

    private JsonObject db;
    /** phone -> the SMS code that can still log in (removed once used). */
    private final Map<String, String> codes = new HashMap<>();
    /** phone -> the last SMS code sent to it, used or not. */
    private final Map<String, String> issued = new HashMap<>();
    /** token -> userId of the signed-in session. */
    private final Map<String, String> tokens = new HashMap<>();
    /** WeChat access_token -> WeChat account. */
    private final Map<String, JsonObject> wxTokens = new HashMap<>();
    /** method -> msg for methods a test made fail. */
    private final Map<String, String> failures = new HashMap<>();
    private int nextUserId;

    Backend(String base) throws IOException {
        this.base = base;
        try (InputStream in = Backend.class.getResourceAsStream("/stubserver/seed.json")) {
            if (in == null) {
                throw new IOException("stubserver/seed.json is not on the class path");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            String text = out.toString(StandardCharsets.UTF_8);
            Matcher m = Pattern.compile("\\{base}/files/([A-Za-z0-9_.-]+)").matcher(text);
            while (m.find()) {
                files.add(m.group(1));
            }
            seedText = text.replace("{base}", base);
        }
        reset();
    }

    /** Back to the seed: users, codes, tokens, versions and failures as loaded. */
    synchronized void reset() {
        db = new JsonParser().parse(seedText).getAsJsonObject();
        codes.clear();
        issued.clear();
        tokens.clear();
        wxTokens.clear();
        failures.clear();
        int max = 20000;
        for (JsonObject u : list("users")) {
            max = Math.max(max, Integer.parseInt(u.get("userId").getAsString()));
        }
        nextUserId = max + 1;
    }

    /** File names under /files/ that the seed refers to (placeholder images). */
    Set<String> files() {
        return files;
    }

    /** Title of a page under /pages/<name>.html, or null. */
    synchronized String pageTitle(String name) {
        JsonElement t = db.getAsJsonObject("pages").get(name);
        return t == null ? null : t.getAsString();
    }

    synchronized String lastCode(String phone) {
        return issued.get(phone);
    }

    synchronized String userIdOfToken(String token) {
        return tokens.get(token);
    }

    synchronized JsonObject user(String userId) {
        JsonObject u = findUser(userId);
        return u == null ? null : u.deepCopy();
    }

    /** Sets forceUpdate of the newest version. */
    synchronized void setForceUpdate(boolean force) {
        newestVersion().addProperty("forceUpdate", force);
    }

    synchronized void setFailure(String method, String msg) {
        if (msg == null) {
            failures.remove(method);
        } else {
            failures.put(method, msg);
        }
    }

    /**
     * Answers POST /api/<method>; null for an unknown method. Values are read as strings, so
     * appVersion's numeric curVersion reads as "2".
     */
    synchronized JsonObject api(String method, JsonObject body, String token) {
        Map<String, String> p = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            if (!e.getValue().isJsonNull()) {
                p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        }
        if (failures.containsKey(method)) {
            return fail(failures.get(method));
        }
        switch (method) {
            case "sendVailCodeMsg":
                return sendVailCodeMsg(p);
            case "validCodeLogin":
                return validCodeLogin(p);
            case "thirdLogin":
                return thirdLogin(p);
            case "logout":
                if (token == null || tokens.remove(token) == null) {
                    return fail("未登录或登录已失效");
                }
                return ok(null);
            case "queryUserInfo":
            case "updateUserInfo":
            case "uploadHeadImage":
                return userMethod(method, p);
            case "queryDesignerCondition":
                return ok(db.get("designConditions"));
            case "queryDesignerPage":
                return queryDesignerPage(p);
            case "queryProgByDesignerId":
                return designerItems(p, "designerCases", "designUserId");
            case "queryBlogByUserId":
                return designerItems(p, "designerBlogs", "userId");
            case "queryEvaluateByUserId":
                return designerItems(p, "designerEvaluations", "objectId");
            case "querySignInfoByUserId":
                return designerItems(p, "designerSignings", "_designerId");
            case "homePage":
                return ok(db.get("homePage"));
            case "queryAdvertise":
                return ok(db.get("launch"));
            case "getAppCallHtmlUrl":
                return ok(db.get("htmlUrls"));
            case "queryGoodsType":
                return ok(db.get("goodsClasses"));
            case "queryGoodsInfo":
                return queryGoodsInfo(p);
            case "appVersion":
                return appVersion(p);
            case "feedbackProblem":
                if (empty(p.get("content"))) {
                    return fail("请输入反馈内容");
                }
                System.out.println("[stub] feedback " + body);
                return ok(null);
            case "uploadDeviceInfo":
            case "uploadCurrentLocation":
            case "saveUserDeviceInfo":
                System.out.println("[stub] " + method + " " + body);
                return ok(null);
            default:
                return null;
        }
    }

    private JsonObject sendVailCodeMsg(Map<String, String> p) {
        String phone = p.get("phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return fail("请输入正确的手机号");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        issued.put(phone, code);
        System.out.println("[stub sms] " + phone + " 验证码 " + code);
        return ok(null);
    }

    private JsonObject validCodeLogin(Map<String, String> p) {
        String phone = p.get("phone");
        String code = codes.get(phone);
        if (code == null || !code.equals(p.get("vaildCode"))) {
            return fail("验证码错误");
        }
        codes.remove(phone);
        JsonObject user = first(list("users"), u -> phone.equals(str(u, "phone")));
        if (user == null) {
            user = newUser("用户" + phone.substring(7), phone, db.get("defaultHead").getAsString(), "");
        }
        return ok(login(user));
    }

    private JsonObject thirdLogin(Map<String, String> p) {
        String source = p.get("source");
        String thirdId = p.get("thirdId");
        if (empty(source) || empty(thirdId)) {
            return fail("第三方账号信息不完整");
        }
        JsonObject user = first(list("users"), u -> source.equals(str(u, "_source")) && thirdId.equals(str(u, "_thirdId")));
        if (user == null) {
            user = newUser(p.get("userName"), "", p.get("head"), p.get("sex"));
            user.addProperty("_source", source);
            user.addProperty("_thirdId", thirdId);
        }
        return ok(login(user));
    }

    private JsonObject userMethod(String method, Map<String, String> p) {
        JsonObject user = findUser(p.get("userId"));
        if (user == null) {
            return fail("用户不存在");
        }
        if ("updateUserInfo".equals(method)) {
            // Keys the app leaves out (null fields) keep their stored values.
            for (String key : new String[]{"userName", "phone", "head", "address", "sex", "specialSign"}) {
                if (p.containsKey(key)) {
                    user.addProperty(key, p.get(key));
                }
            }
        } else if ("uploadHeadImage".equals(method)) {
            if (empty(p.get("head"))) {
                return fail("头像地址不能为空");
            }
            user.addProperty("head", p.get("head"));
        }
        return ok(user);
    }

    private JsonObject queryDesignerPage(Map<String, String> p) {
        String city = p.get("cityCode");
        String skill = p.get("skillCode");
        String company = p.get("companyId");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject d : list("designers")) {
            if (!empty(city) && !city.equals(str(d, "city"))) {
                continue;
            }
            if (!empty(skill) && !d.getAsJsonArray("_skills").contains(new JsonPrimitive(skill))) {
                continue;
            }
            if (!empty(company) && !company.equals(str(d, "_companyId"))) {
                continue;
            }
            found.add(d);
        }
        JsonArray page = page(found, p);
        if (page == null) {
            return fail("分页参数错误");
        }
        JsonObject data = new JsonObject();
        data.add("list", page);
        return ok(data);
    }

    /** A designer's cases, posts, evaluations or signings: items of seed list whose field is the designer's userId. */
    private JsonObject designerItems(Map<String, String> p, String seedList, String field) {
        String userId = p.get("userId");
        if (first(list("designers"), d -> str(d, "userId").equals(userId)) == null) {
            return fail("设计师不存在");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : list(seedList)) {
            if (userId.equals(str(o, field))) {
                found.add(o);
            }
        }
        JsonArray page = page(found, p);
        return page == null ? fail("分页参数错误") : ok(page);
    }

    private JsonObject queryGoodsInfo(Map<String, String> p) {
        String gcId = p.get("gcId");
        String typeId = p.get("typeId");
        JsonObject type = null;
        JsonObject gc = first(list("goodsClasses"), c -> str(c, "gcId").equals(gcId));
        if (gc != null) {
            for (JsonElement t : gc.getAsJsonArray("goodsTypes")) {
                if (str(t.getAsJsonObject(), "typeId").equals(typeId)) {
                    type = t.getAsJsonObject();
                }
            }
        }
        if (type == null) {
            return fail("商品分类不存在");
        }
        // The sent dataSource decides; when the app sends none, the type's own one does.
        String source = empty(p.get("dataSource")) ? str(type, "dataSource") : p.get("dataSource");
        boolean blog = BLOG_SOURCE.equals(source);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : list(blog ? "productBlogs" : "goods")) {
            if (gcId.equals(str(o, "_gcId")) && typeId.equals(str(o, "_typeId"))) {
                found.add(o);
            }
        }
        JsonArray page = page(found, p);
        if (page == null) {
            return fail("分页参数错误");
        }
        JsonObject data = new JsonObject();
        data.add("goodsInfos", blog ? new JsonArray() : page);
        data.add("productBlog", blog ? page : new JsonArray());
        return ok(data);
    }

    private JsonObject appVersion(Map<String, String> p) {
        int cur;
        try {
            cur = (int) Double.parseDouble(p.get("curVersion"));
        } catch (RuntimeException e) {
            return fail("版本号错误");
        }
        JsonObject newest = newestVersion();
        // No data when the app is current: the app then shows no dialog.
        return ok(Integer.parseInt(str(newest, "version")) > cur ? newest : null);
    }

    /** WeChat: turns a code listed in the seed's wechatAccounts into an access token. */
    synchronized JsonObject wechatAccessToken(String code) {
        // A seed code can be exchanged any number of times and never times out, unlike WeChat,
        // which accepts each authorization code once and only for a few minutes.
        JsonObject account = empty(code) ? null : first(list("wechatAccounts"), a -> code.equals(str(a, "code")));
        if (account == null) {
            return wxError(40029, "invalid code");
        }
        String token = newToken();
        wxTokens.put(token, account);
        JsonObject r = new JsonObject();
        r.addProperty("access_token", token);
        // expires_in says 7200 seconds, but the token kept in wxTokens never lapses here and only
        // reset() drops it, whereas WeChat rejects an access token once that time has passed.
        r.addProperty("expires_in", 7200);
        r.addProperty("refresh_token", newToken());
        r.addProperty("openid", str(account, "openid"));
        // The scope is fixed at snsapi_userinfo whatever the app asked for when authorising, while
        // WeChat reports the scope the user actually granted.
        r.addProperty("scope", "snsapi_userinfo");
        return r;
    }

    /** WeChat: the account of an access token, when the openid is that account's. */
    synchronized JsonObject wechatUserInfo(String accessToken, String openid) {
        JsonObject account = accessToken == null ? null : wxTokens.get(accessToken);
        if (account == null) {
            return wxError(40001, "invalid credential, access_token is invalid or not latest");
        }
        if (!str(account, "openid").equals(openid)) {
            return wxError(40003, "invalid openid");
        }
        // The answer is the seed account as stored, minus its code, so it carries whatever fields
        // the seed gives rather than WeChat's fixed set of profile fields.
        JsonObject r = account.deepCopy();
        r.remove("code");
        return r;
    }

    /** A fresh random token: 32 hex digits. */
    static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static JsonObject wxError(int code, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("errcode", code);
        r.addProperty("errmsg", msg);
        return r;
    }

    private JsonObject newUser(String name, String phone, String head, String sex) {
        String id = String.valueOf(nextUserId++);
        JsonObject u = new JsonObject();
        u.addProperty("userId", id);
        u.addProperty("userName", name);
        u.addProperty("phone", phone);
        u.addProperty("head", head);
        u.addProperty("address", "");
        u.addProperty("sex", sex);
        u.addProperty("userCode", "U" + id);
        u.addProperty("balance", "0.00");
        u.addProperty("birthday", "");
        u.addProperty("email", "");
        u.addProperty("idcard", "");
        u.addProperty("specialSign", "");
        u.addProperty("star", "");
        db.getAsJsonArray("users").add(u);
        return u;
    }

    /** A new session token for the user, as a LoginModel. */
    private JsonObject login(JsonObject user) {
        String token = newToken();
        tokens.put(token, str(user, "userId"));
        JsonObject m = new JsonObject();
        m.addProperty("userId", str(user, "userId"));
        m.addProperty("token", token);
        m.addProperty("phoneNum", str(user, "phone"));
        m.addProperty("userName", str(user, "userName"));
        return m;
    }

    private JsonObject findUser(String userId) {
        return userId == null ? null : first(list("users"), u -> userId.equals(str(u, "userId")));
    }

    private JsonObject newestVersion() {
        JsonObject newest = null;
        for (JsonObject v : list("versions")) {
            if (newest == null || Integer.parseInt(str(v, "version")) > Integer.parseInt(str(newest, "version"))) {
                newest = v;
            }
        }
        return newest;
    }

    /** Page pageNumber (from 1) of pageSize items (defaults 1 and 10); null for bad numbers. */
    private static JsonArray page(List<JsonObject> all, Map<String, String> p) {
        int number;
        int size;
        try {
            number = p.containsKey("pageNumber") ? Integer.parseInt(p.get("pageNumber")) : 1;
            size = p.containsKey("pageSize") ? Integer.parseInt(p.get("pageSize")) : 10;
        } catch (NumberFormatException e) {
            return null;
        }
        if (number < 1 || size < 1) {
            return null;
        }
        JsonArray out = new JsonArray();
        for (int i = (number - 1) * size; i < all.size() && i < number * size; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    private List<JsonObject> list(String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(key)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static JsonObject first(List<JsonObject> list, Predicate<JsonObject> test) {
        for (JsonObject o : list) {
            if (test.test(o)) {
                return o;
            }
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("code", OK);
        r.addProperty("msg", "成功");
        if (data != null) {
            r.add("data", strip(data));
        }
        return r;
    }

    private static JsonObject fail(String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("code", FAIL);
        r.addProperty("msg", msg);
        return r;
    }

    /** A copy without the server-only keys (those starting with "_"). */
    private static JsonElement strip(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                if (!m.getKey().startsWith("_")) {
                    out.add(m.getKey(), strip(m.getValue()));
                }
            }
            return out;
        }
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                out.add(strip(x));
            }
            return out;
        }
        return e;
    }
}
