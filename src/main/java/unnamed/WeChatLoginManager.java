/*
 * Handles the user's login and WeChat binding through WeChatUserApi, and keeps the last parsed
 * WxUserLoginResult along with two binding flags. login returns a cached result at once. Otherwise
 * it starts one request and queues later callers until that request answers. The response handlers
 * then notify every queued listener and empty the queues. Bind calls replace the cached result
 * with the bind response, while queryWxUserInfo only passes its parsed result to its caller.
 */
package unnamed;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obraren.sceneadsdk.base.beans.wx.WxLoginResult;
import com.obraren.sceneadsdk.base.beans.wx.WxUserLoginResult;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.deviceActivate.DeviceActivateManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WeChatLoginManager {
  private final WeChatUserApi api;
  /**
   * Listeners waiting on the one outstanding login request. Both lists gain one entry per queued
   * login call and are emptied together.
   */
  private final List<Response.Listener<WxUserLoginResult>> successCallbacks;
  private final List<Response.ErrorListener> errorCallbacks;
  /**
   * Null until a login or bind response parses. Once set, login returns it without sending a
   * request.
   */
  private WxUserLoginResult userLoginResult;
  private boolean weChatBound;
  private boolean aliBound;

  public WeChatLoginManager(Context context) {
    api = new WeChatUserApi(context);
    successCallbacks = new ArrayList<>();
    errorCallbacks = new ArrayList<>();
  }

  public void login(
      Response.Listener<WxUserLoginResult> successListener,
      Response.ErrorListener errorListener) {
    // A cached result answers only the success listener, and errorListener is not called.
    if (userLoginResult != null) {
      if (successListener != null) {
        successListener.onResponse(userLoginResult);
      }
      return;
    }
    // Empty queues mean no request is in flight, so only this call starts one. Null listeners are
    // still queued and are skipped when notified.
    if (successCallbacks.isEmpty() && errorCallbacks.isEmpty()) {
      successCallbacks.add(successListener);
      errorCallbacks.add(errorListener);
      api.login((jsonObject -> onLoginSuccess(jsonObject)),
                (error) -> onLoginError(error));
    } else {
      successCallbacks.add(successListener);
      errorCallbacks.add(errorListener);
      LogUtils.logi(null, "登录中,等待回调");
    }
  }

  private void onLoginSuccess(JSONObject result) {
    // If fastjson yields null, every queued listener receives null. The cache stays empty, so the
    // next login sends a new request.
    userLoginResult  = JSON.parseObject(result.toString(), WxUserLoginResult.class);
    if (userLoginResult != null) {
      DeviceActivateManager.getInstance().setLoginSuccess(true);
      weChatBound = userLoginResult.isBindWeixinFlag();
      aliBound = userLoginResult.isBindAliFlag();
    }
    // Both lists are cleared together, before the listeners run, so the next login (even one made
    // from a listener) can start a fresh request.
    List<Response.Listener<WxUserLoginResult>> callbacks = new ArrayList<>(successCallbacks);
    successCallbacks.clear();
    errorCallbacks.clear();
    for (Response.Listener<WxUserLoginResult> callback : callbacks) {
      if (callback != null) {
        callback.onResponse(userLoginResult);
      }
    }
  }

  private void onLoginError(VolleyError error) {
    // Marks the device login as failed and leaves userLoginResult unchanged. A later login starts
    // a new request unless a result was cached earlier.
    DeviceActivateManager.getInstance().setLoginSuccess(false);
    List<Response.ErrorListener> callbacks = new ArrayList<>(errorCallbacks);
    successCallbacks.clear();
    errorCallbacks.clear();
    for (Response.ErrorListener callback : callbacks) {
      if (callback != null) {
        callback.onErrorResponse(error);
      }
    }
  }


  public void updateUnionIdField(
      String unionId,
      Response.Listener<JSONObject> successListener,
          Response.ErrorListener errorListener) {
    // Requires a cached login result. Without one, the error listener gets a local VolleyError and
    // no request is sent, so that listener must be non-null in this case.
    if(userLoginResult == null) {
      errorListener.onErrorResponse(new VolleyError("未登陆、或登陆失败时，不更新字段"));
      return;
    }

    Map<String, String> params = new HashMap<>();
    params.put("digital_union_id", unionId);
    api.updateUserInfo(params, successListener, errorListener);
  }

  /**
   * 查询微信用户信息
   *
   * @param successListener
   * @param errorListener
   */
  public void queryWxUserInfo(
          Response.Listener<WxUserLoginResult> successListener,
          Response.ErrorListener errorListener) {
    // The parsed reply goes only to the caller, and the cached result and binding flags stay as
    // they are.
    api.queryUserInfo(
            (jsonObject) -> parseUserInfo(successListener, jsonObject),
            (error) -> onQueryUserInfoError(successListener, errorListener, error));
  }

  private static void parseUserInfo(Response.Listener listener, JSONObject json) {
    if (listener != null) {
      WxUserLoginResult bindResult = JSON.parseObject(json.toString(), WxUserLoginResult.class);
      listener.onResponse(bindResult);
    }
  }

  private static void onQueryUserInfoError(Response.Listener listener, Response.ErrorListener errorListener, VolleyError error) {
    // The error is logged and forwarded only when a success listener was supplied.
    if (listener != null) {
      LogUtils.logw(null, "queryWxUserInfo error : " + error.getMessage());
      errorListener.onErrorResponse(error);
    }
  }
  /**
   * 绑定微信账号
   *
   * @param wxInfo
   */
  public void bindWeChat(
          WxLoginResult wxInfo,
      Response.Listener<WxUserLoginResult> successListener,
          Response.ErrorListener errorListener) {

    if (wxInfo == null) {
      if (errorListener != null) {
        errorListener.onErrorResponse(new VolleyError("接口请求参数为空"));
      }
      return;
    }

    WxLoginResult.UserInfo userInfo = wxInfo.getUserInfo();
    // Missing user info sends an empty nickname and avatar instead of failing.
    final String nickname = userInfo != null ? userInfo.getNickName() : "";
    final String avatarUrl = userInfo != null ? userInfo.getIconUrl() : "";

    api.bindWeChat(
        avatarUrl, nickname,
        wxInfo.getOpenId(), wxInfo.getUnionId(),
            (out) -> onBindWeChatSuccess(successListener, out),
            (error) -> onBindWeChatError(errorListener, error));
  }

  private void onBindWeChatSuccess(Response.Listener listener, JSONObject json) {
    LogUtils.logi(null, "bindWeChatInfoToAccount response : " + json);
    // The bind response replaces the cached login result even when parsing gives null. Here
    // weChatBound is only set to true, never back to false, and aliBound is left unchanged.
    userLoginResult = JSON.parseObject(json.toString(), WxUserLoginResult.class);
    if(userLoginResult != null && userLoginResult.isBindWeixinFlag()) {
      weChatBound = true;
    }
    if (listener != null) {
      listener.onResponse(userLoginResult);
    }
  }

  private static void onBindWeChatError(Response.ErrorListener errorListener, VolleyError error) {
    LogUtils.loge(null, "bindWeChatInfoToAccount fail : " + error.getMessage());
    if (errorListener != null) {
      errorListener.onErrorResponse(error);
    }
  }


  public void bindWeChatWithIds(
      String avatar, String nickName,
      String openId, String unionId) {

    // An already bound account skips the request. Otherwise no caller is notified: failures are
    // only logged, and success updates the cache as in bindWeChat.
    if (weChatBound) {
      LogUtils.logi(null, "bindWeChat : 已绑定过");
      return;
    }

    api.bindWeChat(
        avatar, nickName, openId, unionId,
            (out) -> onBindWeChatIdsSuccess(out),
            (error) -> onBindWeChatIdsError(error));
  }

  private void onBindWeChatIdsSuccess(JSONObject json) {
    LogUtils.logi(null, "bindWeChat response : " + json);
    userLoginResult = JSON.parseObject(json.toString(), WxUserLoginResult.class);
    if(userLoginResult != null && userLoginResult.isBindWeixinFlag()) {
      weChatBound = true;
    }
  }

  private static void onBindWeChatIdsError(VolleyError error) {
    LogUtils.loge(null, "bindWeChat fail : " + error.getMessage());
  }

  public boolean isWeChatBound() {
    return weChatBound;
  }

  public boolean isAliBound() {
    return aliBound;
  }

  public WxUserLoginResult getUserLoginResult() {
    return userLoginResult;
  }

}
