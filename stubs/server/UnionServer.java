/*
 * Stand-in for the vendor's servers: the SDK API and its pages (api.sdk-vendor.example), the token
 * host (userapi.union-sdk.example), the ad-feedback pay host (admfb-api.union-sdk.example) and the
 * static pages (static.sdk-vendor.example), plus the outside providers' parts under /stub/ (SMS
 * gateway inbox, pay provider notice, settings, ban). All state is in memory; every answer is
 * computed from the request and that state. JDK only.
 * Run: java stubs/server/UnionServer.java [port]   (default 8686)
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;

public class UnionServer {

    static class User {
        String id, account, password = "", phone = "", loginToken = "", accessToken, realName;
        boolean banned;
    }

    static class Order {
        String orderNo;
        User owner;
        Map<String, String> fields;
        boolean paid;
    }

    /** A failure answer: ret 0 (or the host's own failure form) with the reason. */
    static class Fail extends RuntimeException {
        Fail(String msg) { super(msg); }
    }

    static final String EXPIRED = "登录已失效，请重新登录";

    private final HttpServer http;
    private final boolean log;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> appKeys = new HashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>(); // by account, oldest first
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, User> authorizeCodes = new HashMap<>();
    private final Map<String, User> accessTokens = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<Map<String, String>> roleReports = new ArrayList<>();
    private final List<Map<String, String>> noticeEvents = new ArrayList<>();
    private final Map<String, String> settings = new HashMap<>();
    private final List<String> requests = new ArrayList<>();
    private int nextUserId, orderCounter;

    public UnionServer(int port, boolean log) throws IOException {
        this.log = log;
        reset();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        UnionServer server = new UnionServer(args.length > 0 ? Integer.parseInt(args[0]) : 8686, true);
        System.out.println("Union stand-in server at " + server.base());
    }

    public String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Forgets all users, codes, orders, reports and settings. */
    public synchronized void reset() {
        appKeys.clear();
        appKeys.put("1001", "zk_demo_key_1001");
        users.clear(); smsCodes.clear(); authorizeCodes.clear(); accessTokens.clear(); orders.clear();
        roleReports.clear(); noticeEvents.clear(); requests.clear();
        settings.clear();
        settings.put("disable_func", "0");
        settings.put("wx_login", "false");
        settings.put("update_type", "0");
        settings.put("update_tips", "");
        settings.put("update_url", "");
        settings.put("agreement_show", "true");
        settings.put("notices", "on");
        settings.put("qq", "800012345");
        settings.put("tel", "400-800-1234");
        settings.put("time_range", "09:00-21:00");
        settings.put("wechat", "zk_service");
        nextUserId = 100001;
        orderCounter = 0;
    }

    // ---- Java API for tests (the same state the /stub/ paths reach) ----

    public synchronized String lastSmsCode(String phone) { return smsCodes.get(phone); }

    public synchronized boolean markPaid(String orderNo) {
        Order order = orders.get(orderNo);
        if (order != null) order.paid = true;
        return order != null;
    }

    public synchronized void setConfig(String key, String value) { settings.put(key, value); }

    public synchronized boolean ban(String account) {
        User user = users.get(account);
        if (user != null) user.banned = true;
        return user != null;
    }

    public synchronized List<Map<String, String>> roleReports() { return new ArrayList<>(roleReports); }

    public synchronized List<Map<String, String>> noticeEvents() { return new ArrayList<>(noticeEvents); }

    public synchronized boolean isCertified(String account) {
        User user = users.get(account);
        return user != null && user.realName != null;
    }

    public synchronized String boundPhone(String account) {
        User user = users.get(account);
        return user == null ? null : user.phone;
    }

    /** The access token last issued by /token for the account, or null. */
    public synchronized String accessToken(String account) {
        User user = users.get(account);
        return user == null ? null : user.accessToken;
    }

    public synchronized String passwordOf(String account) {
        User user = users.get(account);
        return user == null ? null : user.password;
    }

    public synchronized List<String> requests() { return new ArrayList<>(requests); }

    // ---- HTTP ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        String base = "http://" + ex.getRequestHeaders().getFirst("Host");
        requests.add(path);
        String body, type = "application/json; charset=utf-8", result;
        int status = 200;
        if (path.startsWith("/pages/") || path.endsWith(".html")) {
            body = page(path.substring(path.lastIndexOf('/') + 1).replace(".html", ""), p);
            type = "text/html; charset=utf-8";
            result = body.isEmpty() ? "404" : "page";
            if (body.isEmpty()) status = 404;
        } else if (path.equals("/token")) {
            try {
                checkSign(p);
                body = json(m("code", "200", "data", token(p)));
                result = "200";
            } catch (Fail f) {
                body = json(m("code", "400", "msg", f.getMessage()));
                result = "400 " + f.getMessage();
            }
        } else if (path.equals("/event/v1.0/pay")) {
            try {
                checkSign(p, "order_no_l", "extra");
                body = json(m("state", 1, "data", payCheck(p)));
                result = "1";
            } catch (Fail f) {
                body = json(m("state", 0, "msg", f.getMessage()));
                result = "0 " + f.getMessage();
            }
        } else {
            try {
                if (!path.startsWith("/stub/")) checkSign(p);
                Map<String, Object> data = api(path, p, base);
                if (data == null) {
                    status = 404;
                    throw new Fail("未知接口");
                }
                body = json(m("ret", 1, "msg", "ok", "data", data));
                result = "1";
            } catch (Fail f) {
                body = json(m("ret", 0, "msg", f.getMessage()));
                result = "0 " + f.getMessage();
            }
        }
        if (log) System.out.println(ex.getRequestMethod() + " " + path + " -> " + result);
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The SDK API answers' data, or null for an unknown path. */
    private Map<String, Object> api(String path, Map<String, String> p, String base) {
        switch (path) {
            case "/api/v1/sdk/init":
                return m("disable_func", settings.get("disable_func"), "wx_login", flag("wx_login"),
                        "h5kf_url", base + "/pages/kf",
                        "feedback", m("qq", list(settings.get("qq")), "tel", list(settings.get("tel")),
                                "time_range", settings.get("time_range"), "wechat", settings.get("wechat")));
            case "/api/v1/account/register": {
                String account = p.getOrDefault("account", ""), password = p.getOrDefault("password", "");
                checkPassword(password);
                if (users.containsKey(account)) throw new Fail("该账号已被注册");
                User user = newUser(account);
                user.password = password;
                return loginData(user);
            }
            case "/api/v1/sms/send":
                smsCodes.put(p.getOrDefault("phone", ""), String.format("%06d", random.nextInt(1000000)));
                return m();
            case "/api/v1/account/login":
                return loginData(login(p));
            case "/api/v1/account/oauth":
                if ("wechat".equals(p.get("type"))) {
                    String code = p.getOrDefault("code", "");
                    if (code.isEmpty()) throw new Fail("微信登录失败");
                    User user = users.get("wx_" + code);
                    return loginData(user != null ? user : newUser("wx_" + code));
                } else {
                    String[] parts = p.getOrDefault("access_token", "").split("_");
                    if (parts.length != 3 || !parts[0].equals("sy") || !parts[1].matches("1\\d{10}")
                            || !parts[2].matches("[0-9a-f]+")) throw new Fail("一键登录失败");
                    return loginData(phoneUser(parts[1], true));
                }
            case "/api/v1/account/check_ban": {
                String token = p.getOrDefault("login_token", "");
                User user = users.values().stream().filter(u -> !token.isEmpty() && token.equals(u.loginToken))
                        .findFirst().orElseThrow(() -> new Fail(EXPIRED));
                if (user.banned) throw new Fail("该账号已被封禁");
                return m();
            }
            case "/api/v1/account/reset_password": {
                User user = byToken(p);
                if (!user.password.equals(p.getOrDefault("password", ""))) throw new Fail("原密码错误");
                checkPassword(p.getOrDefault("new_password", ""));
                user.password = p.get("new_password");
                return m();
            }
            case "/api/v1/user/center": {
                User user = byToken(p);
                String phone = user.phone.length() == 11 ? user.phone.substring(0, 3) + "****" + user.phone.substring(7) : "";
                return m("user_id", user.id, "user_name", user.account, "phone", phone,
                        "certified", user.realName != null, "is_vip", false);
            }
            case "/api/v1/account/bind_phone": {
                User user = byToken(p);
                String phone = p.getOrDefault("phone", "");
                useCode(phone, p.get("code"));
                user.phone = phone;
                return m();
            }
            case "/api/v1/certify/status":
                return m("certified", byToken(p).realName != null);
            case "/api/v1/certify/submit": {
                User user = byToken(p);
                String name = p.getOrDefault("real_name", "").trim(), id = p.getOrDefault("id_card", "");
                if (name.isEmpty() || !id.matches("\\d{17}[\\dXx]")) throw new Fail("身份信息校验失败");
                user.realName = name;
                return m();
            }
            case "/api/v1/notice/list": {
                User user = byToken(p);
                if (!"on".equals(settings.get("notices"))) return m();
                Map<String, Object> first = notice(1, "<b>欢迎</b>来到游戏", base + "/pages/activity?id=1");
                // The real-name notice only for a user who is not verified.
                first.put("next", user.realName != null ? List.of() : List.of(notice(2, "请完成实名认证", "certify")));
                return first;
            }
            case "/api/v1/notice/event":
                noticeEvents.add(record(p, byToken(p)));
                return m();
            case "/api/v1/role/report":
                // The login-server report comes before any login, so it carries no token.
                roleReports.add(record(p, p.getOrDefault("access_token", "").isEmpty() ? null : byToken(p)));
                return m();
            case "/api/v1/app/update":
                return m("tips", settings.get("update_tips"), "url", settings.get("update_url"),
                        "type", Integer.parseInt(settings.get("update_type")));
            case "/api/v1/redpackage/line": {
                String line = "";
                for (User u : users.values()) {
                    String a = u.account;
                    line = a.substring(0, Math.min(2, a.length())) + "***领取了<#FF5722>"
                            + (1 + Math.abs(a.hashCode() % 20)) + "元</#FF5722>";
                }
                return m("line", line);
            }
            case "/api/v1/pay/order": {
                User user = byToken(p);
                int charge;
                try {
                    charge = Integer.parseInt(p.getOrDefault("total_charge", ""));
                } catch (NumberFormatException e) {
                    charge = 0;
                }
                if (charge <= 0) throw new Fail("订单金额错误");
                Order order = new Order();
                order.orderNo = "ZK" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                        + String.format("%04d", ++orderCounter);
                order.owner = user;
                order.fields = new HashMap<>(p);
                orders.put(order.orderNo, order);
                return m("order_no", order.orderNo, "pay_url", base + "/pages/pay?order_no=" + order.orderNo);
            }
            case "/api/v1/agreement/get":
                return m("show", flag("agreement_show"));
            case "/stub/sms/last": {
                String code = smsCodes.get(p.getOrDefault("phone", ""));
                if (code == null) throw new Fail("未发送验证码");
                return m("code", code);
            }
            case "/stub/pay/notify":
                if (!markPaid(p.getOrDefault("order_no", ""))) throw new Fail("订单不存在");
                return m();
            case "/stub/config":
                settings.putAll(p);
                return m();
            case "/stub/ban":
                if (!ban(p.getOrDefault("account", ""))) throw new Fail("账号不存在");
                return m();
            default:
                return null;
        }
    }

    /** Account + password, phone + SMS code, or account/phone + current login token. */
    private User login(Map<String, String> p) {
        String account = p.getOrDefault("account", ""), phone = p.getOrDefault("phone", "");
        String code = p.getOrDefault("code", ""), password = p.getOrDefault("password", "");
        String token = p.getOrDefault("login_token", "");
        if (!phone.isEmpty() && !code.isEmpty()) {
            useCode(phone, code);
            return phoneUser(phone, true);
        }
        User user = users.get(account);
        if (user == null && !phone.isEmpty()) user = phoneUser(phone, false);
        if (user != null && !token.isEmpty() && token.equals(user.loginToken)) return user;
        if (user != null && !password.isEmpty() && password.equals(user.password)) return user;
        throw new Fail(token.isEmpty() ? "账号或密码错误" : EXPIRED);
    }

    /** /token: a single-use authorize code becomes an access token. */
    private Map<String, Object> token(Map<String, String> p) {
        User user = authorizeCodes.remove(p.getOrDefault("authorize_code", ""));
        if (user == null) throw new Fail("授权码无效");
        user.accessToken = "at_" + hex(16);
        accessTokens.put(user.accessToken, user);
        return m("user_id", user.id, "access_token", user.accessToken, "user_name", user.account);
    }

    /** /event/v1.0/pay: 1 or 0 for each listed order that the token's user owns. */
    private Map<String, Object> payCheck(Map<String, String> p) {
        User user = byToken(p);
        Map<String, Object> data = new LinkedHashMap<>();
        String list = p.getOrDefault("order_no_l", "").replaceAll("[\\[\\]\"\\s]", "");
        for (String orderNo : list.split(",")) {
            Order order = orders.get(orderNo);
            if (order != null && order.owner == user) data.put(orderNo, order.paid ? 1 : 0);
        }
        return data;
    }

    private Map<String, Object> loginData(User user) {
        String code = "ac_" + hex(16);
        authorizeCodes.put(code, user);
        user.loginToken = "lt_" + hex(16);
        return m("union_user_id", user.id, "union_user_account", user.account,
                "authorize_code", code, "login_token", user.loginToken);
    }

    private User newUser(String account) {
        User user = new User();
        user.id = String.valueOf(nextUserId++);
        user.account = account;
        users.put(account, user);
        return user;
    }

    /** The user whose account is the phone, else the one who bound it; made on first use if asked. */
    private User phoneUser(String phone, boolean create) {
        User user = users.get(phone);
        if (user != null) return user;
        for (User u : users.values()) if (phone.equals(u.phone)) return u;
        if (!create) return null;
        user = newUser(phone);
        user.phone = phone;
        return user;
    }

    private User byToken(Map<String, String> p) {
        User user = accessTokens.get(p.getOrDefault("access_token", ""));
        if (user == null) throw new Fail(EXPIRED);
        return user;
    }

    /** The code sent to the phone is used up by a match. */
    private void useCode(String phone, String code) {
        if (code == null || !code.equals(smsCodes.get(phone))) throw new Fail("验证码错误");
        smsCodes.remove(phone);
    }

    private static void checkPassword(String password) {
        if (!password.matches("[A-Za-z0-9]{6,20}")) throw new Fail("密码须为6-20位字母或数字");
    }

    private Map<String, String> record(Map<String, String> p, User user) {
        Map<String, String> r = new TreeMap<>(p);
        r.remove("sign");
        r.put("account", user == null ? "" : user.account);
        return r;
    }

    private Map<String, Object> notice(int id, String content, String link) {
        return m("id", id, "type", 1, "content", content, "link", link, "duration", 1, "bg", "", "btn", "",
                "horse_bk_length", 0, "horse_bk_height", 0, "horse_word_size", 0);
    }

    private String page(String name, Map<String, String> p) {
        String title, text = "";
        switch (name) {
            case "treaties":
                title = "privacy".equals(p.get("tid")) ? "隐私政策" : "用户协议";
                break;
            case "faq": title = "常见问题"; break;
            case "user_identity_faq": title = "实名认证说明"; break;
            case "vip": title = "VIP服务"; break;
            case "kf": title = "联系客服"; text = "QQ " + settings.get("qq") + "，电话 " + settings.get("tel"); break;
            case "user_center": title = "用户中心"; break;
            case "activity": title = "活动" + p.getOrDefault("id", ""); break;
            case "pay": {
                title = "支付";
                Order order = orders.get(p.getOrDefault("order_no", ""));
                text = order == null ? "订单不存在" : "订单 " + order.orderNo + "，" + order.fields.get("product_name")
                        + "，金额 " + order.fields.get("total_charge") + "，" + (order.paid ? "已支付" : "待支付");
                break;
            }
            default: return "";
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3><p>" + esc(text) + "</p></body></html>";
    }

    // ---- sign, form, JSON ----

    /** md5 of the sorted k=v pairs joined by & with the app key appended; "sign" and skip left out. */
    private void checkSign(Map<String, String> p, String... skip) {
        String app = p.containsKey("app_id") ? p.get("app_id") : p.getOrDefault("game_id", "1001");
        String key = appKeys.get(app);
        Map<String, String> signed = new TreeMap<>(p);
        signed.remove("sign");
        for (String s : skip) signed.remove(s);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : signed.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        if (key == null || !md5(sb + key).equals(p.get("sign"))) throw new Fail("签名错误");
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) sb.append(String.format("%02x", random.nextInt(256)));
        return sb.toString();
    }

    private boolean flag(String key) { return Boolean.parseBoolean(settings.get(key)); }

    private static List<String> list(String commaJoined) {
        return commaJoined.isEmpty() ? List.of() : Arrays.asList(commaJoined.split(","));
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    private static String json(Object o) {
        if (o == null) return "null";
        if (o instanceof Number || o instanceof Boolean) return o.toString();
        if (o instanceof Map) {
            StringJoiner j = new StringJoiner(",", "{", "}");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) j.add(json(e.getKey()) + ":" + json(e.getValue()));
            return j.toString();
        }
        if (o instanceof Collection) {
            StringJoiner j = new StringJoiner(",", "[", "]");
            for (Object e : (Collection<?>) o) j.add(json(e));
            return j.toString();
        }
        StringBuilder sb = new StringBuilder("\"");
        for (char c : o.toString().toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
