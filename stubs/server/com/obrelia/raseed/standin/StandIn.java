// Stands in for the project's REST backend (the server behind model/Api/Service.java): a small
// in-memory HTTP server on the JDK's com.sun.net.httpserver. This file: the server, the router,
// users and tokens, notifications, the app version, uploaded images, and the helpers the areas
// share (envelopes, paging, date ranges, day grouping, search + PDF export routes).
package com.obrelia.raseed.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obrelia.raseed.model.Api.ApiEntities.ApiLoginResponse;
import com.obrelia.raseed.model.Api.ApiEntities.ApiResponse;
import com.obrelia.raseed.model.Entities.ApiPaginationModel;
import com.obrelia.raseed.model.Entities.AppVersionModel;
import com.obrelia.raseed.model.Entities.BusinessOwnerModel;
import com.obrelia.raseed.model.Entities.NotificationModel;
import com.obrelia.raseed.model.Entities.PagingModel;
import com.obrelia.raseed.model.Entities.PhoneComponentsModel;
import com.obrelia.raseed.model.Entities.UploadFileBase64Model;
import com.obrelia.raseed.model.Entities.UserDevice;
import com.obrelia.raseed.model.Entities.UserModel;
import com.obrelia.raseed.model.Entities.UserNotificationModel;
import com.obrelia.raseed.model.Utilities.DateDeserializer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Collectors;

public final class StandIn {

    /** The app's own wire format: dates as epoch milliseconds. */
    public static final Gson GSON = new GsonBuilder().registerTypeAdapter(Date.class, new DateDeserializer()).create();
    static final long TOKEN_LIFE = 24 * 3600 * 1000L;

    private static HttpServer server;
    private static String url;
    private static final List<Route> routes = new ArrayList<>();
    private static final Map<String, UserModel> users = new HashMap<>();
    private static final Map<String, Shop> shops = new HashMap<>();
    private static final Map<String, ApiLoginResponse> tokens = new HashMap<>();
    private static final Map<String, String> tokenUser = new HashMap<>();
    private static final Map<String, List<UserNotificationModel>> unread = new HashMap<>();
    private static final Map<String, UserDevice> devices = new HashMap<>();
    private static final Map<String, byte[]> images = new HashMap<>();
    private static int seq;
    /** A test hook: 0 serves as usual; -1 drops every request unanswered, as a lost network does; any other value
     *  answers every request with that HTTP status and an empty body; either only for requests whose path or body
     *  holds downOn. */
    public static volatile int down;
    public static volatile String downOn = "";

    private StandIn() {
    }

    // ---- start, stop, test hooks ----

    /** Starts the server once on a free localhost port; returns its base URL, "http://localhost:<port>/". */
    public static synchronized String start() {
        return start(0);
    }

