/*
 * Every public report method funnels into buildEvent, either through logAdEvent with no extra
 * statistic parameters or directly with an extraParamMap. buildEvent collects the fixed fields,
 * request fields, caller extras, the city and the show and click counters into one JSONObject.
 * uploadEvent maps the operation code to an event name, spreads extraParam onto the top level and
 * hands the result to ThirdPartyStatistics. Error reports take a separate path straight to
 * AdStatisticNetController with logging callbacks. The instance is reachable only through
 * getInstance, and both paths use the appContext and netController that the constructor sets once.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.obraren.sceneadsdk.base.common.ad.SceneAdRequest;
import com.obraren.sceneadsdk.base.services.ISdkConfigService;
import com.obraren.sceneadsdk.base.services.ServiceManager;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.statistics.third_party.ThirdPartyStatistics;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton that turns ad events into statistics uploads and forwards ad errors to
 * the network controller.
 */
public class AdOperationReporter {

    /**
     * Passed to the SDK config service for the show and click counters, and to
     * ThirdPartyStatistics on every upload.
     */
    private Context appContext;
    /**
     * Receives every reportAdError call; it is created once, with the application context.
     */
    private AdStatisticNetController netController;

    /**
     * volatile together with the double check in getInstance ensures other threads never see a
     * partly constructed instance.
     */
    private static volatile AdOperationReporter instance = null;
    private AdOperationReporter(Context context) {
        // Only the application context is kept, so the singleton holds no Activity.
        appContext = context.getApplicationContext();
        netController = new AdStatisticNetController(context.getApplicationContext());
    }

    /**
     * Lazily creates the single instance. A context passed after the first call is ignored.
     */
    public static AdOperationReporter getInstance(Context context) {
        if (instance == null) {
            synchronized (AdOperationReporter.class) {
                if (instance == null) {
                    instance = new AdOperationReporter(context);
                }
            }
        }
        return instance;
    }


    /**
     * 广告位展示
     *
     * @param adRequest
     * @param adSource      展示广告源
     * @param adSourceId    展示广告ID
     * @param adStyle       展示广告样式
     * @param extras        上层透传额外参数
     */
    public void reportShow(SceneAdRequest adRequest, String adSource, String adSourceId, int adStyle, Map<String, Object> extras) {
        // Operation codes passed to buildEvent: 0 show, 1 click, 2 download start, 3 video show, 4
        // app download, 5 pre-download. uploadEvent maps them to event names.
        logAdEvent(adRequest.getAdPosition(), adSource, adSourceId, adStyle, 0, adRequest, extras);
    }

    /**
     * 广告位展示（带扩展参数）
     *
     * @param adRequest
     * @param adSource      展示广告源
     * @param adSourceId    展示广告ID
     * @param adStyle       展示广告样式
     * @param extras        上层透传额外参数
     * @param extraParamMap 统计打点额外的参数
     */
    public void reportShowWithExtra(SceneAdRequest adRequest, String adSource, String adSourceId, int adStyle, Map<String, Object> extras, Map<String, Object> extraParamMap) {
        // The extraParamMap entries end up as top-level event fields after uploadEvent spreads
        // them, next to the fixed fields.
        buildEvent(adRequest.getAdPosition(), adSource, adSourceId, adStyle, 0, adRequest, extras, extraParamMap);
    }

    /**
     * 广告位点击
     *
     * @param adRequest
     * @param adSource      展示广告源
     * @param adSourceId    展示广告ID
     * @param adStyle       展示广告样式
     * @param extras        上层透传额外参数
     */
    public void reportClick(SceneAdRequest adRequest, String adSource, String adSourceId, int adStyle, Map<String, Object> extras) {
        // Same event shape as reportShow, but operation 1, which uploadEvent names ad_click.
        logAdEvent(adRequest.getAdPosition(), adSource, adSourceId, adStyle, 1, adRequest, extras);
    }

