package com.obraren.sceneadsdk.base.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;


/**
 * Stand-in for the ad SDK's base network controller (the real ad SDK is not served here): builds
 * URLs under the server setting (system property "server.url") and the controller's service name,
 * and hands each request to Volley (one queue for the process; answers arrive on the main looper).
 */
public abstract class BaseNetController {

    private static RequestQueue requestQueue;

    protected final Context mContext;

    protected BaseNetController(Context context) {
        mContext = context;
    }

    /**
     * 服务名，拼在服务器地址后面
     */
    protected abstract String getFunName();

    protected String getUrl(String service, String path) {
        return System.getProperty("server.url", "http://127.0.0.1:8080") + "/" + service + path;
    }

    protected String getUrl(String path) {
        return getUrl(getFunName(), path);
    }

    protected RequestBuilder requestBuilder() {
        return new RequestBuilder(getRequestQueue(mContext));
    }

    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * 请求构建器：url、json 请求体、成功与失败回调、请求方法（Volley 的 Request.Method）
     */
    public static class RequestBuilder {
        private final RequestQueue queue;
        private String url;
        private JSONObject json;
        private Response.Listener<JSONObject> success;
        private Response.ErrorListener fail;
        private int method = -2;

        RequestBuilder(RequestQueue queue) {
            this.queue = queue;
        }

        public RequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder json(JSONObject json) {
            this.json = json;
            return this;
        }

        public RequestBuilder success(Response.Listener<JSONObject> success) {
            this.success = success;
            return this;
        }

        public RequestBuilder fail(Response.ErrorListener fail) {
            this.fail = fail;
            return this;
        }

        public RequestBuilder method(int method) {
            this.method = method;
            return this;
        }

        public NetRequest build() {
            // 没指定方法时：有请求体用 POST，否则 GET
            int requestMethod = method != -2 ? method : (json != null ? Request.Method.POST : Request.Method.GET);
            return new NetRequest(queue, new JsonObjectRequest(requestMethod, url, json, success, fail));
        }
    }

    /**
     * 构建好的请求，request() 交给 Volley 发送
     */
    public static class NetRequest {
        private final RequestQueue queue;
        private final JsonObjectRequest request;

        NetRequest(RequestQueue queue, JsonObjectRequest request) {
            this.queue = queue;
            this.request = request;
        }

        public void request() {
            queue.add(request);
        }
    }
}
