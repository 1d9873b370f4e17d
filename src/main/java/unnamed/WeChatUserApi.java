/*
 * Sends four account calls through one private post helper. The helper adds the shared phead
 * parameters to the body, sends it as a JSON POST through the base controller's request builder,
 * and unwraps the reply. The public methods only build their bodies. The helper decides success or
 * failure from the reply's code, so callers get either the data object or a VolleyError, never the
 * raw envelope.
 */
package unnamed;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obraren.sceneadsdk.base.net.BaseNetController;
import com.obraren.sceneadsdk.base.net.NetParamsHelper;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * 账号接口：登录、查询用户信息、更新用户字段、绑定微信，都是 POST，请求体带公共参数 phead。
 * 服务器回答 {"code":0,"message":...,"data":{...}}：code 为 0 时把 data 交给成功回调，否则把 message 交给失败回调
 */
public class WeChatUserApi extends BaseNetController {

    private final String logTag = "WeChatUserApi";

    public WeChatUserApi(Context context) {
        super(context);
    }

    @Override
    protected String getFunName() {
        return "scenead_account_service";
    }

    public void login(Response.Listener<JSONObject> successListener, Response.ErrorListener errorListener) {
        post("/api/user/login", new JSONObject(), successListener, errorListener);
    }

    public void queryUserInfo(Response.Listener<JSONObject> successListener, Response.ErrorListener errorListener) {
        post("/api/user/queryUserInfo", new JSONObject(), successListener, errorListener);
    }

    public void updateUserInfo(Map<String, String> params,
                               Response.Listener<JSONObject> successListener, Response.ErrorListener errorListener) {
        // Map entries become body fields; a key named phead is overwritten by post.
        post("/api/user/updateUserInfo", new JSONObject(params), successListener, errorListener);
    }

    public void bindWeChat(String avatarUrl, String nickName, String openId, String unionId,
                           Response.Listener<JSONObject> successListener, Response.ErrorListener errorListener) {
        JSONObject body = new JSONObject();
        // A failed put is logged, and the call still goes out with the fields set so far.
        try {
            body.put("avatarUrl", avatarUrl);
            body.put("nickName", nickName);
            body.put("openId", openId);
            body.put("unionId", unionId);
        } catch (JSONException e) {
            LogUtils.loge(logTag, e);
        }
        post("/api/user/bindWeChat", body, successListener, errorListener);
    }

    private void post(String path, JSONObject body,
                      Response.Listener<JSONObject> successListener, Response.ErrorListener errorListener) {
        try {
            // Added to every body, including the empty ones of login and queryUserInfo; if
            // building it fails, the request is sent without it.
            body.put("phead", NetParamsHelper.getCommonParams(mContext));
        } catch (JSONException e) {
            LogUtils.loge(logTag, e);
        }
        // Transport failures reach errorListener directly through fail and skip the code check
        // below.
        requestBuilder().url(getUrl(path)).json(body)
                .success(response -> {
                    // A missing or non-numeric code reads as -1 and fails like any non-zero code;
                    // the error text is the reply's message, or empty when there is none.
                    if (response.optInt("code", -1) != 0) {
                        if (errorListener != null) {
                            errorListener.onErrorResponse(new VolleyError(response.optString("message")));
                        }
                        return;
                    }
                    JSONObject data = response.optJSONObject("data");
                    if (successListener != null) {
                        // A reply without a data object yields an empty object, so the success
                        // listener never receives null.
                        successListener.onResponse(data != null ? data : new JSONObject());
                    }
                })
                .fail(errorListener).method(Request.Method.POST).build().request();
    }
}
