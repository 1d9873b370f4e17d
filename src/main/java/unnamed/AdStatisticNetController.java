/*
 * Sends ad statistics and ad error reports to backend services as JSON POST requests. Each method
 * builds its URL from a service name and a path through getUrl, then passes the body and the
 * caller's Volley listeners to the base class's request builder. Results reach the caller only
 * through those listeners.
 */
package unnamed;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.obraren.sceneadsdk.base.net.BaseNetController;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AdStatisticNetController extends BaseNetController {

    private final String logTag = "AdStatisticNetController";

    protected AdStatisticNetController(Context context) {
        super(context);

    }

    /**
     * Posts params as a JSON body.
     */
    protected void uploadAdTimes(JSONObject params, Response.Listener<JSONObject> success, Response.ErrorListener error) {
        // The URL comes from the "scenead_config_service" name passed here, not from the name that
        // getFunName returns.
        String url = getUrl("scenead_config_service", "/api/uploadAdTimes");
        requestBuilder().url(url).json(params)
                .success(success).fail(error).method(Request.Method.POST).build().request();
    }

    /**
     * Puts the five arguments into one JSON body. If building that body throws JSONException, the
     * error is logged, no request is sent and neither listener is called.
     */
    protected void reportAdError(int type, String adPosition, String adPlatform, String adId, String message,
                               Response.Listener<JSONObject> success, Response.ErrorListener error) {
        String url = getUrl("commerce_common_service","/api/error/adError");
        try {
            JSONObject params = new JSONObject();
            params.put("type", type);
            params.put("adPosition", adPosition);
            params.put("adPlatform", adPlatform);
            params.put("adId", adId);
            params.put("message", message);
            requestBuilder().url(url).json(params).success(success).fail(error).method(Request.Method.POST).build().request();
        } catch (JSONException e) {
            LogUtils.loge(logTag, e);
            e.printStackTrace();
        }
    }

    /**
     * Supplies the service name the base class asks for. Neither request in this class uses it,
     * because both pass their own service name to getUrl.
     */
    @Override
    protected String getFunName() {
        return "scenead_core_service";
    }
}
