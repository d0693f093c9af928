/*
 * Stands in for the app's backend, which cannot be had here: a small HTTP server on 127.0.0.1 at the
 * settings' api.base.url. Every answer is computed from the request, backend-data.json and the state
 * kept here (claims, daily connection rewards, hit counts).
 */
package com.sysaren.linkme.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sysaren.linkme.immutable.Environment;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Answers every request through a single "/" context: handle counts the path, serves images and
 * tracking pings directly, and hands other paths to answer, which builds a {code, msg, data}
 * envelope from the parsed data file and the maps below. Every method that reads or changes this
 * state is synchronized on the instance, so calls such as setCms or reset never interleave with a
 * request.
 */
public class BackendServer implements HttpHandler {
    // Robolectric may load this class once per sandbox: the running copy is kept JVM-wide here
    private static final String RUNNING = "linkme.backend.running";
    /**
     * Only this class loader's copy; start returns it without consulting the JVM-wide property.
     */
    private static BackendServer instance;

    /**
     * Read once per instance; start binds its port, and handle substitutes it for every "{base}"
     * in a reply.
     */
    private final String base = Environment.get("api.base.url");
    /**
     * serializeNulls keeps "data":null in envelopes built with JsonNull, and disableHtmlEscaping
     * leaves characters such as = and & literal inside URLs.
     */
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private HttpServer server;
    /**
     * The parsed data file, changed in place by setCms and setNewestVersion; routes deepCopy an
     * entry before adding fields, so a request never alters it.
     */
    private JsonObject data;
    /**
     * Keyed by path without the query; every request counts, including images, pings and 404s.
     */
    private final Map<String, Integer> hits = new HashMap<>();
    /**
     * Only reset clears it, so a repeat claim gets 409 for the rest of the run.
     */
    private final Set<String> claims = new HashSet<>();             // "reg:uid", "day:uid:rewardDay"
    /**
     * The day is the LocalDate ISO text of the server's local date.
     */
    private final Map<String, String> conRewardDay = new HashMap<>(); // uid -> day of the last offer
    private final Map<String, Set<String>> hotspots = new HashMap<>(); // uid -> decoded bssids seen