    static synchronized String start(int port) {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            server.createContext("/", StandIn::serve);
            server.start();
            url = "http://localhost:" + server.getAddress().getPort() + "/";
        }
        return url;
    }

    /** Forgets every user, token, shop, notification and image. */
    public static synchronized void reset() {
        users.clear(); shops.clear(); tokens.clear(); tokenUser.clear(); unread.clear(); devices.clear(); images.clear();
        seq = 0;
        down = 0;
        downOn = "";
    }

    public static void main(String[] args) {
        System.out.println("stand-in backend at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
    }

    /** Registers a user (as user/registration does, the phone being the user name) and returns a fresh login for it. */
    public static synchronized ApiLoginResponse addUser(String userName, String password, String name) {
        UserModel u = new UserModel(userName, password);
        u.setName(name);
        u.setPhone(new PhoneComponentsModel("EG", "+20", userName));
        register(u);
        return issue(userName);
    }

    /** The data of one user's shop, for tests to look at. */
    public static synchronized Shop shop(String userName) {
        return shops.computeIfAbsent(userName, k -> new Shop());
    }

    /** Queues a notification for a user; it is listed (and so read) once. */
    public static synchronized void notifyUser(String userName, String title, String body) {
        note("user:" + userName, title, body);
    }

    /** Queues a notification for a device without a login. */
    public static synchronized void notifyGuest(String deviceId, String title, String body) {
        note("guest:" + deviceId, title, body);
    }

    /** The device record the user's app sent last, or null. */
    public static synchronized UserDevice device(String userName) {
        return devices.get(userName);
    }

    public static synchronized byte[] image(String fileName) {
        return images.get(fileName);
    }

    private static void note(String key, String title, String body) {
        NotificationModel n = new NotificationModel();
        n.setTitle(title);
        n.setBody(body);
        UserNotificationModel m = new UserNotificationModel();
        m.setId(++seq);
        m.setNotification(n);
        unread.computeIfAbsent(key, k -> new ArrayList<>()).add(m);
    }

    // ---- routing ----

    interface Handler {
        Object handle(Req q) throws Exception;
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final boolean open;
        final Handler handler;

        Route(String method, String path, boolean open, Handler handler) {
            this.method = method;
            this.parts = path.split("/", -1);
            this.open = open;
            this.handler = handler;
        }
    }

    /** A reply that is not JSON. */
    static final class Bytes {
        final byte[] data;
        final String type;

        Bytes(byte[] data, String type) {
            this.data = data;
            this.type = type;
        }
    }

    /** Ends a request with a bare HTTP status. */
    static final class Fail extends RuntimeException {
        final int status;

        Fail(int status) {
            super("HTTP " + status);
            this.status = status;
        }
    }

    /** One request: path variables, query, form fields, body, and the signed-in user's shop. */
    static final class Req {
        final Map<String, String> vars = new HashMap<>();
        final Map<String, String> query;
        final Map<String, String> form;
        final String body;
        String user;
        Shop shop;
        private JsonObject json;

        Req(Map<String, String> query, Map<String, String> form, String body) {
            this.query = query;
            this.form = form;
            this.body = body;
        }

        int id() {
            return Integer.parseInt(vars.get("id"));
        }

        JsonObject json() {
            if (json == null) {
                JsonElement e = body.isBlank() ? null : JsonParser.parseString(body);
                json = e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            }
            return json;
        }

        <T> T as(Class<T> type) {
            return GSON.fromJson(json(), type);
        }

        Integer num(String field) {
            JsonElement e = json().get(field);
            return e == null || e.isJsonNull() ? null : e.getAsInt();
        }
    }

    static void get(String path, Handler h) {
        routes.add(new Route("GET", path, false, h));
    }

    static void post(String path, Handler h) {
        routes.add(new Route("POST", path, false, h));
    }

    static void open(String method, String path, Handler h) {
        routes.add(new Route(method, path, true, h));
    }

    static {
        userRoutes();
        Sales.routes();
        Purchases.routes();
        Store.routes();
        Reports.routes();
    }

    private static void serve(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (down != 0 && (ex.getRequestURI().getPath() + body).contains(downOn)) {
                if (down > 0) ex.sendResponseHeaders(down, -1);
                ex.close();
                return;
            }
            String[] segs = ex.getRequestURI().getRawPath().substring(1).split("/", -1);
            for (int i = 0; i < segs.length; i++) segs[i] = decode(segs[i]);
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            Req q = new Req(params(ex.getRequestURI().getRawQuery()),
                    ct != null && ct.contains("form-urlencoded") ? params(body) : new HashMap<>(), body);
            Object res;
            synchronized (StandIn.class) {
                res = dispatch(ex.getRequestMethod(), segs, ex.getRequestHeaders().getFirst("Authorization"), q);
            }
            if (res instanceof Bytes) {
                out = ((Bytes) res).data;
                type = ((Bytes) res).type;
            } else {
                out = GSON.toJson(res).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Fail f) {
            status = f.status;
            out = "{}".getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = ("{\"message\":" + GSON.toJson(String.valueOf(e)) + "}").getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private static Object dispatch(String method, String[] segs, String auth, Req q) throws Exception {
        for (Route r : routes) {
            if (!r.method.equals(method) || r.parts.length != segs.length) continue;
            boolean match = true;
            for (int i = 0; i < segs.length && match; i++) {
                if (r.parts[i].startsWith("{")) q.vars.put(r.parts[i].substring(1, r.parts[i].length() - 1), segs[i]);
                else match = r.parts[i].equals(segs[i]);
            }
            if (!match) continue;
            if (!r.open) {
                String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
                ApiLoginResponse t = token == null ? null : tokens.get(token);
                if (t == null || t.getExpiration().before(new Date())) throw new Fail(401);
                q.user = tokenUser.get(token);
                q.shop = shop(q.user);
            }
            return r.handler.handle(q);
        }
        throw new Fail(404);
    }

    private static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private static Map<String, String> params(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    // ---- envelopes and shared helpers ----

    /** The app's envelope (ApiResponse: code, message) with its payload under "body". */
    static JsonObject env(int code, String message, Object body) {
        ApiResponse r = new ApiResponse();
        r.setCode(code);
        r.setMessage(message);
        JsonObject o = GSON.toJsonTree(r).getAsJsonObject();
        if (body != null) o.add("body", GSON.toJsonTree(body));
        return o;
    }

    static JsonObject ok(Object body) {
        return env(200, "OK", body);
    }

    /** A business error: a 2xx reply with a null body and the code (14 phone taken, 15 cannot delete). */
    static JsonObject err(int code, String message) {
        return env(code, message, null);
    }

    /** One page (1-based pageNumber, the pageSize sent) of the rows, as {list, paging}. */
    static JsonObject paged(Req q, List<?> rows) {
        Integer size = q.num("pageSize"), number = q.num("pageNumber");
        int s = size == null || size < 1 ? Math.max(1, rows.size()) : size, n = number == null || number < 1 ? 1 : number;
        int from = Math.min(rows.size(), (n - 1) * s);
        PagingModel p = new PagingModel();
        p.setPageNumber(n);
        p.setPageSize(s);
        p.setTotalElements((long) rows.size());
        p.setTotalPages(Math.max(1, (rows.size() + s - 1) / s));
        ApiPaginationModel<Object> page = new ApiPaginationModel<>();
        page.setList(new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + s))));
        page.setPagingModel(p);
        return ok(page);
    }

    /**
     * A search at {@code path} answering a page of rows, and (when exportPath is set) the same rows,
     * all of them, as a PDF table at exportPath.
     */
    static <Q, T> void search(String path, String exportPath, Class<Q> type, BiFunction<Shop, Q, List<T>> rows,
                              String title, String[] heads, Function<T, Object[]> cols) {
        post(path, q -> paged(q, rows.apply(q.shop, q.as(type))));
        if (exportPath != null)
            post(exportPath, q -> Pdf.table(title, null, heads,
                    rows.apply(q.shop, q.as(type)).stream().map(cols).collect(Collectors.toList())));
    }

    /** Start of the calendar day (default time zone, as the app) holding d, plus days. */
    static Date day(Date d, int days) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTime();
    }

    /** Whether d falls on the days from..to, both included; a null bound is open. */
    static boolean inRange(Date d, Date from, Date to) {
        return d != null && (from == null || !d.before(day(from, 0))) && (to == null || d.before(day(to, 1)));
    }

    /** Rows summed per calendar day, in the rows' order: make gets the day and the sums of vals. */
    static <T, R> List<R> byDay(List<T> rows, Function<T, Date> date, Function<T, double[]> vals,
                                BiFunction<Date, double[], R> make) {
        Map<Date, double[]> days = new LinkedHashMap<>();
        for (T t : rows) {
            double[] v = vals.apply(t);
            double[] sum = days.computeIfAbsent(day(date.apply(t), 0), k -> new double[v.length]);
            for (int i = 0; i < v.length; i++) sum[i] += v[i];
        }
        List<R> out = new ArrayList<>();
        days.forEach((d, v) -> out.add(make.apply(d, v)));
        return out;
    }

    /** Customers or suppliers whose name or phone holds key, sorted by orderBy (name|endBalance) and orderType (ASC|DESC). */
    static <T> List<T> parties(List<T> all, String key, Map<String, String> query, Function<T, String> name,
                               Function<T, String> phone, Function<T, Double> balance) {
        List<T> l = all.stream().filter(t -> trim(key).isEmpty() || has(name.apply(t), trim(key)) || has(phone.apply(t), trim(key)))
                .collect(Collectors.toList());
        boolean desc = "DESC".equalsIgnoreCase(query.get("orderType"));
        if ("name".equals(query.get("orderBy"))) l = sorted(l, Comparator.comparing(t -> trim(name.apply(t))), desc);
        if ("endBalance".equals(query.get("orderBy"))) l = sorted(l, Comparator.comparingDouble(t -> orZero(balance.apply(t))), desc);
        return l;
    }

    static Map<String, Double> totals(double total, int count) {
        Map<String, Double> m = new HashMap<>();
        m.put("total", total);
        m.put("count", (double) count);
        return m;
    }

    static <T> List<T> sorted(List<T> rows, Comparator<T> by, boolean desc) {
        List<T> l = new ArrayList<>(rows);
        l.sort(by);
        if (desc) Collections.reverse(l);
        return l;
    }

    static double orZero(Double d) {
        return d == null ? 0 : d;
    }

    static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    static boolean has(String text, String key) {
        return text != null && text.toLowerCase().contains(key.toLowerCase());
    }

    /** Keeps an uploaded base64 image, served at images/<name>; returns the name. */
    static synchronized String storeImage(UploadFileBase64Model up) {
        if (up == null || up.getFileContent() == null) return up == null ? null : up.getFileName();
        String name = (++seq) + "-" + trim(up.getFileName()).replaceAll("[^A-Za-z0-9._-]", "_");
        images.put(name, Base64.getMimeDecoder().decode(up.getFileContent()));
        return name;
    }

    // ---- users, tokens, notifications, app version ----

    private static void register(UserModel u) {
        u.setId(++seq);
        u.setRegisterDate(new Date());
        u.setCategory(UserModel.categorys.Bronze.name());
        if (u.getBusinessOwner() == null) u.setBusinessOwner(new BusinessOwnerModel(u.getName()));
        u.getBusinessOwner().setId(u.getId());
        users.put(u.getUserName(), u);
    }

    private static ApiLoginResponse issue(String userName) {
        ApiLoginResponse t = new ApiLoginResponse();
        t.setToken(UUID.randomUUID().toString().replace("-", ""));
        t.setExpiration(new Date(System.currentTimeMillis() + TOKEN_LIFE));
        t.setStatus(200);
        tokens.put(t.getToken(), t);
        tokenUser.put(t.getToken(), userName);
        return t;
    }

    /** The user as sent to the app: a copy without the password. */
    private static UserModel shown(String userName) {
        UserModel u = GSON.fromJson(GSON.toJson(users.get(userName)), UserModel.class);
        u.setPassword(null);
        return u;
    }

    private static List<UserNotificationModel> take(String key) {
        List<UserNotificationModel> l = unread.remove(key);
        return l == null ? new ArrayList<>() : l;
    }

    private static AppVersionModel version() {
        AppVersionModel v = new AppVersionModel();
        v.setVersionCode(Integer.getInteger("raseed.standin.appVersion", 1));
        v.setMustUpdate(Boolean.getBoolean("raseed.standin.mustUpdate"));
        return v;
    }

    private static void userRoutes() {
        open("POST", "oauth2/authorize", q -> {
            UserModel u = users.get(q.form.get("username"));
            if (u == null || !u.getPassword().equals(q.form.get("password"))) throw new Fail(403);
            return issue(u.getUserName());
        });
        open("POST", "oauth2/refresh", q -> {
            String user = tokenUser.get(q.form.get("token"));
            if (user == null) throw new Fail(401);
            return issue(user);
        });
        open("POST", "user/registration", q -> {
            UserModel u = q.as(UserModel.class);
            if (trim(u.getUserName()).isEmpty() || trim(u.getPassword()).isEmpty()) return err(400, "username and password needed");
            if (users.containsKey(u.getUserName())) return err(14, "\u0647\u0630\u0627 \u0627\u0644\u0631\u0642\u0645 \u0645\u0633\u062c\u0644 \u0628\u0627\u0644\u0641\u0639\u0644");
            register(u);
            return ok(issue(u.getUserName()));
        });
        // true: the name is free (the app then shows the registration step), false: log in.
        open("POST", "user/findUsername", q -> ok(!users.containsKey(q.form.get("username"))));
        open("POST", "user/forgetPassword/changePassword", q -> {
            UserModel u = users.get(q.form.get("username"));
            if (u != null) u.setPassword(q.form.get("newPassword"));
            return ok(u != null);
        });
        post("user/changePassword", q -> {
            UserModel u = users.get(q.user);
            if (!u.getPassword().equals(q.form.get("oldPassword"))) return err(1, "current password is wrong");
            u.setPassword(q.form.get("newPassword"));
            return ok(true);
        });
        post("user/updateName", q -> {
            users.get(q.user).setName(q.form.get("name"));
            return ok(shown(q.user));
        });
        get("user/getCurrentUser", q -> shown(q.user));
        post("user/userDevice/save", q -> {
            UserDevice d = q.as(UserDevice.class);
            devices.put(q.user, d);
            return ok(d);
        });
        open("GET", "appVersion/get/current", q -> version());
        open("POST", "appVersion/get/current", q -> version());
        get("user/notification/unReadlist", q -> ok(take("user:" + q.user)));
        open("GET", "user/notificationGuest/unReadlist/{id}", q -> ok(take("guest:" + q.vars.get("id"))));
        open("GET", "images/{id}", q -> {
            byte[] b = images.get(q.vars.get("id"));
            if (b == null) throw new Fail(404);
            return new Bytes(b, "image/jpeg");
        });
    }
}
