// Stand-in for the app's backend (the real JSON server can't be had): the in-memory state of the API stand-in,
// loaded from seed.json on the class path, and the JSON views of it that the app's callers read.
package apistub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Holds an in-memory copy of the backend's data, which load() reads from seed.json on the class
 * path and then prepares by turning each seed picture spec of the form "WxH#RRGGBB" into an image
 * record with a fresh id. Image records are indexed by id and by file name, and the PNG for a
 * picture is drawn only on its first request, then cached. Look-ups find entries by reading their
 * id field through reflection. The view methods then build JSON objects under the field names the
 * app's classes use, leaving out any null values.
 */
class Store {
    static final String FILES = "http://www.api.example/app/api/files/";
    static final Gson G = new Gson();

    static class Province { long id; String name; }
    static class City { long id; String name, pinyin; long provinceId; }
    static class Floor { long id, cityId; String areaName, name, realty; }
    static class Label { long id, parentId; String catName, catCode, catValue; int priority; double factor; }
    static class Rate { int grade; double empty, half, full; }
    static class User {
        long id, provinceId, cityId, portraitId; int level, integral;
        String name, password, phone, nickname, sex, birthday, email, qq, areaName, address, portrait;
    }
    static class Reply { long id, customerId; String content, createTime; }
    static class Circle {
        long id, customerId; int visits, collects; String type, title, outline, content, publishTime;
        List<String> images; List<Long> imageIds; List<Reply> replys = new ArrayList<>();
    }
    static class Design {
        long id, styleId, houseTypeId, acreageId, colorId; String title, spaceName, createTime;
        List<String> images; List<Long> imageIds;
    }
    static class Staff { long id; String userName, roleName, departmentName; double scoreSum; int scoreCount; }
    static class Stage { String title; int icon; }
    static class Appraisal { long userId; double score; String appraise, createTime; }
    static class Order {
        long id, orderSn, customerId, budgetId, cityId, floorId;
        String title, name, phone, acreage, companyName, descr, createTime;
        List<Long> team = new ArrayList<>(); List<Task> tasks = new ArrayList<>();
        List<Appraisal> appraisals = new ArrayList<>(); List<Complaint> complaints = new ArrayList<>();
    }
    static class Task { long id; int icon, status; String title, startTime; List<Diary> diarys = new ArrayList<>(); }
    static class Diary {
        long id; String diaryType, title, content, modifyTime; List<String> images; List<Long> imageIds;
        List<Plan> designs; List<Quote> quotes; Change change; Payment payment;
    }
    static class Plan { long id; int status; String title, style, idea; List<String> images; List<Long> imageIds; }
    static class Quote { long id; int status; String title, propose; List<Bom> bom = new ArrayList<>(); }
    static class Bom { long id, quantity, price; String name, brand, specifications, position; }
    static class Change { long id; int amount, buildDay, status; String title, cause, proposal, createTime; }
    static class Payment { long id; double amount; int paymentFlag; String title; }
    static class Complaint { long id; String title, content, createTime; List<Long> imageIds; }
    static class Rights {
        long id, customerId, orderId; String name, phone, cause, demand, createTime;
        List<String> images; List<Long> imageIds;
    }
    static class Img { long id, ownerId; String fileName, originalName, ext; int width, height, rgb; byte[] data; }

    // seed.json fills these
    List<Province> provinces; List<City> cities; List<Floor> floors; List<Label> categories; List<Rate> quoteRates;
    List<User> users; List<Circle> circles; List<Design> designs; List<Staff> staff; List<Stage> stages;
    List<Order> orders; List<Rights> rights; String changeLog;
    // runtime only
    transient Map<Long, Img> images = new HashMap<>();
    transient Map<String, Img> files = new HashMap<>();
    transient List<JsonObject> quoteRecords = new ArrayList<>(), appointments = new ArrayList<>();
    transient long seq = 10000;

