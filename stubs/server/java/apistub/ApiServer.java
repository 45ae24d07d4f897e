// Stand-in for the app's backend (the real JSON server can't be had): a small working replacement that answers
// every /app/api path the app calls from its own in-memory state (Store, seeded from seed.json). Each answer is
// {code, message, session, data}. Phone codes are printed on the console (stand-in for the SMS gateway), and the
// upgrade answer names an APK file this server serves. Reached through the JVM's and Ion's proxy settings.
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import apistub.Store.*;

import static apistub.Store.byId;
import static apistub.Store.obj;

public class ApiServer {
    public static final String DEMO_PHONE = "13800000000", DEMO_PASSWORD = "123456";
    static final int RELOGIN = 2000;

    static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static class Session { String id; Long userId; String verifiedPhone; }

    static class Part { String name, filename; byte[] data; }

    /** One request: its JSON body (or multipart parts) and the caller's session, if it names a live one. */
    static class Call {
        JsonObject b = new JsonObject();
        List<Part> parts = new ArrayList<>();
        Session session;
    }

    interface Handler { Object run(Call c); }

    private final Store st = Store.load();
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, JsonObject> lastBodies = new HashMap<>();
    private final Map<String, String> lastQueries = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int currentVersion = 1;
    private boolean mandatory;
    private HttpServer http;
    private ExecutorService pool;

