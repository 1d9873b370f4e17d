/*
 * Loads and shows a Sigmob interstitial ad for one position and passes the SDK's events on to
 * adListener. loadAfterInit needs hostActivity. Without it, the loader moves on through loadNext
 * and records a load failure. Otherwise it attaches a listener to the shared WindInterstitialAd,
 * builds the request and starts loading. doShow later uses the instance and request stored by
 * loadAfterInit, so it does nothing until a load has run.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.interstitial.WindInterstitialAd;
import com.sigmob.windad.interstitial.WindInterstitialAdListener;
import com.sigmob.windad.interstitial.WindInterstitialAdRequest;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

public class SigmobInterstitialLoader extends BaseAdLoader {

    public SigmobInterstitialLoader(Context context, AdSource adSource,
                                 PositionConfigBean.PositionConfigItem configItem,
                                 IAdListener adListener, AdWorkerParams adWorkerParams, String positionId) {
        super(context, adSource, configItem, adListener, adWorkerParams, positionId);
    }

    @Override
    protected void loadAfterInit() {
        // With no host Activity there is nothing to load into. loadNext runs before the failure is
        // recorded, and in debug mode a toast shows sceneAdId with the reason.
        if (hostActivity == null) {
            LogUtils.logi(AD_LOG_TAG, "Sigmob 开屏 不支持使用非Activity类型的context！");
            loadNext();
            String message = "Sigmob 开屏 不支持使用非Activity类型的context！";
            loadFailStat(message);
            if (SceneAdSdk.getParams().isDebug()) {
                Toast.makeText(context, "广告位 " + sceneAdId + " " + message, Toast.LENGTH_SHORT).show();
            }
            return;
        }

        interstitialAd = WindInterstitialAd.sharedInstance();
        interstitialRequest = new WindInterstitialAdRequest(positionId, null, null);

        // The listener goes on the same shared instance that loadAd and show are called on.
        WindInterstitialAd.sharedInstance().setWindInterstitialAdListener(new WindInterstitialAdListener() {
            @Override
            public void onInterstitialAdPreLoadSuccess(String s) {
                LogUtils.logi(AD_LOG_TAG, "SigmobLoader3 onFullScreenVideoAdPreLoadSuccess");
            }

            @Override
            public void onInterstitialAdPreLoadFail(String s) {
                LogUtils.logi(AD_LOG_TAG, "SigmobLoader3 onFullScreenVideoAdPreLoadFail");
            }

            @Override
            public void onInterstitialAdLoadSuccess(String s) {
                LogUtils.logi(AD_LOG_TAG, "SigmobLoader3 onFullScreenVideoAdLoadSuccess");
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onInterstitialAdPlayStart(String s) {
                LogUtils.logi(AD_LOG_TAG, "SigmobLoader3 onFullScreenVideoAdPlayStart");
                if (adListener != null) {
                    adListener.onAdShowed();
                }
            }

            @Override
            public void onInterstitialAdPlayEnd(String s) {
                LogUtils.logi(AD_LOG_TAG, "SigmobLoader3 onFullScreenVideoAdPlayEnd");
                if (adListener != null) {
                    adListener.onVideoFinish();
                }
            }

            @Override
            public void onInterstitialAdClicked(String s) {
                LogUtils.logi(AD_LOG_TAG, "SigmobLoader3 onFullScreenVideoAdClicked");
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onInterstitialAdClosed(String s) {
                LogUtils.logi(AD_LOG_TAG, "SigmobLoader3 onFullScreenVideoAdClosed");
                if (adListener != null) {
                    adListener.onRewardFinish();
                    adListener.onAdClosed();
                }
            }

            @Override
            public void onInterstitialAdLoadError(WindAdError windAdError, String s) {
                LogUtils.logi(AD_LOG_TAG, "SigmobLoader3 onFullScreenVideoAdLoadError");
                loadNext();
                String message = "激励视频加载失败";
                if (windAdError != null) {
                    message = windAdError.getErrorCode() + "-" + windAdError.getMessage();
                }
                LogUtils.logi(AD_LOG_TAG, "SigmobLoader2 onVideoAdPlayError " + message);
                loadFailStat(message);
            }

            @Override
            public void onInterstitialAdPlayError(WindAdError windAdError, String s) {
                String message = "激励视频加载失败";
                if (windAdError != null) {
                    message = windAdError.getErrorCode() + "-" + windAdError.getMessage();
                }
                LogUtils.logi(AD_LOG_TAG, "SigmobLoader2 onVideoAdPlayError " + message);
                showFailStat(message);
            }
        });

        interstitialAd.loadAd(hostActivity, interstitialRequest);

    }

    /**
     * Set by loadAfterInit and read by doShow. Both stay null when no host Activity was found.
     */
    private WindInterstitialAd interstitialAd;
    private WindInterstitialAdRequest interstitialRequest;

    @Override
    protected void doShow(Activity activity) {
        try {
            // If the placement isn't ready, nothing is shown and no callback fires. Any exception
            // from isReady or show is caught and printed. The ad is shown on hostActivity, not on
            // the activity argument.
            if (interstitialAd != null && interstitialAd.isReady(interstitialRequest.getPlacementId())) {
                interstitialAd.show(hostActivity, interstitialRequest);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
    /**
     * 是否为 视频广告类型
     *
     * @return true:为视频广告；false：非视频广告
     */
    @Override
    protected boolean isVideo() {
        return true;
    }
}
