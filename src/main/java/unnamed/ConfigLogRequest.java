/*
 * Posts a block of collected log text as JSON to the config service's sendLog endpoint, using the
 * base net controller's request builder. LogRecorder calls it with its drained buffer and clears
 * its pause flag from either listener.
 */
package unnamed;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.obraren.sceneadsdk.base.net.BaseNetController;

import org.json.JSONObject;

/**
 * Description:   上传日志
 */
public class ConfigLogRequest extends BaseNetController
{
    protected ConfigLogRequest(Context context)
    {
        super( context);
    }

    @Override
    protected String getFunName()
    {
        return "scenead_config_service";
    }

    public void sendLog(StringBuilder errorLog,
                        Response.Listener<JSONObject> successListener,
                        Response.ErrorListener errorListener)
    {
        String apiUrl = getUrl("/api/sdkConfig/sendLog");
        // Any exception while building the JSON or the request is printed and swallowed, and in
        // that case neither listener runs.
        try
        {
            JSONObject requestJson = new JSONObject();
            requestJson.put("errorLog",errorLog.toString());

            requestBuilder()
                    .url(apiUrl)
                    .json(requestJson)
                    .success(successListener)
                    .fail(errorListener)
                    .method(Request.Method.POST)
                    .build()
                    .request();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
