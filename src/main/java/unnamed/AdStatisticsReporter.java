/*
 * Builds analytics events for each step of an ad flow (position and config requests, unit and
 * source requests, impressions, clicks, rewards and closes) and sends them through one shared
 * reporter. Each static report method copies fields from a StatisticsAdBean into a fresh
 * JSONObject, often through putAdPosInfo or putAdRequestInfo, then calls trackEvent on the lazily
 * created singleton. trackEvent layers those properties over a device and app snapshot built once
 * in the constructor, adds per-event network, city and timestamp values, and uploads the result.
 * Successful impressions and clicks are also forwarded to third-party monitoring. JSON errors are
 * printed and not rethrown.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.JsonUtils;
import com.obraren.sceneadsdk.adcore.ad.controller.AdStatisticsController;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.obraren.sceneadsdk.base.services.ISdkConfigService;
import com.obraren.sceneadsdk.base.services.ServiceManager;
import com.obraren.sceneadsdk.base.utils.device.Machine;
import com.obraren.sceneadsdk.base.utils.device.Md5Utils;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.sensorsdata.SensorsDataUtils;
import com.obraren.sceneadsdk.statistics.third_party.ThirdPartyStatistics;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：广告SDK的对外统计数据
 */
public class AdStatisticsReporter {
    /**
     * 上报ad错误事件
     */
    public static void reportErrorEvent(AdEvent adEvent) {
        // fastjson writes the event's fields under their @JSONField names, and the string is
        // reparsed because trackEvent takes an org.json object; if reparsing fails, nothing is
        // reported.
        String jsonString = JSON.toJSONString(adEvent);
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            getInstance().trackEvent("sceneadsdk_error_event", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 创建事件id
     */
    public static String createEventId() {
        Context context = SceneAdSdk.getApplication();
        String deviceAndroidId = Machine.getDeviceAndroidId(context);
        // Hashes the Android ID with a random UUID, wall-clock millis and boot-relative nanos, so
        // two calls on one device differ even within one millisecond; a null Android ID is
        // concatenated as the text null, so an id is still produced.
        return Md5Utils.md5(deviceAndroidId + UUID.randomUUID().toString() + System.currentTimeMillis() + SystemClock.elapsedRealtimeNanos());
    }

    /**
     * 上报广告位请求事件
     */
    public static void reportPositionRequest(StatisticsAdBean adBean) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("start_request_time", adBean.getStartRequestTime());
            jsonObject.put("finish_request_time", adBean.getFinishRequestTime());
            jsonObject.put("take", adBean.getRequestDuration());
            jsonObject.put("config_result_code", adBean.getConfigResultCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The send sits outside the try, so the event still goes out after a failed put, carrying
        // only the keys added before the failure.
        getInstance().trackEvent("Mustang_position_request", jsonObject);
    }

    /**
     * 上报广告配置事件
     */
    public static void reportAdConfigRequest(StatisticsAdBean adBean) {
        JSONObject jsonObject = new JSONObject();
        try {
            //广告位信息
            putAdPosInfo(adBean, jsonObject);
            jsonObject.put("stg_type", adBean.getStgType());
            jsonObject.put("stg_id", adBean.getStgId());
            jsonObject.put("crowd_pack_id", adBean.getCrowdId());
            jsonObject.put("ad_module", adBean.getAdModule());
            jsonObject.put("ad_module_name", adBean.getAdModuleName());

            jsonObject.put("config_result_code", adBean.getConfigResultCode());
            jsonObject.put("config_result_message", adBean.getConfigResultMessage());
            jsonObject.put("start_request_time", adBean.getStartRequestTime());
            jsonObject.put("finish_request_time", adBean.getFinishRequestTime());
            jsonObject.put("take", adBean.getRequestDuration());
            jsonObject.put("session_id", adBean.getSessionId());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // As in reportPositionRequest, the event is sent even if filling the properties stopped
        // part way.
        getInstance().trackEvent("Mustang_ad_config_request", jsonObject);
    }

    /**
     * 上报广告流量请求事件
     */
    public static void reportAdUnitRequest(StatisticsAdBean adBean, long take) {
        // Unlike the other request events, the duration comes from the caller's take argument
        // rather than from adBean.getRequestDuration().
        JSONObject jsonObject = new JSONObject();
        try {
            //广告位信息
            putAdPosInfo(adBean, jsonObject);
            //缓存层级信息
            jsonObject.put("stg_id", adBean.getStgId());
            //广告包id
            jsonObject.put("crowd_pack_id", adBean.getCrowdId());
            //当前广告模块
            jsonObject.put("ad_module", adBean.getAdModule());
            jsonObject.put("ad_module_name", adBean.getAdModuleName());
            //策略类型
            jsonObject.put("stg_type", adBean.getStgType());
            //ecpm
            jsonObject.put("ad_ecpm_number", adBean.getAdEcpm());
            //预计填充数量
            jsonObject.put("fill_count", adBean.getFillCount());
            //媒介请求广告流量层级序号
            jsonObject.put("unit_request_num", adBean.getUnitRequestNum());
            //媒介请求广告流量类型
            jsonObject.put("unit_request_type", adBean.getUnitRequestType());
            jsonObject.put("priority", adBean.getPriority());
            // best_waiting is sent here as it stands, including -1, whereas putAdRequestInfo
            // leaves the key out for -1.
            jsonObject.put("weight", adBean.getWeight());
            //竞价参数
            jsonObject.put("best_waiting", adBean.getStratifyBestWaiting());
            //接口开始时间
            jsonObject.put("start_request_time", adBean.getStartRequestTime());
            //接口结束时间
            jsonObject.put("finish_request_time", adBean.getFinishRequestTime());
            //耗时
            jsonObject.put("take", take);
            //本次广告流程唯一标识
            jsonObject.put("session_id", adBean.getSessionId());
            //上传上一次的预缓存信息
            jsonObject.put("cache_placement_id", adBean.getCachePlacementId());
            jsonObject.put("cache_source_id", adBean.getCacheSourceId());
            jsonObject.put("cache_placement_ecpm", adBean.getCachePlacementEcpm());
            jsonObject.put("cache_placement_priority", adBean.getCachePlacementPriority());
            //上传本次预缓存信息
            jsonObject.put("current_placement_id", adBean.getCurrentPlacementId());
            jsonObject.put("current_source_id", adBean.getCurrentSourceId());
            jsonObject.put("current_placement_ecpm", adBean.getCurrentPlacementEcpm());
            jsonObject.put("current_placement_priority", adBean.getCurrentPlacementPriority());
            // A cache_take of 0 or below leaves the key out entirely instead of sending 0.
            if (adBean.getCacheTake() > 0) {
                jsonObject.put("cache_take", adBean.getCacheTake());
            }

            // Here the send is inside the try, so any failed put drops the whole event.
            getInstance().trackEvent("Mustang_ad_unit_request", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报广告请求事件
     */
    public static void reportAdSourceRequest(StatisticsAdBean adBean, int resultCode, String resultInfo) {
        // A null bean is ignored and no event is recorded; the later report methods share this
        // guard.
        if (adBean == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            //广告请求相关信息
            putAdRequestInfo(adBean, jsonObject);
            //平台请求结果 200是成功
            jsonObject.put("result_code", resultCode);
            jsonObject.put("result_info", resultInfo);

            jsonObject.put("start_request_time", adBean.getStartRequestTime());
            jsonObject.put("finish_request_time", adBean.getFinishRequestTime());
            jsonObject.put("take", adBean.getRequestDuration());

            getInstance().trackEvent("Mustang_ad_source_request", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报广告曝光事件
     */
    public static void reportAdImpression(StatisticsAdBean adBean, int resultCode, String resultInfo) {
        if (adBean == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();

        try {
            //广告请求相关信息
            putAdRequestInfo(adBean, jsonObject);
            //平台请求结果 200是成功
            jsonObject.put("result_code", resultCode);
            jsonObject.put("result_info", resultInfo);
            //曝光类型与次序
            jsonObject.put("impression_type", adBean.getImpressionType());
            jsonObject.put("impression_order", adBean.getImpressionOrder());

            jsonObject.put("start_request_time", adBean.getStartRequestTime());
            jsonObject.put("finish_request_time", adBean.getFinishRequestTime());
            // The take key is reused across events but filled from a different getter in each:
            // getRequestDuration for source requests, getShowDelay here, getElapsedSinceShowStart
            // for clicks, getElapsedSinceShowStartMs for rewards, getShowDuration for reward close
            // and getShowAge for close, so consumers must read it per event name.
            jsonObject.put("take", adBean.getShowDelay());

            // Only code 200 counts as a shown ad. Any other code, including other 2xx values, goes
            // to the error event, which trackEvent does not forward to third-party monitoring.
            if (resultCode == 200) {
                //曝光成功
                getInstance().trackEvent("Mustang_ad_impression", jsonObject);
            } else {
                //曝光失败
                getInstance().trackEvent("Mustang_ad_impression_error", jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报广告点击事件
     */
    public static void reportAdClick(StatisticsAdBean adBean) {
        if (adBean == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            //广告请求相关信息
            putAdRequestInfo(adBean, jsonObject);

            // putAdRequestInfo does not write the unit request number and type, so click, reward
            // and close events add them here.
            jsonObject.put("unit_request_num", adBean.getUnitRequestNum());
            jsonObject.put("unit_request_type", adBean.getUnitRequestType());

            jsonObject.put("start_request_time", adBean.getStartRequestTime());
            jsonObject.put("finish_request_time", adBean.getFinishRequestTime());
            jsonObject.put("take", adBean.getElapsedSinceShowStart());

            // trackEvent also passes click events, like successful impressions, to third-party
            // monitoring.
            getInstance().trackEvent("Mustang_ad_click", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 激励视频广告被激励回调事件
     */
    public static void reportAdRewarded(StatisticsAdBean adBean) {
        if (adBean == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            //广告请求相关信息
            putAdRequestInfo(adBean, jsonObject);

            jsonObject.put("unit_request_num", adBean.getUnitRequestNum());
            jsonObject.put("unit_request_type", adBean.getUnitRequestType());

            jsonObject.put("start_request_time", adBean.getStartRequestTime());
            jsonObject.put("finish_request_time", adBean.getFinishRequestTime());
            jsonObject.put("take", adBean.getElapsedSinceShowStartMs());

            getInstance().trackEvent("Mustang_ad_rewarded", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 激励视频广告关闭事件
     */
    public static void reportAdRewardedClose(StatisticsAdBean adBean) {
        if (adBean == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            //广告请求相关信息
            putAdRequestInfo(adBean, jsonObject);

            jsonObject.put("unit_request_num", adBean.getUnitRequestNum());
            jsonObject.put("unit_request_type", adBean.getUnitRequestType());

            jsonObject.put("start_request_time", adBean.getStartRequestTime());
            jsonObject.put("finish_request_time", adBean.getFinishRequestTime());
            jsonObject.put("take", adBean.getShowDuration());

            getInstance().trackEvent("Mustang_ad_rewarded_close", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 广告图片/视频关闭事件
     */
    public static void reportAdClose(StatisticsAdBean adBean) {
        if (adBean == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();

        try {
            //广告请求相关信息
            putAdRequestInfo(adBean, jsonObject);

            //媒介请求广告流量层级序号
            jsonObject.put("unit_request_num", adBean.getUnitRequestNum());
            //媒介请求广告流量请求类型
            jsonObject.put("unit_request_type", adBean.getUnitRequestType());


            jsonObject.put("start_request_time", adBean.getStartRequestTime());
            jsonObject.put("finish_request_time", adBean.getFinishRequestTime());
            jsonObject.put("take", adBean.getShowAge());

            getInstance().trackEvent("Mustang_ad_close", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 广告位信息
     */
    private static void putAdPosInfo(StatisticsAdBean adBean, JSONObject jsonObject) {
        // Catches its own JSON errors, so a failure leaves the remaining position keys missing but
        // lets the caller go on adding its own fields.
        try {
            //广告位信息
            jsonObject.put("content_id", adBean.getContentId());

            jsonObject.put("adpos_id", adBean.getAdposId());
            jsonObject.put("adpos_db_id", adBean.getAdposDbId());
            String vAdposId = adBean.getVAdposId();
            // An empty or null virtual id falls back to the real one: with vAdposId "" and adposId
            // "123", v_adpos_id is sent as "123".
            if (TextUtils.isEmpty(vAdposId)) {
                jsonObject.put("v_adpos_id", adBean.getAdposId());
            } else {
                jsonObject.put("v_adpos_id", vAdposId);
            }
            jsonObject.put("adpos_name", adBean.getAdposName());
            jsonObject.put("ad_pos_type", adBean.getAdPosType());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 广告请求相关信息
     */
    private static void putAdRequestInfo(StatisticsAdBean adBean, JSONObject jsonObject) {
        //广告位信息
        putAdPosInfo(adBean, jsonObject);

        // Position keys are written first by putAdPosInfo, and none of the keys below repeat them;
        // callers add result and timing keys afterwards.
        try {
            //平台来源id
            jsonObject.put("source_id", adBean.getSourceId());
            //平台广告位id
            jsonObject.put("placement_id", adBean.getPlacementId());
            //中介公司（聚合平台mediation） 固定字段
            jsonObject.put("mediation", adBean.getMediation());
            jsonObject.put("mediation_id", adBean.getMediationId());
            //缓存层级id
            jsonObject.put("stg_id", adBean.getStgId());
            //广告包id
            jsonObject.put("crowd_pack_id", adBean.getCrowdId());
            //当前广告模块
            jsonObject.put("ad_module", adBean.getAdModule());
            jsonObject.put("ad_module_name", adBean.getAdModuleName());
            //策略类型
            jsonObject.put("stg_type", adBean.getStgType());
            //竞价请求等待时间
            long stratifyBestWaiting = adBean.getStratifyBestWaiting();
            // -1 marks that there is no waiting value, so the key is left out rather than sent as
            // -1.
            if (stratifyBestWaiting != -1) {
                jsonObject.put("best_waiting", stratifyBestWaiting);
            }
            //广告主
            if (!TextUtils.isEmpty(adBean.getAdvertiser())) {
                // The creative text and image fields, and ad_type_name below, are optional: null
                // or empty values are omitted, so downstream data sees a missing key rather than a
                // blank.
                jsonObject.put("advertiser", adBean.getAdvertiser());
            }

            //广告标题
            if (!TextUtils.isEmpty(adBean.getAdTitle())) {
                jsonObject.put("headline", adBean.getAdTitle());
            }

            //广告描述文案
            if (!TextUtils.isEmpty(adBean.getAdDesc())) {
                jsonObject.put("summary", adBean.getAdDesc());
            }

            //广告位icon
            if (!TextUtils.isEmpty(adBean.getAdIcon())) {
                jsonObject.put("icon_url", adBean.getAdIcon());
            }

            //横版广告图片
            if (!TextUtils.isEmpty(adBean.getAdImage())) {
                jsonObject.put("banner_url", adBean.getAdImage());
            }

            //ecpm
            jsonObject.put("ad_ecpm_number", adBean.getAdEcpm());

            //广告类型
            jsonObject.put("ad_type", adBean.getAdType());

            //广告类型中文名字
            String adTypeName = adBean.getAdStyleName();
            if (!TextUtils.isEmpty(adTypeName)) {
                jsonObject.put("ad_type_name", adTypeName);
            }

            //广告样式
            jsonObject.put("ad_style", adBean.getAdStyle());

            //广告模式
            jsonObject.put("ad_mode", adBean.getAdMode());

            jsonObject.put("priority", adBean.getPriority());
            jsonObject.put("weight", adBean.getWeight());

            // session_id ties together all events from one ad flow, since every request-level
            // event carries it.
            jsonObject.put("session_id", adBean.getSessionId());

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Device and app snapshot shared by every event; it is built once and unmodifiable, so
     * trackEvent copies it rather than writing into it.
     */
    private final Map<String, Object> commonParams;

    /**
     * Holder idiom: the JVM initializes INSTANCE on the first getInstance() call, once and
     * thread-safely, so buildCommonParams runs lazily and only once per process.
     */
    private static class InstanceHolder {
        private final static AdStatisticsReporter INSTANCE = new AdStatisticsReporter();
    }

    private static AdStatisticsReporter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private AdStatisticsReporter() {
        // Because the common params are captured here, screen size, app version and device id keep
        // the values read at first use for as long as the process lives.
        this.commonParams = buildCommonParams();
    }

    public void trackEvent(String eventName, JSONObject eventProperties) {

        try {
            // Copies the common params into a new object for each event, so per-event keys never
            // end up in the shared map.
            JSONObject jsonObject = new JSONObject(commonParams);
            // Network type and city are read again for every event, unlike the cached common
            // params, so changes while the process runs are picked up.
            String networkType = NetworkTypeUtils.getNetworkType(SceneAdSdk.getApplication());
            jsonObject.put("xm_network_type", networkType);
            String city = ServiceManager.getService(ISdkConfigService.class).getCity();
            jsonObject.put("user_location", city);
            // Timestamp.toString renders local time as yyyy-mm-dd hh:mm:ss followed by fractional
            // seconds.
            jsonObject.put("ad_event_insertion_timestamp", new Timestamp(System.currentTimeMillis()).toString());

            //合并事件属性到公共参数
            SensorsDataUtils.mergeJSONObject(eventProperties, jsonObject);

            // The debug log shows only the event's own properties under its name, not the merged
            // payload that is uploaded.
            if (SceneAdSdk.isDebug()) {
                JSONObject jsonObjectLog = new JSONObject();
                jsonObjectLog.put(eventName, eventProperties);
                LogUtils.logi(logTag, JsonUtils.formatJson(jsonObjectLog.toString()));
            }

            // $wifi is true only for the exact string WIFI, and $network_type repeats the
            // xm_network_type value under the other key set.
            jsonObject.put("$wifi", networkType.equals("WIFI"));
            jsonObject.put("$network_type", networkType);
            // Evaluated per event rather than cached, so the flag turns false once the calendar
            // day changes in a long-running process.
            jsonObject.put("$is_first_day", isFirstDay());

            Context context = SceneAdSdk.getApplication();
            // The upload receives the full merged payload: common params, per-event extras and the
            // event's own properties.
            AdStatisticsController.getInstance(context).uploadStatistics(eventName, jsonObject);

            //曝光和点击同步给第三方监测
            if (eventName.equals("Mustang_ad_impression") || eventName.equals("Mustang_ad_click")) {
                // Only the successful impression name and the click name match here; impression
                // errors and every other event stay internal.
                ThirdPartyStatistics.getInstance().execUpload(context, eventName, jsonObject);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * True while today is the calendar day the app was first installed. If the package lookup
     * fails, the event claims the first day.
     */
    private static boolean isFirstDay() {
        try {
            Context context = SceneAdSdk.getApplication();
            long installTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            // Comparing yyyyMMdd strings in the default time zone makes this a calendar-day check,
            // not a 24-hour window: an install at 23:50 gives false for an event ten minutes
            // later.
            DateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.US);
            return day.format(new Date(installTime)).equals(day.format(new Date()));
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Used only by the debug log in trackEvent.
     */
    protected String logTag = "AD_STATIST_LOG";

    /**
     * 统计的广告SDK公共参数
     */
    @SuppressLint("WrongConstant")
    private Map<String, Object> buildCommonParams() {
        // Many values are written twice, under a $-prefixed key and an xm_-prefixed key, so both
        // key sets carry the same device data.
        Map<String, Object> commonParams = new HashMap<>();
        commonParams.put("$os", "Android");
        commonParams.put("xm_os", "Android");

        // A null release string is reported as UNKNOWN rather than left out.
        commonParams.put("$os_version", Build.VERSION.RELEASE == null ? "UNKNOWN" : Build.VERSION.RELEASE);
        commonParams.put("xm_os_version", Build.VERSION.RELEASE == null ? "UNKNOWN" : Build.VERSION.RELEASE);


        commonParams.put("$manufacturer", SensorsDataUtils.getManufacturer());
        commonParams.put("xm_manufacturer", SensorsDataUtils.getManufacturer());

        commonParams.put("$brand", Build.BRAND);
        // A null or empty model becomes UNKNOWN; otherwise surrounding whitespace is trimmed.
        if (TextUtils.isEmpty(Build.MODEL)) {
            commonParams.put("$model", "UNKNOWN");
            commonParams.put("xm_model", "UNKNOWN");
        } else {
            commonParams.put("$model", Build.MODEL.trim());
            commonParams.put("xm_model", Build.MODEL.trim());
        }
        // If the package lookup fails, the three app version keys are simply absent from every
        // event, because the catch is empty.
        try {
            PackageManager manager = SceneAdSdk.getApplication().getPackageManager();
            PackageInfo packageInfo = manager.getPackageInfo(SceneAdSdk.getApplication().getPackageName(), 0);
            commonParams.put("$app_version", packageInfo.versionName);
            // 数字版本号
            commonParams.put("app_version", packageInfo.versionCode);
            // 字符串版本号
            commonParams.put("app_version_name", packageInfo.versionName);
        } catch (Exception e) {

        }

        // These DisplayMetrics sizes are the starting point and the fallback for the screen keys.
        DisplayMetrics displayMetrics = SceneAdSdk.getApplication().getResources().getDisplayMetrics();
        int originWidth = displayMetrics.widthPixels;
        int originHeight = displayMetrics.heightPixels;
        // 按屏幕旋转方向换算宽高，失败时使用DisplayMetrics的宽高
        try {
            WindowManager wm = (WindowManager) SceneAdSdk.getApplication().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            int rotation = display.getRotation();
            // On API 17 and above, getRealSize replaces the metrics with the full display size,
            // including system bars the metrics size leaves out.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Point point = new Point();
                display.getRealSize(point);
                originWidth = point.x;
                originHeight = point.y;
            }
            // The current rotation is passed with the raw sizes so the helpers can convert them,
            // as the existing comment describes.
            commonParams.put("$screen_width", SensorsDataUtils.getNaturalWidth(rotation, originWidth, originHeight));
            commonParams.put("$screen_height", SensorsDataUtils.getNaturalHeight(rotation, originWidth, originHeight));
            commonParams.put("xm_screen_width", SensorsDataUtils.getNaturalWidth(rotation, originWidth, originHeight));
            commonParams.put("xm_screen_height", SensorsDataUtils.getNaturalHeight(rotation, originWidth, originHeight));
        } catch (Exception e) {
            // On any exception the sizes are written unconverted. If the failure came after
            // getRealSize, these are the real-size values; otherwise they are the DisplayMetrics
            // ones.
            commonParams.put("$screen_width", originWidth);
            commonParams.put("$screen_height", originHeight);
            commonParams.put("xm_screen_width", originWidth);
            commonParams.put("xm_screen_height", originHeight);
        }

        String deviceAndroidId = Machine.getDeviceAndroidId(SceneAdSdk.getApplication());
        // An empty Android ID leaves both device id keys out instead of sending a blank.
        if (!TextUtils.isEmpty(deviceAndroidId)) {
            commonParams.put("device_id", deviceAndroidId);
            commonParams.put("$device_id", deviceAndroidId);
        }

        commonParams.put("prd_id", SceneAdSdk.getPrdid());
        commonParams.put("sdk_version", 609);
        commonParams.put("sdk_version_name", "2.0.9.10");

        commonParams.put("xm_lib", "Android");
        commonParams.put("xm_lib_version", "2.0.9.10");

        // Wrapped unmodifiable so the singleton's shared snapshot cannot be changed after
        // construction.
        return Collections.unmodifiableMap(commonParams);
    }

}