    /**
     * 广告位点击（带扩展参数）
     *
     * @param adRequest
     * @param adSource      展示广告源
     * @param adSourceId    展示广告ID
     * @param adStyle       展示广告样式
     * @param extras        上层透传额外参数
     * @param extraParamMap 统计打点额外的参数
     */
    public void reportClickWithExtra(SceneAdRequest adRequest, String adSource, String adSourceId, int adStyle, Map<String, Object> extras, Map<String, Object> extraParamMap) {
        buildEvent(adRequest.getAdPosition(), adSource, adSourceId, adStyle, 1, adRequest, extras, extraParamMap);
    }

    /**
     * 广告下载点击
     *
     * @param adPlacement   页面ID
     * @param adSource      展示广告源
     * @param adSourceId    展示广告ID
     * @param adStyle       展示广告样式
     * @param extras        上层透传额外参数
     */
    public void reportDownloadStart(int adPlacement, String adSource, String adSourceId, int adStyle,
                                    Map<String, Object> extras) {
        // No SceneAdRequest is passed here, so activityEntrance and sourceActivity are absent from
        // the event. The same holds for reportVideoShow, reportAppDownload and
        // reportCommonAdPreDownload.
        logAdEvent(adPlacement, adSource, adSourceId, adStyle, 2, null, extras);
    }

    /**
     * 广告 视频播放
     *
     * @param adPlacement   页面ID
     * @param adSource      展示广告源
     * @param adSourceId    展示广告ID
     * @param adStyle       展示广告样式
     * @param extras        上层透传额外参数
     */
    public void reportVideoShow(int adPlacement, String adSource, String adSourceId, int adStyle,
                                Map<String, Object> extras) {
        logAdEvent(adPlacement, adSource, adSourceId, adStyle, 3, null, extras);
    }

    /**
     * 点击安装展示
     *
     * @param adPlacement   页面ID
     * @param adSource      展示广告源
     * @param adSourceId    展示广告ID
     * @param adStyle       展示广告样式
     * @param extras        上层透传额外参数
     */
    public void reportAppDownload(int adPlacement, String adSource, String adSourceId, int adStyle, Map<String, Object> extras) {
        logAdEvent(adPlacement, adSource, adSourceId, adStyle, 4, null, extras);
    }

    /**
     * 通用广告预下载
     *
     * @param adPlacement   页面ID
     * @param adSourceId    展示广告ID
     * @param adStyle       展示广告样式
     * @param extras        上层透传额外参数
     */
    public void reportCommonAdPreDownload(int adPlacement, String adSourceId, int adStyle,
                                          Map<String, Object> extras) {
        // The fixed source "commonad" makes buildEvent set adMode to 通用广告 instead of SDK广告.
        logAdEvent(adPlacement, "commonad", adSourceId, adStyle, 5, null, extras);
    }

    private void logAdEvent(int adPlacement, String adSource, String adSourceId, int adStyle, int operate, SceneAdRequest adRequest, Map<String, Object> extras) {
        // A null extraParamMap makes buildEvent start a fresh map that holds only ad_location.
        buildEvent(adPlacement, adSource, adSourceId, adStyle, operate, adRequest, extras, null);
    }

