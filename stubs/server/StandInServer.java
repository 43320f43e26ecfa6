/*
 * Stand-in for the IPTV server, which cannot be had: a small HTTP server on loopback at the port
 * of R.string.server_url. It answers the app's POST API by "method" and serves the data and VOD
 * hosts' files from stubs/server/files. Login and heartbeat always refuse; a recharge card is
 * unpaid unless a test's own call marks it paid, and update.json offers an update only after a
 * test's own call. The start command and the tests start it, and with it Apache FtpServer on the
 * setting host's FTP port, where anyone may log in and store files.
 */
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rendara.utils.HostUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Function;

public final class StandInServer {

    public static final int PORT = 18080;
    /** Where the served files and the data files live, relative to the project root. */
    public static final File ROOT = new File("stubs/server");
    /** Where the FTP server stores what is uploaded, relative to the project root. */
    public static final File FTP_ROOT = new File("target/ftp");

    /** The expiry code of the app's LoginParser: the account has expired. */
    static final int CODE_EXPIRED = 10016;

    private static HttpServer server;
    /** Stops this copy's servers: the HTTP and the FTP one. */
    private static Runnable stopper;
    private static final Map<String, Function<JsonObject, String>> METHODS = new ConcurrentHashMap<>();
    private static final Map<String, Integer> PAID_CARDS = new ConcurrentHashMap<>();
    private static volatile String updateUrl;

    private StandInServer() {
    }

    /**
     * Starts the servers once; later calls do nothing. A test in a Robolectric sandbox of another
     * graphics mode has its own copy of this class: the copy that starts last stops the servers
     * that hold the ports (their stopper named in the system properties) and serves in their place.
     */
    public static synchronized void start() throws IOException, FtpException {
        Object running = System.getProperties().get(StandInServer.class.getName());
        if (server != null && running == stopper) {
            return;
        }
        if (running instanceof Runnable) {
            ((Runnable) running).run();
        }
        METHODS.put("1-1-2", StandInServer::refuseLogin);
        METHODS.put("1-1-3", StandInServer::refuseLogin);
        METHODS.put("1-1-6", StandInServer::recharge);
        server = bind();
        LiveApi.register(server);
        server.createContext("/api", StandInServer::api);
        server.createContext("/ip", ex -> send(ex, 200, "{\"country\":\"Local\",\"countryCode\":\"LO\",\"regionName\":\"\",\"city\":\"\",\"ip\":\"" + ex.getRemoteAddress().getAddress().getHostAddress() + "\"}"));
        // The update the server offers: the app's own package, as the build linked it.
        server.createContext("/update/", ex -> sendFile(ex, new File("target/resources.ap_")));
        server.createContext("/static/ug2ydw78/20324/update.json", StandInServer::updateJson);
        server.createContext("/", StandInServer::file);
        VodApi.register(server);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        FtpServerFactory ftp = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress(HostUtil.Ins().getSettingHost());
        listener.setPort(21);
        ftp.addListener("default", listener.createListener());
        BaseUser anonymous = new BaseUser();
        anonymous.setName("anonymous");
        anonymous.setHomeDirectory(FTP_ROOT.getAbsolutePath());
        anonymous.setAuthorities(List.of(new WritePermission()));
        ftp.getUserManager().save(anonymous);
        FTP_ROOT.mkdirs();
        FtpServer ftpServer = ftp.createServer();
        ftpServer.start();
        HttpServer http = server;
        stopper = () -> {
            http.stop(0);
            ftpServer.stop();
        };
        System.getProperties().put(StandInServer.class.getName(), stopper);
    }

    /** Binds the port, waiting up to two minutes while another run on this machine holds it. */
    private static HttpServer bind() throws IOException {
        for (int i = 0; ; i++) {
            try {
                return HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            } catch (java.net.BindException e) {
                if (i >= 240) {
                    throw e;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    throw e;
                }
            }
        }
    }

    /** Adds or replaces the answer of one API method. */
    public static void register(String method, Function<JsonObject, String> answer) {
        METHODS.put(method, answer);
    }

    /** Marks a recharge card as paid for the given days: for a test's own use. */
    public static void setCardPaid(String cardSn, String cardPwd, int days) {
        PAID_CARDS.put(cardSn + "\n" + cardPwd, days);
    }

    /** Offers an update whose package is at the given path of the data host (null: none): for a test's own use. */
    public static void offerUpdate(String downloadUrl) {
        updateUrl = downloadUrl;
    }

    /** update.json in the form of the app's UpdateJsonParser, while an update is offered. */
    private static void updateJson(HttpExchange ex) throws IOException {
        if (updateUrl == null) {
            send(ex, 404, "not found");
            return;
        }
        JsonObject json = new JsonObject();
        json.addProperty("downloadUrl", updateUrl);
        send(ex, 200, json.toString());
    }

    private static String refuseLogin(JsonObject request) {
        return "{\"code\":" + CODE_EXPIRED + ",\"msg\":\"account expired\"}";
    }

    private static String recharge(JsonObject request) {
        JsonObject params = request.getAsJsonObject("params");
        String sn = params != null && params.has("card_sn") ? params.get("card_sn").getAsString() : "";
        String pwd = params != null && params.has("card_pwd") ? params.get("card_pwd").getAsString() : "";
        Integer days = PAID_CARDS.get(sn + "\n" + pwd);
        if (days == null) {
            return "{\"code\":10030,\"msg\":\"card not paid\"}";
        }
        long expire = System.currentTimeMillis() / 1000L + days * 86400L;
        return "{\"code\":0,\"msg\":\"成功\",\"data\":{\"client\":{\"recharge_days\":\"" + days
                + "\",\"expire_time\":\"" + expire + "\"}}}";
    }

    private static void api(HttpExchange ex) throws IOException {
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        JsonObject request;
        try {
            request = JsonParser.parseString(body).getAsJsonObject();
        } catch (Exception e) {
            send(ex, 400, "{\"code\":400,\"msg\":\"bad request\"}");
            return;
        }
        String method = request.has("method") ? request.get("method").getAsString() : "";
        Function<JsonObject, String> answer = METHODS.get(method);
        if (answer == null) {
            send(ex, 200, "{\"code\":404,\"msg\":\"unknown method\"}");
            return;
        }
        send(ex, 200, answer.apply(request));
    }

    private static void file(HttpExchange ex) throws IOException {
        String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8");
        File file = new File(new File(ROOT, "files"), path);
        if (path.contains("..") || !file.isFile()) {
            send(ex, 404, "not found");
            return;
        }
        sendFile(ex, file);
    }

    private static void sendFile(HttpExchange ex, File file) throws IOException {
        byte[] data = Files.readAllBytes(file.toPath());
        ex.sendResponseHeaders(200, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    /** The query parameters of a GET request. */
    public static Map<String, String> query(HttpExchange ex) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            for (String pair : q.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    public static void send(HttpExchange ex, int code, String text) throws IOException {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
