// Stand-in for the app's backend: the .aspx services (query_services.aspx / Operate_Services.aspx on port 9999),
// plus /mobile/version.xml, the CMCC pay page, the CMPay balance query and the pictures. It is NOT the real service:
// a small in-memory HTTP server seeded from stubs/backend/seed.json, reached by the app through a JVM proxy setting.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * 后台服务替身：按 EDC_CMD 应答 {"return_code":"0000","return_data":[...]}，数据说"不"时应答 "0001"，未知命令 "0002"。
 * 状态全在内存里，每次 start 都从 seed.json 重新载入。
 */
public class StubBackend {

    private static final String SEED = "stubs/backend/seed.json", IMG_DIR = "stubs/backend/img";
    // 各调用方读取的键
    private static final String[] REST_KEYS = {"PRICE_PERSON", "DISCOUNT", "PAY_TYPE", "RESTAURANT_ID", "RESTAURANT_NAME",
            "ADDRESS", "ISMUSLIM", "CONTACT_PERSON", "CONTACT_DETAIL", "PIC", "TAKEAWAY", "POINT", "AREA", "DELAY",
            "TAKEAWAY_START", "NOTE", "ISSTOP", "MONTHLY_SALES", "ALERT"};
    private static final String[] PREF_KEYS = {"PREFERENTIAL_ID", "PREFERENTIAL_NAME", "NOTE", "RESTAURANT_ID", "STATUS",
            "BEGIN_TIME", "END_TIME", "LINK_DISH", "PREFERENTIALS_TYPE_ID"};
    private static final String[] USER_KEYS = {"USER_ID", "USER_NAME", "TEL", "WECHAT", "PASSWORD", "SEX", "SEX_NAME",
            "PIC", "BALANCE", "LOGIN_NAME", "USER_TYPE", "MY_INTEGRAL"};
    private static final String[] ADDR_KEYS = {"ID", "ADDRESS", "ADDRESS_Detail", "CONTACT_PERSON", "CONTACT_PERSON_SEX",
            "CONTACT_PERSON_SEX_NAME", "CONTACT_TEL", "LNG", "LAT"};
    private static final String[] ADV_KEYS = {"ADV_ID", "BEGIN_DATE", "END_DATE", "LINK_RESTAURANTS", "NOTE", "PIC",
            "STATUS", "URL_DETAIL"};
    private static final String[] DISH_KEYS = {"DISH_ID", "DISH_NAME", "PRICE", "TAKEAWAY", "POINT", "PIC", "PIC_MIN",
            "TYPE_ID", "ISDRINKS", "STATUS", "OFFSHELF"};
    private static final String[] PLACE_KEYS = {"TITLE", "ADDRESS", "PROVINCE", "CITY", "DISTRICT", "NATION"};
    private static final String[] EXT_KEYS = {"CONTACT_TEL", "CONTACT_NAME", "CONTACT_SEX", "DATE_DAY", "DATE_HOUR",
            "TAKEAWAY", "SEAT_TYPE", "SEAT_COUNT", "ADDRESS_TITLE", "ADDRESS_DETAIL"};
    // 0000 已取消 0001 已付款 0002 已提交 0003 已完成 0004 已评价 0005 未提交
    private static final String[] STATUS_NAMES = {"已取消", "已付款", "已提交", "已完成", "已评价", "未提交"};
    private static final long SMS_VALID_MS = 5 * 60 * 1000;

    private final HttpServer server;
    // 测试可改动的数据
    public final JSONObject system, version;
    public final JSONArray users, restaurants;
    private final JSONArray adverts, places, orders = new JSONArray();
    private final Map<String, String> smsCodes = new HashMap<>();     // TEL -> 最近发出的验证码
    private final Map<String, Long> smsExpiry = new HashMap<>();      // TEL -> 未用验证码的过期时刻
    private final Map<String, JSONObject> drafts = new LinkedHashMap<>(); // DEV_ID|TEL -> 待确认的订单草稿
    public final List<JSONObject> loginLog = new ArrayList<>(); // DO_LOGIN_INFO 的记录，测试可读
    private final Random random = new Random();
    private int nextId = 100;

