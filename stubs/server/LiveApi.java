/*
 * The stand-in server's live part (see StandInServer): the live kinds and channels (method 1-1-4),
 * the catch-up channels (1-1-8) and each catch-up channel's guide of a day
 * (GET /dvr/mt9txb8x/epg/<channel>/<yyyy.MM.dd>.json), in the forms the app's KindChalParser,
 * ChalListParser and EpgParser read. The data are the files under stubs/server/live: the guide
 * file gives each channel's day as start times and titles, which serve every day.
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class LiveApi {

    private static final File DIR = new File(StandInServer.ROOT, "live");
    private static final Pattern EPG_PATH = Pattern.compile("/dvr/mt9txb8x/epg/([^/]+)/(\\d{4}\\.\\d{2}\\.\\d{2})\\.json");

    private LiveApi() {
    }

    static void register(HttpServer server) {
        StandInServer.register("1-1-4", request -> answer(request, "channels.json", true));
        StandInServer.register("1-1-8", request -> answer(request, "dvr_channels.json", false));
        server.createContext("/dvr/", LiveApi::epg);
    }

    /** The data file as the reply's data, for a request that carries a token. */
    private static String answer(JsonObject request, String file, boolean liveUrls) {
        JsonObject params = request.getAsJsonObject("params");
        if (params == null || !params.has("token") || params.get("token").getAsString().isEmpty()) {
            return "{\"code\":10001,\"msg\":\"token invalid\"}";
        }
        JsonObject data = read(file).getAsJsonObject();
        if (liveUrls) {
            // The play paths of the file become urls of this server.
            for (JsonElement kind : data.getAsJsonArray("category")) {
                for (JsonElement chal : kind.getAsJsonObject().getAsJsonArray("chals")) {
                    JsonObject c = chal.getAsJsonObject();
                    c.addProperty("url", "http://127.0.0.1:" + StandInServer.PORT + c.get("url").getAsString());
                }
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.addProperty("msg", "ok");
        reply.add("data", data);
        return reply.toString();
    }

    /** One channel's programmes of one day, each ending where the next starts (the last at midnight). */
    private static void epg(HttpExchange ex) throws IOException {
        Matcher m = EPG_PATH.matcher(ex.getRequestURI().getPath());
        JsonArray day = m.matches() ? read("epg.json").getAsJsonObject().getAsJsonArray(m.group(1)) : null;
        if (day == null) {
            StandInServer.send(ex, 404, "not found");
            return;
        }
        long midnight;
        try {
            midnight = new SimpleDateFormat("yyyy.MM.dd").parse(m.group(2)).getTime() / 1000L;
        } catch (ParseException e) {
            StandInServer.send(ex, 404, "not found");
            return;
        }
        JsonArray list = new JsonArray();
        for (int i = 0; i < day.size(); i++) {
            JsonObject item = new JsonObject();
            item.addProperty("title", day.get(i).getAsJsonArray().get(1).getAsString());
            item.addProperty("start", String.valueOf(midnight + seconds(day.get(i))));
            long end = i + 1 < day.size() ? seconds(day.get(i + 1)) : 86400L;
            item.addProperty("end", String.valueOf(midnight + end));
            list.add(item);
        }
        JsonObject reply = new JsonObject();
        reply.add("list", list);
        StandInServer.send(ex, 200, reply.toString());
    }

    private static long seconds(JsonElement programme) {
        String[] hm = programme.getAsJsonArray().get(0).getAsString().split(":");
        return Long.parseLong(hm[0]) * 3600L + Long.parseLong(hm[1]) * 60L;
    }

    private static JsonElement read(String file) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(new File(DIR, file).toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