    /**
     * Builds the flat event JSON and hands it to uploadEvent. A JSONException stops filling
     * fields, but the partly built object is still uploaded.
     */
    private void buildEvent(int adPlacement, String adSource, String adSourceId, int adStyle, int operate, SceneAdRequest adRequest, Map<String, Object> extras, Map<String, Object> extraParamMap) {
        JSONObject jsonObject = new JSONObject();
        try {
            // 广告位
            jsonObject.put("adPlacement", adPlacement);
            // 广告源
            jsonObject.put("adSource", adSource);
            // 操作
            jsonObject.put("operation", operate);
            // 广告源真实ID
            jsonObject.put("ad_source_id", adSourceId);
            //广告样式
            jsonObject.put("ad_style", adStyle > 0 ? adStyle + "" : "");
            // TextUtils.equals treats a null adSource as different from commonad, so a null source
            // is labelled SDK广告. The ad_style line above sends the style as a string, e.g. 3 as
            // "3", and 0 or less as an empty string.
            jsonObject.put("adMode", TextUtils.equals(adSource, "commonad") ? "通用广告" : "SDK广告");
            // adRequest参数
            if (adRequest != null) {
                // Both values come straight from the request. If a getter returns null, the key is
                // absent, because org.json's put removes a name whose value is null.
                jsonObject.put("activityEntrance", adRequest.getActivityEntrance());
                jsonObject.put("sourceActivity", adRequest.getSourceActivity());
            }
            // 附带打点参数
            if (extras != null) {
                // Extras are written after the fixed fields, so an extras key such as "adSource"
                // overwrites the value set above.
                for (Map.Entry<String, Object> entry : extras.entrySet()) {
                    jsonObject.put(entry.getKey(), entry.getValue());
                }
            }
            //存储统计扩展参数
            if (extraParamMap == null) {
                // Only a null map is replaced. A map passed in by the caller is written to
                // directly and afterwards holds ad_location too.
                extraParamMap = new HashMap<>();
            }
            //存储定位信息
            extraParamMap.put("ad_location", ServiceManager.getService(ISdkConfigService.class).getCity());
            // extraParam is nested here only so uploadEvent can spread its entries later. If the
            // counters below throw, the nested object is already in place and still gets uploaded.
            jsonObject.put("extraParam", new JSONObject(extraParamMap));

            // 广告展示、点击次数
            ISdkConfigService configService = ServiceManager.getService(ISdkConfigService.class);
            int adShowTimes = configService.getAdShowTimes(appContext);
            // Counts of zero or less are left out rather than sent as 0.
            if (adShowTimes > 0) {
                jsonObject.put("adShowTimes", adShowTimes);
            }
            int adClickTimes = configService.getAdClickTimes(appContext);
            if (adClickTimes > 0) {
                jsonObject.put("adClickTimes", adClickTimes);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        uploadEvent(jsonObject, operate);
    }

    private void uploadEvent(JSONObject eventParams, int operate) {
        String statisticType;

        // For example, operate 5 maps to self_custom_ad_pre_donwload, and any code outside 0 to 5
        // leaves statisticType empty.
        switch (operate) {
            case 0:
                statisticType = "ad_show";
                break;
            case 1:
                statisticType = "ad_click";
                break;
            case 2:
                statisticType = "ad_download_start";
                break;
            case 4:
                statisticType = "self_custom_app_download";
                break;
            case 3:
                statisticType = "ad_video_show";
                break;
            case 5:
                statisticType = "self_custom_ad_pre_donwload";
                break;
            default:
                statisticType = "";
                break;
        }
        // Operations with no mapped event name are dropped without any upload.
        if (TextUtils.isEmpty(statisticType)) {
            return;
        }

        // 将扩展参数展开到事件参数中
        JSONObject jsonParams = eventParams.optJSONObject("extraParam");
        if (jsonParams != null) {
            eventParams.remove("extraParam");
            try {
                for (Iterator iterator = jsonParams.keys(); iterator.hasNext(); ) {
                    String key = (String) iterator.next();
                    eventParams.put(key, jsonParams.opt(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The chosen event name and the flattened parameters go to the shared ThirdPartyStatistics
        // instance with the application context.
        ThirdPartyStatistics.getInstance().execUpload(appContext, statisticType, eventParams);
    }


    /**
     * Error callback for reportAdError; a null error message appears in the log as the text null
     * through string concatenation.
     */
    private static void logErrorResponse(VolleyError error) {
        LogUtils.loge(null, "错误统计请求返回异常 " + error.getMessage());
    }

    /**
     * Success callback for reportAdError; the response body is ignored.
     */
    private static void logSuccessResponse(JSONObject response) {
        LogUtils.logd(null, "错误统计请求返回正常");
    }

    /**
     * 上报广告异常
     * @param type 异常类型
     * @param adPosition 广告位
     * @param adPlatform 广告平台
     * @param adId 平台广告ID
     * @param message 信息
     */
    public void reportAdError(int type, String adPosition, String adPlatform, String adId, String message) {
        // The outcome of the error report is only logged. Callers get no result.
        netController.reportAdError(type, adPosition, adPlatform, adId, message, AdOperationReporter::logSuccessResponse, AdOperationReporter::logErrorResponse);
    }

}
