/*
 * Serves the app's API routes for tests from the JSON data file and from orders, codes, phones and
 * play records kept only in this object's maps, so each new server starts with none of them.
 * Requests come in through handle, which counts each route, parses the form body and lets answer
 * build the JSON reply; the other public methods let a test read that state back.
 */
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the app's HTTP API server, which can't be had here. It runs on a free loopback
 * port; useAsProxy() points the JVM's standard proxy settings at it, so the app's URLs stay as
 * written and it routes by the request's path. It answers from its data (api-data.json beside
 * it) and its own state: users, orders, verification codes, play records.
 */
public class ApiServer implements HttpHandler {
    /** The products, courses, splash card, activity image, texts and served files. */
    public final JSONObject data;
    private final HttpServer server;
    private final Map<String, Integer> hits = new HashMap<>();
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> codePhones = new HashMap<>();
    private final Map<String, String> phones = new HashMap<>();
    private final List<String> records = new ArrayList<>();
    private final Random random = new Random();
    private int nextUid;

    public ApiServer() throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/api-data.json")), "UTF-8"));
        nextUid = data.getInt("first_uid");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this);
        server.start();
    }

    public void useAsProxy() {
        // Only the http.* properties are set, so just plain-http URLs reach this server; an https
        // URL would look at https.proxyHost instead.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
    }

    public void stop() {
        server.stop(0);
    }

    /** How many requests a route (such as "Card/Loading") has had. */
    public synchronized int hits(String route) {
        Integer n = hits.get(route);
        return n == null ? 0 : n;
    }

    /** The phone stored for a user, or null. */
    public synchronized String phone(int uid) {
        return phones.get("" + uid);
    }

    /** The verification code sent last, as a user would read it off the text message. */
    public synchronized String lastCode() {
        return codes.get("" + codes.size());
    }

    /** The "uid:videoid" play records, in order. */
    public synchronized List<String> records() {
        return new ArrayList<>(records);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            if (path.startsWith("/files/")) {
                String name = path.substring(7);
                body = Base64.getDecoder().decode(data.getJSONObject("files").getString(name));
                type = name.endsWith(".gif") ? "image/gif" : "image/png";
            } else {
                // Only the path is read, never the host, so calls the app addresses to different
                // hosts all end here; for example /index.php/Api2/DangBeipay/index becomes the
                // route DangBeipay/index.
                String route = path.replaceFirst("^.*?/Api2?/+", "");
                Integer n = hits.get(route);
                // Counted before answering, so a route that then gets 404 still shows in hits.
                hits.put(route, n == null ? 1 : n + 1);
                JSONObject reply = answer(route, form(exchange.getRequestBody()));
                body = reply.toString().getBytes("UTF-8");
            }
        } catch (JSONException | IllegalArgumentException e) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(String route, Map<String, String> form) throws JSONException {
        String uid = form.get("uid");
        switch (route) {
            case "Card/Loading": {
                JSONObject card = data.getJSONObject("cards").optJSONObject("" + form.get("proid"));
                if (card == null) return reply(404, "无此产品");
                return reply(0, "ok").put("start", card.getString("start")).put("end", card.getString("end"))
                        .put("image", card.getString("image"));
            }
            case "Vip/viplist": {
                JSONArray list = new JSONArray();
                JSONArray products = data.getJSONArray("products");
                for (int i = 0; i < products.length(); i++) {
                    JSONObject product = products.getJSONObject(i);
                    // the day the user's VIP of the product, while in force, was last ordered
                    JSONObject last = lastPaid(uid, product.getString("id"));
                    boolean inForce = last != null && last.getString("endtime").compareTo(today()) >= 0;
                    list.put(new JSONObject(product.toString()).put("orderTime",
                            inForce ? last.getString("ordered") : data.getJSONObject("texts").getString("expired")));
                }
                return reply(200, "ok").put("time", today()).put("data", list);
            }
            case "Vip/getActivityImg": {
                JSONObject activity = data.getJSONObject("activity");
                return reply(200, "ok").put("starttime", activity.getString("starttime"))
                        .put("endtime", activity.getString("endtime")).put("fileurl", activity.getString("fileurl"));
            }
            case "Vip/ordered": {
                JSONArray list = new JSONArray();
                for (JSONObject order : orders.values()) {
                    if (order.getString("uid").equals(uid) && order.getBoolean("paid")) {
                        list.put(new JSONObject().put("name", order.getString("name"))
                                .put("price", order.getDouble("price")).put("endtime", order.getString("endtime")));
                    }
                }
                return reply(200, "ok").put("data", list);
            }
            case "DangBeipay/index": {
                JSONObject product = product(form.get("moduleid"));
                if (product == null) return reply(404, "产品不存在");
                if (uid == null) uid = "" + nextUid++;
                int months = Integer.parseInt(form.get("month"));
                // Whole years use the yearly price: 24 months cost year_price × 2, while 6 months
                // cost moth_price × 6.
                double price = months % 12 == 0 ? product.getDouble("year_price") * months / 12
                        : product.getDouble("moth_price") * months;
                String no = "DB" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (orders.size() + 1);
                orders.put(no, new JSONObject().put("uid", uid).put("product", product.getString("id"))
                        .put("name", product.getString("name")).put("months", months).put("price", price)
                        .put("paid", false));
                return reply(200, "ok").put("order", no).put("Pname", product.getString("name"))
                        .put("Pprice", price).put("uid", Integer.parseInt(uid));
            }
            case "DangBeipay/searchOrder": {
                JSONObject order = orders.get(form.get("out_trade_no"));
                if (order == null || !order.getString("uid").equals(uid)) return reply(404, "订单不存在");
                if (!order.getBoolean("paid")) {
                    // the billing service's word: paid only where the billing stand-in answers paid
                    if (!DangBeiPayActivity.answersPaid()) return reply(201, "订单未支付");
                    JSONObject last = lastPaid(uid, order.getString("product"));
                    String end = last == null ? null : last.getString("endtime");
                    // A renewal starts where the user's order of that product ending after today
                    // ends, else today; yyyy-MM-dd strings compare in date order.
                    String start = end != null && end.compareTo(today()) > 0 ? end : today();
                    order.put("endtime", addMonths(start, order.getInt("months"))).put("ordered", today()).put("paid", true);
                }
                return reply(200, "支付成功");
            }
            case "User/sentCode": {
                String id = "" + (codes.size() + 1);
                // Ids run 1, 2, 3 in sending order, so lastCode finds the newest under the count
                // of codes sent.
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(id, code);
                codePhones.put(id, form.get("phone"));
                return reply(200, "ok").put("verifycode", code).put("verifycode_id", id);
            }
            case "User/updatePhone": {
                String code = codes.get(form.get("verifycode_id"));
                if (code == null || !code.equals(form.get("verifycode"))) return reply(400, "验证码错误");
                // the code proves the phone it went to: the new one, or the user's own when changing it
                String sentTo = codePhones.get(form.get("verifycode_id"));
                if (sentTo == null || !sentTo.equals(form.get("new_phone")) && !sentTo.equals(phones.get(uid))) {
                    return reply(401, "验证码与手机号不符");
                }
                phones.put(uid, form.get("new_phone"));
                return reply(200, "修改成功");
            }
            case "Video/videoList": {
                JSONArray videos = data.getJSONObject("courses").optJSONArray("" + form.get("courseid"));
                JSONArray list = new JSONArray();
                int isPay = hasVip(uid) ? 1 : 0;
                for (int i = 0; videos != null && i < videos.length(); i++) {
                    list.put(new JSONObject(videos.getJSONObject(i).toString()).put("is_pay", isPay));
                }
                return reply(200, "ok").put("data", list);
            }
            case "Video/addVideoRecord": {
                if (video("id", form.get("videoid")) == null) return reply(404, "视频不存在");
                records.add(uid + ":" + form.get("videoid"));
                return reply(200, "ok");
            }
            case "Baseapi/getVideoUrl": {
                String vk = form.get("vkname");
                if (video("fileurl", vk) == null) {
                    return new JSONObject().put("code", 0).put("message", data.getJSONObject("texts").getString("no_video"));
                }
                String base = "http://media.example/hls/" + vk + "/";
                JSONObject url = new JSONObject().put("index", base + vk + ".m3u8").put("bqurl", base + vk + "_500.m3u8")
                        .put("gqurl", base + vk + "_1000.m3u8").put("cqurl", base + vk + "_2000.m3u8");
                return new JSONObject().put("code", 1).put("message", "ok").put("result", new JSONObject().put("url", url));
            }
            default:
                throw new IllegalArgumentException(route);
        }
    }

    private static JSONObject reply(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    private JSONObject product(String id) throws JSONException {
        JSONArray products = data.getJSONArray("products");
        for (int i = 0; i < products.length(); i++) {
            if (products.getJSONObject(i).getString("id").equals(id)) return products.getJSONObject(i);
        }
        return null;
    }

    /** The video whose id, or whose file name without extension (for "fileurl"), is value. */
    private JSONObject video(String field, String value) throws JSONException {
        JSONObject courses = data.getJSONObject("courses");
        for (java.util.Iterator<String> keys = courses.keys(); keys.hasNext(); ) {
            JSONArray videos = courses.getJSONArray(keys.next());
            for (int i = 0; i < videos.length(); i++) {
                String v = videos.getJSONObject(i).getString(field);
                if (field.equals("fileurl")) v = v.substring(v.lastIndexOf('/') + 1, v.lastIndexOf('.'));
                if (v.equals(value)) return videos.getJSONObject(i);
            }
        }
        return null;
    }

    /** The user's paid order of that product that ends last (and so was paid last), or null. */
    private JSONObject lastPaid(String uid, String productId) throws JSONException {
        JSONObject last = null;
        for (JSONObject order : orders.values()) {
            if (order.getBoolean("paid") && order.getString("uid").equals(uid)
                    && order.getString("product").equals(productId)
                    && (last == null || order.getString("endtime").compareTo(last.getString("endtime")) > 0)) {
                last = order;
            }
        }
        return last;
    }

    private boolean hasVip(String uid) throws JSONException {
        for (JSONObject order : orders.values()) {
            if (order.getBoolean("paid") && order.getString("uid").equals(uid)
                    && order.getString("endtime").compareTo(today()) >= 0) return true;
        }
        return false;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static String addMonths(String date, int months) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(sdf.parse(date));
        } catch (ParseException e) {
            throw new IllegalArgumentException(date);
        }
        calendar.add(Calendar.MONTH, months);
        return sdf.format(calendar.getTime());
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) bytes.write(buffer, 0, n);
        Map<String, String> form = new HashMap<>();
        for (String pair : bytes.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