    /**
     * Repeated calls in one class loader return the same server. A copy from another loader is
     * stopped first so its port is free, and the property and instance are set only once the new
     * server is running.
     */
    public static synchronized BackendServer start() {
        if (instance != null) {
            return instance;
        }
        Object other = System.getProperties().get(RUNNING);
        if (other != null) { // a copy from another class loader holds the port
            try {
                // Reflection is needed because the other copy's class comes from a different
                // loader, so casting it to this class would throw ClassCastException.
                other.getClass().getMethod("stop").invoke(other);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        // Lets the AWT imaging used by png run without a display.
        System.setProperty("java.awt.headless", "true");
        BackendServer s = new BackendServer();
        try {
            // Only the port of api.base.url is used; the host is always 127.0.0.1. A URL without a
            // port gives -1, which InetSocketAddress rejects.
            URI uri = URI.create(s.base);
            // A backlog of 0 selects the system default.
            s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort()), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // Loads the data before the context exists, so no request can reach handle with data still
        // null.
        s.reset();
        s.server.createContext("/", s);
        s.server.start();
        System.getProperties().put(RUNNING, s);
        instance = s;
        return s;
    }

    /**
     * Locks the class, like start, so a concurrent start cannot see the property before it is
     * removed; stop(0) does not wait for exchanges in progress.
     */
    public void stop() {
        synchronized (BackendServer.class) {
            server.stop(0);
            System.getProperties().remove(RUNNING);
            instance = null;
        }
    }

    /**
     * Counts requests for exactly this path; a path never requested gives 0.
     */
    public synchronized int hits(String path) {
        Integer n = hits.get(path);
        return n == null ? 0 : n;
    }

    /** Reloads the data file and forgets all state. */
    public synchronized void reset() {
        // The resource is looked up next to this class; if it is absent the stream is null and the
        // reader constructor throws.
        try (InputStreamReader r = new InputStreamReader(
                BackendServer.class.getResourceAsStream("backend-data.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(r).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // Reached only after a successful load, so a failed reload keeps both the old data and the
        // old state.
        hits.clear();
        claims.clear();
        conRewardDay.clear();
        hotspots.clear();
    }

    /** Sets the value of a CMS column in whichever group holds it. */
    public synchronized void setCms(String column, String value) {
        // Every group and every item is scanned, so a column present in two groups changes in
        // both, and an unknown column changes nothing.
        for (Map.Entry<String, JsonElement> group : data.getAsJsonObject("cms").entrySet()) {
            for (JsonElement item : group.getValue().getAsJsonArray()) {
                if (column.equals(item.getAsJsonObject().get("column").getAsString())) {
                    item.getAsJsonObject().addProperty("value", value);
                }
            }
        }
    }

    /** Signs the app in as this server user, writing the file that the sign-in part's login screen writes. */
    public synchronized void signIn(android.content.Context context, String jsessionid) {
        // jsessionid must be a key of users, and each of the five keys below must exist on that
        // user, or this throws.
        JsonObject user = data.getAsJsonObject("users").getAsJsonObject(jsessionid);
        android.content.SharedPreferences.Editor editor = context.getSharedPreferences(
                "com.sysaren.linkme.lib.bisauth", android.content.Context.MODE_PRIVATE).edit().putString("jsessionid", jsessionid);
        for (String key : new String[]{"uid", "openId", "mobile", "isReg", "secretKey"}) {
            editor.putString(key, user.get(key).getAsString());
        }
        // commit rather than apply, so the file is written before signIn returns and the app's
        // next read sees it.
        editor.commit();
    }

    /**
     * /api/upgrade/latest offers a version only while this code exceeds the versionCode in the
     * request.
     */
    public synchronized void setNewestVersion(int versionCode) {
        data.getAsJsonObject("latestVersion").addProperty("versionCode", versionCode);
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        hits.merge(path, 1, Integer::sum);
        // The image name lies between "/img/" and ".png": "/img/logo.png" yields "logo".
        if (path.startsWith("/img/") && path.endsWith(".png")) {
            send(ex, 200, "image/png", png(path.substring(5, path.length() - 4)));
        } else if (path.startsWith("/track/monitor/") || path.startsWith("/track/click/")) {
            send(ex, 200, "text/plain", new byte[0]);
        } else {
            // The session comes from the jsessionid parameter; a missing or unknown one gives a
            // null user, and each route decides whether that means 401.
            Map<String, String> p = params(ex);
            JsonObject reply = answer(path, p, user(p.get("jsessionid")));
            if (reply == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                // The substitution runs on the serialized text, so "{base}" placeholders in
                // data-file strings are replaced as well.
                String json = gson.toJson(reply).replace("{base}", base);
                send(ex, 200, "application/json;charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    /**
     * Returns null for any path it does not know, which handle turns into a 404.
     */
    private JsonObject answer(String path, Map<String, String> p, JsonObject user) {
        String uid = user == null ? null : user.get("uid").getAsString();
        switch (path) {
            case "/api/wallet/basicRates": {
                // String.valueOf turns a missing source into the key "null", which normally finds
                // no rates.
                JsonElement yield = data.getAsJsonObject("walletRates").get(String.valueOf(p.get("source")));
                return yield == null ? reply("404", "no rates for this source", null) : reply("200", "ok", obj("dahuaYield", yield));
            }
            case "/api/user/collectInfo":
                // the app signs value + "", i.e. "null" when it sends no value
                return signed("PADC_HUZHONG", p.get("signature"), p.get("deviceId"), String.valueOf(p.get("value")), p.get("timestamp"), p.get("nonce"))
                        ? reply("200", "reported " + p.get("label"), null) : reply("400", "bad signature", null);
            // Set.add returns false once the key is present, so only the first claim per uid
            // succeeds.
            case "/api/reg/receiveRewards":
                if (user == null) return noSession();
                return claims.add("reg:" + uid) ? reply("200", "领取成功", null) : reply("409", "奖励已领取", null);
            case "/api/reg/preRewardInfo": {
                if (user == null) return noSession();
                boolean claimed = claims.contains("reg:" + uid);
                JsonObject reg = data.getAsJsonObject("regReward");
                JsonArray infos = new JsonArray();
                for (JsonElement e : reg.getAsJsonArray("rewards")) {
                    // Copied so that isReceive and receiveMsg never build up in the data. Example:
                    // receiveSize 500 and unit MB give the unclaimed message 500MB.
                    JsonObject info = e.getAsJsonObject().deepCopy();
                    info.addProperty("isReceive", claimed ? "1" : "0"); // "0": can be claimed
                    info.addProperty("receiveMsg", claimed ? "已领取" : str(info, "receiveSize") + str(info, "unit"));
                    infos.add(info);
                }
                JsonObject d = obj("popUpsInfo", reg.get("popUpsInfo"));
                d.add("rewardInfos", infos);
                return reply("200", "ok", d);
            }
            case "/api/popup/registered": {
                if (user == null) return noSession();
                JsonObject d = data.getAsJsonObject("popupRegistered").deepCopy();
                // The popup is shown only when welfareList has at least one entry.
                d.addProperty("isShow", d.getAsJsonArray("welfareList").size() > 0);
                return reply("200", "ok", d);
            }
            case "/api/popup/unregistered": {
                JsonObject d = data.getAsJsonObject("popupUnRegistered").deepCopy();
                // No session is needed: the popup shows for signed-out users and for users whose
                // isReg is not "1".
                d.addProperty("isShow", user == null || !"1".equals(str(user, "isReg")));
                return reply("200", "ok", d);
            }
            case "/api/notify/suggest": {
                // The timestamp parameter of this route is named stimestamp.
                if (!signed("PADC_HUZHONG", p.get("signature"), p.get("adid"), p.get("stimestamp"), p.get("nonce"))) {
                    return reply("400", "bad signature", null);
                }
                JsonPrimitive network = new JsonPrimitive(String.valueOf(p.get("network")));
                JsonObject info = null; // the first suggestion meant for the request's network type
                for (JsonElement e : data.getAsJsonArray("suggestions")) {
                    // The info == null test keeps the first match even though the loop runs to the
                    // end.
                    if (info == null && e.getAsJsonObject().getAsJsonArray("networks").contains(network)) {
                        info = e.getAsJsonObject().deepCopy();
                    }
                }
                if (info == null) return reply("404", "no suggestion", null);
                info.remove("networks");
                // These tracking URLs are answered by handle with an empty 200.
                info.add("monitorUrl", list("{base}/track/monitor/" + str(info, "conCode")));
                info.add("clickUrl", list("{base}/track/click/" + str(info, "conCode")));
                return reply("200", "ok", obj("contentInfo", info));
            }
            case "/api/reward/connection":
                return connectionReward(p, user, uid);
            case "/api/wallet/dynamicIncome":
                return dynamicIncome(p, user);
            case "/api/reward/receive": {
                if (user == null) return noSession();
                String day = p.get("rewardDay");
                // One to six digits, so the parseInt below cannot overflow on its own.
                if (day == null || !day.matches("\\d{1,6}")) return reply("400", "bad rewardDay", null);
                // The claim is per uid and rewardDay, so different days can each be claimed once.
                if (!claims.add("day:" + uid + ":" + day)) return reply("409", "今日奖励已领取", null);
                JsonObject d = data.getAsJsonObject("dailyReward").deepCopy();
                // Example: rewardDay "3" with flowPerDay 50 gives flowSize "150m"; remove also
                // drops flowPerDay from the copy.
                d.addProperty("flowSize", Integer.parseInt(day) * d.remove("flowPerDay").getAsInt() + "m");
                // The user's stored connections plus the distinct bssids reported through
                // /api/reward/connection.
                d.addProperty("connectionCount", String.valueOf(user.get("connections").getAsInt()
                        + hotspots.getOrDefault(uid, new HashSet<String>()).size()));
                return reply("200", "领取成功", d);
            }
            case "/api/cms/config": {
                JsonElement items = data.getAsJsonObject("cms").get(String.valueOf(p.get("group")));
                return items == null ? reply("404", "unknown group", null) : reply("200", "ok", items);
            }
            case "/api/msg/unread":
                return user == null ? noSession() : reply("200", "ok", obj("unreadCount", user.get("unreadCount")));
            case "/api/flow/remain":
                return user == null ? noSession() : reply("200", "ok", obj("remainingFlow", user.get("remainingFlow")));
            case "/api/upgrade/latest": {
                // isInt limits the code to nine digits, so both parseInt calls below are safe.
                if (!isInt(p.get("versionCode"))) return reply("400", "bad versionCode", null);
                JsonObject v = data.getAsJsonObject("latestVersion").deepCopy();
                int code = v.get("versionCode").getAsInt();
                if (code <= Integer.parseInt(p.get("versionCode"))) return reply("404", "no newer version", null);
                // Each digit becomes a part: versionCode 123 gives versionName "1.2.3".
                v.addProperty("versionName", String.join(".", String.valueOf(code).split("")));
                v.addProperty("downloadUrl", "{base}/download/linkme-" + code + ".apk");
                return reply("200", "ok", v);
            }
            case "/api/upgrade/report":
                // gitSHA1 is optional; when absent, the message reads "(null)".
                return isInt(p.get("versionCode")) && p.get("versionName") != null
                        ? reply("200", "reported " + p.get("versionName") + " (" + p.get("gitSHA1") + ")", null)
                        : reply("400", "bad version", null);
            case "/api/upgrade/plugins": {
                if (!isInt(p.get("versionCode"))) return reply("400", "bad versionCode", null);
                JsonArray plugins = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("plugins")) {
                    // Keeps the plugins whose minHostVersion is at most the host's versionCode, in
                    // file order.
                    if (e.getAsJsonObject().get("minHostVersion").getAsInt() <= Integer.parseInt(p.get("versionCode"))) {
                        plugins.add(e);
                    }
                }
                return reply("200", "ok", plugins);
            }
            default:
                return null;
        }
    }

    /** Offered once a day per user; ssid and bssid arrive Base64-encoded and signed. */
    private JsonObject connectionReward(Map<String, String> p, JsonObject user, String uid) {
        // The signature covers the raw Base64 values in the order bssid, ssid, appid, nonce,
        // timestamp, and is checked before the session, so a bad signature gets 400 even when
        // signed out.
        if (!signed("APP_NEW", p.get("signature"), p.get("bssid"), p.get("ssid"), p.get("appid"), p.get("nonce"), p.get("timestamp"))) {
            return reply("400", "bad signature", null);
        }
        if (user == null) return noSession();
        String ssid = decode(p.get("ssid"));
        String bssid = decode(p.get("bssid"));
        // Every non-empty bssid is recorded, offer or not; the set drops repeats.
        if (!bssid.isEmpty()) hotspots.computeIfAbsent(uid, k -> new HashSet<String>()).add(bssid);
        String today = LocalDate.now().toString();
        // An empty or missing ssid gets no offer and leaves the day unused.
        boolean offer = !ssid.isEmpty() && !today.equals(conRewardDay.get(uid));
        JsonObject d = new JsonObject();
        d.addProperty("isNeedAlert", offer ? "1" : "0");
        d.addProperty("isNeedPush", offer ? "1" : "0");
        if (offer) {
            // Recording the day first makes any later request on the same date answer isNeedAlert
            // "0".
            conRewardDay.put(uid, today);
            JsonObject c = data.getAsJsonObject("connectionReward");
            JsonObject alert = new JsonObject();
            for (String k : new String[]{"bgImg", "buttonText", "jumpUrl", "prize"}) alert.add(k, c.get(k));
            d.add("alertContent", alert);
            // pushMsg is a format string filled with the decoded ssid first and then the prize.
            JsonObject push = obj("msg", gson.toJsonTree(String.format(str(c, "pushMsg"), ssid, str(c, "prize"))));
            push.add("jumpUrl", c.get("jumpUrl"));
            d.add("pushContent", push);
        }
        return reply("200", offer ? "ok" : "今日已领取", d);
    }

    /** openStatus "1" with isLargeAccount "1" (benefit) or "0" (rates); "0" when no wallet is opened. */
    private JsonObject dynamicIncome(Map<String, String> p, JsonObject user) {
        if (user == null) return noSession();
        // Only networkType "1" or "2" is accepted, checked after the session.
        if (!"1".equals(p.get("networkType")) && !"2".equals(p.get("networkType"))) return reply("400", "bad networkType", null);
        JsonElement w = user.get("wallet");
        JsonObject d = new JsonObject();
        if (w == null || w.isJsonNull()) {
            d.addProperty("openStatus", "0");
            return reply("200", "wallet not opened", d);
        }
        JsonObject wallet = w.getAsJsonObject();
        d.addProperty("openStatus", "1");
        // Only accountType "large" gives "1"; any other value gives "0".
        d.addProperty("isLargeAccount", "large".equals(str(wallet, "accountType")) ? "1" : "0");
        // Wallet fields are reused under new names (balance as income, rates as totalYield, tasks
        // as lstExternalTask); a field missing from the wallet is written as null.
        d.add("income", wallet.get("balance"));
        d.add("totalYield", wallet.get("rates"));
        for (String k : new String[]{"maxYield", "taskSchedule", "completeTasks", "totalTasks"}) d.add(k, wallet.get(k));
        d.add("lstExternalTask", wallet.get("tasks"));
        return reply("200", "ok", d);
    }

    private JsonObject user(String jsessionid) {
        // A missing jsessionid or one absent from users gives null.
        JsonElement u = jsessionid == null ? null : data.getAsJsonObject("users").get(jsessionid);
        return u == null ? null : u.getAsJsonObject();
    }

    /** MD5 (lowercase hex) of the non-empty values in order, then the key type's secret. */
    private boolean signed(String type, String signature, String... values) {
        // Example: values "a", null, "b" with secret S hash the text "abS"; missing and empty
        // parameters drop out entirely.
        StringBuilder sb = new StringBuilder();
        for (String v : values) {
            if (v != null && !v.isEmpty()) sb.append(v);
        }
        // The secret is read from the settings under "secret." followed by the key type.
        sb.append(Environment.get("secret." + type));
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            // %032x pads leading zeros so the text is always 32 hex digits; a missing signature
            // never matches.
            return String.format("%032x", new BigInteger(1, md5)).equals(signature);
        } catch (Exception e) {
            // Every Java platform must provide MD5, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    private static String decode(String base64) {
        // The MIME decoder skips characters outside the Base64 alphabet, such as line breaks; a
        // missing value becomes "".
        return base64 == null ? "" : new String(Base64.getMimeDecoder().decode(base64), StandardCharsets.UTF_8);
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        // The raw query is split before decoding, so an encoded & inside a value does not split
        // it.
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        // The query and a form body are merged; a name present in both takes the body's value,
        // because it is put last. Example: "a=1&b=x%3Dy" gives a "1" and b "x=y".
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = part.indexOf('=');
            // Parts without '=' or starting with '=' are skipped; URLDecoder also turns '+' into a
            // space.
            if (eq > 0) {
                p.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
            }
        }
        return p;
    }

    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        // The colour is the low 24 bits of the name's hash, so the same name always gives the same
        // 96x96 image.
        int rgb = new Color(name.hashCode() & 0xffffff).getRGB();
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // A length of -1 tells HttpExchange that there is no body; otherwise the exact length is
        // sent.
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /**
     * The code is a string, and a null data is written as JSON null.
     */
    private static JsonObject reply(String code, String msg, JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("msg", msg);
        r.add("data", data == null ? JsonNull.INSTANCE : data);
        return r;
    }

    private static JsonObject noSession() {
        return reply("401", "未登录或会话已失效", null);
    }

    private static JsonObject obj(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static JsonArray list(String value) {
        JsonArray a = new JsonArray();
        a.add(value);
        return a;
    }

    private static String str(JsonObject o, String key) {
        // Throws when the key is absent, and getAsString throws when the value is not a primitive.
        return o.get(key).getAsString();
    }

    private static boolean isInt(String s) {
        // An optional minus sign and at most nine digits, so parseInt cannot overflow.
        return s != null && s.matches("-?\\d{1,9}");
    }
}
