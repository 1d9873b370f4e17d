package com.tornetra.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Function;

/**
 * 服务器替身：代替应用的游戏服务器（callshow-account / redchat-account 接口，广告 SDK 的统计、
 * 错误、日志和账号接口）。JDK 的 com.sun.net.httpserver 监听 127.0.0.1 的空闲端口；
 * 每个请求按到达顺序记下（方法、路径、请求体），答复由请求算出；审核开关和要下发的新版本
 * 是运行或测试设置的内存设置。新接口一行加入：routes.put(path, body -> ok(...))。
 */
public class GameServer {

    public static final String DOWNLOAD_PATH = "/download/";

    /** 收到的一个请求 */
    public static class Request {
        public final String method;
        public final String path;
        public final String body;

        Request(String method, String path, String body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + body;
        }
    }

    /** POST 路径 -> 由请求体算出整个答复（code, message, data） */
    public final Map<String, Function<JSONObject, Object>> routes = new ConcurrentHashMap<>();

    private final HttpServer server;
    private final List<Request> requests = new ArrayList<>();
    // 设备 id -> 该设备第一次上报的渠道
    private final Map<String, String> originalChannels = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> accounts = new ConcurrentHashMap<>();
    private volatile boolean storeCheckHide;
    private volatile JSONObject update;
    private volatile int downloadSize = 4096;
    private volatile int downloadErrorCode;

    private GameServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        routes.put("/callshow-account/api/user/setDeviceInfo", body -> {
            String channel = originalChannels.computeIfAbsent(String.valueOf(body.getString("deviceId")),
                    k -> body.getString("channelId"));
            return ok(new JSONObject().fluentPut("originalChannel", channel));
        });
        routes.put("/callshow-account/api/common_filter", body -> ok(new JSONObject().fluentPut("isFilter", storeCheckHide)));
        routes.put("/callshow-account/api/sys/app/update", body -> ok(update == null
                ? new JSONObject().fluentPut("isUpdateFlag", false)
                : new JSONObject().fluentPut("isUpdateFlag", true).fluentPut("config", update)));
        routes.put("/redchat-account/api/user/login/weChat", this::loginWeChat);
        routes.put("/scenead_account_service/api/user/login", body -> ok(account(body)));
        routes.put("/scenead_account_service/api/user/queryUserInfo", body -> ok(account(body)));
        routes.put("/scenead_account_service/api/user/updateUserInfo", body -> {
            JSONObject fields = new JSONObject(body);
            fields.remove("phead");
            return ok(account(body).fluentPutAll(fields));
        });
        routes.put("/scenead_account_service/api/user/bindWeChat", this::bindWeChat);
    }

    /** 广告 SDK 的账号，按 phead.deviceId 区分（没有则是同一个匿名账号） */
    private JSONObject account(JSONObject body) {
        JSONObject phead = body.getJSONObject("phead");
        String deviceId = phead == null ? null : phead.getString("deviceId");
        return accounts.computeIfAbsent(String.valueOf(deviceId),
                k -> new JSONObject().fluentPut("bindWeixinFlag", false).fluentPut("bindAliFlag", false));
    }

    private Object bindWeChat(JSONObject body) {
        String openId = body.getString("openId");
        if (openId == null || openId.isEmpty()) {
            return answer(1001, "openId is empty", null);
        }
        return ok(account(body).fluentPut("bindWeixinFlag", true).fluentPut("openId", openId)
                .fluentPut("nickName", body.getString("nickName")).fluentPut("avatarUrl", body.getString("avatarUrl")));
    }

    public static GameServer start() {
        try {
            GameServer gameServer = new GameServer();
            gameServer.server.start();
            return gameServer;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** 到目前为止收到的请求，按到达顺序 */
    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** 审核开关（common_filter 的 isFilter），默认关 */
    public void setStoreCheckHide(boolean hide) {
        storeCheckHide = hide;
    }

    /**
     * 下发新版本；downUrl 指向本替身的下载路径，那里提供 size 字节的安装包。
     * forceUpdate 为 1 时强制更新。
     */
    public void offerUpdate(String versionName, String description, int size, int forceUpdate) {
        downloadSize = size;
        update = new JSONObject()
                .fluentPut("downUrl", url() + DOWNLOAD_PATH + "app-" + versionName + ".apk")
                .fluentPut("versionName", versionName)
                .fluentPut("size", String.valueOf(size))
                .fluentPut("description", description)
                .fluentPut("forceUpdate", forceUpdate);
    }

    /** 下载路径以该状态码失败（如 404、500）；0 恢复正常 */
    public void setDownloadError(int httpCode) {
        downloadErrorCode = httpCode;
    }

    public static JSONObject ok(Object data) {
        return answer(0, "ok", data);
    }

    public static JSONObject answer(int code, String message, Object data) {
        return new JSONObject().fluentPut("code", code).fluentPut("message", message).fluentPut("data", data);
    }

    private Object loginWeChat(JSONObject body) {
        String openId = body.getString("openId");
        if (openId == null || openId.isEmpty()) {
            return answer(1001, "openId不能为空", null);
        }
        String token = UUID.nameUUIDFromBytes(("token:" + openId).getBytes(StandardCharsets.UTF_8)).toString();
        return ok(new JSONObject().fluentPut("accessToken", token));
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            synchronized (requests) {
                requests.add(new Request(method, path, body));
            }
            if (path.startsWith(DOWNLOAD_PATH)) {
                download(exchange, method);
            } else if ("POST".equals(method)) {
                Function<JSONObject, Object> route = routes.get(path);
                JSONObject json = parse(body);
                Object result = route != null ? route.apply(json) : ok(new JSONObject());
                send(exchange, 200, JSON.toJSONString(result).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, new byte[0]);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, new byte[0]);
        } finally {
            exchange.close();
        }
    }

    /**
     * 任何文件名都有安装包：下发的新版本的 size（未下发时 4096）字节的固定内容（每次相同，MD5 不变），
     * 支持 Range 断点续传
     */
    private void download(HttpExchange exchange, String method) throws IOException {
        if (downloadErrorCode != 0) {
            send(exchange, downloadErrorCode, new byte[0]);
            return;
        }
        int size = downloadSize;
        byte[] file = new byte[size];
        for (int i = 0; i < size; i++) {
            file[i] = (byte) (i * 31 + i / 256);
        }
        int from = 0;
        int to = size - 1;
        String range = exchange.getRequestHeaders().getFirst("Range");
        int code = 200;
        if (range != null && range.startsWith("bytes=")) {
            String[] parts = range.substring(6).split("-", -1);
            from = Integer.parseInt(parts[0].trim());
            if (parts.length > 1 && !parts[1].trim().isEmpty()) {
                to = Math.min(to, Integer.parseInt(parts[1].trim()));
            }
            code = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + size);
        }
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        int length = Math.max(0, to - from + 1);
        if ("HEAD".equals(method)) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(length));
            exchange.sendResponseHeaders(code, -1);
            return;
        }
        exchange.sendResponseHeaders(code, length == 0 ? -1 : length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(file, from, length);
        }
    }

    private static JSONObject parse(String body) {
        try {
            JSONObject json = JSON.parseObject(body);
            return json != null ? json : new JSONObject();
        } catch (RuntimeException e) {
            return new JSONObject();
        }
    }

    private static void send(HttpExchange exchange, int code, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] bytes = new byte[4096];
        int n;
        while ((n = in.read(bytes)) != -1) {
            buffer.write(bytes, 0, n);
        }
        return buffer.toByteArray();
    }
}
