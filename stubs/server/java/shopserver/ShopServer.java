/*
 * Stand-in for the shop's web API (the real server can't be had here).
 *
 * Serves the mobile API under /mobile/index.php?act=..&op=.. (query string and/or
 * urlencoded POST form, merged): promotion list, store ("chain") info and goods,
 * vouchers, the area tree, store lookup by area, goods search/detail and a cart
 * per store and buyer. Every reply is computed from /shop.json (test resource) and
 * from what earlier requests changed; that state (voucher claims, carts) lives in
 * memory while the server runs. Paths under /data/upload/ return one placeholder
 * PNG; everything else is 404.
 */
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ShopServer {
    private static final int PAGE_SIZE = 5;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** Thrown by handlers; becomes {"code":400,"datas":{"error":message}}. */
    private static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        ApiError(String message) { super(message); }
    }

    /** One cart line; lines are kept in a LinkedHashMap so first-add order is preserved. */
    private static final class CartLine {
        int num;
        boolean selected = true;
    }

    private final HttpServer http;
    private final byte[] placeholderPng;
    private final Map<String, JsonObject> areas = new LinkedHashMap<>();
    private final Map<String, JsonObject> goods = new LinkedHashMap<>();
    private final Map<String, JsonObject> chains = new LinkedHashMap<>();
    private final List<String> promotion = new ArrayList<>();
    private final List<String> requestLog = new CopyOnWriteArrayList<>();
    private final Set<String> claims = new HashSet<>();
    private final Map<String, LinkedHashMap<String, CartLine>> carts = new HashMap<>();

    private ShopServer(HttpServer http) throws IOException {
        this.http = http;
        this.placeholderPng = readAll(ShopServer.class.getResourceAsStream("/placeholder.png"));
        JsonObject data;
        try (InputStream in = ShopServer.class.getResourceAsStream("/shop.json")) {
            if (in == null) throw new IOException("shop.json not on the classpath");
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        for (JsonElement e : data.getAsJsonArray("areas")) areas.put(str(e.getAsJsonObject(), "area_id"), e.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("goods")) goods.put(str(e.getAsJsonObject(), "goods_id"), e.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("chains")) chains.put(str(e.getAsJsonObject(), "chain_id"), e.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("promotion")) promotion.add(e.getAsString());
    }

    // ---------------------------------------------------------------- lifecycle

    public static ShopServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            ShopServer s = new ShopServer(http);
            http.createContext("/", s::handle);
            http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start ShopServer", e);
        }
    }

    public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    /** "act/op" of each API request received, in order. */
    public List<String> requests() { return Collections.unmodifiableList(new ArrayList<>(requestLog)); }

    public synchronized boolean hasClaimed(String key, String tid) { return claims.contains(key + "\n" + tid); }

    public static void main(String[] args) throws InterruptedException {
        ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.baseUrl());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/data/upload/")) {
                send(ex, 200, "image/png", placeholderPng);
            } else if (path.equals("/mobile/index.php")) {
                Map<String, String> p = parseForm(ex.getRequestURI().getRawQuery());
                if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                    p.putAll(parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
                }
                String host = ex.getRequestHeaders().getFirst("Host");
                String upload = "http://" + (host == null || host.isEmpty() ? baseUrl().substring(7) : host) + "/data/upload/";
                JsonObject reply = new JsonObject();
                try {
                    JsonElement datas = api(param(p, "act"), param(p, "op"), p, upload);
                    reply.addProperty("code", 200);
                    reply.add("datas", datas);
                } catch (ApiError e) {
                    JsonObject err = new JsonObject();
                    err.addProperty("error", e.getMessage());
                    reply.addProperty("code", 400);
                    reply.add("datas", err);
                }
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception ignored) {
                m.put(k, v); // malformed escape: keep it raw
            }
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        if (in == null) throw new IOException("resource missing");
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
        in.close();
        return buf.toByteArray();
    }

    // ---------------------------------------------------------------- API dispatch

    private synchronized JsonElement api(String act, String op, Map<String, String> p, String upload) {
        requestLog.add(act + "/" + op);
        switch (act + "/" + op) {
            case "activity/bigqwztc": return promotionList();
            case "chain/": case "chain/index": return chainInfo(p, upload);
            case "chain/goods_list": return chainGoods(p, upload);
            case "chain/get_voucher": return getVoucher(p);
            case "area/area_list": return areaList(p);
            case "member_buy/load_chain": return loadChain(p);
            case "dhome_search/goods_list": return search(p, upload);
            case "dhome_store/goods_detail": return goodsDetail(p, upload);
            case "dhome_buy/index": case "dhome_buy/add_cart": case "dhome_buy/update_cart": case "dhome_buy/del_cart":
                return cart(op, p, upload);
            default: throw new ApiError("接口不存在");
        }
    }

    private JsonElement promotionList() {
        JsonArray list = new JsonArray();
        for (String id : promotion) {
            JsonObject g = goods.get(id);
            list.add(obj("goods_commonid", str(g, "goods_commonid"), "goods_id", id, "goods_image", str(g, "goods_image"),
                    "goods_name", str(g, "goods_name"), "goods_price", str(g, "goods_price")));
        }
        return obj("state_data", list);
    }

    private JsonElement chainInfo(Map<String, String> p, String upload) {
        JsonObject c = chain(p);
        JsonObject info = obj("chain_id", str(c, "chain_id"), "chain_name", str(c, "chain_name"),
                "chain_img", upload + str(c, "chain_img"), "chain_banner", upload + str(c, "chain_banner"),
                "area_info", areaInfo(str(c, "area_id")), "chain_address", str(c, "chain_address"),
                "chain_phone", str(c, "chain_phone"), "chain_opening_hours", str(c, "chain_opening_hours"),
                "chain_lng", str(c, "chain_lng"), "chain_lat", str(c, "chain_lat"));
        JsonArray vouchers = new JsonArray();
        for (JsonElement e : c.getAsJsonArray("vouchers")) {
            JsonObject v = e.getAsJsonObject();
            vouchers.add(obj("voucher_t_id", str(v, "voucher_t_id"), "voucher_t_title", str(v, "voucher_t_title"),
                    "voucher_t_price", str(v, "voucher_t_price"), "voucher_t_limit", str(v, "voucher_t_limit"),
                    "voucher_t_end_date", str(v, "voucher_t_end_date")));
        }
        return obj("chain_info", info, "voucher_list", vouchers);
    }

    private JsonElement chainGoods(Map<String, String> p, String upload) {
        List<String> ids = goodsIds(chain(p));
        int page = intParam(p, "curpage", 1);
        if (page < 1) throw new ApiError("参数错误");
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(ids.size(), page * PAGE_SIZE); i++) {
            JsonObject g = goods.get(ids.get(i));
            list.add(obj("goods_id", ids.get(i), "goods_name", str(g, "goods_name"),
                    "goods_image_url", goodsImage(upload, g), "goods_price", str(g, "goods_price")));
        }
        return obj("goods_list", list, "page_total", (ids.size() + PAGE_SIZE - 1) / PAGE_SIZE);
    }

    private JsonElement getVoucher(Map<String, String> p) {
        String key = param(p, "key");
        if (key.isEmpty()) throw new ApiError("请登录");
        String tid = param(p, "tid");
        boolean known = false;
        for (JsonObject c : chains.values())
            for (JsonElement v : c.getAsJsonArray("vouchers"))
                known |= str(v.getAsJsonObject(), "voucher_t_id").equals(tid);
        if (!known) throw new ApiError("代金券不存在");
        if (!claims.add(key + "\n" + tid)) throw new ApiError("已领取过该代金券");
        return GSON.toJsonTree("领取成功");
    }

    private JsonElement areaList(Map<String, String> p) {
        String parent = param(p, "area_id").isEmpty() ? "0" : param(p, "area_id");
        JsonArray list = new JsonArray();
        for (JsonObject a : areas.values())
            if (str(a, "area_parent_id").equals(parent))
                list.add(obj("area_id", str(a, "area_id"), "area_name", str(a, "area_name")));
        return obj("area_list", list);
    }

    private JsonElement loadChain(Map<String, String> p) {
        if (param(p, "key").isEmpty()) throw new ApiError("请登录");
        String area = param(p, "area_id"), goodsId = param(p, "goods_id");
        JsonArray list = new JsonArray();
        for (JsonObject c : chains.values()) {
            if (!goodsIds(c).contains(goodsId) || !isWithin(str(c, "area_id"), area)) continue;
            list.add(obj("chain_id", str(c, "chain_id"), "chain_name", str(c, "chain_name"),
                    "chain_phone", str(c, "chain_phone"), "chain_address", str(c, "chain_address"),
                    "area_id", str(c, "area_id"), "area_info", areaInfo(str(c, "area_id")),
                    "collection_price", str(c, "collection_price"),
                    "selrozo_chain_price", str(goods.get(goodsId), "goods_price")));
        }
        return obj("chain_list", list);
    }

    private JsonElement search(Map<String, String> p, String upload) {
        JsonObject c = chain(p);
        String keyword = param(p, "keyword").trim();
        JsonArray list = new JsonArray();
        for (String id : goodsIds(c)) {
            JsonObject g = goods.get(id);
            if (!str(g, "goods_name").contains(keyword)) continue;
            list.add(obj("goods_id", id, "goods_name", str(g, "goods_name"),
                    "goods_image", goodsImage(upload, g), "chain_price", str(g, "goods_price")));
        }
        return obj("goods_list", list);
    }

    private JsonElement goodsDetail(Map<String, String> p, String upload) {
        JsonObject c = chain(p);
        String id = param(p, "goods_id");
        if (!goodsIds(c).contains(id)) throw new ApiError("商品不存在");
        JsonObject g = goods.get(id);
        String file = str(g, "goods_image");
        int dot = file.lastIndexOf('.');
        String second = dot < 0 ? file + "_2" : file.substring(0, dot) + "_2" + file.substring(dot);
        JsonArray images = new JsonArray();
        images.add(obj("goods_image", upload + "goods/" + file));
        images.add(obj("goods_image", upload + "goods/" + second));
        return obj("goods_info", obj("goods_id", id, "goods_name", str(g, "goods_name"),
                        "chain_price", str(g, "goods_price"), "image_list", images),
                "chain_info", obj("chain_id", str(c, "chain_id"), "chain_name", str(c, "chain_name"),
                        "chain_phone", str(c, "chain_phone")),
                "eval_info", obj("good_percent", str(g, "good_percent"), "eval_count", str(g, "eval_count")));
    }

    private JsonElement cart(String op, Map<String, String> p, String upload) {
        String buyer = param(p, "key").isEmpty() ? param(p, "cart_member_id") : param(p, "key");
        if (buyer.isEmpty()) throw new ApiError("参数错误");
        JsonObject c = chain(p);
        String chainId = str(c, "chain_id"), goodsId = param(p, "goods_id");
        LinkedHashMap<String, CartLine> lines = carts.computeIfAbsent(chainId + "\n" + buyer, k -> new LinkedHashMap<>());
        if (op.equals("add_cart")) {
            if (!goodsIds(c).contains(goodsId)) throw new ApiError("该门店没有此商品");
            int num = intParam(p, "num", 1);
            if (num <= 0) lines.remove(goodsId);
            else lines.computeIfAbsent(goodsId, k -> new CartLine()).num = num;
        } else if (op.equals("update_cart")) {
            String check = param(p, "cart_check");
            if (!check.equals("0") && !check.equals("1")) throw new ApiError("参数错误");
            if (goodsId.equals("0")) {
                for (CartLine l : lines.values()) l.selected = check.equals("1");
            } else {
                CartLine l = lines.get(goodsId);
                if (l == null) throw new ApiError("购物车中没有该商品");
                l.selected = check.equals("1");
            }
        } else if (op.equals("del_cart")) {
            if (goodsId.equals("0")) lines.clear();
            else lines.remove(goodsId);
        }
        JsonArray list = new JsonArray();
        int selected = 0;
        BigDecimal total = BigDecimal.ZERO;
        for (Map.Entry<String, CartLine> e : lines.entrySet()) {
            JsonObject g = goods.get(e.getKey());
            CartLine l = e.getValue();
            list.add(obj("goods_id", e.getKey(), "goods_name", str(g, "goods_name"),
                    "goods_image_url", goodsImage(upload, g), "goods_price", str(g, "goods_price"),
                    "goods_num", String.valueOf(l.num), "goods_selected", l.selected ? "1" : "0", "chain_id", chainId));
            if (l.selected) {
                selected++;
                total = total.add(new BigDecimal(str(g, "goods_price")).multiply(BigDecimal.valueOf(l.num)));
            }
        }
        return obj("goods_list", list, "cart_count", lines.size(), "selected_count", selected,
                "selected_total", total.setScale(2, RoundingMode.HALF_UP).toPlainString(),
                "start_amount_price", str(c, "start_amount_price"));
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject chain(Map<String, String> p) {
        JsonObject c = chains.get(param(p, "chain_id"));
        if (c == null) throw new ApiError("门店不存在");
        return c;
    }

    private static List<String> goodsIds(JsonObject chain) {
        List<String> ids = new ArrayList<>();
        for (JsonElement e : chain.getAsJsonArray("goods")) ids.add(e.getAsString());
        return ids;
    }

    private static String goodsImage(String upload, JsonObject g) { return upload + "goods/" + str(g, "goods_image"); }

    /** "广东省 深圳市 南山区" for a district id. */
    private String areaInfo(String areaId) {
        List<String> names = new ArrayList<>();
        for (JsonObject a = areas.get(areaId); a != null; a = areas.get(str(a, "area_parent_id"))) names.add(0, str(a, "area_name"));
        return String.join(" ", names);
    }

    /** True if target is the area itself or one of its ancestors (0, the root, contains everything). */
    private boolean isWithin(String areaId, String target) {
        if (target.equals("0")) return true;
        for (JsonObject a = areas.get(areaId); a != null; a = areas.get(str(a, "area_parent_id")))
            if (str(a, "area_id").equals(target)) return true;
        return false;
    }

    private static String param(Map<String, String> p, String name) {
        String v = p.get(name);
        return v == null ? "" : v.trim();
    }

    private static int intParam(Map<String, String> p, String name, int dflt) {
        String v = param(p, name);
        if (v.isEmpty()) return dflt;
        try { return Integer.parseInt(v); } catch (NumberFormatException e) { throw new ApiError("参数错误"); }
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** Builds a JSON object from name/value pairs (String, Number or JsonElement values). */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else o.addProperty((String) kv[i], String.valueOf(v));
        }
        return o;
    }
}
