/*
 * Stand-in for the browser app's servers: the account side of BackendServer. Users, SMS codes,
 * captcha images, tokens and first-login tickets (the user centre), bookmark and favourite sync,
 * followed events, comments with the replies that become messages, feedback, device
 * registrations and the statistics posts. All of it is in memory while the server runs; sign-in
 * accepts what this server issued (a WeChat code stands for the WeChat account's openid).
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

import static stub.backend.BackendServer.data;
import static stub.backend.BackendServer.empty;
import static stub.backend.BackendServer.esc;
import static stub.backend.BackendServer.fail;
import static stub.backend.BackendServer.map;
import static stub.backend.BackendServer.num;
import static stub.backend.BackendServer.ok;
import static stub.backend.BackendServer.result;
import static stub.backend.BackendServer.str;

class Accounts {
    private static final int EXPIRED = 13;

    static class User {
        long userId;
        String mobile, password, nickName, sex, birthday, area, avatarPath, openId, weixinNickName;
        byte[] avatar;
    }

    static class Comment {
        long id, newsId, userId, parentId;
        String nickName, headUrl, text;
        long time = System.currentTimeMillis();
    }

    private final BackendServer mServer;
    private final Random mRandom = new Random();
    private long mNextId = 1;
    private final Map<Long, User> mUsers = new LinkedHashMap<>();
    private final Map<String, Long> mTokens = new HashMap<>();
    /** First-login ticket → the identity still without an account: "mobile:..." or "wx:...". */
    private final Map<String, String> mTickets = new HashMap<>();
    private final Map<String, String> mSmsCodes = new HashMap<>();
    private final Map<String, String> mKaptcha = new HashMap<>();
    private final Map<String, Integer> mPasswordFailures = new HashMap<>();
    /** account → folderId → bookmark; account → newsId → favourite; account → attentionId → hasRead. */
    private final Map<Long, Map<Long, JsonObject>> mBookmarks = new HashMap<>();
    private final Map<Long, Map<Long, JsonObject>> mFavorites = new HashMap<>();
    private final Map<Long, Map<Long, Integer>> mFollows = new HashMap<>();
    private final List<Comment> mComments = new ArrayList<>();
    /** user → replies to that user's comments, newest last; "read" marks the seen ones. */
    private final Map<Long, List<Map<String, Object>>> mMessages = new HashMap<>();
    final List<JsonElement> mFeedback = new ArrayList<>();
    final Map<String, JsonObject> mDevices = new LinkedHashMap<>();
    final List<JsonElement> mStatistics = new ArrayList<>();
    private final JsonArray mEvents;
    private final JsonArray mSplash;

    Accounts(BackendServer server) throws IOException {
        mServer = server;
        mEvents = server.seed("follow.json").getAsJsonArray("events");
        mSplash = server.seed("home.json").getAsJsonArray("splash");
        loginRoutes(server);
        syncRoutes(server);
        otherRoutes(server);
    }

    // ---- users ----

    private User byMobile(String mobile) {
        return mUsers.values().stream().filter(u -> mobile != null && mobile.equals(u.mobile)).findFirst().orElse(null);
    }

    private User byOpenId(String openId) {
        return mUsers.values().stream().filter(u -> openId != null && openId.equals(u.openId)).findFirst().orElse(null);
    }

    private User byToken(String token) {
        Long id = token == null ? null : mTokens.get(token);
        return id == null ? null : mUsers.get(id);
    }

    private User create(String identity) {
        User user = new User();
        user.userId = mNextId++;
        attach(user, identity);
        user.nickName = user.mobile != null ? "User" + user.mobile.substring(Math.max(0, user.mobile.length() - 4)) : user.weixinNickName;
        mUsers.put(user.userId, user);
        return user;
    }

    /** Gives a user the identity of a first-login ticket. */
    private void attach(User user, String identity) {
        if (identity.startsWith("mobile:")) {
            user.mobile = identity.substring(7);
        } else {
            user.openId = identity.substring(3);
            user.weixinNickName = "WeChat user " + user.openId;
        }
    }

    private Map<String, Object> userJson(User u) {
        return map("_id", u.userId, "userId", u.userId, "nickName", u.nickName, "avatarPath", u.avatarPath, "address", u.area,
                "sex", u.sex, "birthday", u.birthday, "mobile", u.mobile, "weixinNickName", u.weixinNickName,
                "hasSetPassword", u.password == null ? 0 : 1);
    }

    /** UserResponse: {code, message, success, data: {token, firstLogin, user}}. */
    private Map<String, Object> login(User user, String message) {
        String token = "tk-" + UUID.randomUUID();
        mTokens.put(token, user.userId);
        Map<String, Object> answer = ok(message);
        answer.put("data", map("token", token, "firstLogin", false, "user", userJson(user)));
        return answer;
    }

    private Map<String, Object> firstLogin(String identity) {
        String ticket = "tkt-" + UUID.randomUUID();
        mTickets.put(ticket, identity);
        Map<String, Object> answer = ok("Welcome! Create an account or bind an existing one");
        answer.put("data", map("token", ticket, "firstLogin", true));
        return answer;
    }

    /** Checks and uses up the SMS code this server last sent to the mobile. */
    private boolean smsOk(String mobile, String code) {
        boolean ok = !empty(code) && code.equals(mSmsCodes.get(mobile));
        if (ok) {
            mSmsCodes.remove(mobile);
        }
        return ok;
    }

    /** Captcha after a wrong password: null when the request may go on, else the answer (11 needs one, -2 wrong one). */
    private Map<String, Object> kaptchaCheck(String mobile, String kaptcha) {
        if (mPasswordFailures.getOrDefault(mobile, 0) == 0) {
            return null;
        }
        if (empty(kaptcha)) {
            return fail(11, "Enter the characters in the picture");
        }
        return kaptcha.equalsIgnoreCase(mKaptcha.remove(mobile)) ? null : fail(-2, "The picture code is wrong");
    }

    private Map<String, Object> passwordLogin(JsonObject b, String ticket) {
        String mobile = str(b, "mobile");
        Map<String, Object> captcha = kaptchaCheck(mobile, str(b, "kaptcha"));
        if (captcha != null) {
            return captcha;
        }
        User user = byMobile(mobile);
        if (user == null || user.password == null || !user.password.equals(str(b, "password"))) {
            mPasswordFailures.merge(mobile, 1, Integer::sum);
            return fail(11, "Wrong phone number or password");
        }
        mPasswordFailures.remove(mobile);
        if (ticket != null) {
            attach(user, mTickets.remove(ticket));
        }
        return login(user, "Login successful");
    }

    private static String passwordProblem(JsonObject b) {
        String password = str(b, "password");
        if (empty(password)) {
            return "Enter a password";
        }
        return password.equals(str(b, "passwordConfirm")) ? null : "The passwords do not match";
    }

    private void loginRoutes(BackendServer s) {
        s.route("POST", "sms", r -> {
            JsonObject b = r.obj();
            String mobile = str(b, "mobile");
            int type = (int) num(b, "type");
            if ((type == 1 || type == 5) && byMobile(mobile) != null) {
                return fail(2, "This number is already registered");
            }
            if (type == 3 && byMobile(mobile) == null) {
                return fail(3, "No account uses this number");
            }
            String code = String.format("%06d", mRandom.nextInt(1000000));
            mSmsCodes.put(mobile, code);
            // The answer says the code was sent, but no text message goes out here: the code is
            // only printed and kept in mSmsCodes, where smsOk and the stub/sms route read it back.
            System.out.println("[stub backend] SMS code for " + mobile + ": " + code);
            return ok("The code has been sent");
        });
        s.route("GET", "stub/sms", r -> data(mSmsCodes.get(r.p("mobile"))));
        s.route("GET", "kaptcha", r -> kaptchaImage(r.p("mobile").replace("\"", "")));
        s.route("POST", "login/loginBySms", r -> {
            JsonObject b = r.obj();
            String mobile = str(b, "mobile");
            if (!smsOk(mobile, str(b, "code"))) {
                return fail(4, "Wrong verification code");
            }
            User user = byMobile(mobile);
            return user == null ? firstLogin("mobile:" + mobile) : login(user, "Login successful");
        });
        s.route("POST", "login/loginByPassword", r -> passwordLogin(r.obj(), null));
        s.route("POST", "login/loginByCode", r -> {
            String openId = str(r.obj(), "code");
            User user = byOpenId(openId);
            return user == null ? firstLogin("wx:" + openId) : login(user, "Login successful");
        });
        s.route("POST", "register/registerBySms", r -> {
            JsonObject b = r.obj();
            String mobile = str(b, "mobile");
            String problem = b.has("password") ? passwordProblem(b) : null;
            if (problem != null) {
                return fail(5, problem);
            }
            if (byMobile(mobile) != null) {
                return fail(2, "This number is already registered");
            }
            if (!smsOk(mobile, str(b, "code"))) {
                return fail(4, "Wrong verification code");
            }
            User user = create("mobile:" + mobile);
            user.password = str(b, "password");
            return login(user, "Registration successful");
        });
        s.route("POST", "register/registerBySmsValid", r -> {
            JsonObject b = r.obj();
            return str(b, "code") != null && str(b, "code").equals(mSmsCodes.get(str(b, "mobile"))) ? ok("success")
                    : fail(4, "Wrong verification code");
        });
        s.route("POST", "user/createUserByTicket", r -> {
            String identity = mTickets.remove(str(r.obj(), "token"));
            return identity == null ? fail(EXPIRED, "Your login has expired") : login(create(identity), "Account created");
        });
        s.route("POST", "user/bindUserBySms", r -> {
            JsonObject b = r.obj();
            String ticket = str(b, "token");
            String mobile = str(b, "mobile");
            if (!mTickets.containsKey(ticket)) {
                return fail(EXPIRED, "Your login has expired");
            }
            if (!smsOk(mobile, str(b, "code"))) {
                return fail(4, "Wrong verification code");
            }
            User user = byMobile(mobile) != null ? byMobile(mobile) : create("mobile:" + mobile);
            attach(user, mTickets.remove(ticket));
            return login(user, "Account bound");
        });
        s.route("POST", "user/bindUserByPassword", r -> {
            JsonObject b = r.obj();
            return mTickets.containsKey(str(b, "token")) ? passwordLogin(b, str(b, "token")) : fail(EXPIRED, "Your login has expired");
        });
        s.route("POST", "user/bindUserByOpen", r -> {
            JsonObject b = r.obj();
            String openId = str(b, "code");
            String identity = mTickets.remove(str(b, "token"));
            User user = byToken(str(b, "token"));
            if (user != null) {
                attach(user, "wx:" + openId);
                return login(user, "WeChat bound");
            }
            if (identity == null) {
                return fail(EXPIRED, "Your login has expired");
            }
            user = byOpenId(openId) != null ? byOpenId(openId) : create("wx:" + openId);
            attach(user, identity);
            return login(user, "Account bound");
        });
        s.route("POST", "user/setOpenByCode", r -> withUser(r.obj(), (u, b) -> {
            attach(u, "wx:" + str(b, "code"));
            return ok("WeChat bound");
        }));
        s.route("POST", "user/unbindUserByOpenAndType", r -> withUser(r.obj(), (u, b) -> {
            u.openId = null;
            u.weixinNickName = null;
            return ok("WeChat unbound");
        }));
        s.route("POST", "user/setPassword", r -> withUser(r.obj(), (u, b) -> {
            String problem = passwordProblem(b);
            if (problem != null) {
                return fail(5, problem);
            }
            u.password = str(b, "password");
            return ok("Password set");
        }));
        s.route("POST", "user/modifyPassword", r -> withUser(r.obj(), (u, b) -> {
            String problem = passwordProblem(b);
            if (u.password == null || !u.password.equals(str(b, "oldPassword"))) {
                return fail(6, "The old password is wrong");
            }
            if (problem != null) {
                return fail(5, problem);
            }
            u.password = str(b, "password");
            return ok("Password changed, please log in again");
        }));
        s.route("POST", "user/backPasswordBySms", r -> {
            JsonObject b = r.obj();
            // The "next step" of FindPasswordActivity and ChangeBindPhoneActivity checks the code
            // alone ("isValid", no password); the code stays valid for the step that follows.
            if (b.has("isValid") && b.get("isValid").getAsBoolean() && !b.has("password")) {
                String code = str(b, "code");
                return !empty(code) && code.equals(mSmsCodes.get(str(b, "mobile"))) ? ok("Code verified")
                        : fail(4, "Wrong verification code");
            }
            User user = byMobile(str(b, "mobile"));
            String problem = passwordProblem(b);
            if (user == null) {
                return fail(3, "No account uses this number");
            }
            if (problem != null) {
                return fail(5, problem);
            }
            if (!smsOk(user.mobile, str(b, "code"))) {
                return fail(4, "Wrong verification code");
            }
            user.password = str(b, "password");
            return ok("Password reset");
        });
        s.route("POST", "user/setMobileBySms", r -> withUser(r.obj(), (u, b) -> {
            String mobile = str(b, "mobile");
            if (byMobile(mobile) != null) {
                return fail(2, "This number is already registered");
            }
            if (!smsOk(mobile, str(b, "code"))) {
                return fail(4, "Wrong verification code");
            }
            u.mobile = mobile;
            return ok("Phone number changed");
        }));
        s.route("POST", "userInfo/viewBaseInfo", r -> withUser(r.obj(), (u, b) -> data(userJson(u))));
        s.route("POST", "userInfo/changeBaseInfo", r -> withUser(r.obj(), (u, b) -> {
            u.nickName = b.has("nickName") ? str(b, "nickName") : u.nickName;
            u.sex = b.has("sex") ? str(b, "sex") : u.sex;
            u.birthday = b.has("birthday") ? str(b, "birthday") : u.birthday;
            u.area = b.has("area") ? str(b, "area") : u.area;
            Map<String, Object> answer = data(userJson(u));
            answer.put("message", "Saved");
            return answer;
        }));
        s.route("POST", "userInfo/changeHeadIcon", r -> withUser(r.obj(), (u, b) -> {
            String base64 = str(b, "iconBase64");
            u.avatar = Base64.getMimeDecoder().decode(base64.substring(base64.indexOf(',') + 1));
            u.avatarPath = mServer.getBaseUrl() + "avatar/" + u.userId + "?v=" + System.currentTimeMillis();
            return data(userJson(u));
        }));
        s.route("GET", "avatar/{userId}", r -> {
            User user = mUsers.get(r.l("userId"));
            byte[] bytes = user == null || user.avatar == null ? new byte[0] : user.avatar;
            return new BackendServer.Page(bytes.length == 0 ? 404 : 200, bytes.length > 0 && bytes[0] == (byte) 0x89 ? "image/png" : "image/jpeg", bytes);
        });
    }

    interface UserAction {
        Object apply(User user, JsonObject body) throws Exception;
    }

    private static JsonObject tokenBody(String token) {
        JsonObject body = new JsonObject();
        body.addProperty("token", token);
        return body;
    }

    /** Runs an action for the user of the body's token; code 13 when the token is unknown. */
    private Object withUser(JsonObject body, UserAction action) throws Exception {
        User user = byToken(str(body, "token"));
        return user == null ? fail(EXPIRED, "Your login has expired") : action.apply(user, body);
    }

    /** A new captcha for the mobile: four digits drawn as seven-segment figures (header X-Kaptcha holds them too). */
    private BackendServer.Page kaptchaImage(String mobile) throws IOException {
        String code = String.format("%04d", mRandom.nextInt(10000));
        mKaptcha.put(mobile, code);
        int[] segments = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        int[][] bars = {{4, 0, 12, 3}, {16, 3, 3, 12}, {16, 18, 3, 12}, {4, 30, 12, 3}, {1, 18, 3, 12}, {1, 3, 3, 12}, {4, 15, 12, 3}};
        BufferedImage image = new BufferedImage(100, 44, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xEEF2F5));
        g.fillRect(0, 0, 100, 44);
        g.setColor(new Color(0x34495E));
        for (int i = 0; i < 4; i++) {
            int bits = segments[code.charAt(i) - '0'];
            for (int bar = 0; bar < 7; bar++) {
                if ((bits >> bar & 1) == 1) {
                    g.fillRect(8 + i * 23 + bars[bar][0], 5 + bars[bar][1], bars[bar][2], bars[bar][3]);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        BackendServer.Page page = new BackendServer.Page(200, "image/png", png.toByteArray());
        page.headers.put("X-Kaptcha", code);
        return page;
    }

    // ---- bookmarks and favourites ----

    private static JsonArray list(JsonObject body) {
        return body.has("attrList") && body.get("attrList").isJsonArray() ? body.getAsJsonArray("attrList") : new JsonArray();
    }

    /** Stores an item, its non-null fields over those already kept under the same key. */
    private static void put(Map<Long, JsonObject> store, long key, JsonObject item) {
        JsonObject kept = store.computeIfAbsent(key, k -> new JsonObject());
        item.entrySet().stream().filter(e -> !e.getValue().isJsonNull() && !e.getKey().equals("attrList"))
                .forEach(e -> kept.add(e.getKey(), e.getValue()));
    }

    private List<Object> bookmarks(long account) {
        List<Object> list = new ArrayList<>();
        for (JsonObject b : mBookmarks.getOrDefault(account, new LinkedHashMap<>()).values()) {
            list.add(map("accountId", account, "folderId", num(b, "folderId"), "icon", str(b, "icon"), "level", num(b, "level"),
                    "linkUrl", str(b, "linkUrl"), "name", str(b, "name"), "pid", num(b, "pid"), "pname", str(b, "pname"),
                    "title", str(b, "title"), "toHome", num(b, "toHome")));
        }
        return list;
    }

    private List<Object> favorites(long account) {
        List<Object> list = new ArrayList<>();
        for (JsonObject f : mFavorites.getOrDefault(account, new LinkedHashMap<>()).values()) {
            list.add(map("accountId", account, "duration", num(f, "duration"), "favoriteTime", num(f, "favoriteTime"),
                    "imageUrl", str(f, "imageUrl"), "newsContentAnswerId", num(f, "newsContentAnswerId"), "newsId", num(f, "newsId"),
                    "newsSource", str(f, "newsSource"), "newsType", num(f, "newsType"), "title", str(f, "title")));
        }
        return list;
    }

    /** Removes a bookmark folder or page and everything under it. */
    private static void removeBookmark(Map<Long, JsonObject> store, long folderId) {
        store.remove(folderId);
        new ArrayList<>(store.values()).stream().filter(b -> num(b, "pid") == folderId)
                .forEach(child -> removeBookmark(store, num(child, "folderId")));
    }

    private void syncRoutes(BackendServer s) {
        // Sync: the account's server list merged with the uploaded one; the app replaces its table with the answer.
        s.route("POST", "bookmark/synchronousData", r -> {
            JsonObject b = r.obj();
            Map<Long, JsonObject> store = mBookmarks.computeIfAbsent(num(b, "accountId"), k -> new LinkedHashMap<>());
            list(b).forEach(item -> put(store, num(item.getAsJsonObject(), "folderId"), item.getAsJsonObject()));
            return result(bookmarks(num(b, "accountId")));
        });
        s.route("POST", "favorites/synchronousFavorites", r -> {
            JsonObject b = r.obj();
            Map<Long, JsonObject> store = mFavorites.computeIfAbsent(num(b, "accountId"), k -> new LinkedHashMap<>());
            for (JsonElement item : list(b)) {
                if (num(item.getAsJsonObject(), "hasDisable") == 1) {
                    store.remove(num(item.getAsJsonObject(), "newsId"));
                } else {
                    put(store, num(item.getAsJsonObject(), "newsId"), item.getAsJsonObject());
                }
            }
            return result(favorites(num(b, "accountId")));
        });
        for (String path : new String[]{"bookmark/insertBookmark", "bookmark/updateBookmark"}) {
            s.route("POST", path, r -> {
                JsonObject b = r.obj();
                put(mBookmarks.computeIfAbsent(num(b, "accountId"), k -> new LinkedHashMap<>()), num(b, "folderId"), b);
                return ok("success");
            });
        }
        s.route("POST", "bookmark/moveBookmark", r -> {
            for (JsonElement item : list(r.obj())) {
                JsonObject b = item.getAsJsonObject();
                put(mBookmarks.computeIfAbsent(num(b, "accountId"), k -> new LinkedHashMap<>()), num(b, "folderId"), b);
            }
            return ok("success");
        });
        s.route("POST", "bookmark/deleteBookmark", r -> {
            for (JsonElement item : list(r.obj())) {
                JsonObject b = item.getAsJsonObject();
                removeBookmark(mBookmarks.getOrDefault(num(b, "accountId"), new HashMap<>()), num(b, "folderId"));
            }
            return ok("success");
        });
        for (String path : new String[]{"favorites/saveFavorites", "favorites/updateFavorites"}) {
            s.route("POST", path, r -> {
                JsonObject b = r.obj();
                put(mFavorites.computeIfAbsent(num(b, "accountId"), k -> new LinkedHashMap<>()), num(b, "newsId"), b);
                return ok("success");
            });
        }
        s.route("POST", "favorites/deleteFavorites", r -> {
            for (JsonElement item : list(r.obj())) {
                JsonObject f = item.getAsJsonObject();
                mFavorites.getOrDefault(num(f, "accountId"), new HashMap<>()).remove(num(f, "newsId"));
            }
            return ok("success");
        });
    }

    // ---- follows, comments, messages, the rest ----

    private Map<String, Object> event(JsonElement seed, long account) {
        JsonObject e = seed.getAsJsonObject();
        Integer hasRead = mFollows.getOrDefault(account, new HashMap<>()).get(num(e, "id"));
        return map("id", num(e, "id"), "newsId", num(e, "newsId"), "title", str(e, "title"), "viceTitle", str(e, "viceTitle"),
                "newsUrl", mServer.mContent.detailUrl(num(e, "newsId")), "status", hasRead == null ? 0 : 1,
                "hasRead", hasRead == null ? 0 : hasRead);
    }

    int commentCount(long newsId) {
        return (int) mComments.stream().filter(c -> c.newsId == newsId).count();
    }

    /** The comments on a news item (parentId 0), or the replies to one comment. */
    List<Comment> comments(long newsId, long parentId) {
        List<Comment> list = new ArrayList<>();
        mComments.stream().filter(c -> c.parentId == parentId && (parentId != 0 || c.newsId == newsId)).forEach(list::add);
        return list;
    }

    /** A comment as a list row; its link hands the comment (or reply) to the app's jsbridge. */
    String commentHtml(Comment c, String function) {
        long commentId = c.parentId == 0 ? c.id : c.parentId;
        Map<String, Object> js = map("commentId", String.valueOf(commentId), "replyId", c.parentId == 0 ? null : String.valueOf(c.id),
                "newsId", String.valueOf(c.newsId), "userId", String.valueOf(c.userId), "nickName", c.nickName,
                "url", mServer.getBaseUrl() + "news-web/reply.html?commentId=" + commentId);
        String label = c.parentId == 0 ? "Reply (" + comments(0, c.id).size() + ")" : "Reply";
        return "<li><b>" + esc(c.nickName) + "</b> " + esc(c.text) + " <a href=\"#\" onclick='" + function + "("
                + esc(BackendServer.GSON.toJson(js)) + ");return false'>" + label + "</a></li>";
    }

    Object replyPage(long commentId) throws IOException {
        Comment comment = mComments.stream().filter(c -> c.id == commentId).findFirst().orElse(null);
        if (comment == null) {
            return mServer.page("page.html", "title", "Not found", "htmlBody", "<p>This comment was deleted.</p>");
        }
        StringBuilder replies = new StringBuilder();
        comments(0, commentId).forEach(reply -> replies.append(commentHtml(reply, "reply")));
        return mServer.page("reply.html", "nickName", comment.nickName, "comment", comment.text, "time",
                new java.util.Date(comment.time).toString(), "count", comments(0, commentId).size(), "htmlReplies", replies.toString());
    }

    private Comment addComment(User user, long newsId, long parentId, String text) {
        Comment comment = new Comment();
        comment.id = mNextId++;
        comment.newsId = newsId;
        comment.parentId = parentId;
        comment.userId = user.userId;
        comment.nickName = user.nickName;
        comment.headUrl = user.avatarPath;
        comment.text = text;
        mComments.add(comment);
        return comment;
    }

    private static String decode(String base64) {
        return new String(Base64.getMimeDecoder().decode(base64 == null ? "" : base64), StandardCharsets.UTF_8);
    }

    private void otherRoutes(BackendServer s) {
        s.route("POST", "attentionApp/getAllAttention", r -> {
            JsonObject b = r.obj();
            int size = num(b, "size") > 0 ? (int) num(b, "size") : 20;
            int from = (int) Math.max(0, num(b, "index") - 1) * size;
            List<Object> page = new ArrayList<>();
            for (int i = from; i < Math.min(mEvents.size(), from + size); i++) {
                page.add(event(mEvents.get(i), num(b, "account")));
            }
            return result(page);
        });
        s.route("POST", "attentionApp/getUserAttention", r -> {
            long account = num(r.obj(), "account");
            List<Object> followed = new ArrayList<>();
            mEvents.forEach(e -> {
                if (mFollows.getOrDefault(account, new HashMap<>()).containsKey(num(e.getAsJsonObject(), "id"))) {
                    followed.add(event(e, account));
                }
            });
            return result(followed);
        });
        s.route("POST", "attentionApp/attention", r -> {
            JsonObject b = r.obj();
            if (!mUsers.containsKey(num(b, "account"))) {
                return fail(EXPIRED, "Please log in first");
            }
            for (JsonElement e : mEvents) {
                if (num(e.getAsJsonObject(), "id") == num(b, "attentionId") || num(e.getAsJsonObject(), "newsId") == num(b, "newsId")) {
                    mFollows.computeIfAbsent(num(b, "account"), k -> new HashMap<>()).put(num(e.getAsJsonObject(), "id"), 0);
                    return ok("Followed");
                }
            }
            return fail(1, "No such event");
        });
        s.route("POST", "attentionApp/cancel", r -> {
            JsonObject b = r.obj();
            mEvents.forEach(e -> {
                if (num(e.getAsJsonObject(), "newsId") == num(b, "newsId")) {
                    mFollows.getOrDefault(num(b, "account"), new HashMap<>()).remove(num(e.getAsJsonObject(), "id"));
                }
            });
            return ok("Unfollowed");
        });
        s.route("POST", "attentionApp/haveRead", r -> {
            JsonObject b = r.obj();
            mFollows.getOrDefault(num(b, "account"), new HashMap<>()).replace(num(b, "attentionId"), 1);
            return ok("success");
        });

        s.route("POST", "comment/saveComment", r -> withUser(r.obj(), (u, b) -> {
            addComment(u, num(b, "newsId"), 0, str(b, "comments"));
            return ok("Comment posted");
        }));
        // Posted by the H5 pages' JS: public.commentTextBase64 and public.sendReplyBase64 / sendReplyReplyBase64.
        s.route("POST", "h5/comment", r -> withUser(r.obj(), (u, b) -> {
            addComment(u, num(b, "newsId"), 0, decode(str(b, "content")));
            return ok("Comment posted");
        }));
        s.route("POST", "h5/reply", r -> withUser(r.obj(), (u, b) -> {
            long targetId = num(b, "replyId") > 0 ? num(b, "replyId") : num(b, "commentId");
            Comment target = mComments.stream().filter(c -> c.id == targetId).findFirst().orElse(null);
            if (target == null) {
                return fail(1, "This comment was deleted");
            }
            Comment reply = addComment(u, target.newsId, num(b, "commentId"), decode(str(b, "comments")));
            if (target.userId != u.userId) {
                mMessages.computeIfAbsent(target.userId, k -> new ArrayList<>()).add(map("requestUrl", mServer.mContent.detailUrl(target.newsId),
                        "newsType", target.newsId / 1000, "newsId", target.newsId, "nickName", u.nickName, "headUrl", u.avatarPath,
                        "comment", target.text, "replyComment", reply.text, "createTime", reply.time, "read", false));
            }
            return ok("Reply posted");
        }));
        s.route("GET", "center/commentInfo/{token}/{pageNo}", r -> withUser(tokenBody(r.p("token")), (u, b) -> {
            List<Map<String, Object>> messages = new ArrayList<>(mMessages.getOrDefault(u.userId, new ArrayList<>()));
            java.util.Collections.reverse(messages);
            // Pages count from 0: MessageActivity shows page 0, CommentPraiseActivity pages on from 1.
            int from = Math.max(0, r.i("pageNo")) * 10;
            return result(messages.subList(Math.min(from, messages.size()), Math.min(from + 10, messages.size())));
        }));
        s.route("GET", "center/commentRead/{token}", r -> withUser(tokenBody(r.p("token")), (u, b) -> {
            mMessages.getOrDefault(u.userId, new ArrayList<>()).forEach(m -> m.put("read", true));
            return ok("success");
        }));
        s.route("GET", "center/commentIsRead/{token}", r -> withUser(tokenBody(r.p("token")), (u, b) ->
                data(map("falg", mMessages.getOrDefault(u.userId, new ArrayList<>()).stream().anyMatch(m -> m.get("read") == Boolean.FALSE)))));

        s.route("POST", "feedback", r -> {
            mFeedback.add(r.json());
            return ok("Thank you for your feedback");
        });
        // What the feedback screen sent, for tests to read back.
        s.route("GET", "stub/feedback", r -> data(mFeedback));
        s.route("POST", "news-web-m/report", r -> {
            mFeedback.add(r.json());
            return ok("Thank you, your report was sent");
        });
        s.route("POST", "push/addDeviceInfo", r -> {
            mDevices.put(str(r.obj(), "deviceToken"), r.obj());
            return ok("success");
        });
        // The device registered under a token, for tests to read back.
        s.route("GET", "stub/device", r -> data(mDevices.get(r.p("token"))));
        s.route("POST", "activity/addActivity", r -> {
            r.json().getAsJsonArray().forEach(mStatistics::add);
            return ok("success");
        });
        s.route("POST", "promotion/updateFrequency", r -> {
            mStatistics.add(r.json());
            return ok("success");
        });
        // The statistics and ad feedback posts received, for tests to read back.
        s.route("GET", "stub/statistics", r -> data(mStatistics));
        s.route("POST", "advertisingclickRate/clickRate", r -> {
            mStatistics.add(r.json());
            return ok("success");
        });
        s.route("GET", "screenAdvertising/getAdvertisingList", r -> result(mSplash));
    }
}