    static Store load() {
        Store s = G.fromJson(new InputStreamReader(Store.class.getResourceAsStream("/apistub/seed.json"),
                StandardCharsets.UTF_8), Store.class);
        s.init();
        return s;
    }

    private void init() {
        for (User u : users) if (u.portrait != null) u.portraitId = seedImages(list(u.portrait)).get(0);
        for (Circle c : circles) c.imageIds = seedImages(c.images);
        for (Design d : designs) d.imageIds = seedImages(d.images);
        for (Rights r : rights) r.imageIds = seedImages(r.images);
        for (Order o : orders)
            for (Task t : o.tasks)
                for (Diary d : t.diarys) {
                    d.imageIds = seedImages(d.images);
                    if (d.designs != null) for (Plan p : d.designs) p.imageIds = seedImages(p.images);
                }
    }

    private static List<String> list(String one) {
        List<String> l = new ArrayList<>();
        l.add(one);
        return l;
    }

    /** Registers seed pictures given as "WxH#RRGGBB"; their PNGs are drawn on first request. */
    private List<Long> seedImages(List<String> specs) {
        List<Long> ids = new ArrayList<>();
        if (specs != null) for (String spec : specs) {
            String[] p = spec.split("[x#]");
            Img i = new Img();
            i.width = Integer.parseInt(p[0]);
            i.height = Integer.parseInt(p[1]);
            i.rgb = Integer.parseInt(p[2], 16);
            ids.add(addImage(i, "png", "seed.png", 0).id);
        }
        return ids;
    }

    Img addImage(Img i, String ext, String originalName, long ownerId) {
        i.id = ++seq;
        i.ext = ext;
        i.fileName = i.id + "." + ext;
        i.originalName = originalName;
        i.ownerId = ownerId;
        images.put(i.id, i);
        files.put(i.fileName, i);
        return i;
    }

    byte[] bytes(Img i) {
        if (i.data == null) {
            // a solid picture: the colour with a lighter frame and a darker band, so pictures tell apart
            int w = i.width, h = i.height;
            int[] px = new int[w * h];
            for (int y = 0; y < h; y++)
                for (int x = 0; x < w; x++) {
                    boolean frame = x < w / 12 || x >= w - w / 12 || y < h / 12 || y >= h - h / 12;
                    boolean band = y > h * 3 / 5 && y < h * 4 / 5 && !frame;
                    px[y * w + x] = frame ? mix(i.rgb, 0xffffff) : band ? mix(i.rgb, 0x000000) : i.rgb;
                }
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            img.setRGB(0, 0, w, h, px, 0, w);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            i.data = out.toByteArray();
        }
        return i.data;
    }

    private static int mix(int a, int b) {
        int r = (((a >> 16) & 255) + ((b >> 16) & 255)) / 2, g = (((a >> 8) & 255) + ((b >> 8) & 255)) / 2;
        return (r << 16) | (g << 8) | (((a & 255) + (b & 255)) / 2);
    }

