/*
 * Part of the stand-in for the app's HTTP API server (see ApiStandIn): what it serves from its seed
 * data (seed.json beside this file, or the file named by the system property "andpods.api.seed"):
 * the headset catalogue (brands, models, stickers, the headset list), the official themes with
 * their types, tags, rankings and zip archives, the plaza tags and hot words, the price list, the
 * app version and the common config. Theme downloads are counted here. Media are made on request:
 * tiny PNG images (a colour from the path's hash) and GIFs under /files/, and a theme's zip holds the
 * images its jsonConfig names.
 */
package standin.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Catalogue {
    static final String SEED_PROPERTY = "andpods.api.seed";
    private static final long DAY = 24 * 3600 * 1000L;
    /** The files of a theme archive, as its jsonConfig names them. */
    private static final String[] THEME_FILES = {"bg.png", "mask.png", "left.png", "right.png", "box.png", "button.png"};

    final JsonObject seed;
    private final List<JsonObject> themes = new ArrayList<>();
    private final Map<Integer, List<Long>> downloads = new HashMap<>();
    private final Map<String, Integer> searchCounts = new HashMap<>();

    Catalogue() throws IOException {
        seed = JsonParser.parseString(new String(Files.readAllBytes(seedFile().toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
        for (JsonElement theme : seed.getAsJsonArray("themes")) {
            themes.add(theme.getAsJsonObject());
        }
    }

    private static File seedFile() throws IOException {
        String property = System.getProperty(SEED_PROPERTY);
        if (property != null && !property.isEmpty()) {
            return new File(property);
        }
        String relative = "stubs/standin/api/seed.json";
        File file = new File(relative);
        if (file.isFile()) {
            return file;
        }
        // From target/classes (or any folder below the project) up to the project folder.
        try {
            File dir = new File(Catalogue.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (; dir != null; dir = dir.getParentFile()) {
                if (new File(dir, relative).isFile()) {
                    return new File(dir, relative);
                }
            }
        } catch (URISyntaxException | SecurityException | NullPointerException e) {
            // no code source: only the working folder is searched
        }
        throw new IOException("seed data not found: set " + SEED_PROPERTY);
    }

    // ---- headsets -------------------------------------------------------------------------------

    private Iterable<JsonElement> brands() {
        return seed.getAsJsonArray("brands");
    }

    JsonArray brandList(String base) {
        JsonArray list = new JsonArray();
        for (JsonElement e : brands()) {
            JsonObject brand = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("label", brand.get("label").getAsString());
            o.addProperty("value", brand.get("value").getAsString());
            o.addProperty("logo", base + "files/brand/" + brand.get("value").getAsString() + ".png");
            o.addProperty("hotDataRank", brand.get("hotDataRank").getAsInt());
            JsonArray models = models(brand, base);
            o.addProperty("count", models.size());
            o.add("models", models);
            list.add(o);
        }
        return list;
    }

    JsonArray modelList(String brandValue, String base) {
        for (JsonElement e : brands()) {
            if (e.getAsJsonObject().get("value").getAsString().equals(brandValue)) {
                return models(e.getAsJsonObject(), base);
            }
        }
        return new JsonArray();
    }

    private JsonArray models(JsonObject brand, String base) {
        JsonArray list = new JsonArray();
        for (JsonElement m : brand.getAsJsonArray("models")) {
            JsonObject model = m.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("id", model.get("id").getAsInt());
            o.addProperty("name", model.get("name").getAsString());
            o.addProperty("headsetImg", base + "files/model/" + model.get("id").getAsInt() + ".png");
            list.add(o);
        }
        return list;
    }

    /** headset/stick: the stickers of one model. */
    JsonArray stickList(int modelId, String base) {
        JsonArray list = new JsonArray();
        for (JsonElement b : brands()) {
            for (JsonElement m : b.getAsJsonObject().getAsJsonArray("models")) {
                JsonObject model = m.getAsJsonObject();
                if (model.get("id").getAsInt() == modelId) {
                    for (JsonElement s : model.getAsJsonArray("stickers")) {
                        list.add(stick(model, s.getAsJsonObject(), base));
                    }
                }
            }
        }
        return list;
    }

    /** headset/list: each model's first sticker, which the app keeps as the headset data. */
    JsonArray headsetList(String base) {
        JsonArray list = new JsonArray();
        for (JsonElement b : brands()) {
            for (JsonElement m : b.getAsJsonObject().getAsJsonArray("models")) {
                JsonObject model = m.getAsJsonObject();
                list.add(stick(model, model.getAsJsonArray("stickers").get(0).getAsJsonObject(), base));
            }
        }
        return list;
    }

    /** One sticker as the app reads it (entity.StickInfo). */
    private JsonObject stick(JsonObject model, JsonObject sticker, String base) {
        int id = sticker.get("id").getAsInt();
        String dir = base + "files/stick/" + id + "/";
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("modelId", model.get("id").getAsInt());
        o.addProperty("title", sticker.get("title").getAsString());
        o.addProperty("style", model.get("style").getAsString());
        o.addProperty("styleLabel", model.get("name").getAsString());
        o.addProperty("type", model.get("type").getAsInt());
        o.addProperty("uid", "0");
        o.addProperty("author", "AndPods");
        o.addProperty("headImgUrl", base + "files/avatar/0.png");
        o.addProperty("headsetImg", dir + "headset.png");
        o.addProperty("leftImg", dir + "left.png");
        o.addProperty("rightImg", dir + "right.png");
        o.addProperty("caseImg", dir + "case.png");
        o.addProperty("headsetGif", dir + "headset.gif");
        o.addProperty("caseGif", dir + "case.gif");
        o.addProperty("pairImg", dir + "pair.png");
        return o;
    }

    // ---- plaza words ----------------------------------------------------------------------------

    JsonObject tags() {
        JsonObject o = new JsonObject();
        o.add("tags", seed.getAsJsonArray("tags"));
        return o;
    }

    String tagName(int tid) {
        for (JsonElement e : seed.getAsJsonArray("tags")) {
            if (e.getAsJsonObject().get("tid").getAsInt() == tid) {
                return e.getAsJsonObject().get("name").getAsString();
            }
        }
        return null;
    }

    void countSearch(String keyword) {
        if (keyword != null && !keyword.trim().isEmpty() && !"null".equals(keyword)) {
            searchCounts.merge(keyword.trim(), 1, Integer::sum);
        }
    }

    /** share/hotkey: the words searched most, then the seed's words; eight at most. */
    JsonArray hotKeys() {
        List<String> words = new ArrayList<>(searchCounts.keySet());
        words.sort((a, b) -> searchCounts.get(b) - searchCounts.get(a));
        for (JsonElement e : seed.getAsJsonArray("hotkeys")) {
            if (!words.contains(e.getAsString())) {
                words.add(e.getAsString());
            }
        }
        JsonArray list = new JsonArray();
        words.stream().limit(8).forEach(list::add);
        return list;
    }

    // ---- themes ---------------------------------------------------------------------------------

    JsonObject themeById(int id) {
        for (JsonObject theme : themes) {
            if (theme.get("id").getAsInt() == id) {
                return theme;
            }
        }
        return null;
    }

    JsonObject themeByCode(String code) {
        for (JsonObject theme : themes) {
            if (theme.get("code").getAsString().equalsIgnoreCase(code)) {
                return theme;
            }
        }
        return null;
    }

    boolean codeTaken(String code) {
        return themeByCode(code) != null;
    }

    /** theme/download: counts the download; the reply names the zip. */
    void countDownload(JsonObject theme) {
        downloads.computeIfAbsent(theme.get("id").getAsInt(), k -> new ArrayList<>()).add(System.currentTimeMillis());
    }

    private int downloadsSince(JsonObject theme, long since) {
        int n = 0;
        for (long time : downloads.getOrDefault(theme.get("id").getAsInt(), new ArrayList<>())) {
            if (time >= since) {
                n++;
            }
        }
        return n;
    }

    private int totalDownloads(JsonObject theme) {
        return theme.get("download").getAsInt() + downloadsSince(theme, 0);
    }

    /** A theme as the app reads it (db.entity.PopupThemeDO); rsFile only for a download. */
    JsonObject themeJson(JsonObject theme, String base, boolean withFile) {
        String code = theme.get("code").getAsString();
        String dir = base + "files/theme/" + code + "/";
        JsonObject o = new JsonObject();
        o.addProperty("id", theme.get("id").getAsInt());
        o.addProperty("title", theme.get("title").getAsString());
        o.addProperty("code", code);
        o.addProperty("desc", theme.get("desc").getAsString());
        o.addProperty("typeId", theme.get("typeId").getAsInt());
        JsonObject author = new JsonObject();
        author.addProperty("nickname", "AndPods");
        author.addProperty("avatar", base + "files/avatar/0.png");
        o.add("author", author);
        o.add("tidArr", theme.getAsJsonArray("tidArr"));
        JsonObject tags = new JsonObject();
        for (JsonElement tid : theme.getAsJsonArray("tidArr")) {
            tags.addProperty(tid.getAsString(), tagName(tid.getAsInt()));
        }
        o.add("tags", tags);
        o.addProperty("download", totalDownloads(theme));
        o.addProperty("level", theme.get("level").getAsInt());
        o.addProperty("status", 1);
        o.addProperty("createTime", theme.get("createTime").getAsString());
        o.addProperty("updateTime", theme.get("createTime").getAsString());
        o.addProperty("channelId", 1);
        o.addProperty("maskColor", theme.get("maskColor").getAsString());
        o.addProperty("monthlyHotness", String.valueOf(downloadsSince(theme, System.currentTimeMillis() - 30 * DAY)));
        o.addProperty("rsCover", dir + "cover.png");
        o.addProperty("rsBg", dir + "bg.png");
        o.addProperty("rsOpen", dir + "open.png");
        o.addProperty("rsStickCase", dir + "box.png");
        o.addProperty("rsStickLeft", dir + "left.png");
        o.addProperty("rsStickRight", dir + "right.png");
        if (withFile) {
            o.addProperty("rsFile", base + "files/theme/" + code + ".zip");
        }
        o.add("jsonConfig", jsonConfig());
        return o;
    }

    /** The layout of the popup drawn from a theme's files (entity.JsonConfig, EarBudsState). */
    private static JsonObject jsonConfig() {
        JsonObject state = new JsonObject();
        state.addProperty("backgroundName", "bg.png");
        state.addProperty("repeat", "0");
        state.addProperty("bottomMaskView", "1");
        state.addProperty("bottomMaskName", "mask.png");
        state.addProperty("bottomMaskOffset", "0.1");
        state.addProperty("boxName", "box.png");
        state.addProperty("leftEarName", "left.png");
        state.addProperty("rightEarName", "right.png");
        JsonObject maps = new JsonObject();
        maps.addProperty("proportionLeftEar", "0.2,1");
        maps.addProperty("proportionRightEar", "0.2,1");
        maps.addProperty("proportionBox", "0.3,1");
        state.add("nearbyMaps", maps);
        JsonObject font = new JsonObject();
        font.addProperty("textColor", "#FFFFFF");
        font.addProperty("textSize", "14");
        font.addProperty("location", "0.5,0.1");
        font.addProperty("location1", "0.5,0.1");
        font.addProperty("location2", "0.5,0.15");
        state.add("nearbyFont", font);
        JsonObject battery = new JsonObject();
        battery.addProperty("batteryTextColor", "#FFFFFF");
        battery.addProperty("batteryTextSize", "12");
        battery.addProperty("locationLeftEar", "0.25,0.6");
        battery.addProperty("locationRightEar", "0.55,0.6");
        battery.addProperty("locationBox", "0.4,0.8");
        battery.addProperty("locationSingleTexture", "0.4,0.6");
        state.add("nearbyBattery", battery);
        JsonObject button = new JsonObject();
        button.addProperty("buttonName", "button.png");
        button.addProperty("location", "0.5,0.9");
        button.addProperty("textColor", "#FFFFFF");
        button.addProperty("textSize", "14");
        state.add("nearbyButton", button);
        JsonObject config = new JsonObject();
        config.add("state_1", state);
        return config;
    }

    private JsonArray themeArray(List<JsonObject> list, String base) {
        JsonArray array = new JsonArray();
        for (JsonObject theme : list) {
            array.add(themeJson(theme, base, false));
        }
        return array;
    }

    private List<JsonObject> newest() {
        List<JsonObject> list = new ArrayList<>(themes);
        list.sort(Comparator.comparing((JsonObject t) -> t.get("createTime").getAsString()).reversed());
        return list;
    }

    private List<JsonObject> ofType(int typeId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject theme : themes) {
            if (theme.get("typeId").getAsInt() == typeId) {
                list.add(theme);
            }
        }
        return list;
    }

    JsonObject themeHome(String base) {
        JsonObject o = new JsonObject();
        o.add("banner", banners(base));
        o.add("recently", themeArray(newest().subList(0, Math.min(4, themes.size())), base));
        JsonArray types = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("themeTypes")) {
            JsonObject type = e.getAsJsonObject();
            JsonObject t = new JsonObject();
            t.addProperty("typeId", type.get("typeId").getAsInt());
            t.addProperty("channelId", type.get("channelId").getAsInt());
            t.addProperty("name", type.get("name").getAsString());
            t.addProperty("itemType", 0);
            t.add("tidArr", type.getAsJsonArray("tidArr"));
            List<JsonObject> ofType = ofType(type.get("typeId").getAsInt());
            t.add("themeList", themeArray(ofType.subList(0, Math.min(4, ofType.size())), base));
            types.add(t);
        }
        o.add("typeList", types);
        return o;
    }

    JsonArray banners(String base) {
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("banners")) {
            String name = e.getAsJsonObject().get("name").getAsString();
            JsonObject o = new JsonObject();
            o.addProperty("img", base + "files/banner/" + name + ".png");
            o.addProperty("link", base + "h5/" + name);
            list.add(o);
        }
        return list;
    }

    JsonObject themeTypes(String base) {
        JsonArray types = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("themeTypes")) {
            JsonObject type = e.getAsJsonObject();
            JsonObject t = new JsonObject();
            t.addProperty("key", type.get("typeId").getAsString());
            t.addProperty("title", type.get("name").getAsString());
            JsonArray children = themeArray(ofType(type.get("typeId").getAsInt()), base);
            // the type screen names each tile by its "name"
            children.forEach(c -> c.getAsJsonObject().addProperty("name", c.getAsJsonObject().get("title").getAsString()));
            t.add("children", children);
            types.add(t);
        }
        JsonObject o = new JsonObject();
        o.add("types", types);
        return o;
    }

    JsonObject recently(String base) {
        JsonObject o = new JsonObject();
        o.add("recently", themeArray(newest(), base));
        return o;
    }

    /** theme/list: by type and tag (either may be absent), ten a page from page 0. */
    JsonObject themeList(String typeId, String tagId, int page, String base) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject theme : newest()) {
            boolean typeOk = typeId == null || typeId.isEmpty() || theme.get("typeId").getAsString().equals(typeId);
            boolean tagOk = tagId == null || tagId.isEmpty() || "null".equals(tagId) || "-1".equals(tagId);
            for (JsonElement tid : theme.getAsJsonArray("tidArr")) {
                tagOk |= tid.getAsString().equals(tagId);
            }
            if (typeOk && tagOk) {
                list.add(theme);
            }
        }
        return themePage(list, page, 10, base);
    }

    private JsonObject themePage(List<JsonObject> list, int page, int size, String base) {
        int from = Math.min(Math.max(page, 0) * size, list.size());
        JsonObject o = new JsonObject();
        o.add("content", themeArray(list.subList(from, Math.min(from + size, list.size())), base));
        o.addProperty("totalElements", list.size());
        return o;
    }

    /** theme/rank/{type}: "time" is newest first; "daily", "weekly" and "monthly" most downloaded in that window. */
    JsonObject themeRank(String type, int size, int page, String base) {
        return themePage(ranked(type), page, size <= 0 ? 10 : size, base);
    }

    private List<JsonObject> ranked(String type) {
        if ("time".equals(type)) {
            return newest();
        }
        long window = "daily".equals(type) ? DAY : "weekly".equals(type) ? 7 * DAY : 30 * DAY;
        long since = System.currentTimeMillis() - window;
        List<JsonObject> list = new ArrayList<>(themes);
        list.sort(Comparator.comparingInt((JsonObject t) -> downloadsSince(t, since))
                .thenComparingInt(this::totalDownloads).reversed());
        return list;
    }

    /** theme/rankList: the first five of the monthly and the newest boards (RankListEntry.RankEntry). */
    JsonArray rankBoard(String type, String base) {
        JsonArray list = new JsonArray();
        for (JsonObject theme : ranked(type).subList(0, Math.min(5, themes.size()))) {
            JsonObject full = themeJson(theme, base, false);
            JsonObject o = new JsonObject();
            o.addProperty("id", theme.get("id").getAsInt());
            o.addProperty("code", full.get("code").getAsString());
            o.addProperty("title", full.get("title").getAsString());
            o.addProperty("level", full.get("level").getAsString());
            o.addProperty("rsCover", full.get("rsCover").getAsString());
            o.addProperty("coverImage", full.get("rsCover").getAsString());
            o.addProperty("monthlyHotness", full.get("monthlyHotness").getAsString());
            o.addProperty("rankType", type);
            list.add(o);
        }
        return list;
    }

    /** theme/search: titles or descriptions holding the keyword (ListData of themes). */
    JsonObject searchThemes(String keyword, String base) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject theme : newest()) {
            if (keyword == null || keyword.isEmpty() || theme.get("title").getAsString().contains(keyword)
                    || theme.get("desc").getAsString().contains(keyword)) {
                list.add(theme);
            }
        }
        JsonObject o = new JsonObject();
        o.add("data", themeArray(list, base));
        o.addProperty("total", list.size());
        return o;
    }

    // ---- prices, version, config ----------------------------------------------------------------

    /** order/items: the prices of a channel ("" own membership, "gift"); a kill_24 offer lasts 24 h from sign-up. */
    JsonArray prices(String channel, Accounts.Account account) {
        long now = System.currentTimeMillis();
        long offerEnd = (account != null ? account.created : now) + DAY;
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("prices")) {
            JsonObject price = e.getAsJsonObject().deepCopy();
            if (!price.remove("channel").getAsString().equals(channel == null ? "" : channel)) {
                continue;
            }
            if (price.has("condition") && "kill_24".equals(price.get("condition").getAsString())) {
                if (offerEnd <= now) {
                    continue;
                }
                price.addProperty("expire", offerEnd);
            }
            price.addProperty("currTime", now);
            list.add(price);
        }
        return list;
    }

    /** The price of an item of a channel, or null. */
    JsonObject price(String channel, int item) {
        for (JsonElement e : seed.getAsJsonArray("prices")) {
            JsonObject price = e.getAsJsonObject();
            if (price.get("id").getAsInt() == item && price.get("channel").getAsString().equals(channel)) {
                return price;
            }
        }
        return null;
    }

    /** Prices as the app writes them: 25.0 as "25", 25.5 as "25.5". */
    static String priceString(float value) {
        return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
    }

    JsonObject version(String base) {
        JsonObject v = seed.getAsJsonObject("version").deepCopy();
        String name = "andpods-" + v.get("version").getAsString() + ".apk";
        v.addProperty("download", base + "files/app/" + name);
        v.addProperty("link", base + "h5/version");
        v.addProperty("md5", Protocol.hex(Protocol.md5Bytes(media("app/" + name))));
        return v;
    }

    /** config/common: the team banner, the invite pages and the webhook of error reports. */
    JsonObject common(String base) {
        JsonObject o = new JsonObject();
        o.addProperty("logStatus", 0);
        o.add("h5Team", page(base, "team", true));
        o.add("h5Invite", page(base, "invite", false));
        o.add("userInvite", page(base, "userInvite", false));
        JsonObject webhook = new JsonObject();
        webhook.addProperty("type", "lark");
        webhook.addProperty("url", base + "webhook/lark");
        o.add("webhook", webhook);
        return o;
    }

    private static JsonObject page(String base, String name, boolean enable) {
        JsonObject o = new JsonObject();
        o.addProperty("enable", enable);
        o.addProperty("img", base + "files/banner/" + name + ".png");
        o.addProperty("url", base + "h5/" + name);
        return o;
    }

    // ---- media ----------------------------------------------------------------------------------

    /** A theme's zip ("files/theme/CODE.zip"), or null for an unknown code. */
    byte[] themeZip(String code) throws IOException {
        if (themeByCode(code) == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (String name : THEME_FILES) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(png("theme/" + code + "/" + name));
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }

    /** The bytes of a made-up media file by its extension: PNG (also for .jpg), GIF or APK. */
    static byte[] media(String path) {
        String lower = path.toLowerCase();
        if (lower.endsWith(".gif")) {
            return gif(path);
        }
        if (lower.endsWith(".apk")) {
            return ("AndPods stand-in package " + path).getBytes(StandardCharsets.UTF_8);
        }
        if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".webp")) {
            return png(path);
        }
        return null;
    }

    /** An 8x8 PNG of one colour taken from the path. */
    static byte[] png(String seedText) {
        int rgb = seedText.hashCode() & 0xffffff;
        int size = 8;
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0, i = 0; y < size; y++) {
            raw[i++] = 0;
            for (int x = 0; x < size; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] buffer = new byte[raw.length + 64];
        int length = deflater.deflate(buffer);
        deflater.end();
        byte[] idat = new byte[length];
        System.arraycopy(buffer, 0, idat, 0, length);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, data.length);
        out.write(typeBytes, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }

    /** A 1x1 GIF of one colour taken from the path. */
    static byte[] gif(String seedText) {
        int rgb = seedText.hashCode() & 0xffffff;
        return new byte[]{'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0,
                (byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb, 0, 0, 0,
                0x2c, 0, 0, 0, 0, 1, 0, 1, 0, 0, 0x02, 0x02, 0x44, 0x01, 0x00, 0x3b};
    }
}