    public static ApiServer start(int port) {
        ApiServer s = new ApiServer();
        try {
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        s.http.createContext("/", s::serve);
        s.pool = Executors.newCachedThreadPool();
        s.http.setExecutor(s.pool);
        s.http.start();
        return s;
    }

    public static void main(String[] args) {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API stand-in listening on 127.0.0.1:" + s.port());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last code issued for that phone (what the SMS would carry), or null. */
    public synchronized String phoneCode(String phone) {
        return codes.get(phone);
    }

    public synchronized void setCurrentVersion(int versionCode, boolean mandatory) {
        this.currentVersion = versionCode;
        this.mandatory = mandatory;
    }

    /** The last JSON body received on that path ("logon" or "/app/api/logon"); for a multipart upload, its field
     *  names, each with its number of parts. */
    public synchronized JsonObject lastRequest(String path) {
        JsonObject o = lastBodies.get(key(path));
        return o == null ? null : o.deepCopy();
    }

    /** The raw query string of the last request on that path. */
    public synchronized String lastQuery(String path) {
        return lastQueries.get(key(path));
    }

    private static String key(String path) {
        return path.replaceFirst("^/?(app/api/)?", "");
    }

    private ApiServer() {
        on("demo-logon", this::demoLogon);
        on("logon", this::logon);
        on("logout", this::logout);
        on("register/phone-code", c -> sendCode(c, false));
        on("register/check-code", this::checkCode);
        on("register", this::register);
        on("forgot/phone-code", c -> sendCode(c, true));
        on("forgot/check-code", this::checkCode);
        on("forgot/reset-password", this::resetPassword);
        on("app/upgrade", this::upgrade);
        on("purview/user/info", c -> st.userInfo(user(c)));
        on("purview/user/edit-info", this::editInfo);
        on("purview/user/edit-password", this::editPassword);
        on("purview/user/phone-code", this::userPhoneCode);
        on("purview/user/edit-phone", this::editPhone);
        on("purview/user/edit-portrait", this::editPortrait);
        on("base/region-list", this::regionList);
        on("base/floor-list", this::floorList);
        on("base/category-list", this::categoryList);
        on("c/img-upload", this::imgUpload);
        on("circle/circle-list", this::circleList);
        on("circle/my-circle-list", this::myCircleList);
        on("circle/circle-info", this::circleInfo);
        on("circle/circle-reply", this::circleReply);
        on("circle/circle-add", this::circleAdd);
        on("diy/design-list", this::designList);
        on("diy/design-add", this::designAdd);
        on("service/quote-add", this::quoteAdd);
        on("service/house-add", this::houseAdd);
        on("purview/service/rights-add", this::rightsAdd);
        on("purview/service/rights-list", this::rightsList);
        on("purview/decoration/my-decoration-list", this::myDecorationList);
        on("purview/decoration/task-list", this::taskList);
        on("purview/decoration/diary-list", this::diaryList);
        on("purview/decoration/design-choice", this::designChoice);
        on("purview/decoration/quote-choice", this::quoteChoice);
        on("purview/decoration/change-validation", this::changeValidation);
        on("purview/decoration/change-add", this::changeAdd);
        on("purview/decoration/bom-list", this::bomList);
        on("purview/decoration/user-list", this::teamList);
        on("purview/decoration/user-appraise", this::userAppraise);
        on("purview/decoration/complain-add", this::complainAdd);
        on("purview/decoration/payment-list", this::paymentList);
    }

    private void on(String path, Handler h) {
        handlers.put(path, h);
    }

    // ---- HTTP plumbing ----
    private void serve(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath(), query = x.getRequestURI().getRawQuery();
            if (path == null || !path.startsWith("/app/api/")) {
                send(x, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String sub = path.substring("/app/api/".length());
            if (sub.startsWith("files/")) {
                serveFile(x, sub.substring("files/".length()));
                return;
            }
            if (sub.equals("circle/circle-info-wap.html")) {
                send(x, 200, "text/html; charset=utf-8", wapPage(param(query, "id")).getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(x, 200, "application/json; charset=utf-8",
                    answer(sub, query, readAll(x.getRequestBody()), x.getRequestHeaders().getFirst("Content-Type"))
                            .toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(x, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private synchronized JsonObject answer(String sub, String query, byte[] raw, String contentType) {
        Call c = new Call();
        String sid = param(query, "session");
        c.session = sid == null ? null : sessions.get(sid);
        lastQueries.put(sub, query);
        Handler h = handlers.get(sub);
        try {
            if (contentType != null && contentType.startsWith("multipart/form-data")) {
                c.parts = multipart(raw, contentType);
                JsonObject names = new JsonObject();
                for (Part p : c.parts)
                    names.addProperty(p.name, names.has(p.name) ? names.get(p.name).getAsInt() + 1 : 1);
                lastBodies.put(sub, names);
            } else {
                String text = new String(raw, StandardCharsets.UTF_8).trim();
                JsonElement e = text.isEmpty() ? new JsonObject() : new JsonParser().parse(text);
                need(e.isJsonObject(), "请求格式错误");
                c.b = e.getAsJsonObject();
                lastBodies.put(sub, c.b.deepCopy());
            }
            if (h == null) throw new ApiError(404, "接口不存在: " + sub);
            if (sub.startsWith("purview/")) user(c);
            Object data = h.run(c);
            return envelope(0, "success", c.session, data);
        } catch (ApiError e) {
            return envelope(e.code, e.getMessage(), c.session, null);
        } catch (JsonParseException | IllegalStateException | UnsupportedOperationException | NumberFormatException e) {
            return envelope(1, "请求参数有误", c.session, null); // malformed JSON or a value of the wrong type
        }
    }

    private static JsonObject envelope(int code, String message, Session s, Object data) {
        return obj("code", code, "message", message, "session", s == null ? "" : s.id, "data", data);
    }

    private void serveFile(HttpExchange x, String name) throws IOException {
        byte[] data;
        String type;
        synchronized (this) {
            Img i = st.files.get(name);
            if (i != null) {
                data = st.bytes(i);
                type = "png".equals(i.ext) ? "image/png" : "jpg".equals(i.ext) || "jpeg".equals(i.ext) ? "image/jpeg"
                        : "application/octet-stream";
            } else if (name.equals("ttjz-" + currentVersion + ".apk")) {
                data = Store.apk(currentVersion);
                type = "application/vnd.android.package-archive";
            } else {
                data = null;
                type = null;
            }
        }
        if (data == null) send(x, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
        else send(x, 200, type, data);
    }

    private static void send(HttpExchange x, int status, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, body.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String param(String rawQuery, String name) {
        if (rawQuery == null) return null;
        for (String kv : rawQuery.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0 && kv.substring(0, eq).equals(name)) {
                try {
                    return URLDecoder.decode(kv.substring(eq + 1), "UTF-8");
                } catch (IOException e) {
                    return kv.substring(eq + 1);
                }
            }
        }
        return null;
    }

    private static List<Part> multipart(byte[] body, String contentType) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        need(m.find(), "请求格式错误");
        byte[] delim = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        List<Part> parts = new ArrayList<>();
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int head = at + delim.length;
            if (head + 1 < body.length && body[head] == '-' && body[head + 1] == '-') break;
            int headEnd = indexOf(body, blank, head), next = headEnd < 0 ? -1 : indexOf(body, delim, headEnd + 4);
            if (next < 0) break;
            String headers = new String(body, head, headEnd - head, StandardCharsets.UTF_8);
            Part p = new Part();
            p.name = attr(headers, "name");
            p.filename = attr(headers, "filename");
            p.data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2)); // drop the CRLF
            parts.add(p);
            at = next;
        }
        return parts;
    }

    private static String attr(String headers, String name) {
        Matcher m = Pattern.compile("(?:^|[;\\s])" + name + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- shared helpers: checks, request fields, paging, sessions ----
    private static void need(boolean ok, String message) {
        if (!ok) throw new ApiError(1, message);
    }

    private static String str(Call c, String k) {
        JsonElement e = c.b.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    private static long lng(Call c, String k) {
        JsonElement e = c.b.get(k);
        if (e == null || e.isJsonNull() || e.getAsString().trim().isEmpty()) return -1;
        return e.getAsLong();
    }

    private static boolean isPhone(String s) {
        return s.matches("1\\d{10}");
    }

    private static JsonObject page(Call c, List<JsonObject> all) {
        int size = (int) lng(c, "pageSize"), number = (int) lng(c, "pageNumber");
        if (size <= 0) size = 10;
        if (number <= 0) number = 1;
        JsonArray results = new JsonArray();
        for (int i = (number - 1) * size; i < Math.min(all.size(), number * size); i++) results.add(all.get(i));
        return obj("currentPage", number, "page", number, "pageSize", size, "pageCount", (all.size() + size - 1) / size,
                "totalCount", all.size(), "results", results);
    }

    private Session newSession(Long userId) {
        Session s = new Session();
        s.id = UUID.randomUUID().toString().replace("-", "");
        s.userId = userId;
        sessions.put(s.id, s);
        return s;
    }

    /** The logged-in caller; without one the app logs in again and repeats the call. */
    private User user(Call c) {
        User u = c.session == null || c.session.userId == null ? null : byId(st.users, c.session.userId);
        if (u == null) throw new ApiError(RELOGIN, "登录已失效，请重新登录");
        return u;
    }

    private User userByPhone(String phone) {
        for (User u : st.users) if (phone.equals(u.phone)) return u;
        return null;
    }

    private List<Long> imageIds(Call c) {
        List<Long> ids = new ArrayList<>();
        for (String s : str(c, "imgIds").split(","))
            if (!s.trim().isEmpty()) {
                long id = Long.parseLong(s.trim());
                need(st.images.containsKey(id), "图片不存在: " + id);
                ids.add(id);
            }
        return ids;
    }

    private Order myOrder(Call c, long id) {
        Order o = byId(st.orders, id);
        need(o != null && o.customerId == user(c).id, "订单不存在");
        return o;
    }

    private Task myTask(Call c, long taskId) {
        for (Order o : st.orders)
            if (o.customerId == user(c).id) {
                Task t = byId(o.tasks, taskId);
                if (t != null) return t;
            }
        throw new ApiError(1, "任务不存在");
    }

    /** The diary entries of the caller's orders, for finding designs, quotes and changes by id. */
    private List<Diary> myDiarys(Call c) {
        List<Diary> all = new ArrayList<>();
        for (Order o : st.orders) if (o.customerId == user(c).id) for (Task t : o.tasks) all.addAll(t.diarys);
        return all;
    }

    // ---- auth and session ----
    private Object demoLogon(Call c) {
        c.session = newSession(null);
        return null;
    }

    private Object logon(Call c) {
        String account = str(c, "account");
        User u = null;
        for (User x : st.users) if (account.equals(x.phone) || account.equals(x.name)) u = x;
        need(u != null && !account.isEmpty() && u.password.equals(str(c, "password")), "账号或密码错误");
        c.session = newSession(u.id);
        return st.userInfos(u);
    }

    private Object logout(Call c) {
        if (c.session != null) sessions.remove(c.session.id);
        c.session = null;
        return null;
    }

    private void issueCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("[SMS stand-in] code for " + phone + ": " + code);
    }

    private Object sendCode(Call c, boolean forgot) {
        String phone = str(c, "phone");
        need(isPhone(phone), "手机号码有误");
        need((userByPhone(phone) != null) == forgot, forgot ? "该手机号未注册" : "该手机号已注册");
        issueCode(phone);
        c.session = newSession(null);
        return null;
    }

    private Object checkCode(Call c) {
        String phone = str(c, "phone");
        need(codes.containsKey(phone), "请先获取验证码");
        need(codes.get(phone).equals(str(c, "code")), "验证码错误");
        if (c.session == null) c.session = newSession(null);
        c.session.verifiedPhone = phone;
        return null;
    }

    private Object register(Call c) {
        String name = str(c, "name"), phone = str(c, "phone"), password = str(c, "password");
        need(c.session != null && phone.equals(c.session.verifiedPhone), "请先验证手机号");
        need(!name.isEmpty(), "请输入用户名");
        need(password.length() >= 6, "密码不能少于6位");
        need(userByPhone(phone) == null, "该手机号已注册");
        for (User u : st.users) need(!name.equals(u.name), "该用户名已被使用");
        User u = new User();
        u.id = ++st.seq;
        u.name = name;
        u.nickname = name;
        u.phone = phone;
        u.password = password;
        u.level = 1;
        st.users.add(u);
        return null;
    }

    private Object resetPassword(Call c) {
        String phone = str(c, "phone"), password = str(c, "password");
        need(c.session != null && phone.equals(c.session.verifiedPhone), "请先验证手机号");
        User u = userByPhone(phone);
        need(u != null, "该手机号未注册");
        need(password.length() >= 6, "密码不能少于6位");
        u.password = password;
        return null;
    }

    private Object upgrade(Call c) {
        if (lng(c, "versionCode") >= currentVersion) throw new ApiError(1, "已是最新版本");
        return obj("upgrade", true, "mandatory", mandatory, "versionCode", currentVersion, "changeLog", st.changeLog,
                "url", Store.FILES + "ttjz-" + currentVersion + ".apk");
    }

    // ---- purview/user ----
    private Object editInfo(Call c) {
        City city = byId(st.cities, lng(c, "cityId"));
        need(city != null && city.provinceId == lng(c, "provinceId"), "城市不存在");
        User u = user(c);
        if (u.cityId != city.id) u.areaName = null; // the district was one of the old city's
        u.provinceId = city.provinceId;
        u.cityId = city.id;
        return null;
    }

    private Object editPassword(Call c) {
        User u = user(c);
        need(u.password.equals(str(c, "pwd")), "原密码错误");
        need(str(c, "password").length() >= 6, "密码不能少于6位");
        u.password = str(c, "password");
        return null;
    }

    private Object userPhoneCode(Call c) {
        String phone = str(c, "phone");
        need(isPhone(phone), "手机号码有误");
        need(userByPhone(phone) == null, "该手机号已被使用");
        issueCode(phone);
        return null;
    }

    private Object editPhone(Call c) {
        String phone = str(c, "phone");
        need(codes.containsKey(phone), "请先获取验证码");
        need(codes.get(phone).equals(str(c, "code")), "验证码错误");
        need(userByPhone(phone) == null, "该手机号已被使用");
        user(c).phone = phone;
        return null;
    }

    private Object editPortrait(Call c) {
        long id = lng(c, "portraitId");
        need(st.images.containsKey(id), "图片不存在");
        user(c).portraitId = id;
        return null;
    }

    // ---- base ----
    private Object regionList(Call c) {
        String type = str(c, "type");
        long parent = c.b.has("parentId") ? lng(c, "parentId") : lng(c, "provinceId");
        JsonArray a = new JsonArray();
        if (type.equals("1")) {
            for (Province p : st.provinces) a.add(obj("id", p.id, "name", p.name));
        } else if (type.equals("2")) {
            List<City> list = new ArrayList<>(st.cities);
            if (parent == -1) Collections.sort(list, new Comparator<City>() {
                public int compare(City x, City y) {
                    return x.pinyin.compareTo(y.pinyin);
                }
            });
            for (City city : list) if (parent == -1 || city.provinceId == parent) a.add(st.city(city));
        } else throw new ApiError(1, "区域类型有误");
        return a;
    }

    private Object floorList(Call c) {
        JsonArray a = new JsonArray();
        for (Floor f : st.floors) a.add(st.floor(f));
        return a;
    }

    private Object categoryList(Call c) {
        Label cat = st.category(str(c, "type"));
        need(cat != null, "标签类型有误");
        List<Label> list = new ArrayList<>();
        for (Label l : st.categories) if (l.parentId == cat.id) list.add(l);
        Collections.sort(list, new Comparator<Label>() {
            public int compare(Label x, Label y) {
                return x.priority - y.priority;
            }
        });
        JsonArray a = new JsonArray();
        for (Label l : list) a.add(st.label(l));
        return a;
    }

    // ---- uploads ----
    private Object imgUpload(Call c) {
        User u = user(c);
        JsonArray a = new JsonArray();
        for (Part p : c.parts) {
            if (!"upfile".equals(p.name)) continue;
            String original = p.filename == null ? "upfile" : p.filename;
            String ext = original.contains(".") ? original.substring(original.lastIndexOf('.') + 1).toLowerCase() : "jpg";
            Img i = new Img();
            i.data = p.data;
            try {
                java.awt.image.BufferedImage read = ImageIO.read(new ByteArrayInputStream(p.data));
                if (read != null) {
                    i.width = read.getWidth();
                    i.height = read.getHeight();
                }
            } catch (IOException ignored) {
                // not a picture ImageIO knows: stored with no size
            }
            st.addImage(i, ext, original, u.id);
            a.add(obj("imageId", i.id, "fileName", i.fileName, "originalName", original, "state", "SUCCESS",
                    "type", "." + ext, "url", st.url(i.id), "size", p.data.length));
        }
        need(a.size() > 0, "没有收到上传的图片");
        return a;
    }

    // ---- circle ----
    private List<JsonObject> circles(String type, long customerId) {
        List<Circle> list = new ArrayList<>();
        for (Circle x : st.circles)
            if ((type == null || type.equals(x.type)) && (customerId < 0 || x.customerId == customerId)) list.add(x);
        Collections.sort(list, new Comparator<Circle>() {
            public int compare(Circle x, Circle y) {
                int t = y.publishTime.compareTo(x.publishTime);
                return t != 0 ? t : Long.compare(y.id, x.id);
            }
        });
        List<JsonObject> out = new ArrayList<>();
        for (Circle x : list) out.add(st.circle(x));
        return out;
    }

    private Object circleList(Call c) {
        need(!str(c, "type").isEmpty(), "请指定圈子类型");
        return page(c, circles(str(c, "type"), -1));
    }

    private Object myCircleList(Call c) {
        return page(c, circles(null, user(c).id));
    }

    private Object circleInfo(Call c) {
        Circle x = byId(st.circles, lng(c, "id"));
        need(x != null, "该帖子不存在");
        x.visits++;
        return st.circle(x);
    }

    private String wapPage(String id) {
        Circle x;
        synchronized (this) {
            x = id == null || !id.matches("\\d+") ? null : byId(st.circles, Long.parseLong(id));
            if (x != null) x.visits++;
        }
        if (x == null) return "<html><body><p>内容不存在</p></body></html>";
        StringBuilder h = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(esc(x.title))
                .append("</title></head><body><h3>").append(esc(x.title)).append("</h3><p>").append(esc(x.publishTime))
                .append("</p><p>").append(esc(x.content)).append("</p>");
        for (long img : x.imageIds) h.append("<img style=\"width:100%\" src=\"").append(st.url(img)).append("\"/>");
        return h.append("</body></html>").toString();
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private Object circleReply(Call c) {
        User u = user(c);
        Circle x = byId(st.circles, lng(c, "circleId"));
        need(x != null, "该帖子不存在");
        need(!str(c, "content").isEmpty(), "请输入回复内容");
        Reply r = new Reply();
        r.id = ++st.seq;
        r.customerId = u.id;
        r.content = str(c, "content");
        r.createTime = Store.now();
        x.replys.add(r);
        return null;
    }

    private Object circleAdd(Call c) {
        User u = user(c);
        String type = str(c, "type"), content = str(c, "content");
        need(type.equals("newbie") || type.equals("ask") || type.equals("share"), "圈子类型有误");
        need(!str(c, "title").isEmpty(), "请输入主题");
        need(!content.isEmpty(), "请输入内容");
        Circle x = new Circle();
        x.imageIds = imageIds(c);
        x.id = ++st.seq;
        x.type = type;
        x.title = str(c, "title");
        x.content = content;
        x.outline = content.length() > 50 ? content.substring(0, 50) : content;
        x.customerId = u.id;
        x.publishTime = Store.now();
        st.circles.add(x);
        return null;
    }

    // ---- diy ----
    private Object designList(Call c) {
        long style = lng(c, "styleId"), house = lng(c, "houseTypeId"), acreage = lng(c, "acreageId"), color = lng(c, "colorId");
        List<JsonObject> out = new ArrayList<>();
        for (Design d : st.designs)
            if ((style == -1 || d.styleId == style) && (house == -1 || d.houseTypeId == house)
                    && (acreage == -1 || d.acreageId == acreage) && (color == -1 || d.colorId == color))
                out.add(st.design(d));
        return page(c, out);
    }

    private Object designAdd(Call c) {
        User u = user(c);
        need(!str(c, "name").isEmpty(), "请输入姓名");
        need(isPhone(str(c, "phone")), "手机号码有误");
        need(!str(c, "acreage").isEmpty(), "请输入面积");
        need(byId(st.cities, lng(c, "cityId")) != null, "城市不存在");
        Floor f = byId(st.floors, lng(c, "floorId"));
        need(f != null, "楼盘不存在");
        need(st.label(lng(c, "budgetId"), st.category("budget").id) != null, "预算不存在");
        Order o = new Order();
        o.id = ++st.seq;
        o.orderSn = Long.parseLong(new SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date())) * 1000 + o.id % 1000;
        o.customerId = u.id;
        o.title = f.name + " 装修设计";
        o.name = str(c, "name");
        o.phone = str(c, "phone");
        o.acreage = str(c, "acreage");
        o.cityId = lng(c, "cityId");
        o.floorId = f.id;
        o.budgetId = lng(c, "budgetId");
        o.descr = str(c, "demand");
        o.createTime = Store.now();
        for (Stage s : st.stages) { // every stage waits for the company to start it
            Task t = new Task();
            t.id = ++st.seq;
            t.title = s.title;
            t.icon = s.icon;
            t.status = 1;
            o.tasks.add(t);
        }
        st.orders.add(o);
        return null;
    }

    // ---- service ----
    private Object quoteAdd(Call c) {
        String acreageText = str(c, "acreage");
        Matcher m = Pattern.compile("^\\d+(\\.\\d+)?").matcher(acreageText);
        need(m.find() && Double.parseDouble(m.group()) > 0, "面积有误");
        double acreage = Double.parseDouble(m.group());
        Label style = st.label(lng(c, "styleId"), st.category("style").id);
        Label house = st.label(lng(c, "houseTypeId"), st.category("housetype").id);
        need(style != null, "请选择风格");
        need(house != null, "请选择户型");
        Rate rate = null;
        for (Rate r : st.quoteRates) if (r.grade == lng(c, "grade")) rate = r;
        need(rate != null, "请选择装修档次");
        City city = byId(st.cities, lng(c, "cityId"));
        need(city != null, "请选择所在城市");
        Floor floor = byId(st.floors, lng(c, "floorId"));
        double k = acreage * style.factor * house.factor;
        JsonObject q = obj("id", ++st.seq, "name", str(c, "name"), "phone", str(c, "phone"), "cityId", city.id,
                "cityName", city.name, "floorId", floor == null ? null : floor.id, "floorName", floor == null ? null : floor.name,
                "styleId", style.id, "styleName", style.catName, "houseTypeName", house.catName, "acreage", acreageText,
                "createTime", Store.now(), "emptyCost", round(k * rate.empty), "halfCost", round(k * rate.half),
                "fullCost", round(k * rate.full));
        st.quoteRecords.add(q);
        return q;
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private Object houseAdd(Call c) {
        need(!str(c, "name").isEmpty(), "请输入姓名");
        need(isPhone(str(c, "phone")), "手机号码有误");
        need(byId(st.cities, lng(c, "cityId")) != null, "城市不存在");
        need(byId(st.floors, lng(c, "floorId")) != null, "楼盘不存在");
        long slot = lng(c, "timeQuantum");
        need(slot >= 1 && slot <= 6, "请选择预约时段");
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        day.setLenient(false);
        try {
            day.parse(str(c, "reserveDate"));
        } catch (ParseException e) {
            throw new ApiError(1, "预约日期有误");
        }
        JsonObject a = c.b.deepCopy();
        a.addProperty("id", ++st.seq);
        a.addProperty("createTime", Store.now());
        st.appointments.add(a);
        return null;
    }

    // ---- purview/service ----
    private Object rightsAdd(Call c) {
        Order o = myOrder(c, lng(c, "orderId"));
        need(!str(c, "name").isEmpty(), "请输入您的名字");
        need(isPhone(str(c, "phone")), "手机号码有误");
        need(!str(c, "cause").isEmpty(), "请输入维权原因");
        Rights r = new Rights();
        r.imageIds = imageIds(c);
        r.id = ++st.seq;
        r.customerId = o.customerId;
        r.orderId = o.id;
        r.name = str(c, "name");
        r.phone = str(c, "phone");
        r.cause = str(c, "cause");
        r.demand = str(c, "demand");
        r.createTime = Store.now();
        st.rights.add(r);
        return null;
    }

    private Object rightsList(Call c) {
        long me = user(c).id;
        List<JsonObject> out = new ArrayList<>();
        for (int i = st.rights.size() - 1; i >= 0; i--) {
            Rights r = st.rights.get(i);
            if (r.customerId != me) continue;
            Order o = byId(st.orders, r.orderId);
            out.add(obj("id", r.id, "customerId", r.customerId, "name", r.name, "phone", r.phone,
                    "orderSn", String.valueOf(o.orderSn), "orderName", o.title, "cause", r.cause, "demand", r.demand,
                    "createTime", r.createTime, "images", st.images(r.imageIds)));
        }
        return page(c, out);
    }

    // ---- purview/decoration ----
    private Object myDecorationList(Call c) {
        JsonArray a = new JsonArray();
        for (int i = st.orders.size() - 1; i >= 0; i--)
            if (st.orders.get(i).customerId == user(c).id) a.add(st.order(st.orders.get(i)));
        return a;
    }

    private Object taskList(Call c) {
        Order o = myOrder(c, lng(c, "orderId"));
        JsonArray a = new JsonArray();
        for (Task t : o.tasks) a.add(st.task(o, t));
        return a;
    }

    private Object diaryList(Call c) {
        Task t = myTask(c, lng(c, "taskId"));
        for (Order o : st.orders) if (o.tasks.contains(t)) return st.diarys(o, t);
        return null;
    }

    private Object designChoice(Call c) {
        long id = lng(c, "designId");
        for (Diary d : myDiarys(c))
            if (d.designs != null && byId(d.designs, id) != null) {
                for (Plan p : d.designs) need(p.status != 2, "已选定设计方案");
                byId(d.designs, id).status = 2;
                return null;
            }
        throw new ApiError(1, "设计方案不存在");
    }

    private Object quoteChoice(Call c) {
        long id = lng(c, "quoteId");
        for (Diary d : myDiarys(c))
            if (d.quotes != null && byId(d.quotes, id) != null) {
                for (Quote q : d.quotes) need(q.status != 2, "已选定报价方案");
                byId(d.quotes, id).status = 2;
                return null;
            }
        throw new ApiError(1, "报价不存在");
    }

    private Object changeValidation(Call c) {
        long id = lng(c, "id"), status = lng(c, "status");
        need(status == 4 || status == 5, "审核状态有误");
        for (Diary d : myDiarys(c))
            if (d.change != null && d.change.id == id) {
                need(d.change.status == 2, "该变更不在待确认状态");
                d.change.status = (int) status;
                return null;
            }
        throw new ApiError(1, "变更不存在");
    }

    private Object changeAdd(Call c) {
        Task t = myTask(c, lng(c, "taskId"));
        need(t.status == 2, "该阶段不在施工中");
        need(!str(c, "title").isEmpty(), "请填写主题");
        need(!str(c, "cause").isEmpty(), "请填写内容");
        Diary d = new Diary();
        d.id = ++st.seq;
        d.diaryType = "change";
        d.title = str(c, "title");
        d.content = str(c, "cause");
        d.modifyTime = Store.now();
        d.change = new Change();
        d.change.id = ++st.seq;
        d.change.title = d.title;
        d.change.cause = d.content;
        d.change.status = 1; // submitted: the company prices it before the customer confirms
        d.change.createTime = d.modifyTime;
        t.diarys.add(d);
        return null;
    }

    private Object bomList(Call c) {
        long id = lng(c, "quoteId");
        for (Diary d : myDiarys(c))
            if (d.quotes != null && byId(d.quotes, id) != null) {
                JsonArray a = new JsonArray();
                for (Bom b : byId(d.quotes, id).bom)
                    a.add(obj("id", b.id, "quoteId", id, "name", b.name, "brand", b.brand, "specifications",
                            b.specifications, "position", b.position, "quantity", b.quantity, "qouteAmount", b.price,
                            "amount", b.price * b.quantity));
                return a;
            }
        throw new ApiError(1, "报价不存在");
    }

    private Object teamList(Call c) {
        Order o = myOrder(c, lng(c, "orderId"));
        JsonArray a = new JsonArray();
        for (long userId : o.team) {
            Staff s = byId(st.staff, userId);
            Appraisal mine = null;
            for (Appraisal ap : o.appraisals) if (ap.userId == userId) mine = ap;
            a.add(obj("id", s.id, "orderId", o.id, "userId", s.id, "userName", s.userName, "roleName", s.roleName,
                    "departmentName", s.departmentName, "appraisalFlag", mine == null ? 1 : 2,
                    "averageScore", s.scoreCount == 0 ? 0 : Math.round(s.scoreSum / s.scoreCount * 10) / 10.0,
                    "score", mine == null ? null : mine.score, "appraise", mine == null ? "" : mine.appraise,
                    "appraiseTime", mine == null ? null : mine.createTime));
        }
        return a;
    }

    private Object userAppraise(Call c) {
        Order o = myOrder(c, lng(c, "orderId"));
        long userId = lng(c, "userId");
        Staff s = byId(st.staff, userId);
        need(s != null && o.team.contains(userId), "该成员不在此订单中");
        for (Appraisal ap : o.appraisals) need(ap.userId != userId, "您已评价过该成员");
        double score = c.b.has("score") ? c.b.get("score").getAsDouble() : 0;
        need(score > 0 && score <= 5, "请为TA打分");
        need(!str(c, "appraise").isEmpty(), "请输入评价内容");
        Appraisal ap = new Appraisal();
        ap.userId = userId;
        ap.score = score;
        ap.appraise = str(c, "appraise");
        ap.createTime = Store.now();
        o.appraisals.add(ap);
        s.scoreSum += score;
        s.scoreCount++;
        return null;
    }

    private Object complainAdd(Call c) {
        Order o = myOrder(c, lng(c, "orderId"));
        need(!str(c, "title").isEmpty(), "请输入投诉主题");
        need(!str(c, "content").isEmpty(), "请输入投诉内容");
        Complaint x = new Complaint();
        x.imageIds = imageIds(c);
        x.id = ++st.seq;
        x.title = str(c, "title");
        x.content = str(c, "content");
        x.createTime = Store.now();
        o.complaints.add(x);
        Task t = Store.current(o);
        if (t != null) { // logged under the current stage, as the task screen lists complaints
            Diary d = new Diary();
            d.id = ++st.seq;
            d.diaryType = "complain";
            d.title = x.title;
            d.content = x.content;
            d.modifyTime = x.createTime;
            d.imageIds = x.imageIds;
            t.diarys.add(d);
        }
        return null;
    }

    private Object paymentList(Call c) {
        JsonArray a = new JsonArray();
        for (Order o : st.orders)
            if (o.customerId == user(c).id)
                for (Task t : o.tasks)
                    for (Diary d : t.diarys)
                        if (d.payment != null)
                            a.add(obj("id", d.payment.id, "taskId", t.id, "taskName", t.title, "orderId", o.id,
                                    "orderSn", o.orderSn, "orderTitle", o.title, "customerId", o.customerId,
                                    "title", d.payment.title, "amount", d.payment.amount, "content", d.content,
                                    "paymentFlag", d.payment.paymentFlag));
        return a;
    }
}
