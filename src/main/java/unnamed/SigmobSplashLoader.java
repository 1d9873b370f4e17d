/*
 * loadAfterInit needs an Activity context, then creates a WindSplashAD for positionId and only
 * loads it. doShow later presents it if the SDK reports it ready. The anonymous listener forwards
 * load, present, click and close to adListener, each guarded against a null listener. A load
 * failure moves the chain on with loadNext and reports through loadFailStat, while a present
 * failure is only reported through showFailStat. splashAd is the one piece of state shared between
 * loading and showing, and it stays null until loadAfterInit passes the Activity check.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.splash.WindSplashAD;
import com.sigmob.windad.splash.WindSplashADListener;
import com.sigmob.windad.splash.WindSplashAdRequest;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

/**
 * Loads a Sigmob splash ad and shows it in the params' container, like SigmobInterstitialLoader.
 */
public class SigmobSplashLoader extends BaseAdLoader {

    private WindSplashAD splashAd;

    public SigmobSplashLoader(Context context, AdSource adSource,
                              PositionConfigBean.PositionConfigItem configItem,
                              IAdListener adListener, AdWorkerParams adWorkerParams, String positionId) {
        super(context, adSource, configItem, adListener, adWorkerParams, positionId);
    }

    @Override
    protected void loadAfterInit() {
        if (failWithoutActivity("Sigmob 开屏")) {
            // Without an Activity, the chain has already moved on and the failure has been
            // reported, so nothing is created.
            return;
        }

        splashAd = new WindSplashAD(hostActivity, new WindSplashAdRequest(positionId, null, null), new WindSplashADListener() {
            @Override
            public void onSplashAdSuccessLoad(String s) {
                LogUtils.logi(AD_LOG_TAG, "SigmobSplashLoader onSplashAdSuccessLoad");
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onSplashAdFailToLoad(WindAdError windAdError, String s) {
                // loadNext runs first; loadFailStat then notifies adListener only if there is no
                // next loader.
                loadNext();
                String message = "开屏加载失败";
                // With an error, the message joins code and text with a dash, e.g. code 5 and
                // message timeout give 5-timeout. Without one, the fixed text is used.
                if (windAdError != null) {
                    message = windAdError.getErrorCode() + "-" + windAdError.getMessage();
                }
                LogUtils.logi(AD_LOG_TAG, "SigmobSplashLoader onSplashAdFailToLoad " + message);
                loadFailStat(message);
            }

            @Override
            public void onSplashAdSuccessPresent(String s) {
                LogUtils.logi(AD_LOG_TAG, "SigmobSplashLoader onSplashAdSuccessPresent");
                if (adListener != null) {
                    adListener.onAdShowed();
                }
            }

            @Override
            public void onSplashAdFailToPresent(WindAdError windAdError, String s) {
                String message = "开屏展示失败";
                if (windAdError != null) {
                    message = windAdError.getErrorCode() + "-" + windAdError.getMessage();
                }
                LogUtils.logi(AD_LOG_TAG, "SigmobSplashLoader onSplashAdFailToPresent " + message);
                // Unlike a load failure, no next loader is tried and adListener gets no callback.
                showFailStat(message);
            }

            @Override
            public void onSplashAdClicked(String s) {
                LogUtils.logi(AD_LOG_TAG, "SigmobSplashLoader onSplashAdClicked");
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onSplashClosed(String s) {
                LogUtils.logi(AD_LOG_TAG, "SigmobSplashLoader onSplashClosed");
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }
        });
        // Loads without presenting; presenting waits for show, which calls doShow.
        splashAd.loadAdOnly();
    }

    @Override
    protected void doShow(Activity activity) {
        try {
            // A call before loading finishes, or after a failed load, does nothing and reports
            // nothing.
            if (splashAd != null && splashAd.isReady()) {
                // params supplies the container view; with no params the SDK gets null.
                splashAd.showAd(params != null ? params.getBannerContainer() : null);
            }
        } catch (Exception exception) {
            // Any exception from the SDK is only printed, so show never throws to its caller.
            exception.printStackTrace();
        }
    }
}
