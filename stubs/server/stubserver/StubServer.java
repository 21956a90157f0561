package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stub server, a stand-in for the app's server and the outside web pages it reads: a JDK HttpServer
 * on the loopback address that takes proxy requests, so the app's fixed hosts reach it once
 * http.proxyHost/http.proxyPort point at it. Every answer is computed from the request and
 * stubs/server/seed.json: the API (json.php, param = JSON with "m"), the feed rules, the feed pages
 * they name, the article and video pages the feed links to, the ad config, and a generated PNG for
 * any image. Users registered and favourites deleted live in memory until reset().
 */
public final class StubServer {
    private static final int OK = 10000;
    private static final int FAIL = 40000;
    /** Picture set k (1-based) has id ATLAS_BASE + k; news item i of flag f has id f*1000+i+1. */
    private static final int ATLAS_BASE = 9000;
    private static final String API = "http://news-app.example/app/api/json.php";
    private static final String RULES = "http://news-app.example/app/sina/rule.json";
    private static final String AD = "http://ad.newsapp.example/app/getAd.json";
    private static final Gson GSON = new Gson();
    private static HttpServer server;
    private static JsonObject seed;
    private static JsonArray users;

    private StubServer() {
    }

    /** Starts the server once, points the JVM's HTTP proxy at it and returns its port. */
    public static synchronized int start() {
        if (server == null) {
            try {
                reset();
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException("stub server did not start", e);
            }
            server.createContext("/", StubServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            // The dispatcher thread takes the daemon state of the thread that starts the server.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            try {
                starter.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        int port = server.getAddress().getPort();
        System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
        System.setProperty("http.proxyPort", String.valueOf(port));
        return port;
    }

    /** Reads the seed file again, dropping registered users and restoring deleted favourites. */
    public static synchronized void reset() throws IOException {
        seed = JsonParser.parseString(Files.readString(new File("stubs/server/seed.json").toPath())).getAsJsonObject();
        users = seed.getAsJsonArray("users").deepCopy();
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "");
            String path = uri.getRawPath();
            String url = "http://" + host + path + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
            Map<String, String> form = form(uri.getRawQuery());
            if ("POST".equals(ex.getRequestMethod())) {
                form.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
            if (host.startsWith("img.") || path.toLowerCase().matches(".*\\.(png|jpe?g|gif)")) {
                send(ex, 200, "image/png", png(host + path));
            } else if (url.startsWith(API) || url.startsWith(RULES) || url.startsWith(AD)) {
                JsonElement json = url.startsWith(API) ? api(form.get("param")) : seed.get(url.startsWith(RULES) ? "rules" : "ad");
                send(ex, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                String page = page(url);
                send(ex, page == null ? 404 : 200, "text/html; charset=utf-8",
                        (page == null ? "<html><body>404</body></html>" : page).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---------------------------------------------------------------- API: json.php?param={"m":...}

    private static synchronized JsonObject api(String param) {
        JsonObject p;
        try {
            p = JsonParser.parseString(param == null ? "" : param).getAsJsonObject();
        } catch (RuntimeException e) {
            return fail("参数错误");
        }
        switch (num(p, "m", -1)) {
            case 101:
                List<JsonObject> news = news(num(p, "flag", 0));
                return news.isEmpty() ? fail("该频道暂无内容") : list(slice(news, p));
            case 102:
                return list(slides(num(p, "flag", 0)));
            case 103:
                List<JsonObject> sets = new ArrayList<>();
                for (int k = 1; k <= atlasCount(); k++) {
                    sets.add(atlasItem(k));
                }
                return list(slice(sets, p));
            case 104:
                return answer(OK, "成功", "list", seed.get("channels"));
            case 105:
                return note(str(p, "id"));
            case 108:
                return favourites(p);
            case 109:
                return atlasDetail(str(p, "id"));
            case 110:
                return login(p);
            case 111:
                return deleteFavourites(p);
            case 112:
                JsonObject user = findUser("cy_userid", str(p, "cy_userid"));
                return user == null ? fail("用户不存在") : answer(OK, "成功", "data", account(user, false));
            default:
                // The account screen's binding request carries no "m".
                return p.has("m") ? fail("未知的请求: m=" + str(p, "m")) : bind(p);
        }
    }

    /** News item i (0-based) of a channel, made from the channel's seed; null past its count. */
    private static JsonObject newsItem(int flag, int i) {
        JsonObject channel = seed.getAsJsonObject("news").getAsJsonObject(String.valueOf(flag));
        if (channel == null || i < 0 || i >= channel.get("count").getAsInt()) {
            return null;
        }
        JsonArray titles = channel.getAsJsonArray("titles");
        String id = String.valueOf(flag * 1000L + i + 1);
        int every = seed.get("ispic_every").getAsInt();
        boolean ispic = i % every == every - 1;
        List<String> image = new ArrayList<>();
        for (int n = 1; n <= (ispic ? 3 : 1); n++) {
            image.add("http://img.news-app.example/news/" + id + "-" + n + ".jpg");
        }
        return obj("id", id, "title", titles.get(i % titles.size()).getAsString() + "（" + (i + 1) + "）",
                "image", image, "count", String.valueOf(100 + (flag * 37 + i * 53) % 9000), "ispic", ispic);
    }

    /** The news item of a note id, or null. */
    private static JsonObject newsById(String id) {
        try {
            long n = Long.parseLong(id);
            return n > 0 && n < Integer.MAX_VALUE ? newsItem((int) (n / 1000), (int) (n % 1000) - 1) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static List<JsonObject> news(int flag) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject item = newsItem(flag, 0); item != null; item = newsItem(flag, items.size())) {
            items.add(item);
        }
        return items;
    }

    /** The slides of a channel: the news items the seed names, each with its first image. */
    private static List<JsonObject> slides(int flag) {
        List<JsonObject> slides = new ArrayList<>();
        JsonArray indexes = seed.getAsJsonObject("slides").getAsJsonArray(String.valueOf(flag));
        for (JsonElement index : indexes == null ? new JsonArray() : indexes) {
            JsonObject item = newsItem(flag, index.getAsInt());
            slides.add(obj("id", item.get("id"), "title", item.get("title"), "image", item.getAsJsonArray("image").get(0)));
        }
        return slides;
    }

    /**
     * A note: its content (HTML paragraphs), three picture sets for every third item, the next three notes.
     * A picture set's id gives the set as a note: its descriptions as the content, the set in the grid.
     */
    private static JsonObject note(String id) {
        int set = atlasIndex(id);
        if (set > 0) {
            List<String> paras = new ArrayList<>();
            for (JsonElement detail : atlasDetail(id).getAsJsonObject("data").getAsJsonArray("detailList")) {
                paras.add(str(detail.getAsJsonObject(), "desc"));
            }
            JsonObject item = atlasItem(set);
            return noteAnswer(item, paras, List.of(gridCell(item)), List.of());
        }
        JsonObject item = newsById(id);
        if (item == null) {
            return fail("文章不存在或已删除");
        }
        long n = Long.parseLong(id);
        int flag = (int) (n / 1000);
        int i = (int) (n % 1000) - 1;
        List<JsonObject> images = new ArrayList<>();
        for (int k = 0; i % 3 == 0 && k < 3; k++) {
            images.add(gridCell(atlasItem((i + k) % atlasCount() + 1)));
        }
        List<JsonObject> abouts = new ArrayList<>();
        for (int k = i + 1; k <= i + 3 && newsItem(flag, k) != null; k++) {
            abouts.add(obj("id", newsItem(flag, k).get("id"), "title", newsItem(flag, k).get("title")));
        }
        return noteAnswer(item, noteParas(item), images, abouts);
    }

    private static JsonObject noteAnswer(JsonObject item, List<String> paras, List<JsonObject> images, List<JsonObject> abouts) {
        return answer(OK, "成功", "data", obj("id", item.get("id"), "title", item.get("title"),
                "content", "<p>" + String.join("</p><p>", paras) + "</p>", "images", images, "abouts", abouts));
    }

    /** A picture set in a note's grid: its id, title and first image. */
    private static JsonObject gridCell(JsonObject set) {
        return obj("id", set.get("id"), "title", set.get("title"), "image", set.getAsJsonArray("images").get(0));
    }

    /** A note's paragraphs, made from the seed's note paragraphs. */
    private static List<String> noteParas(JsonObject item) {
        List<String> paras = new ArrayList<>();
        for (JsonElement para : seed.getAsJsonArray("note_paras")) {
            paras.add(para.getAsString().replace("{title}", str(item, "title")));
        }
        return paras;
    }

    private static int atlasCount() {
        return seed.getAsJsonObject("atlas").get("count").getAsInt();
    }

    /** Picture set k (1-based) with its three images. */
    private static JsonObject atlasItem(int k) {
        JsonArray titles = seed.getAsJsonObject("atlas").getAsJsonArray("titles");
        String id = String.valueOf(ATLAS_BASE + k);
        List<String> images = new ArrayList<>();
        for (int n = 1; n <= 3; n++) {
            images.add("http://img.news-app.example/atlas/" + id + "-" + n + ".jpg");
        }
        return obj("id", id, "title", titles.get((k - 1) % titles.size()).getAsString() + " " + k,
                "url", "http://news-app.example/app/atlas/" + id + ".html", "images", images);
    }

    /** k of a picture set id, or -1. */
    private static int atlasIndex(String id) {
        try {
            int k = Integer.parseInt(id) - ATLAS_BASE;
            return k >= 1 && k <= atlasCount() ? k : -1;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** A set's images with their descriptions, and the sets after it (at most "recommend") as recommendations. */
    private static JsonObject atlasDetail(String id) {
        int k = atlasIndex(id);
        if (k < 0) {
            return fail("图集不存在");
        }
        JsonObject atlas = seed.getAsJsonObject("atlas");
        JsonObject set = atlasItem(k);
        JsonArray descs = atlas.getAsJsonArray("descs");
        JsonArray images = set.getAsJsonArray("images");
        List<JsonObject> details = new ArrayList<>();
        for (int n = 0; n < images.size(); n++) {
            String desc = descs.get(n % descs.size()).getAsString().replace("{title}", str(set, "title"));
            details.add(obj("image", images.get(n), "desc", desc));
        }
        List<JsonObject> recommends = new ArrayList<>();
        for (int r = k + 1; r <= Math.min(k + atlas.get("recommend").getAsInt(), atlasCount()); r++) {
            recommends.add(atlasItem(r));
        }
        return answer(OK, "成功", "data", obj("detailList", details, "recommendList", recommends));
    }

    /** A user's favourites: notes (ispic false) and picture sets (ispic true). */
    private static JsonObject favourites(JsonObject p) {
        JsonObject user = findUser("id", str(p, "userId"));
        if (user == null) {
            return fail("用户不存在");
        }
        List<JsonObject> favs = new ArrayList<>();
        for (JsonElement id : user.getAsJsonArray("favs")) {
            int k = atlasIndex(id.getAsString());
            JsonObject item = k > 0 ? atlasItem(k) : newsById(id.getAsString());
            if (item != null) {
                favs.add(obj("id", item.get("id"), "title", item.get("title"), "images", item.get(k > 0 ? "images" : "image"),
                        "ispic", k > 0, "count", k > 0 ? "3" : str(item, "count"),
                        "desc", k > 0 ? str(item, "title") : noteParas(item).get(0)));
            }
        }
        return list(slice(favs, p));
    }

    /** Deletes the favourites whose ids are in "id" (a list or one id). */
    private static JsonObject deleteFavourites(JsonObject p) {
        JsonObject user = findUser("id", str(p, "userId"));
        if (user == null) {
            return fail("用户不存在");
        }
        JsonArray ids = new JsonArray();
        if (p.has("id") && p.get("id").isJsonArray()) {
            ids = p.getAsJsonArray("id");
        } else if (p.has("id")) {
            ids.add(p.get("id"));
        }
        List<String> remove = new ArrayList<>();
        for (JsonElement id : ids) {
            remove.add(id.getAsString());
        }
        JsonArray kept = new JsonArray();
        for (JsonElement fav : user.getAsJsonArray("favs")) {
            if (!remove.contains(fav.getAsString())) {
                kept.add(fav);
            }
        }
        int deleted = user.getAsJsonArray("favs").size() - kept.size();
        user.add("favs", kept);
        return answer(OK, "已删除" + deleted + "条收藏", null, null);
    }

    /** Finds the user by QQ (flag 1) or Weibo (flag 2) id, or registers one; keeps the comment account id sent. */
    private static JsonObject login(JsonObject p) {
        String key = platform(p);
        String uid = key == null ? null : str(p, key);
        if (uid == null || uid.isEmpty()) {
            return fail("缺少QQ或微博账号");
        }
        JsonObject user = findUser(key, uid);
        if (user == null) {
            int next = 1;
            for (JsonElement u : users) {
                next = Math.max(next, Integer.parseInt(str(u.getAsJsonObject(), "id")) + 1);
            }
            user = obj("id", String.valueOf(next), "name", str(p, "title"), "picture", str(p, "picture"),
                    "token", UUID.randomUUID().toString(), key, uid, "favs", new JsonArray());
            users.add(user);
        }
        if (str(p, "cy_userid") != null) {
            user.addProperty("cy_userid", str(p, "cy_userid"));
        }
        return answer(OK, "成功", "data", account(user, true));
    }

    /** "qq" for flag 1, "weibo" for flag 2, else null. */
    private static String platform(JsonObject p) {
        return "1".equals(str(p, "flag")) ? "qq" : "2".equals(str(p, "flag")) ? "weibo" : null;
    }

    /** Binds the QQ (flag 1) or Weibo (flag 2) id sent to the user "id", taking it from any other user. */
    private static JsonObject bind(JsonObject p) {
        JsonObject user = findUser("id", str(p, "id"));
        String key = platform(p);
        String uid = key == null ? null : str(p, key);
        if (user == null) {
            return fail("用户不存在");
        }
        if (uid == null || uid.isEmpty()) {
            return fail("缺少QQ或微博账号");
        }
        for (JsonElement u : users) {
            if (uid.equals(str(u.getAsJsonObject(), key))) {
                u.getAsJsonObject().addProperty(key, "");
            }
        }
        user.addProperty(key, uid);
        return answer(OK, "绑定成功", null, null);
    }

    private static JsonObject account(JsonObject user, boolean withToken) {
        JsonObject data = obj("id", user.get("id"), "name", user.get("name"), "picture", user.get("picture"));
        if (withToken) {
            data.add("token", user.get("token"));
        }
        return data;
    }

    private static JsonObject findUser(String key, String value) {
        for (JsonElement u : users) {
            if (value != null && !value.isEmpty() && value.equals(str(u.getAsJsonObject(), key))) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    /** limit_a items skipped, at most limit_b kept; the whole list when no limit is given. */
    private static List<JsonObject> slice(List<JsonObject> all, JsonObject p) {
        if (!p.has("limit_a")) {
            return all;
        }
        int from = Math.min(Math.max(num(p, "limit_a", 0), 0), all.size());
        return all.subList(from, Math.min(all.size(), from + Math.max(num(p, "limit_b", all.size()), 0)));
    }

    private static JsonObject answer(int status, String msg, String key, Object value) {
        JsonObject answer = obj("status", status, "msg", msg);
        if (key != null) {
            answer.add(key, GSON.toJsonTree(value));
        }
        return answer;
    }

    private static JsonObject fail(String msg) {
        return answer(FAIL, msg, null, null);
    }

    private static JsonObject list(List<JsonObject> items) {
        return answer(OK, "成功", "list", items);
    }

    /** A JSON object of key, value, key, value... */
    private static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.add((String) keysAndValues[i], GSON.toJsonTree(keysAndValues[i + 1]));
        }
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** A number sent as a number or as a string ("104"). */
    private static int num(JsonObject o, String key, int fallback) {
        try {
            return o.has(key) ? o.get(key).getAsInt() : fallback;
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    // ---------------------------------------------------------------- web pages

    /**
     * A feed page, named by the rules' list url followed by the page number (from 1), or an article or
     * video page the feed links to.
     */
    private static String page(String url) {
        String listBase = seed.getAsJsonObject("rules").getAsJsonObject("list_rules").get("url").getAsString();
        JsonArray items = seed.getAsJsonObject("feed").getAsJsonArray("items");
        if (url.startsWith(listBase)) {
            int page;
            try {
                page = Integer.parseInt(url.substring(listBase.length()));
            } catch (NumberFormatException e) {
                return null;
            }
            int size = seed.getAsJsonObject("feed").get("page_size").getAsInt();
            StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>第" + page
                    + "页</title></head><body>\n<ul class=\"feed\">\n");
            for (int i = Math.max(0, (page - 1) * size); i < Math.min(items.size(), page * size); i++) {
                JsonObject item = items.get(i).getAsJsonObject();
                html.append("<li><a href=\"").append(esc(str(item, "link"))).append("\"><img src=\"").append(esc(str(item, "img")))
                        .append("\"/>").append(esc(str(item, "t"))).append("</a> <span class=\"date\">")
                        .append(esc(str(item, "date"))).append("</span></li>\n");
            }
            return html.append("</ul>\n</body></html>").toString();
        }
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            if (url.equals(str(item, "link"))) {
                return url.startsWith("http://video") ? videoPage(item) : articlePage(item);
            }
        }
        return null;
    }

    /**
     * An article: an ad, header and footer (deleted by the page rules), then the title, time and content,
     * which holds images, a script, event attributes, a source line and an editor line.
     */
    private static String articlePage(JsonObject item) {
        String title = esc(str(item, "t"));
        String slug = str(item, "link").replaceAll("^.*/|\\.html$", "");
        List<String> paras = new ArrayList<>();
        for (JsonElement para : seed.getAsJsonArray("article_paras")) {
            paras.add(esc(para.getAsString().replace("{title}", str(item, "t"))));
        }
        String img = "http://img.news-app.example/article/" + slug;
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title>"
                + "<script src=\"http://news-app.example/js/track.js\"></script></head><body>\n"
                + "<div class=\"top-ad\"><img src=\"http://img.news-app.example/ad/top-" + slug + ".png\"/>推广</div>\n"
                + "<header><a href=\"/\">首页</a> &gt; 正文</header>\n"
                + "<div class=\"article\">\n<h1 class=\"headline\">" + title + "</h1>\n<time>2024-" + esc(str(item, "date")) + "</time>\n"
                + "<div class=\"content\">\n<p>" + paras.get(0) + "</p>\n"
                + "<img src=\"" + img + "-1.jpg\" alt=\"" + title + " 图一\" width=\"640\" height=\"480\" style=\"border:0\"/>\n"
                + "<p onclick=\"track('para')\">" + paras.get(1) + "</p>\n"
                + "<script>track('view', '" + slug + "');</script>\n"
                + "<img src=\"" + img + "-2.jpg\" onload=\"track('img')\"/>\n"
                + "<p>" + paras.get(2) + " <a href=\"javascript:share()\">分享</a></p>\n"
                + "<p class=\"source\">来源：本报</p>\n<div class=\"editor\">责任编辑：周明</div>\n</div>\n</div>\n"
                + "<footer>版权所有 转载请注明出处</footer>\n</body></html>";
    }

    /** A video page holds a &lt;video&gt; when its feed item names a video, else only a notice. */
    private static String videoPage(JsonObject item) {
        String video = str(item, "video");
        return "<html><head><meta charset=\"utf-8\"><title>" + esc(str(item, "t")) + "</title></head><body>\n<h1>"
                + esc(str(item, "t")) + "</h1>\n"
                + (video == null ? "<p>该视频已下线</p>\n"
                        : "<video src=\"" + esc(video) + "\" poster=\"" + esc(str(item, "img")) + "\" controls=\"controls\"></video>\n")
                + "</body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A 64x48 PNG of one colour taken from the hash of the image's host and path. */
    private static byte[] png(String key) {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(new Color(key.hashCode() & 0xFFFFFF));
        g.fillRect(0, 0, 64, 48);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- HTTP

    private static Map<String, String> form(String raw) {
        Map<String, String> form = new HashMap<>();
        for (String pair : raw == null || raw.isEmpty() ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        return form;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
