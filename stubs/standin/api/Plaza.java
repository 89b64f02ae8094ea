/*
 * Part of the stand-in for the app's HTTP API server (see ApiStandIn): the share plaza. Shared
 * popups (the seed's official "super" popups and every upload) with their share codes, download
 * counts and reports; the COS storage that the app's COS client PUTs files into
 * (<andpods.cos.url>/<bucket>/<path>, answered at /cos/ here, with the session token of
 * share/secretKey) and that the files are read back from. A popup is public when its audit is 0;
 * the app posts "0" for the plaza and "-1" for a private share. share/getResource gives a popup
 * above the free level (0) only to its author or a member.
 */
package standin.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import standin.api.Protocol.ApiException;

final class Plaza {
    private static final long CREDENTIAL_SECONDS = 30 * 60;

    static final class Resource {
        final long id;
        final String code;
        final int ownerId;
        final long createTime = System.currentTimeMillis();
        String author;
        String authorAvatar;
        String title;
        String des;
        int level;
        int type;
        int audit;
        String around;
        String box;
        String config;
        String left;
        String openPic;
        String popPic;
        String right;
        final List<Integer> tids = new ArrayList<>();
        int downloads;
        final List<String> reports = new ArrayList<>();

        Resource(long id, String code, int ownerId) {
            this.id = id;
            this.code = code;
            this.ownerId = ownerId;
        }
    }

    private final Catalogue catalogue;
    private final List<Resource> resources = new ArrayList<>();
    private final Map<String, byte[]> cosObjects = new HashMap<>();
    /** Session token of share/secretKey -> end of validity (s). */
    private final Map<String, Long> cosTokens = new HashMap<>();
    private long nextId = 1;

    Plaza(Catalogue catalogue) {
        this.catalogue = catalogue;
        for (JsonElement e : catalogue.seed.getAsJsonArray("resources")) {
            JsonObject seed = e.getAsJsonObject();
            String code = seed.get("code").getAsString();
            Resource r = new Resource(nextId++, code, 0);
            r.author = "AndPods";
            r.authorAvatar = "files/avatar/0.png";
            r.title = seed.get("title").getAsString();
            r.des = seed.get("des").getAsString();
            r.type = seed.get("type").getAsInt();
            r.level = seed.get("level").getAsInt();
            r.downloads = seed.get("downloads").getAsInt();
            String dir = "files/share/" + code + "/";
            r.popPic = dir + "bg.png";
            r.openPic = dir + "open.gif";
            boolean animation = "ANIMATION".equals(seed.get("headsetStyleEnum").getAsString());
            r.around = animation ? dir + "headset.gif" : null;
            r.box = animation ? dir + "case.gif" : dir + "case.png";
            r.left = animation ? null : dir + "left.png";
            r.right = animation ? null : dir + "right.png";
            JsonObject config = new JsonObject();
            config.addProperty("themeEnum", seed.get("themeEnum").getAsString());
            config.addProperty("headsetStyleEnum", seed.get("headsetStyleEnum").getAsString());
            r.config = config.toString();
            seed.getAsJsonArray("tids").forEach(t -> r.tids.add(t.getAsInt()));
            resources.add(r);
        }
    }

    boolean codeTaken(String code) {
        return byCode(code) != null;
    }

    Resource byCode(String code) {
        for (Resource r : resources) {
            if (r.code.equalsIgnoreCase(code)) {
                return r;
            }
        }
        return null;
    }

    Resource byId(String id) {
        for (Resource r : resources) {
            if (String.valueOf(r.id).equals(id)) {
                return r;
            }
        }
        throw new ApiException(Protocol.NOT_FOUND, "弹窗不存在");
    }

