/*
 * Connects the Sigmob rewarded-video SDK to the framework's IAdListener. loadAfterInit sets both
 * fields, installs one listener that turns each SDK callback into the matching IAdListener call,
 * and starts the load. doShow reads the same fields later, so it does nothing until a load has set
 * them and the SDK reports the placement ready. A load error hands over to loadNext and records a
 * load failure. A play error only records a show failure.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

/**
 * Loads and shows a Sigmob rewarded video through the SDK's shared instance, like
 * SigmobInterstitialLoader. A close after a completed play gives onRewardFinish before onAdClosed.
 */
public class SigmobVideoLoader extends BaseAdLoader {

    /**
     * Null until loadAfterInit runs; doShow checks it before use.
     */
    private WindRewardedVideoAd rewardedVideoAd;
    private WindRewardAdRequest rewardAdRequest;

    public SigmobVideoLoader(Context context, AdSource adSource,
                             PositionConfigBean.PositionConfigItem configItem,
                             IAdListener adListener, AdWorkerParams adWorkerParams, String positionId) {
        super(context, adSource, configItem, adListener, adWorkerParams, positionId);
    }

    @Override
    protected void loadAfterInit() {
        // Returns before any SDK call when failWithoutActivity reports true, since loadAd and show
        // below both pass hostActivity.
        if (failWithoutActivity("Sigmob 激励视频")) {
            return;
        }

        rewardedVideoAd = WindRewardedVideoAd.sharedInstance();
        // The request carries only the placement id; doShow asks isReady with that id and shows
        // with this same request object.
        rewardAdRequest = new WindRewardAdRequest(positionId, null, null);

        rewardedVideoAd.setWindRewardedVideoAdListener(new WindRewardedVideoAdListener() {
            // The preload callbacks only log, so the listener hears onAdLoaded only from
            // onVideoAdLoadSuccess.
            @Override
            public void onVideoAdPreLoadSuccess(String s) {
                LogUtils.logi(AD_LOG_TAG, "SigmobVideoLoader onVideoAdPreLoadSuccess");
            }

            @Override
            public void onVideoAdPreLoadFail(String s) {
                LogUtils.logi(AD_LOG_TAG, "SigmobVideoLoader onVideoAdPreLoadFail");
            }

            @Override
            public void onVideoAdLoadSuccess(String s) {
                LogUtils.logi(AD_LOG_TAG, "SigmobVideoLoader onVideoAdLoadSuccess");
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onVideoAdPlayStart(String s) {
                LogUtils.logi(AD_LOG_TAG, "SigmobVideoLoader onVideoAdPlayStart");
                if (adListener != null) {
                    adListener.onAdShowed();
                }
            }

            @Override
            public void onVideoAdPlayEnd(String s) {
                LogUtils.logi(AD_LOG_TAG, "SigmobVideoLoader onVideoAdPlayEnd");
                if (adListener != null) {
                    adListener.onVideoFinish();
                }
            }

            @Override
            public void onVideoAdClicked(String s) {
                LogUtils.logi(AD_LOG_TAG, "SigmobVideoLoader onVideoAdClicked");
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onVideoAdClosed(WindRewardInfo windRewardInfo, String s) {
                LogUtils.logi(AD_LOG_TAG, "SigmobVideoLoader onVideoAdClosed");
                if (adListener != null) {
                    // A null info or an incomplete play skips the reward but still closes, so
                    // every close reaches onAdClosed.
                    if (windRewardInfo != null && windRewardInfo.isComplete()) {
                        adListener.onRewardFinish();
                    }
                    adListener.onAdClosed();
                }
            }

            @Override
            public void onVideoAdLoadError(WindAdError windAdError, String s) {
                // Hands off to loadNext first, then records the failure; a null error records the
                // fixed text, otherwise code and message joined by a dash, e.g. code 5 and message
                // "no fill" give "5-no fill".
                loadNext();
                String message = "激励视频加载失败";
                if (windAdError != null) {
                    message = windAdError.getErrorCode() + "-" + windAdError.getMessage();
                }
                LogUtils.logi(AD_LOG_TAG, "SigmobVideoLoader onVideoAdLoadError " + message);
                loadFailStat(message);
            }

            @Override
            public void onVideoAdPlayError(WindAdError windAdError, String s) {
                String message = "激励视频播放失败";
                if (windAdError != null) {
                    message = windAdError.getErrorCode() + "-" + windAdError.getMessage();
                }
                LogUtils.logi(AD_LOG_TAG, "SigmobVideoLoader onVideoAdPlayError " + message);
                showFailStat(message);
            }
        });

        rewardedVideoAd.loadAd(hostActivity, rewardAdRequest);
    }

    @Override
    protected void doShow(Activity activity) {
        try {
            // Calling doShow before the load has finished does nothing, and an exception from the
            // SDK is printed without reporting any failure.
            if (rewardedVideoAd != null && rewardedVideoAd.isReady(rewardAdRequest.getPlacementId())) {
                rewardedVideoAd.show(hostActivity, rewardAdRequest);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    protected boolean isVideo() {
        return true;
    }
}
