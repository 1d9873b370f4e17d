/*
 * createLoader turns a source and a config item into one concrete Sigmob loader, or null. It first
 * reads the source type and the ad type with fallbacks and dispatches on the source type.
 * createSigmobLoader then dispatches on the ad type. Every loader receives the same six arguments
 * unchanged.
 */
package unnamed;

import android.content.Context;

import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;

/**
 * 广告加载器工厂
 *
 */
public class AdLoaderFactory {

    /**
     * 创建 广告加载器
     *
     * @param adSource      广告源
     * @param configItem    广告位配置
     * @param adListener    广告监听器
     * @param positionId    广告位id
     * @return 广告加载器
     */
    public static AdLoader createLoader(Context context,
                                        AdSource adSource,
                                        PositionConfigBean.PositionConfigItem configItem,
                                        IAdListener adListener,
                                        AdWorkerParams adWorkerParams,
                                        String positionId) {
        // A null source becomes the empty type and a null config becomes adType -1. Both end in a
        // null loader, so callers must handle null.
        String sourceType = adSource != null ? adSource.getSourceType() : "";
        int adType = configItem != null ? configItem.getAdType() : -1;
        // Only the exact, case-sensitive source type "Sigmob" is matched. Every other type returns
        // null.
        switch (sourceType) {
            case "Sigmob":
                // Reaching this branch means adSource is non-null. Any loader built below also has
                // a non-null configItem, because a null one gave adType -1.
                return createSigmobLoader(context, adSource, configItem, adListener, adWorkerParams, positionId, adType);
            default:
                return null;
        }
    }

    /**
     * 创建 Sigmob广告加载器
     *
     * @param adSource   广告源
     * @param configItem 广告位配置
     * @param adListener 广告监听器
     * @param positionId 广告位id
     * @param adType     广告位类型
     * @return 广告加载器
     */
    private static AdLoader createSigmobLoader(Context context,
                                               AdSource adSource,
                                               PositionConfigBean.PositionConfigItem configItem,
                                               IAdListener adListener,
                                               AdWorkerParams adWorkerParams,
                                               String positionId,
                                               int adType) {
        // adType picks the loader: 1 splash, 2 video, 3 interstitial. Any other value, including
        // -1 from a missing config, returns null.
        if (adType == 1) {
            // SigmobSplashLoader needs an Activity context. With any other context its load fails
            // over to the next loader and reports the failure.
            return new SigmobSplashLoader(context, adSource, configItem, adListener, adWorkerParams, positionId);
        } else if (adType == 2) {
            return new SigmobVideoLoader(context, adSource, configItem, adListener, adWorkerParams, positionId);
        }else if (adType == 3) {
            return new SigmobInterstitialLoader(context, adSource, configItem, adListener, adWorkerParams, positionId);
        }
        return null;
    }
}