    /** share/upload: the fields as the app sends them (after its COS upload); the reply is the code. */
    Resource upload(Accounts.Account owner, Map<String, String> f, String code) {
        if (empty(f.get("title"))) {
            throw new ApiException(Protocol.FAILED, "请填写弹窗名称");
        }
        if (empty(f.get("popPic"))) {
            throw new ApiException(Protocol.FAILED, "弹窗背景未上传");
        }
        Resource r = new Resource(nextId++, code, owner.id);
        r.author = owner.nickname;
        r.authorAvatar = "files/avatar/" + owner.id + ".png";
        r.title = f.get("title");
        r.des = f.get("des");
        r.audit = "-1".equals(f.get("audit")) ? -1 : 0;
        r.type = parseInt(f.get("type"), 2);
        r.around = f.get("around");
        r.box = f.get("box");
        r.config = f.get("config");
        r.left = f.get("left");
        r.openPic = f.get("openPic");
        r.popPic = f.get("popPic");
        r.right = f.get("right");
        for (String tid : (f.get("tids") == null ? "" : f.get("tids")).split(",")) {
            if (parseInt(tid, -1) > 0 && catalogue.tagName(parseInt(tid, -1)) != null) {
                r.tids.add(parseInt(tid, -1));
            }
        }
        resources.add(r);
        return r;
    }

    /** share/search: public popups by keyword, level, tag and type (each ignored when absent). */
    JsonObject search(String keyword, String level, String tid, String type, int page, int size, String base) {
        return page(filter(r -> r.audit == 0
                && (empty(keyword) || contains(r.title, keyword) || contains(r.des, keyword))
                && (parseInt(level, -1) < 0 || r.level == parseInt(level, -1))
                && (parseInt(tid, -1) <= 0 || r.tids.contains(parseInt(tid, -1)))
                && (parseInt(type, -1) < 0 || r.type == parseInt(type, -1)), true), page, size, base);
    }

    /** share/rank: public popups by downloads. */
    JsonObject rank(int page, int size, String base) {
        List<Resource> list = filter(r -> r.audit == 0, true);
        list.sort(Comparator.comparingInt((Resource r) -> r.downloads).reversed());
        return page(list, page, size, base);
    }

    JsonArray top(int n, String base) {
        JsonArray array = new JsonArray();
        rank(0, n, base).getAsJsonArray("data").forEach(array::add);
        return array;
    }

    JsonObject mine(Accounts.Account owner, int page, int size, String base) {
        return page(filter(r -> r.ownerId == owner.id, true), page, size, base);
    }

    /** share/square: the banners and the public "super" popups (type 3). */
    JsonObject square(String base) {
        JsonObject o = new JsonObject();
        o.add("banner", catalogue.banners(base));
        JsonArray list = new JsonArray();
        for (Resource r : filter(x -> x.audit == 0 && x.type == 3, true)) {
            list.add(toJson(r, base));
        }
        o.add("super", list);
        return o;
    }

    String countDownload(Resource r) {
        return String.valueOf(++r.downloads);
    }

    void report(Resource r, Accounts.Account by, String reason) {
        if (empty(reason)) {
            throw new ApiException(Protocol.FAILED, "请填写举报原因");
        }
        r.reports.add(by.id + ":" + reason);
    }

    /** ad/shareReward: whether this user may use the popup without an ad or membership step. */
    boolean unlocked(Resource r, Accounts.Account user) {
        return r.ownerId == user.id || user.active();
    }

    /** share/getResource: a popup above the free level only for a user it is unlocked for. */
    Resource usable(Resource r, Accounts.Account user) {
        if (r.level > 0 && !unlocked(r, user)) {
            throw new ApiException(Protocol.FAILED, "解锁后才能使用");
        }
        return r;
    }

    private List<Resource> filter(Predicate<Resource> keep, boolean newestFirst) {
        List<Resource> list = new ArrayList<>();
        for (Resource r : resources) {
            if (keep.test(r)) {
                list.add(r);
            }
        }
        if (newestFirst) {
            list.sort(Comparator.comparingLong((Resource r) -> r.id).reversed());
        }
        return list;
    }

    /** A page (from 0) as entity.net.ListData. */
    private JsonObject page(List<Resource> list, int page, int size, String base) {
        size = size <= 0 ? 10 : size;
        int from = Math.min(Math.max(page, 0) * size, list.size());
        JsonArray data = new JsonArray();
        for (Resource r : list.subList(from, Math.min(from + size, list.size()))) {
            data.add(toJson(r, base));
        }
        JsonObject o = new JsonObject();
        o.add("data", data);
        o.addProperty("total", list.size());
        return o;
    }

