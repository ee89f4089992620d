/*
 * Stand-in for the vendor's account servers, on the shared StubServer (all BaseHost hosts collapse
 * onto its base URL): the passport host (SMS gateway, SMS and password login, logout, the code and
 * page of the account-info screen), the auth host (auth codes; /oauth/userInfo, which the host
 * framework's server stand-in calls to exchange a code for the user's openid and access token, and
 * the info-authorization page), the mario host (app config, channel config, real-name and play-time
 * data, heartbeat, notices, coupons, gift bags, activities) and the appstore host (the game-service
 * app's detail and its APK). Users, apps and channels come from stubs/data/account-users.json,
 * account-apps.json and account-channels.json; every JSON answer is the envelope {success, errCode,
 * errMessage, data}.
 */
package com.stub.server;

import static com.stub.server.Envelope.fail;
import static com.stub.server.Envelope.isEmpty;
import static com.stub.server.Envelope.map;
import static com.stub.server.Envelope.md5;
import static com.stub.server.Envelope.ok;
import static com.stub.server.Envelope.tokenExpired;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AccountStub {

    /** One user of account-users.json. */
    private static final class User {
        String coolId;
        String phone;
        String password;
        String nickname;
        String avatar;
        boolean verified;
        String realName;
        String idCard;
        int ifAdult;
        int canLoginStatus;
        long loggedTime;
        long canLoggedTime;
        int reportInternal;
    }

    private static final class UsersFile {
        List<User> users;
        User newUser;
    }

    private static final int BIND_CARD_TRIES = 5;
    /** The key and IV the SDK's EncryptUtils.aesEncryptToHex uses for the info-authorization params. */
    private static final String INFO_AUTH_KEY = "YOUR_AES_KEY_16B";
    private static final String INFO_AUTH_IV = "YOUR_AES_IV_16BY";

    private final StubServer server;
    private final File dataDir;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();

    private final Map<String, User> users = new LinkedHashMap<>();
    private final String newUserJson;
    private final JsonObject apps;
    private final JsonObject channels;
    private final JsonArray copywriting;
    private final JsonObject gameService;
    private final byte[] apk;

    private final List<String> paths = new ArrayList<>();
    private final Map<String, String> pendingSmsCodes = new HashMap<>();
    private final Map<String, String> sentSmsCodes = new HashMap<>();
    /** service token -> coolId */
    private final Map<String, String> sessions = new HashMap<>();
    /** auth code -> {coolId, appId} */
    private final Map<String, String[]> authCodes = new HashMap<>();
    /** access token -> openid */
    private final Map<String, String> accessTokens = new HashMap<>();
    /** account-info page code -> coolId */
    private final Map<String, String> verifyCodes = new HashMap<>();
    private final Map<String, Integer> bindFailures = new HashMap<>();
    private final Set<String> forcedOffline = new HashSet<>();

    /** Reads its data files from stubs/data under the working directory (the project root). */
    public AccountStub(StubServer server) throws IOException {
        this(server, new File("stubs/data"));
    }

    public AccountStub(StubServer server, File dataDir) throws IOException {
        this.server = server;
        this.dataDir = dataDir;
        UsersFile usersFile = gson.fromJson(read("account-users.json"), UsersFile.class);
        for (User user : usersFile.users) {
            users.put(user.coolId, user);
        }
        newUserJson = gson.toJson(usersFile.newUser);
        JsonObject appsFile = JsonParser.parseString(read("account-apps.json")).getAsJsonObject();
        apps = appsFile.getAsJsonObject("apps");
        copywriting = appsFile.getAsJsonArray("copywriting");
        gameService = appsFile.getAsJsonObject("gameService");
        channels = JsonParser.parseString(read("account-channels.json")).getAsJsonObject();
        apk = Files.readAllBytes(new File(dataDir, gameService.get("apkFile").getAsString()).toPath());

        on("/sendSmsCode/login", this::sendSmsCode);
        on("/login/sms", this::loginSms);
        on("/login/pwd", this::loginPwd);
        on("/logout", this::logout);
        on("/passport/verify/code", this::verifyCode);
        on("/oauth/authCode", this::authCode);
        on("/oauth/userInfo", this::oauthUserInfo);
        on("/api/rest/app/", this::appConfig);
        on("/api/rest/app/detail", this::appDetail);
        on("/api/rest/channel/", this::channelConfig);
        on("/api/rest/user/checkIfVerified", this::checkIfVerified);
        on("/api/rest/user/verifiedConfig", this::verifiedConfig);
        on("/api/rest/user/bindIdCard", this::bindIdCard);
        on("/api/rest/user/info", this::userInfo);
        on("/api/rest/message/unread", this::unreadMessages);
        on("/api/rest/coupon/app/", this::coupons);
        on("/api/rest/gift/app/", this::gifts);
        on("/api/rest/activity", this::activities);
        on("/online/notify", this::onlineNotify);
        on("/index.html", this::page);
        on("/files/", this::file);
    }

    /** The last SMS code sent to the phone, or null. */
    public synchronized String lastSmsCode(String phone) {
        return sentSmsCodes.get(phone);
    }

    /** The request paths received, in order. */
    public synchronized List<String> paths() {
        return new ArrayList<>(paths);
    }

    /** True when the access token was issued by /oauth/userInfo for this openid. */
    public synchronized boolean isAccessTokenValid(String openid, String accessToken) {
        return openid != null && openid.equals(accessTokens.get(accessToken));
    }

    /**
     * A service token for the user, as the account app (com.zenlalio.android.account) holds after
     * its own login; a test that plays that app hands it to the SDK.
     */
    public synchronized String issueServiceToken(String coolId) {
        String serviceToken = newId();
        sessions.put(serviceToken, user(coolId).coolId);
        return serviceToken;
    }

    /** From now on online/notify answers 05009 for this user, until the user logs in again. */
    public synchronized void forceOffline(String coolId) {
        forcedOffline.add(coolId);
    }

    public synchronized void setVerified(String coolId, boolean verified) {
        user(coolId).verified = verified;
    }

    /** 0 may log in, 1 outside the allowed hours ("timeLimit"), 2 too young ("ageLimit"). */
    public synchronized void setCanLoginStatus(String coolId, int canLoginStatus) {
        user(coolId).canLoginStatus = canLoginStatus;
    }

    private void on(String prefix, StubServer.Handler handler) {
        server.route(prefix, request -> {
            synchronized (AccountStub.this) {
                paths.add(request.path);
                return handler.handle(request);
            }
        });
    }

    // ---- passport ----

    private StubServer.Reply sendSmsCode(StubServer.Request request) {
        String phone = args(request).get("phone");
        if (isEmpty(phone)) {
            return fail("00001", "手机号不能为空");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        pendingSmsCodes.put(phone, code);
        sentSmsCodes.put(phone, code);
        // No text message goes out, unlike a real SMS gateway, which delivers the code to the
        // phone; here it is only printed and kept for lastSmsCode.
        System.out.println("AccountStub: SMS code " + code + " sent to " + phone);
        return ok(null);
    }

    private StubServer.Reply loginSms(StubServer.Request request) {
        Map<String, String> args = args(request);
        String phone = args.get("phone");
        String code = pendingSmsCodes.get(phone);
        if (code == null || !code.equals(args.get("smsCode"))) {
            return fail("05003", "验证码错误");
        }
        pendingSmsCodes.remove(phone);
        User user = userByPhone(phone);
        if (user == null) {
            user = register(phone);
        }
        return loggedIn(user);
    }

    /** The client sends the password as the lower-case hex MD5 of what the user typed. */
    private StubServer.Reply loginPwd(StubServer.Request request) {
        Map<String, String> args = args(request);
        User user = userByPhone(args.get("phone"));
        if (user == null || isEmpty(user.password) || !md5(user.password).equalsIgnoreCase(args.get("password"))) {
            return fail("05006", "手机号或密码错误");
        }
        return loggedIn(user);
    }

    private StubServer.Reply loggedIn(User user) {
        forcedOffline.remove(user.coolId);
        String serviceToken = issueServiceToken(user.coolId);
        return ok(map("coolId", user.coolId, "phone", user.phone, "serviceToken", serviceToken,
                "nickname", user.nickname, "avatar", fill(user.avatar)));
    }

    private StubServer.Reply logout(StubServer.Request request) {
        String token = token(request, args(request));
        if (session(token) == null) {
            return tokenExpired();
        }
        sessions.remove(token);
        return ok(null);
    }

    /** A one-time code for the account-info page, which /index.html?code= then shows. */
    private StubServer.Reply verifyCode(StubServer.Request request) {
        User user = session(token(request, args(request)));
        if (user == null) {
            return tokenExpired();
        }
        String code = newId();
        verifyCodes.put(code, user.coolId);
        return ok(code);
    }

    // ---- auth ----

    private StubServer.Reply authCode(StubServer.Request request) {
        Map<String, String> args = args(request);
        User user = session(token(request, args));
        if (user == null) {
            return tokenExpired();
        }
        String code = newId();
        authCodes.put(code, new String[]{user.coolId, args.get("appId")});
        return ok(map("authCode", code));
    }

    /** GET ?authCode=CODE: spends a code issued by /oauth/authCode; unknown or used answers 08010. */
    private StubServer.Reply oauthUserInfo(StubServer.Request request) {
        String[] grant = authCodes.remove(args(request).get("authCode"));
        if (grant == null) {
            return fail("08010", "授权码无效或已使用");
        }
        User user = users.get(grant[0]);
        String openid = "op" + md5(grant[1] + "/" + user.coolId).substring(0, 24);
        String accessToken = newId();
        accessTokens.put(accessToken, openid);
        return ok(map("openid", openid, "access_token", accessToken, "coolId", user.coolId,
                "nickname", user.nickname, "phone", user.phone));
    }

    // ---- mario ----

    private StubServer.Reply appConfig(StubServer.Request request) {
        String appId = request.path.substring("/api/rest/app/".length());
        return ok(map("appId", appId, "appName", appField(appId, "appName").getAsString(),
                "antiAddiction", appField(appId, "antiAddiction").getAsString()));
    }

    /** /api/rest/channel/{channel}/config: the channel's entry, else the "default" one, with its channelCode. */
    private StubServer.Reply channelConfig(StubServer.Request request) {
        String channel = request.path.substring("/api/rest/channel/".length()).replaceFirst("/config$", "");
        JsonObject config = channels.getAsJsonObject(channels.has(channel) ? channel : "default").deepCopy();
        config.addProperty("channelCode", channel);
        return ok(config);
    }

    private StubServer.Reply checkIfVerified(StubServer.Request request) {
        User user = session(token(request, args(request)));
        if (user == null) {
            return tokenExpired();
        }
        return ok(map("verified", user.verified, "msg", user.verified ? "已实名认证" : "未实名认证"));
    }

    /** copywriting is a string holding a JSON array whose items are strings, each a {type,title,msg} JSON. */
    private StubServer.Reply verifiedConfig(StubServer.Request request) {
        User user = session(token(request, args(request)));
        if (user == null) {
            return tokenExpired();
        }
        JsonArray texts = new JsonArray();
        for (JsonElement text : copywriting) {
            texts.add(gson.toJson(text));
        }
        return ok(map("reportInternal", user.reportInternal, "ifAdult", user.ifAdult,
                "canLoginStatus", user.canLoginStatus, "loggedTime", user.loggedTime,
                "canLoggedTime", user.canLoggedTime, "copywriting", gson.toJson(texts)));
    }

    /** An ID number whose check digit fails is refused (13105); after five refusals, 13107. */
    private StubServer.Reply bindIdCard(StubServer.Request request) {
        Map<String, String> args = args(request);
        User user = session(token(request, args));
        if (user == null) {
            return tokenExpired();
        }
        int failures = bindFailures.getOrDefault(user.coolId, 0);
        if (failures >= BIND_CARD_TRIES) {
            return fail("13107", "实名认证次数已达上限，请明天再试");
        }
        String name = args.get("name");
        String idCard = args.get("idCard");
        LocalDate birthday = birthday(idCard);
        if (isEmpty(name) || birthday == null) {
            bindFailures.put(user.coolId, failures + 1);
            return fail("13105", "姓名或身份证号不合法");
        }
        user.verified = true;
        user.realName = name;
        user.idCard = idCard.toUpperCase();
        user.ifAdult = birthday.plusYears(18).isAfter(LocalDate.now()) ? 0 : 1;
        return ok(null);
    }

    private StubServer.Reply userInfo(StubServer.Request request) {
        User user = session(token(request, args(request)));
        if (user == null) {
            return tokenExpired();
        }
        return ok(map("avator", fill(user.avatar), "nickname", user.nickname));
    }

    private StubServer.Reply unreadMessages(StubServer.Request request) {
        Map<String, String> args = args(request);
        if (session(token(request, args)) == null) {
            return tokenExpired();
        }
        String appId = args.get("appId");
        return ok(fill(appField(appId, "notices"), appId));
    }

    private StubServer.Reply coupons(StubServer.Request request) {
        if (session(token(request, args(request))) == null) {
            return tokenExpired();
        }
        String appId = request.path.substring("/api/rest/coupon/app/".length());
        return ok(fill(appField(appId, "coupons"), appId));
    }

    /** scope=canReceive leaves out the gift bags already received. */
    private StubServer.Reply gifts(StubServer.Request request) {
        Map<String, String> args = args(request);
        if (session(token(request, args)) == null) {
            return tokenExpired();
        }
        String appId = request.path.substring("/api/rest/gift/app/".length());
        JsonArray gifts = new JsonArray();
        for (JsonElement gift : fill(appField(appId, "gifts"), appId).getAsJsonArray()) {
            if (!"canReceive".equals(args.get("scope")) || gift.getAsJsonObject().get("isReceived").getAsInt() == 0) {
                gifts.add(gift);
            }
        }
        return ok(gifts);
    }

    /** One page of the app's activities; endDate ("yyyy-MM-dd HH:mm:ss") is endInDays from now. */
    private StubServer.Reply activities(StubServer.Request request) {
        Map<String, String> args = args(request);
        if (session(token(request, args)) == null) {
            return tokenExpired();
        }
        String appId = args.get("appId");
        int pageIndex = args.containsKey("pageIndex") ? Integer.parseInt(args.get("pageIndex")) : 0;
        int pageSize = args.containsKey("pageSize") ? Integer.parseInt(args.get("pageSize")) : 10;
        JsonArray all = fill(appField(appId, "activities"), appId).getAsJsonArray();
        JsonArray content = new JsonArray();
        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        for (int i = pageIndex * pageSize; i < Math.min(all.size(), (pageIndex + 1) * pageSize); i++) {
            JsonObject activity = all.get(i).getAsJsonObject();
            if (activity.has("endInDays")) {
                activity.addProperty("endDate", LocalDateTime.now()
                        .plusDays(activity.remove("endInDays").getAsLong()).format(format));
            }
            content.add(activity);
        }
        return ok(map("content", content, "hasMore", all.size() > (pageIndex + 1) * pageSize, "pageSize", pageSize));
    }

    private StubServer.Reply onlineNotify(StubServer.Request request) {
        User user = session(token(request, args(request)));
        if (user == null) {
            return tokenExpired();
        }
        if (forcedOffline.contains(user.coolId)) {
            return fail("05009", "您已被强制下线");
        }
        return ok(null);
    }

    // ---- appstore ----

    /** ?packageName=: the game-service app, its APK served from /files/ with the MD5 of those bytes. */
    private StubServer.Reply appDetail(StubServer.Request request) {
        if (!gameService.get("package").getAsString().equals(args(request).get("packageName"))) {
            return ok(map("app", null, "giftKinds", 0, "couponNums", 0));
        }
        String apkName = new File(gameService.get("apkFile").getAsString()).getName();
        Map<String, Object> app = map("packageId", gameService.get("packageId").getAsInt(),
                "appName", gameService.get("appName").getAsString(),
                "versionCode", gameService.get("versionCode").getAsInt(),
                "versionName", gameService.get("versionName").getAsString(),
                "apkSize", apk.length,
                "apkSizeDesc", String.format(Locale.US, "%.1fKB", apk.length / 1024.0),
                "apkUrl", server.baseUrl() + "/files/" + apkName,
                "apkMD5", md5(apk),
                "package", gameService.get("package").getAsString());
        return ok(map("app", app, "giftKinds", gameService.get("giftKinds").getAsInt(),
                "couponNums", gameService.get("couponNums").getAsInt()));
    }

    // ---- pages and files ----

    /**
     * ?code= (from /passport/verify/code): the account-info page, the code then spent. ?params=: the
     * info-authorization page; it reads the params (AES hex of {appId, scope, token}) and hands the
     * "AndroidView" bridge a code that /oauth/userInfo spends like an auth code, or the error.
     */
    private StubServer.Reply page(StubServer.Request request) {
        String body;
        if (request.query.containsKey("params")) {
            JsonObject params = infoAuthParams(request.query.get("params"));
            User user = params == null ? null : session(params.get("token").getAsString());
            if (user == null) {
                body = "<h3>授权登录</h3><p>登录已过期</p>"
                        + "<button onclick=\"AndroidView.onInfoAuthError('08004','登录已过期，请重新登录')\">确定</button>";
            } else {
                String code = newId();
                authCodes.put(code, new String[]{user.coolId, params.get("appId").getAsString()});
                body = "<h3>授权登录</h3><p>游戏申请获取你的帐号信息：" + escape(params.get("scope").getAsString()) + "</p>"
                        + "<button onclick=\"AndroidView.onInfoAuthSuccess('" + code + "')\">同意授权</button> "
                        + "<button onclick=\"AndroidView.onCancel()\">取消</button>";
            }
        } else if (request.query.containsKey("code")) {
            User user = users.get(verifyCodes.remove(request.query.get("code")));
            body = user == null ? "<h3>帐号信息</h3><p>链接已失效，请重新打开</p>"
                    : "<h3>帐号信息</h3><p>昵称：" + escape(user.nickname) + "</p><p>手机号："
                    + user.phone.substring(0, 3) + "****" + user.phone.substring(7) + "</p><p>实名认证："
                    + (user.verified ? "已认证" : "未认证") + "</p>";
            body += "<button onclick=\"AndroidView.closePage()\">关闭</button>";
        } else {
            body = "<h3>帐号中心</h3>";
        }
        String html = "<!DOCTYPE html><html lang=\"zh-CN\"><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"></head><body>"
                + body + "</body></html>";
        return new StubServer.Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** The info-authorization params: upper-case hex of AES/CBC/PKCS7 over the JSON; null when unreadable. */
    private static JsonObject infoAuthParams(String hex) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(INFO_AUTH_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(INFO_AUTH_IV.getBytes(StandardCharsets.UTF_8)));
            byte[] bytes = new byte[hex.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            return JsonParser.parseString(new String(cipher.doFinal(bytes), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            return null;
        }
    }

    private StubServer.Reply file(StubServer.Request request) throws IOException {
        String name = request.path.substring("/files/".length());
        File file = new File(dataDir, "files/" + name);
        if (name.contains("/") || !file.isFile()) {
            return StubServer.Reply.status(404, "no file " + name);
        }
        String type = name.endsWith(".png") ? "image/png"
                : name.endsWith(".html") ? "text/html; charset=utf-8"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        return new StubServer.Reply(200, type, Files.readAllBytes(file.toPath()));
    }

    // ---- helpers ----

    /**
     * Query, JSON body and form body together. CommonParamsHelper writes the query it is given
     * URL-encoded once more, so the SDK's own query values are decoded a second time here.
     */
    private Map<String, String> args(StubServer.Request request) {
        Map<String, String> args = new HashMap<>();
        for (Map.Entry<String, String> entry : request.query.entrySet()) {
            args.put(entry.getKey(), decode(entry.getValue()));
        }
        String body = request.bodyText().trim();
        if (body.startsWith("{")) {
            for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                if (entry.getValue().isJsonPrimitive()) {
                    args.put(entry.getKey(), entry.getValue().getAsString());
                }
            }
        } else if (!body.isEmpty()) {
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                args.putIfAbsent(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        return args;
    }

    /** The "Token" header, else serviceToken or token from the parameters. */
    private static String token(StubServer.Request request, Map<String, String> args) {
        String token = request.header("Token");
        if (isEmpty(token)) {
            token = args.containsKey("serviceToken") ? args.get("serviceToken") : args.get("token");
        }
        return token;
    }

    private User session(String token) {
        return token == null ? null : users.get(sessions.get(token));
    }

    private User user(String coolId) {
        User user = users.get(coolId);
        if (user == null) {
            throw new IllegalArgumentException("no user " + coolId);
        }
        return user;
    }

    private User userByPhone(String phone) {
        for (User user : users.values()) {
            if (user.phone.equals(phone)) {
                return user;
            }
        }
        return null;
    }

    /** An SMS login of an unknown phone opens an account from the "newUser" template. */
    private User register(String phone) {
        long last = 0;
        for (String coolId : users.keySet()) {
            last = Math.max(last, Long.parseLong(coolId));
        }
        User user = gson.fromJson(newUserJson, User.class);
        user.coolId = String.valueOf(last + 1);
        user.phone = phone;
        user.nickname = user.nickname + phone.substring(phone.length() - 4);
        users.put(user.coolId, user);
        return user;
    }

    /** The app's own value, else the "default" entry's. */
    private JsonElement appField(String appId, String name) {
        JsonObject app = appId == null ? null : apps.getAsJsonObject(appId);
        return app != null && app.has(name) ? app.get(name) : apps.getAsJsonObject("default").get(name);
    }

    /** A copy with {baseUrl} and {appId} filled in. */
    private JsonElement fill(JsonElement element, String appId) {
        return JsonParser.parseString(fill(gson.toJson(element)).replace("{appId}", String.valueOf(appId)));
    }

    private String fill(String text) {
        return text == null ? null : text.replace("{baseUrl}", server.baseUrl());
    }

    /** A 18-digit ID number's birthday when its check digit holds, else null. */
    private static LocalDate birthday(String idCard) {
        if (idCard == null || !idCard.matches("\\d{17}[\\dXx]")) {
            return null;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * weights[i];
        }
        if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(idCard.charAt(17))) {
            return null;
        }
        try {
            return LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
    }

    private String newId() {
        return new BigInteger(128, random).toString(16);
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return value;
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
