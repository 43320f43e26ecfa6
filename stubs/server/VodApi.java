/*
 * Stand-in for the IPTV server's VOD catalogue, which cannot be had: it answers the API method
 * 1-1-13 (params.get = category, tag, list or detail) and the CR VOD host's GET paths
 * (/crvod/category, /crvod/tag, /crvod/list, /crvod/detail and the images under /crvod/img/) from
 * the catalogue file stubs/server/vod.json, in the formats the app's parsers read. Lists are
 * filtered and paged by the request's own parameters.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class VodApi {

    private static JsonObject catalogue;
    private static final List<JsonObject> MOVIES = new ArrayList<>();
    private static final Map<Integer, Integer> PARENTS = new HashMap<>();

    private VodApi() {
    }

    /** Loads the catalogue and adds the VOD answers to the server. */
    static void register(HttpServer server) throws IOException {
        catalogue = JsonParser.parseString(new String(Files.readAllBytes(new File(StandInServer.ROOT, "vod.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : catalogue.getAsJsonArray("category")) {
            PARENTS.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject().get("pid").getAsInt());
        }
        MOVIES.clear();
        for (JsonElement e : catalogue.getAsJsonArray("movies")) {
            MOVIES.add(e.getAsJsonObject());
        }
        // "fill" rows stand for many plain movies of one kind: %d in title and url is the number.
        for (JsonElement e : catalogue.getAsJsonArray("fill")) {
            JsonObject fill = e.getAsJsonObject();
            for (int i = 1; i <= fill.get("count").getAsInt(); i++) {
                JsonObject movie = fill.deepCopy();
                movie.addProperty("id", fill.get("first_id").getAsInt() + i - 1);
                movie.addProperty("title", String.format(fill.get("title").getAsString(), i));
                movie.addProperty("url", String.format(fill.get("url").getAsString(), i));
                movie.addProperty("ctime", i);
                MOVIES.add(movie);
            }
        }
        StandInServer.register("1-1-13", VodApi::answer);
        server.createContext("/crvod", VodApi::cr);
    }

    /** The answer of method 1-1-13. */
    public static String answer(JsonObject request) {
        JsonObject params = request.getAsJsonObject("params");
        Map<String, String> p = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : params.entrySet()) {
            if (e.getValue().isJsonPrimitive()) {
                p.put(e.getKey(), e.getValue().getAsString());
            } else if (e.getKey().equals("orderby") && e.getValue().isJsonArray() && e.getValue().getAsJsonArray().size() > 0) {
                JsonObject o = e.getValue().getAsJsonArray().get(0).getAsJsonObject();
                p.put("orderby", o.get("field").getAsString() + ":" + o.get("order").getAsString());
            }
        }
        String get = p.getOrDefault("get", "");
        switch (get) {
            case "category":
            case "tag":
                return data(get, sorted(catalogue.getAsJsonArray(get), p.get("order")));
            case "list":
                return list(p, "/vod/");
            case "detail":
                return detail(p.get("id"), false);
            default:
                return "{\"code\":404,\"msg\":\"unknown get\"}";
        }
    }

    private static void cr(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/crvod".length());
        Map<String, String> p = StandInServer.query(ex);
        switch (path) {
            case "/category":
            case "/tag":
                StandInServer.send(ex, 200, data(path.substring(1), catalogue.getAsJsonArray(path.substring(1))));
                return;
            case "/list":
                StandInServer.send(ex, 200, list(p, ""));
                return;
            case "/detail":
                StandInServer.send(ex, 200, detail(p.get("id"), true));
                return;
            default:
                File file = new File(new File(StandInServer.ROOT, "files/vod"), path);
                if (!path.startsWith("/img/") || path.contains("..") || !file.isFile()) {
                    StandInServer.send(ex, 404, "not found");
                    return;
                }
                byte[] bytes = Files.readAllBytes(file.toPath());
                ex.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(bytes);
                }
        }
    }

    private static String data(String key, JsonElement value) {
        JsonObject data = new JsonObject();
        data.add(key, value);
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.add("data", data);
        return reply.toString();
    }

    /** order is "field:asc" or "field:desc"; without it the file's order stays. */
    private static JsonArray sorted(JsonArray rows, String order) {
        List<JsonObject> list = new ArrayList<>();
        rows.forEach(e -> list.add(e.getAsJsonObject()));
        sort(list, order);
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return out;
    }

    private static void sort(List<JsonObject> list, String order) {
        if (order == null || !order.contains(":")) {
            return;
        }
        String field = order.substring(0, order.indexOf(':'));
        Comparator<JsonObject> by = Comparator.comparingLong(o -> o.has(field) ? o.get(field).getAsLong() : 0);
        list.sort(order.endsWith(":desc") ? by.reversed() : by);
    }

    private static String list(Map<String, String> p, String imgPrefix) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject m : MOVIES) {
            if (matches(m, p)) {
                found.add(m);
            }
        }
        sort(found, p.get("orderby"));
        int number = number(p.get("number"), found.size());
        int page = Math.max(number(p.get("page"), 1), 1);
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * number; i < found.size() && i < page * number; i++) {
            JsonObject m = found.get(i);
            JsonObject row = new JsonObject();
            row.add("id", m.get("id"));
            row.add("title", m.get("title"));
            row.addProperty("img", imgPrefix + m.get("img").getAsString());
            if (m.has("subtitles")) {
                row.add("subtitles", m.get("subtitles"));
            }
            rows.add(row);
        }
        JsonObject data = new JsonObject();
        data.addProperty("totalCount", found.size());
        data.add("list", rows);
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.add("data", data);
        return reply.toString();
    }

    private static boolean matches(JsonObject m, Map<String, String> p) {
        int category = number(p.get("category"), 0);
        int kind = m.get("kind").getAsInt();
        if (category > 0 && kind != category && PARENTS.getOrDefault(kind, 0) != category) {
            return false;
        }
        String title = m.get("title").getAsString();
        if (!empty(p.get("title")) && !title.toLowerCase(Locale.ROOT).contains(p.get("title").toLowerCase(Locale.ROOT))) {
            return false;
        }
        if (!empty(p.get("letter")) && !letters(m).startsWith(p.get("letter").toUpperCase(Locale.ROOT))) {
            return false;
        }
        for (String key : new String[]{"area", "language", "year"}) {
            if (!empty(p.get(key)) && !p.get(key).equals(m.get(key).getAsString())) {
                return false;
            }
        }
        return true;
    }

    /** The title's initials ("Action Movie 7" gives "AM7"), unless the movie names its own. */
    private static String letters(JsonObject m) {
        if (m.has("letter")) {
            return m.get("letter").getAsString();
        }
        StringBuilder sb = new StringBuilder();
        for (String word : m.get("title").getAsString().split(" ")) {
            if (!word.isEmpty()) {
                sb.append(Character.toUpperCase(word.charAt(0)));
            }
        }
        return sb.toString();
    }

    /** The API host gives "url" as one string or an array; the CR host as "url" or "vurl":[{"url"}]. */
    private static String detail(String id, boolean cr) {
        for (JsonObject m : MOVIES) {
            if (m.get("id").getAsString().equals(id)) {
                JsonObject d = new JsonObject();
                for (String key : new String[]{"title", "language", "area", "director", "content", "actor", "year", "subtitles", "long"}) {
                    if (m.has(key)) {
                        d.add(key, m.get(key));
                    }
                }
                d.addProperty("img", (cr ? "" : "/vod/") + m.get("img").getAsString());
                JsonElement url = m.get("url");
                if (cr && url.isJsonArray()) {
                    JsonArray vurl = new JsonArray();
                    for (JsonElement u : url.getAsJsonArray()) {
                        JsonObject o = new JsonObject();
                        o.add("url", u);
                        vurl.add(o);
                    }
                    d.add("vurl", vurl);
                } else {
                    d.add("url", url);
                }
                return data("detail", d);
            }
        }
        return "{\"code\":404,\"msg\":\"no such movie\"}";
    }

    private static int number(String s, int def) {
        try {
            return empty(s) ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