    /**
     * A popup as the app reads it (entity.net.ResourceInfo). The popup config is kept as the JSON
     * string the app uploaded and sent back as a string, which the app unwraps before parsing.
     */
    JsonObject toJson(Resource r, String base) {
        JsonObject o = new JsonObject();
        o.addProperty("id", r.id);
        o.addProperty("code", r.code);
        o.addProperty("type", r.type);
        o.addProperty("title", r.title);
        o.addProperty("des", r.des);
        o.addProperty("level", r.level);
        o.addProperty("audit", r.audit);
        o.addProperty("author", r.author);
        o.addProperty("headImgUrl", url(r.authorAvatar, base));
        o.addProperty("shareCount", String.valueOf(r.downloads));
        o.addProperty("createTime", r.createTime);
        o.addProperty("coverImage", url(r.popPic, base));
        JsonArray tags = new JsonArray();
        for (int tid : r.tids) {
            JsonObject tag = new JsonObject();
            tag.addProperty("tid", tid);
            tag.addProperty("name", catalogue.tagName(tid));
            tags.add(tag);
        }
        o.add("tags", tags);
        JsonObject sticker = new JsonObject();
        sticker.addProperty("dynamic", !empty(r.around));
        sticker.addProperty("headsetUrl", url(r.around, base));
        sticker.addProperty("caseUrl", url(r.box, base));
        sticker.addProperty("leftUrl", url(r.left, base));
        sticker.addProperty("rightUrl", url(r.right, base));
        o.add("sticker", sticker);
        o.add("open", source(url(r.openPic, base)));
        o.add("pop", source(url(r.popPic, base)));
        o.addProperty("config", r.config);
        return o;
    }

    /** One media part (entity.net.SourceInfo): its kind comes from the file extension. */
    private static JsonObject source(String url) {
        String path = url == null ? "" : url;
        String lower = path.toLowerCase(Locale.ROOT);
        String type = lower.endsWith(".gif") ? "gif"
                : lower.matches(".*\\.(mp4|mov|3gp|webm)$") ? "video" : "image";
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("imgUrl", path);
        o.addProperty("sourceUrl", path);
        o.addProperty("isVideo", "video".equals(type) ? "VIDEO" : "IMAGE");
        o.addProperty("hasAudio", false);
        return o;
    }

    /** Seed media are paths on this server; uploads already carry the COS address. */
    private static String url(String value, String base) {
        if (empty(value)) {
            return "";
        }
        return value.startsWith("files/") ? base + value : value;
    }

    // ---- COS ------------------------------------------------------------------------------------

    /** share/secretKey: temporary credentials for the COS client (entity.net.COSSecret). */
    JsonObject secret() {
        long start = System.currentTimeMillis() / 1000;
        String token = UUID.randomUUID().toString().replace("-", "");
        cosTokens.put(token, start + CREDENTIAL_SECONDS);
        JsonObject credentials = new JsonObject();
        credentials.addProperty("tmpSecretId", "standin-" + token.substring(0, 8));
        credentials.addProperty("tmpSecretKey", Protocol.md5(token));
        credentials.addProperty("sessionToken", token);
        JsonObject o = new JsonObject();
        o.add("credentials", credentials);
        o.addProperty("startTime", start);
        o.addProperty("expiredTime", start + CREDENTIAL_SECONDS);
        return o;
    }

    /** A PUT: false when the session token is missing, unknown or no longer valid. */
    boolean putObject(String path, String sessionToken, byte[] data) {
        Long end = sessionToken == null ? null : cosTokens.get(sessionToken);
        if (end == null || end < System.currentTimeMillis() / 1000) {
            return false;
        }
        cosObjects.put(path, data);
        return true;
    }

    byte[] getObject(String path) {
        return cosObjects.get(path);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty() || "null".equals(s);
    }

    private static boolean contains(String text, String part) {
        return text != null && text.contains(part);
    }

    static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
