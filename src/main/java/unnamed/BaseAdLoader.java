/*
 * Subclasses get the constructor arguments in protected fields and implement loadAfterInit and
 * doShow. load stamps startRequestTime first, so failure statistics carry the request start.
 * Loaders form a chain through the inherited nextLoader. On a load failure, a subclass calls
 * loadNext and loadFailStat. Both failure reports build a StatisticsAdBean from the same fields
 * with result code RESULT_CODE_FAIL.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

/**
 * 广告加载器基类：load 交给子类的 loadAfterInit，show 交给 doShow；失败时 loadNext 交给下一个加载器，
 * loadFailStat / showFailStat 通过 AdStatisticsReporter 上报失败，没有下一个加载器时加载失败告诉 adListener
 */
public abstract class BaseAdLoader extends AdLoader {

    protected static final String AD_LOG_TAG = "AD_LOAD_LOG";

    /**
     * 失败上报用的结果码（200 是成功）
     */
    private static final int RESULT_CODE_FAIL = 500;

    protected Context context;
    /**
     * context 是 Activity 时就是它，否则 null
     */
    protected Activity hostActivity;
    protected AdSource adSource;
    protected PositionConfigBean.PositionConfigItem configItem;
    protected IAdListener adListener;
    protected AdWorkerParams params;
    /**
     * 广告平台的广告位id
     */
    protected String positionId;
    /**
     * 本 SDK 的广告位id
     */
    protected String sceneAdId;

    /**
     * Zero until load runs, so a bean built before load reports a start time of 0.
     */
    private long startRequestTime;

    public BaseAdLoader(Context context, AdSource adSource,
                        PositionConfigBean.PositionConfigItem configItem,
                        IAdListener adListener, AdWorkerParams adWorkerParams, String positionId) {
        this.context = context;
        this.hostActivity = context instanceof Activity ? (Activity) context : null;
        this.adSource = adSource;
        this.configItem = configItem;
        this.adListener = adListener;
        this.params = adWorkerParams;
        this.positionId = positionId;
        // Stays null without a config item, and the debug toast then shows null.
        this.sceneAdId = configItem != null ? configItem.getAdPosId() : null;
    }

    @Override
    public void load() {
        startRequestTime = System.currentTimeMillis();
        loadAfterInit();
    }

    @Override
    public void show(Activity activity) {
        doShow(activity);
    }

    protected abstract void loadAfterInit();

    protected abstract void doShow(Activity activity);

    /**
     * 是否为 视频广告类型
     */
    protected boolean isVideo() {
        return false;
    }

    /**
     * 交给下一个加载器加载
     */
    protected void loadNext() {
        if (nextLoader != null) {
            nextLoader.load();
        }
    }

    /**
     * 没有 Activity 时交给下一个加载器并上报加载失败（debug 时提示），返回 true
     */
    protected boolean failWithoutActivity(String adName) {
        // Returns false with no side effects when an Activity is present. Callers return from
        // loadAfterInit when it gives true.
        if (hostActivity != null) {
            return false;
        }
        String message = adName + " 不支持使用非Activity类型的context！";
        LogUtils.logi(AD_LOG_TAG, message);
        // The next loader starts before the failure is reported. loadFailStat therefore tells
        // adListener only when the chain ends here.
        loadNext();
        loadFailStat(message);
        if (SceneAdSdk.getParams().isDebug()) {
            Toast.makeText(context, "广告位 " + sceneAdId + " " + message, Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    /**
     * 上报加载失败；没有下一个加载器时告诉 adListener
     */
    protected void loadFailStat(String message) {
        StatisticsAdBean bean = buildStatBean();
        bean.setFinishRequestTime(System.currentTimeMillis());
        AdStatisticsReporter.reportAdSourceRequest(bean, RESULT_CODE_FAIL, message);
        // A loader in the middle of the chain stays silent, so only the last loader, whose
        // nextLoader is null, calls onAdFailed.
        if (nextLoader == null && adListener != null) {
            adListener.onAdFailed(message);
        }
    }

    /**
     * 上报展示失败
     */
    protected void showFailStat(String message) {
        StatisticsAdBean bean = buildStatBean();
        // Only a statistic is sent: adListener is not told and no other loader is tried.
        bean.setStartShowTime(System.currentTimeMillis());
        AdStatisticsReporter.reportAdImpression(bean, RESULT_CODE_FAIL, message);
    }

    private StatisticsAdBean buildStatBean() {
        StatisticsAdBean bean = new StatisticsAdBean();
        bean.setAdposId(sceneAdId);
        bean.setSourceId(adSource != null ? adSource.getSourceType() : null);
        bean.setPlacementId(positionId);
        // A missing config item gives adType 0 here.
        bean.setAdType(configItem != null ? configItem.getAdType() : 0);
        bean.setStartRequestTime(startRequestTime);
        return bean;
    }
}
