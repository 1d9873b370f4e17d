package com.sigmob.windad.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdPlayer;

/**
 * Stand-in for Sigmob's splash ad (Sigmob's ad SDK is not served here). loadAdOnly succeeds unless
 * the placement id is empty or the activity has finished (load error); showAd shows a loaded ad
 * once in the given container: a placeholder (a tap is a click), presented, and after
 * WindAdPlayer.PLAY_MILLIS closed; not loaded or no container gets a present error.
 */
public class WindSplashAD {

    private final Activity activity;
    private final WindSplashAdRequest request;
    private final WindSplashADListener listener;
    private boolean ready;

    public WindSplashAD(Activity activity, WindSplashAdRequest request, WindSplashADListener listener) {
        this.activity = activity;
        this.request = request;
        this.listener = listener;
    }

    public void loadAdOnly() {
        WindAdError error = WindAdPlayer.checkLoad(activity, request);
        String placementId = request != null ? request.getPlacementId() : null;
        WindAdPlayer.MAIN.post(() -> {
            ready = error == null;
            if (listener == null) {
                return;
            }
            if (ready) {
                listener.onSplashAdSuccessLoad(placementId);
            } else {
                listener.onSplashAdFailToLoad(error, placementId);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd(ViewGroup container) {
        String placementId = request.getPlacementId();
        if (!ready || container == null) {
            WindAdError error = new WindAdError(ready ? WindAdError.ERROR_NO_CONTAINER : WindAdError.ERROR_AD_NOT_READY,
                    ready ? "no container" : "ad not ready");
            WindAdPlayer.MAIN.post(() -> {
                if (listener != null) {
                    listener.onSplashAdFailToPresent(error, placementId);
                }
            });
            return;
        }
        ready = false;
        View adView = WindAdPlayer.addPlaceholder(container, () -> {
            if (listener != null) {
                listener.onSplashAdClicked(placementId);
            }
        });
        WindAdPlayer.MAIN.post(() -> {
            if (listener != null) {
                listener.onSplashAdSuccessPresent(placementId);
            }
        });
        WindAdPlayer.MAIN.postDelayed(() -> {
            container.removeView(adView);
            if (listener != null) {
                listener.onSplashClosed(placementId);
            }
        }, WindAdPlayer.PLAY_MILLIS);
    }
}
