/*
 * Sends every request as a JSON POST on a shared cached thread pool and posts the outcome back to
 * the main thread through one Handler. post serializes the body with fastjson, request performs
 * the blocking HTTP exchange, and resultType reads the callback's generic argument so the reply
 * can be parsed into it. Then callback.onSuccess runs on the main thread, or onError does when
 * anything along the way throws, parse errors included.
 */
package com.tornetra.animal_elimination.http;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.tornetra.animal_elimination.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.AppLogger;
import unnamed.ErrorConsumer;
import unnamed.HttpSuccessCallback;

/**
 * 应用服务器请求：以 JSON POST 到 AppConfig.getServerUrl() + path，
 * 返回内容解析为回调的泛型类型，结果在主线程回调
 */
public class HttpClient {

    public static final HttpClient instance = new HttpClient();

    /**
     * Milliseconds, applied separately to the connect and to each read.
     */
    private static final int TIMEOUT = 15000;

    /**
     * Threads are created as needed and reused, with no upper bound on concurrent requests.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private HttpClient() {
    }

    public static <T> void postRequest(String path, Object body, HttpSuccessCallback<T> callback) {
        instance.post(path, body, callback, null);
    }

    public static <T> void postRequest(String path, Object body, HttpSuccessCallback<T> callback, ErrorConsumer errorConsumer) {
        instance.post(path, body, callback, errorConsumer);
    }

    public <T> void post(String path, Object body, HttpSuccessCallback<T> callback, ErrorConsumer errorConsumer) {
        executor.execute(() -> {
            try {
                String answer = request(AppConfig.getServerUrl() + path, JSON.toJSONString(body));
                // Parsing happens on the worker thread; only delivery of the finished result goes
                // to the main thread.
                T result = JSON.parseObject(answer, resultType(callback));
                mainHandler.post(() -> callback.onSuccess(result));
            } catch (Throwable e) {
                mainHandler.post(() -> onError(path, e, errorConsumer));
            }
        });
    }

    private static void onError(String path, Throwable e, ErrorConsumer errorConsumer) {
        AppLogger.error("request " + path + " fail: " + e);
        // Without an error consumer the failure is only logged and printed.
        if (errorConsumer == null) {
            e.printStackTrace();
            return;
        }
        try {
            errorConsumer.accept(e);
        } catch (Exception t) {
            // accept declares Exception; the error callback's own failure is not swallowed
            throw new IllegalStateException(t);
        }
    }

    /**
     * 回调匿名子类的泛型参数，如 HttpSuccessCallback<HttpResult<X>> 中的 HttpResult<X>
     */
    private static Type resultType(HttpSuccessCallback<?> callback) {
        // For an anonymous class of HttpSuccessCallback<HttpResult<AuthResponse>> the superclass
        // is parameterized and HttpResult<AuthResponse> is returned; when the direct superclass
        // carries no type argument, parsing falls back to Object.class.
        Type superType = callback.getClass().getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            return ((ParameterizedType) superType).getActualTypeArguments()[0];
        }
        return Object.class;
    }

    private static String request(String url, String json) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            // Only 200 counts as success; any other status, other 2xx codes included, becomes an
            // IOException naming the status and URL, which ends in onError.
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " " + url);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] bytes = new byte[4096];
                int n;
                while ((n = in.read(bytes)) != -1) {
                    buffer.write(bytes, 0, n);
                }
                return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            // Runs on success and failure alike, after the body has been read fully into memory.
            conn.disconnect();
        }
    }
}