    private StubBackend(int port) throws IOException, JSONException {
        // seed.json 开头的 "//" 注释行先去掉
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get(SEED)), UTF_8).replaceAll("(?m)^\\s*//.*$", ""));
        system = seed.getJSONObject("system");
        version = seed.getJSONObject("version");
        restaurants = seed.getJSONArray("restaurants");
        adverts = seed.getJSONArray("adverts");
        places = seed.getJSONArray("places");
        users = seed.getJSONArray("users");
        JSONArray seedOrders = seed.getJSONArray("orders");
        for (int i = 0; i < seedOrders.length(); i++) {
            orders.put(buildOrder(seedOrders.getJSONObject(i)));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** 启动替身服务；port 为 0 时取任一空闲端口。 */
    public static StubBackend start(int port) {
        try {
            return new StubBackend(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (JSONException e) {
            throw new IllegalStateException("bad " + SEED, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** 最近一次发给该手机号的短信验证码（手机会收到的那条），没有则为 null。 */
    public synchronized String lastSmsCode(String tel) {
        return smsCodes.get(tel);
    }

    public static void main(String[] args) {
        StubBackend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 9999);
        System.out.println("StubBackend (stand-in for the .aspx backend) on 127.0.0.1:" + b.port());
    }

    // ---------------------------------------------------------------- HTTP

    private synchronized void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = parse(ex.getRequestURI().getRawQuery());
            Map<String, String> form = new LinkedHashMap<>(q);
            form.putAll(parse(new String(ex.getRequestBody().readAllBytes(), UTF_8)));
            if (path.equalsIgnoreCase("/query_services.aspx") || path.equalsIgnoreCase("/Operate_Services.aspx")) {
                out = command(form.get("EDC_CMD"), form).toString().getBytes(UTF_8);
            } else if (path.equals("/mobile/version.xml")) {
                type = "text/xml; charset=utf-8";
                out = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<update>\n<version>" + xml(version.optString("version"))
                        + "</version>\n<name>" + xml(version.optString("name")) + "</name>\n<url>"
                        + xml(version.optString("url")) + "</url>\n</update>\n").getBytes(UTF_8);
            } else if (path.equalsIgnoreCase("/ext_CMCCPAY/cmcc_pay.aspx")) {
                // 计费服务的替身页：加载后回调 submit.payCMCC(订单号, "0001")，即未支付；从不应答已支付
                type = "text/html; charset=utf-8";
                String id = f(q, "ORDER_ID");
                out = ("<!DOCTYPE html>\n<!-- Stand-in page of the stub backend, not the real CMCC billing service. -->\n"
                        + "<html><head><meta charset=\"utf-8\"><title>和包支付</title></head><body>\n<p>订单 " + xml(id)
                        + " 未支付</p>\n<script>window.onload = function () { if (window.submit) submit.payCMCC("
                        + JSONObject.quote(id) + ", \"0001\"); };</script>\n</body></html>\n").getBytes(UTF_8);
            } else if (path.equals("/ips/cmpayService")) {
                // 和包余额查询的替身：只会应答失败，从不给出余额
                type = "text/plain; charset=utf-8";
                out = ("merchantId=" + f(form, "merchantId") + "&requestId=" + f(form, "requestId")
                        + "&returnCode=0001&message=stand-in: no CMPay account, balance query not available")
                        .getBytes(UTF_8);
            } else if (path.startsWith("/img/") && path.substring(5).matches("[A-Za-z0-9_.-]+")
                    && Files.isRegularFile(Paths.get(IMG_DIR, path.substring(5)))) {
                Path p = Paths.get(IMG_DIR, path.substring(5));
                type = "image/png";
                out = Files.readAllBytes(p);
            } else if (path.startsWith("/adv/") && advert(path.substring(5)) != null) {
                // 广告详情页 (URL_DETAIL)
                JSONObject a = advert(path.substring(5));
                type = "text/html; charset=utf-8";
                out = ("<!DOCTYPE html>\n<!-- Advert page of the stub backend, not the real service. -->\n"
                        + "<html><head><meta charset=\"utf-8\"><title>活动详情</title></head><body>\n<img src=\""
                        + xml(a.optString("PIC")) + "\">\n<p>" + xml(a.optString("NOTE")) + "</p>\n</body></html>\n")
                        .getBytes(UTF_8);
            } else {
                status = 404;
                type = "text/plain; charset=utf-8";
                out = "not found".getBytes(UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            type = "text/plain; charset=utf-8";
            out = String.valueOf(e).getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private JSONObject command(String cmd, Map<String, String> p) throws JSONException {
        try {
            JSONArray data = new JSONArray();
            String code = cmd == null ? "0002" : run(cmd, p, data);
            return new JSONObject().put("return_code", code).put("return_data", code.equals("0000") ? data : new JSONArray());
        } catch (JSONException | IllegalArgumentException e) { // 参数不成形（坏 JSON、非数字）
            return new JSONObject().put("return_code", "0001").put("return_data", new JSONArray());
        }
    }

    // ---------------------------------------------------------------- operations

    /** 执行一条命令，把结果行放进 data，返回 return_code。 */
    private String run(String cmd, Map<String, String> p, JSONArray data) throws JSONException {
        JSONObject u, r;
        switch (cmd) {
        case "GET_FIRST_PIC":
            data.put(pick(system, "SYS_FIRST_PIC"));
            return "0000";
        case "MAP_GET_ADDRESS": { // 逆地理编码：离 LAT/LNG 最近的地点
            JSONObject best = null;
            double bestKm = 50;
            for (JSONObject pl : list(places)) {
                double km = km(num(p, "LAT"), num(p, "LNG"), pl);
                if (km < bestKm) {
                    best = pl;
                    bestKm = km;
                }
            }
            if (best == null) return "0001";
            data.put(pick(best, "TITLE"));
            return "0000";
        }
        case "MAP_SEARCH_ADDRESSES": { // 地址检索：WORD 与地点名称或地址互相包含即命中（整段地址含地点名也算），不看 REGION
            String word = squeeze(f(p, "WORD"));
            if (word.isEmpty()) return "0000";
            for (JSONObject pl : list(places)) {
                String t = squeeze(pl.getString("TITLE")), a = squeeze(pl.getString("ADDRESS"));
                if (t.contains(word) || a.contains(word) || word.contains(t) || word.contains(a)) {
                    data.put(pick(pl, PLACE_KEYS).put("P", pick(pl, "LAT", "LNG")
                            .put("COORDS", pl.getString("LAT") + "," + pl.getString("LNG"))));
                }
            }
            return "0000";
        }
        case "GET_MY_ADDRESSES":
            if ((u = userById(f(p, "USER_ID"))) == null) return "0001";
            for (JSONObject a : list(u.getJSONArray("ADDRESSES"))) {
                data.put(pick(a, ADDR_KEYS).put("USER_ID", u.getString("USER_ID")));
            }
            return "0000";
        case "GET_RESTAURANTS": { // 名称检索、外卖过滤；带 Lat/Lng 时按距离(千米)排序
            String name = f(p, "RESTAURANT_NAME").replace("外卖", "").trim();
            boolean wm = "1".equals(f(p, "TAKEAWAY")), here = !f(p, "Lat").isEmpty() && !f(p, "Lng").isEmpty();
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject rest : list(restaurants)) {
                if (!rest.getString("RESTAURANT_NAME").contains(name) || (wm && !"1".equals(rest.getString("TAKEAWAY")))) {
                    continue;
                }
                double km = here ? km(num(p, "Lat"), num(p, "Lng"), rest) : 0;
                found.add(shop(rest, REST_KEYS).put("DISTANCE", here ? String.format(Locale.US, "%.2f", km) : "0"));
            }
            if (here) found.sort((a, b) -> Double.compare(a.optDouble("DISTANCE"), b.optDouble("DISTANCE")));
            found.forEach(data::put);
            return "0000";
        }
        case "GET_ADVERTS": { // 只给生效中的广告
            String today = now("yyyy-MM-dd");
            for (JSONObject a : list(adverts)) {
                if ("1".equals(a.getString("STATUS")) && a.getString("BEGIN_DATE").compareTo(today) <= 0
                        && a.getString("END_DATE").compareTo(today) >= 0) {
                    data.put(pick(a, ADV_KEYS));
                }
            }
            return "0000";
        }
        case "GET_USER_BASEINFO":
            if ((u = userByTel(f(p, "TEL"))) == null) return "0001";
            data.put(userInfo(u));
            return "0000";
        case "GET_USER_CMINTEGRAL":
            if ((u = userByTel(f(p, "TEL"))) == null || !"CMCC".equals(u.getString("USER_TYPE"))) return "0001";
            data.put(pick(u, "CMINTEGRAL"));
            return "0000";
        case "GET_USER_CMPAYINFO":
            if ((u = userByTel(f(p, "TEL"))) == null || !"CMCC".equals(u.getString("USER_TYPE"))) return "0001";
            data.put(pick(u, "E_VOUCHER_BALANCE", "CASH_BALANCE"));
            return "0000";
        case "GET_USER_FAVORITE_REST":
            if ((u = userById(f(p, "USER_ID"))) == null) return "0001";
            JSONArray favs = u.getJSONArray("FAVORITES");
            for (int i = 0; i < favs.length(); i++) {
                data.put(shop(rest(favs.getString(i)), REST_KEYS));
            }
            return "0000";
        case "GET_ORDERS_OK": // 新的在前
            if ((u = userById(f(p, "USER_ID"))) == null) return "0001";
            for (int i = orders.length() - 1; i >= 0; i--) {
                if (orders.getJSONObject(i).getString("USER_ID").equals(u.getString("USER_ID"))) {
                    data.put(orders.getJSONObject(i));
                }
            }
            return "0000";
        case "GET_COMMENT_DISH": // 按 USER_ID（我的评价），或按 REST_ID + DISH_ID（菜品详情）
        case "GET_COMMENT_REST": {
            boolean dish = cmd.equals("GET_COMMENT_DISH"), mine = !f(p, "USER_ID").isEmpty();
            if (mine && userById(f(p, "USER_ID")) == null) return "0001";
            for (JSONObject usr : list(users)) {
                if (mine && !usr.getString("USER_ID").equals(f(p, "USER_ID"))) continue;
                for (JSONObject c : list(usr.getJSONArray(dish ? "DISH_COMMENTS" : "REST_COMMENTS"))) {
                    if (mine || (c.getString("RESTAURANT_ID").equals(f(p, "REST_ID"))
                            && c.getString("DISH_ID").equals(f(p, "DISH_ID")))) {
                        data.put(comment(usr, c, dish));
                    }
                }
            }
            return "0000";
        }
        case "GET_USER_COUPONS": // 红包，按 TEL
            if ((u = userByTel(f(p, "TEL"))) == null) return "0001";
            for (JSONObject red : list(u.getJSONArray("RED_PACKETS"))) {
                JSONArray rs = new JSONArray(), ids = red.getJSONArray("RESTAURANTS");
                for (int i = 0; i < ids.length(); i++) {
                    rs.put(pick(rest(ids.getString(i)), "RESTAURANT_ID", "RESTAURANT_NAME"));
                }
                data.put(pick(red, "COUPONS_ID", "CNT", "BEGIN_TIME", "END_TIME", "STATUS", "PRICE", "NOTE")
                        .put("USER_ID", u.getString("USER_ID")).put("TEL", u.getString("TEL")).put("RESTAURANTS", rs));
            }
            return "0000";
        case "GET_USER_NORMAL_COUPONS": // 优惠券，按 USER_ID
            if ((u = userById(f(p, "USER_ID"))) == null) return "0001";
            for (JSONObject c : list(u.getJSONArray("COUPONS"))) {
                data.put(pick(c, "COUPONS_ID", "COUPONS_NAME", "COUPONS_CODE", "BEGIN_TIME", "END_TIME", "STATUS", "PRICE",
                        "NOTE", "PIC", "RESTAURANT_ID").put("USER_ID", u.getString("USER_ID")).put("TEL", u.getString("TEL"))
                        .put("RESTAURANT_NAME", rest(c.getString("RESTAURANT_ID")).getString("RESTAURANT_NAME")));
            }
            return "0000";
        case "GET_DISHES": // 只给可点的菜
            if ((r = rest(f(p, "RESTAURANT_ID"))) == null) return "0001";
            for (JSONObject d : list(r.getJSONArray("DISHES"))) {
                if ((f(p, "TYPE_ID").isEmpty() || d.getString("TYPE_ID").equals(f(p, "TYPE_ID")))
                        && "1".equals(d.getString("STATUS")) && "0".equals(d.getString("OFFSHELF"))) {
                    double price = d.getDouble("PRICE");
                    data.put(pick(d, DISH_KEYS).put("RESTAURANT_ID", r.getString("RESTAURANT_ID"))
                            .put("TYPE_NAME", typeName(r, d.getString("TYPE_ID")))
                            .put("PRICE_DISCOUNT", num(paid(r, d, true))).put("PRICE", num(price)));
                }
            }
            return "0000";
        case "GET_ORDER_DISHES": // 餐厅的菜品分类
            if ((r = rest(f(p, "RESTAURANT_ID"))) == null) return "0001";
            for (JSONObject t : list(r.getJSONArray("DISH_TYPES"))) {
                data.put(pick(t, "TYPE_ID", "TYPE_NAME"));
            }
            return "0000";
        case "DO_LOGIN": { // 带 SMSCODE 为短信登录（新号码即注册），否则为密码登录（TEL 也可是登录名）
            String tel = f(p, "TEL");
            u = userByTel(tel);
            if (p.containsKey("SMSCODE")) {
                Long until = smsExpiry.get(tel);
                if (until == null || until < System.currentTimeMillis() || !f(p, "SMSCODE").equals(smsCodes.get(tel))) {
                    return "0001";
                }
                smsExpiry.remove(tel);
                if (u == null) users.put(u = newUser(tel));
            } else {
                if (u == null) u = find(users, "LOGIN_NAME", tel);
                if (u == null || u.getString("PASSWORD").isEmpty() || !u.getString("PASSWORD").equals(f(p, "PASSWORD"))) {
                    return "0001";
                }
            }
            data.put(userInfo(u));
            return "0000";
        }
        case "DO_SEND_SMSCODE": {
            String tel = f(p, "TEL");
            if (!tel.matches("1\\d{10}")) return "0001";
            String code = String.format("%06d", random.nextInt(1000000));
            smsCodes.put(tel, code);
            smsExpiry.put(tel, System.currentTimeMillis() + SMS_VALID_MS);
            data.put(new JSONObject().put("SMSCODE", code));
            return "0000";
        }
        case "DO_CHANGE_PASSWORD":
            if ((u = userByTel(f(p, "TEL"))) == null || f(p, "NEW_PASSWORD").isEmpty()) return "0001";
            u.put("PASSWORD", f(p, "NEW_PASSWORD"));
            return "0000";
        case "DO_LOGIN_INFO":
            loginLog.add(new JSONObject().put("TEL", f(p, "TEL")).put("SN", f(p, "SN")).put("IMEI", f(p, "IMEI"))
                    .put("VERSION", f(p, "VERSION")).put("TIME", now("yyyy-MM-dd HH:mm:ss")));
            return "0000";
        case "DO_SUBMIT_ADDRESS":
            if ((u = userById(f(p, "USER_ID"))) == null || f(p, "ADDRESS").isEmpty()) return "0001";
            u.getJSONArray("ADDRESSES").put(new JSONObject().put("ID", String.valueOf(nextId++))
                    .put("ADDRESS", f(p, "ADDRESS")).put("ADDRESS_Detail", f(p, "ADDRESS_DETAIL"))
                    .put("CONTACT_PERSON", f(p, "NAME")).put("CONTACT_PERSON_SEX", f(p, "SEX"))
                    .put("CONTACT_PERSON_SEX_NAME", "1".equals(f(p, "SEX")) ? "先生" : "女士")
                    .put("CONTACT_TEL", f(p, "TEL")).put("LAT", f(p, "LAT")).put("LNG", f(p, "LNG")));
            return "0000";
        case "DO_DELETE_ADDRESS": {
            if ((u = userById(f(p, "USER_ID"))) == null) return "0001";
            JSONArray as = u.getJSONArray("ADDRESSES");
            for (int i = 0; i < as.length(); i++) {
                if (as.getJSONObject(i).getString("ID").equals(f(p, "ID"))) {
                    as.remove(i);
                    return "0000";
                }
            }
            return "0001";
        }
        case "DO_ADD_USER_FAVORITE_REST": {
            if ((u = userById(f(p, "USER_ID"))) == null || rest(f(p, "REST_ID")) == null) return "0001";
            JSONArray fs = u.getJSONArray("FAVORITES");
            if (!fs.toString().contains("\"" + f(p, "REST_ID") + "\"")) fs.put(f(p, "REST_ID"));
            return "0000";
        }
        case "DO_SUBMIT_DISHES": { // 第1步：购物车，按 DEV_ID + TEL 存草稿
            if ((r = rest(f(p, "RESTAURANT_ID"))) == null || "1".equals(r.getString("ISSTOP")) || f(p, "DEV_ID").isEmpty()) {
                return "0001";
            }
            JSONArray rows = new JSONArray();
            for (JSONObject row : list(new JSONArray(f(p, "LIST_DISH")))) {
                if (dish(r, row.getString("DISH_ID")) == null || Integer.parseInt(row.getString("DISH_COUNT")) <= 0) {
                    return "0001";
                }
                rows.put(pick(row, "DISH_ID", "DISH_COUNT"));
            }
            String key = f(p, "DEV_ID") + "|" + f(p, "TEL");
            drafts.remove(key);
            drafts.put(key, new JSONObject().put("DEV_ID", f(p, "DEV_ID")).put("TEL", f(p, "TEL"))
                    .put("RESTAURANT_ID", r.getString("RESTAURANT_ID")).put("LIST_DISH", rows));
            return "0000";
        }
        case "DO_SUBMIT_ORDER_EXT": { // 第2步：联系人、时间、座位或送餐地址
            JSONObject d = draft(f(p, "DEV_ID"), f(p, "TEL"), null);
            if (d == null) return "0001";
            for (String k : EXT_KEYS) {
                if (p.containsKey(k)) d.put(k, p.get(k));
            }
            d.put("EXT", "1");
            return "0000";
        }
        case "DO_CONFIRM_ORDER": { // 第3步：生成订单
            if ((u = userById(f(p, "USER_ID"))) == null) return "0001";
            JSONObject d = draft(f(p, "DEV_ID"), u.getString("TEL"), f(p, "REST_ID"));
            if (d == null || !d.has("EXT")) return "0001";
            r = rest(d.getString("RESTAURANT_ID"));
            // 货到付款只限 PAY_TYPE "0" 的外卖店
            if ("1".equals(d.optString("TAKEAWAY")) && "2".equals(f(p, "PAY_TYPE")) && !"0".equals(r.getString("PAY_TYPE"))) {
                return "0001";
            }
            String id = f(p, "ORDER_ID").isEmpty() ? now("yyyyMMddHHmmss") : f(p, "ORDER_ID"), base = id;
            for (int n = 2; order(id) != null; n++) id = base + "-" + n;
            d.put("ORDER_ID", id).put("USER_ID", u.getString("USER_ID")).put("PAY_TYPE", f(p, "PAY_TYPE"))
                    .put("INTEGRAL", p.containsKey("INTEGRAL") ? f(p, "INTEGRAL") : "0")
                    .put("STATUS_ID", "1".equals(f(p, "PAY_TYPE")) ? "0005" : "0002").put("CONFIRMATION_STATUS", "0")
                    .put("CREATE_TIME", now("yyyy-MM-dd HH:mm:ss"))
                    .put("CONSUMER_PASSWORD", String.format("%06d", random.nextInt(1000000)));
            orders.put(buildOrder(d));
            drafts.values().remove(d);
            return "0000";
        }
        case "DO_CANCEL_ORDER": { // 只有已提交/未提交的订单可取消
            JSONObject o = order(f(p, "ORDER_ID"));
            if (o == null || !(o.getString("STATUS_ID").equals("0002") || o.getString("STATUS_ID").equals("0005"))) {
                return "0001";
            }
            o.put("STATUS_ID", "0000").put("STATUS_NAME", STATUS_NAMES[0]);
            return "0000";
        }
        default:
            return "0002";
        }
    }

    /** 由草稿（或种子里的订单）生成 GET_ORDERS_OK 的一行：菜品、单价、折扣、总价。 */
    private JSONObject buildOrder(JSONObject d) throws JSONException {
        JSONObject r = rest(d.getString("RESTAURANT_ID")), u = userById(d.getString("USER_ID"));
        boolean online = "1".equals(d.optString("PAY_TYPE")), wm = "1".equals(d.optString("TAKEAWAY"));
        String id = d.getString("ORDER_ID"), conf = d.getString("CONFIRMATION_STATUS");
        JSONArray dishes = new JSONArray(), notes = new JSONArray();
        double orig = 0, paid = 0;
        for (JSONObject row : list(d.getJSONArray("LIST_DISH"))) {
            JSONObject dish = dish(r, row.getString("DISH_ID"));
            int n = Integer.parseInt(row.getString("DISH_COUNT"));
            double price = dish.getDouble("PRICE"), pay = paid(r, dish, online);
            orig += n * price;
            paid += n * pay;
            dishes.put(new JSONObject().put("DISH_ID", dish.getString("DISH_ID")).put("DISH_TYPE_ID", dish.getString("TYPE_ID"))
                    .put("DISH_TYPE_NAME", typeName(r, dish.getString("TYPE_ID"))).put("DISH_NAME", dish.getString("DISH_NAME"))
                    .put("COUNT", String.valueOf(n)).put("NOTE", "").put("DISH_PRICE", num(pay)).put("DISH_PAY", num(n * pay))
                    .put("DISH_PRICE_ORIGINAL", num(price)).put("ISDRINKS", dish.getString("ISDRINKS")));
        }
        paid = round(paid, 1);
        if (orig - paid > 0.001) {
            notes.put(new JSONObject().put("ID", "1").put("ORDER_ID", id).put("NOTE", "折扣").put("PRICE", num(orig - paid)));
        }
        return new JSONObject().put("ORDER_ID", id).put("USER_ID", u.getString("USER_ID"))
                .put("TEL", d.optString("CONTACT_TEL", u.getString("TEL")))
                .put("RESTAURANT_ID", r.getString("RESTAURANT_ID")).put("RESTAURANT_NAME", r.getString("RESTAURANT_NAME"))
                .put("REST_TEL", r.getString("CONTACT_DETAIL")).put("CALL_CENTER_TEL", system.getString("CALL_CENTER_TEL"))
                .put("PIC", r.getString("PIC"))
                .put("ADDRESS", wm ? (d.optString("ADDRESS_TITLE") + " " + d.optString("ADDRESS_DETAIL")).trim()
                        : r.getString("ADDRESS"))
                .put("COMTACT_NAME", d.optString("CONTACT_NAME")).put("COMTACT_SEX", d.optString("CONTACT_SEX"))
                .put("EATTYPE", wm ? "1" : "0").put("SEAT_TYPE", wm ? "" : d.optString("SEAT_TYPE")).put("SEAT_DETAIL", "")
                .put("SEAT_COUNT", wm ? "" : d.optString("SEAT_COUNT"))
                .put("EXPECT_DAY", d.optString("DATE_DAY")).put("EXPECT_TIME", d.optString("DATE_HOUR"))
                .put("STATUS_ID", d.getString("STATUS_ID"))
                .put("STATUS_NAME", STATUS_NAMES[Integer.parseInt(d.getString("STATUS_ID"))])
                .put("CONFIRMATION_STATUS", conf)
                .put("CONFIRMATION_NAME", conf.equals("1") ? "商户已确认" : conf.equals("0") ? "商户未确认" : "商户已取消")
                .put("CREATE_TIME", d.getString("CREATE_TIME")).put("CMCC_INTEGRAL", d.optString("INTEGRAL", "0"))
                .put("PRICE_INFO", "原价￥" + num(orig) + "，应付￥" + num(paid))
                .put("RECERVATIONS", dishes.length() == 0 ? "1" : "0")
                .put("PRICE", num(paid)).put("DISCOUNT", num(online ? r.getDouble("DISCOUNT") : 10))
                .put("CONSUMER_PASSWORD", d.getString("CONSUMER_PASSWORD"))
                .put("PREFERENTIALS", new JSONArray()).put("RED_COUPONS", new JSONArray())
                .put("NOTES", notes).put("DISHES", dishes);
    }

    // ---------------------------------------------------------------- data helpers

    /** 单价：在线支付时非酒水按餐厅折扣（DISCOUNT 为几折）计。 */
    private static double paid(JSONObject r, JSONObject dish, boolean discounted) throws JSONException {
        double price = dish.getDouble("PRICE");
        return discounted && "0".equals(dish.getString("ISDRINKS")) ? round(price * r.getDouble("DISCOUNT") / 10, 2) : price;
    }

    private JSONObject shop(JSONObject r, String[] keys) throws JSONException {
        JSONArray prefs = new JSONArray();
        for (JSONObject pr : list(r.getJSONArray("PREFERENTIALS"))) {
            prefs.put(pick(pr, PREF_KEYS).put("RESTAURANT_ID", r.getString("RESTAURANT_ID")));
        }
        return pick(r, keys).put("PREFERENTIALS", prefs);
    }

    private JSONObject userInfo(JSONObject u) throws JSONException {
        return pick(u, USER_KEYS).put("RED_COUPONS_COUNT", String.valueOf(u.getJSONArray("RED_PACKETS").length()))
                .put("NORMAL_COUPONS_COUNT", String.valueOf(u.getJSONArray("COUPONS").length()));
    }

    private JSONObject newUser(String tel) throws JSONException {
        JSONObject u = new JSONObject().put("USER_ID", String.valueOf(nextId++)).put("TEL", tel).put("PASSWORD", "")
                .put("USER_NAME", tel).put("LOGIN_NAME", tel).put("WECHAT", "").put("SEX", "").put("SEX_NAME", "")
                .put("PIC", "").put("BALANCE", "0.00").put("USER_TYPE", "NORMAL").put("MY_INTEGRAL", "0");
        for (String k : new String[]{"FAVORITES", "ADDRESSES", "COUPONS", "RED_PACKETS", "REST_COMMENTS", "DISH_COMMENTS"}) {
            u.put(k, new JSONArray());
        }
        return u;
    }

    private JSONObject comment(JSONObject u, JSONObject c, boolean dish) throws JSONException {
        JSONObject r = rest(c.getString("RESTAURANT_ID"));
        JSONObject o = pick(c, "COMMENT_ID", "ORDER_ID", "RESTAURANT_ID", "POINT", "NOTE", "DT")
                .put("USER_ID", u.getString("USER_ID")).put("USER_TEL", u.getString("TEL"))
                .put("RESTAURANT_NAME", r.getString("RESTAURANT_NAME"));
        if (dish) {
            JSONObject d = dish(r, c.getString("DISH_ID"));
            o.put("DISH_ID", d.getString("DISH_ID")).put("DISH_NAME", d.getString("DISH_NAME"))
                    .put("TYPE_ID", d.getString("TYPE_ID")).put("TYPE_NAME", typeName(r, d.getString("TYPE_ID")));
        }
        return o;
    }

    /** 先按 DEV_ID + TEL 找草稿；外卖时 TEL 是可改的联系电话，找不到就取该设备（该餐厅）最近的草稿。 */
    private JSONObject draft(String dev, String tel, String restId) {
        JSONObject found = drafts.get(dev + "|" + tel);
        if (found != null && (restId == null || restId.equals(found.optString("RESTAURANT_ID")))) return found;
        found = null;
        for (JSONObject d : drafts.values()) {
            if (d.optString("DEV_ID").equals(dev) && (restId == null || restId.equals(d.optString("RESTAURANT_ID")))) {
                found = d;
            }
        }
        return found;
    }

    private JSONObject rest(String id) throws JSONException {
        return find(restaurants, "RESTAURANT_ID", id);
    }

    private JSONObject dish(JSONObject r, String id) throws JSONException {
        return find(r.getJSONArray("DISHES"), "DISH_ID", id);
    }

    private String typeName(JSONObject r, String typeId) throws JSONException {
        JSONObject t = find(r.getJSONArray("DISH_TYPES"), "TYPE_ID", typeId);
        return t == null ? "" : t.getString("TYPE_NAME");
    }

    private JSONObject userById(String id) throws JSONException {
        return find(users, "USER_ID", id);
    }

    private JSONObject userByTel(String tel) throws JSONException {
        return find(users, "TEL", tel);
    }

    private JSONObject order(String id) throws JSONException {
        return find(orders, "ORDER_ID", id);
    }

    private JSONObject advert(String id) throws JSONException {
        return find(adverts, "ADV_ID", id);
    }

    private static JSONObject find(JSONArray arr, String key, String value) throws JSONException {
        for (JSONObject o : list(arr)) {
            if (o.optString(key).equals(value)) return o;
        }
        return null;
    }

    private static List<JSONObject> list(JSONArray arr) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            l.add(arr.getJSONObject(i));
        }
        return l;
    }

    /** 只取给定的键（缺的给 ""），应答里只带调用方读的键。 */
    private static JSONObject pick(JSONObject src, String... keys) throws JSONException {
        JSONObject o = new JSONObject();
        for (String k : keys) {
            o.put(k, src.optString(k));
        }
        return o;
    }

    // ---------------------------------------------------------------- small utilities

    private static double km(double lat, double lng, JSONObject at) throws JSONException {
        double lat2 = at.getDouble("LAT"), dLat = Math.toRadians(lat2 - lat), dLng = Math.toRadians(at.getDouble("LNG") - lng);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static double num(Map<String, String> p, String key) {
        return Double.parseDouble(f(p, key));
    }

    /** 数字转字符串：最多两位小数，去掉多余的 0，如 15.30 -> "15.3"，10.00 -> "10"。 */
    private static String num(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    private static double round(double v, int scale) {
        return BigDecimal.valueOf(v).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    private static String squeeze(String s) {
        return s.replace("+", "").replaceAll("\\s", "");
    }

    private static String f(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Map<String, String> parse(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            m.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), UTF_8),
                    URLDecoder.decode(i < 0 ? "" : pair.substring(i + 1), UTF_8));
        }
        return m;
    }
}
