package com.sigmob.windad.interstitial;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdPlayer;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Sigmob's interstitial ad (Sigmob's ad SDK is not served here). loadAd succeeds
 * (pre-load then load success) unless the placement id is empty or the activity has finished (load
 * error); show plays a ready placement once: a full-screen placeholder (a tap is a click), play start,
 * and after WindAdPlayer.PLAY_MILLIS play end and close; a placement that is not ready gets a play error.
 */
public class WindInterstitialAd {

    private static final WindInterstitialAd INSTANCE = new WindInterstitialAd();

    private final Set<String> readyPlacements = new HashSet<>();
    private WindInterstitialAdListener listener;

    public static WindInterstitialAd sharedInstance() {
        return INSTANCE;
    }

    public void setWindInterstitialAdListener(WindInterstitialAdListener listener) {
        this.listener = listener;
    }

    public boolean loadAd(Activity activity, WindInterstitialAdRequest request) {
        WindAdError error = WindAdPlayer.checkLoad(activity, request);
        String placementId = request != null ? request.getPlacementId() : null;
        WindAdPlayer.MAIN.post(() -> {
            if (error != null) {
                if (listener != null) {
                    listener.onInterstitialAdLoadError(error, placementId);
                }
                return;
            }
            readyPlacements.add(placementId);
            if (listener != null) {
                listener.onInterstitialAdPreLoadSuccess(placementId);
                listener.onInterstitialAdLoadSuccess(placementId);
            }
        });
        return error == null;
    }

    public boolean isReady(String placementId) {
        return readyPlacements.contains(placementId);
    }

    public boolean show(Activity activity, WindInterstitialAdRequest request) {
        String placementId = request.getPlacementId();
        if (!readyPlacements.remove(placementId) || activity == null) {
            WindAdPlayer.MAIN.post(() -> {
                if (listener != null) {
                    listener.onInterstitialAdPlayError(new WindAdError(WindAdError.ERROR_AD_NOT_READY, "ad not ready"), placementId);
                }
            });
            return false;
        }
        ViewGroup content = WindAdPlayer.contentOf(activity);
        View adView = WindAdPlayer.addPlaceholder(content, () -> {
            if (listener != null) {
                listener.onInterstitialAdClicked(placementId);
            }
        });
        WindAdPlayer.MAIN.post(() -> {
            if (listener != null) {
                listener.onInterstitialAdPlayStart(placementId);
            }
        });
        WindAdPlayer.MAIN.postDelayed(() -> {
            if (listener != null) {
                listener.onInterstitialAdPlayEnd(placementId);
            }
            content.removeView(adView);
            if (listener != null) {
                listener.onInterstitialAdClosed(placementId);
            }
        }, WindAdPlayer.PLAY_MILLIS);
        return true;
    }
}