    /** The APK the upgrade answer names: a small archive standing in for the new build. */
    static byte[] apk(int versionCode) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("stand-in.txt"));
            zip.write(("Stand-in package for versionCode " + versionCode).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---- look-ups ----
    static <T> T byId(List<T> list, long id) {
        for (T t : list) if (idOf(t) == id) return t;
        return null;
    }

    private static long idOf(Object o) {
        try {
            return o.getClass().getDeclaredField("id").getLong(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    Label label(long id, long parentId) {
        Label l = byId(categories, id);
        return l != null && l.parentId == parentId ? l : null;
    }

    Label category(String code) {
        for (Label l : categories) if (l.parentId == 0 && code.equals(l.catCode)) return l;
        return null;
    }

    String labelName(long id) {
        Label l = byId(categories, id);
        return l == null ? null : l.catName;
    }

    String cityName(long id) {
        City c = byId(cities, id);
        return c == null ? null : c.name;
    }

    String provinceName(long id) {
        Province p = byId(provinces, id);
        return p == null ? null : p.name;
    }

    String userName(long id) {
        User u = byId(users, id);
        return u == null ? null : u.nickname != null ? u.nickname : u.name;
    }

    // ---- JSON views, with the field names of the app's classes ----
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2)
            if (kv[i + 1] != null)
                o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : G.toJsonTree(kv[i + 1]));
        return o;
    }

    String url(long imageId) {
        Img i = images.get(imageId);
        return i == null ? null : FILES + i.fileName;
    }

    /** One picture, under each of the names the app's picture classes use. */
    JsonObject image(long id) {
        Img i = images.get(id);
        String u = FILES + i.fileName;
        return obj("id", i.id, "fileName", i.fileName, "extension", i.ext, "type", "image", "imgUrl", u, "showUrl", u,
                "gridUrl", u, "thumbUrl", u, "smallUrl", u, "width", i.width, "height", i.height);
    }

    JsonArray images(List<Long> ids) {
        JsonArray a = new JsonArray();
        if (ids != null) for (long id : ids) a.add(image(id));
        return a;
    }

    JsonObject userInfos(User u) {
        return obj("customerId", u.id, "loginId", u.name, "userName", u.name, "nickname", u.nickname, "sex", u.sex,
                "birthday", u.birthday, "email", u.email, "qq", u.qq, "url", url(u.portraitId), "level", u.level,
                "integral", u.integral, "provinceName", provinceName(u.provinceId), "cityName", cityName(u.cityId),
                "areaName", u.areaName, "address", u.address);
    }

    JsonObject userInfo(User u) {
        return obj("customerId", u.id, "loginId", u.name, "name", u.name, "nickname", u.nickname, "phone", u.phone,
                "portrait", url(u.portraitId), "sex", u.sex, "birthday", u.birthday, "email", u.email, "qq", u.qq,
                "level", u.level, "integral", u.integral, "provinceName", provinceName(u.provinceId),
                "cityName", cityName(u.cityId), "areaName", u.areaName, "address", u.address);
    }

    JsonObject city(City c) {
        return obj("id", c.id, "name", c.name, "initial", c.pinyin.substring(0, 1).toUpperCase(), "provinceId", c.provinceId);
    }

    JsonObject floor(Floor f) {
        City c = byId(cities, f.cityId);
        return obj("id", f.id, "cityId", f.cityId, "cityName", c.name, "provinceId", c.provinceId,
                "provinceName", provinceName(c.provinceId), "areaName", f.areaName, "name", f.name, "realty", f.realty);
    }

    JsonObject label(Label l) {
        return obj("id", l.id, "catName", l.catName, "catLab", l.catName, "parentId", l.parentId, "catCode",
                l.catCode == null ? "" : l.catCode, "catIcon", "", "catValue", l.catValue == null ? "" : l.catValue,
                "priority", String.valueOf(l.priority), "status", 1, "descr", "");
    }

    JsonObject circle(Circle c) {
        JsonArray replys = new JsonArray();
        for (Reply r : c.replys)
            replys.add(obj("id", String.valueOf(r.id), "circleId", String.valueOf(c.id), "customerId",
                    String.valueOf(r.customerId), "customerName", userName(r.customerId), "content", r.content,
                    "createTime", r.createTime));
        return obj("id", c.id, "type", c.type, "title", c.title, "outline", c.outline, "content", c.content,
                "customerId", String.valueOf(c.customerId), "customerName", userName(c.customerId),
                "visits", String.valueOf(c.visits), "comments", String.valueOf(c.replys.size()),
                "collects", String.valueOf(c.collects), "publishTime", c.publishTime, "images", images(c.imageIds),
                "replys", replys);
    }

    JsonObject design(Design d) {
        return obj("id", d.id, "title", d.title, "styleId", d.styleId, "styleName", labelName(d.styleId),
                "houseTypeId", d.houseTypeId, "houseTypeName", labelName(d.houseTypeId), "acreageId", d.acreageId,
                "acreageName", labelName(d.acreageId), "colorId", d.colorId, "colorName", labelName(d.colorId),
                "spaceName", d.spaceName, "createTime", d.createTime, "images", images(d.imageIds));
    }

    /** The order's current stage: the one in progress, else the last one started. */
    static Task current(Order o) {
        Task cur = null;
        for (Task t : o.tasks) {
            if (t.status == 2) return t;
            if (t.status == 3) cur = t;
        }
        return cur;
    }

    JsonObject order(Order o) {
        Task t = current(o);
        Floor f = byId(floors, o.floorId);
        return obj("id", o.id, "orderSn", o.orderSn, "customerId", o.customerId, "customerName", userName(o.customerId),
                "companyName", o.companyName, "taskId", t == null ? null : t.id, "taskName", t == null ? null : t.title,
                "budgetId", o.budgetId, "budgetName", labelName(o.budgetId), "name", o.name, "phone", o.phone,
                "cityId", o.cityId, "cityName", cityName(o.cityId), "title", o.title, "floorId", o.floorId,
                "floorName", f == null ? null : f.name, "acreage", o.acreage, "descr", o.descr, "createTime", o.createTime);
    }

    /** A stage; an in-progress stage carries its diary, the others are fetched by diary-list. */
    JsonObject task(Order o, Task t) {
        double paid = 0, due = 0;
        for (Diary d : t.diarys)
            if (d.payment != null) {
                due += d.payment.amount;
                if (d.payment.paymentFlag == 2) paid += d.payment.amount;
            }
        return obj("id", t.id, "orderId", o.id, "customerId", o.customerId, "title", t.title, "icon", t.icon,
                "status", t.status, "startTime", t.startTime, "amount", String.valueOf(due),
                "payAmount", String.valueOf(paid), "pay", paid == due, "finish", t.status == 3, "delay", false,
                "diarys", t.status == 2 ? diarys(o, t) : null);
    }

    JsonArray diarys(Order o, Task t) {
        JsonArray a = new JsonArray();
        for (Diary d : t.diarys) {
            JsonObject j = obj("id", d.id, "orderId", o.id, "taskId", t.id, "orderTitle", o.title, "taskTitle", t.title,
                    "customerId", o.customerId, "customerName", userName(o.customerId), "diaryType", d.diaryType,
                    "title", d.title, "content", d.content, "modifyTime", d.modifyTime, "createTime", d.modifyTime,
                    "images", images(d.imageIds));
            if (d.designs != null) {
                JsonArray ds = new JsonArray();
                for (Plan p : d.designs)
                    ds.add(obj("id", p.id, "status", p.status, "title", p.title, "style", p.style, "idea", p.idea,
                            "images", images(p.imageIds)));
                j.add("designs", ds);
            }
            if (d.quotes != null) {
                JsonArray qs = new JsonArray();
                for (Quote q : d.quotes)
                    qs.add(obj("id", q.id, "customerId", o.customerId, "title", q.title, "propose", q.propose,
                            "amount", (int) total(q), "status", q.status, "modifyTime", d.modifyTime));
                j.add("quotes", qs);
            }
            if (d.change != null) {
                JsonObject c = G.toJsonTree(d.change).getAsJsonObject();
                c.addProperty("taskId", t.id);
                c.addProperty("orderId", o.id);
                c.addProperty("customerId", o.customerId);
                j.add("change", c);
            }
            if (d.payment != null)
                j.add("payment", obj("id", d.payment.id, "taskId", t.id, "orderId", o.id, "customerId", o.customerId,
                        "title", d.payment.title, "content", d.content, "amount", d.payment.amount,
                        "paymentFlag", d.payment.paymentFlag));
            a.add(j);
        }
        return a;
    }

    static long total(Quote q) {
        long sum = 0;
        for (Bom b : q.bom) sum += b.price * b.quantity;
        return sum;
    }
}
