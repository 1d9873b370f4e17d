package com.sigmob.windad.rewardedVideo;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdPlayer;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Sigmob's rewarded video ad (Sigmob's ad SDK is not served here). loadAd succeeds
 * (pre-load then load success) unless the placement id is empty or the activity has finished (load
 * error); show plays a ready placement once: a full-screen placeholder (a tap is a click), play
 * start, and after WindAdPlayer.PLAY_MILLIS play end and close with a completed reward; a placement
 * that is not ready gets a play error.
 */
public class WindRewardedVideoAd {

    private static final WindRewardedVideoAd INSTANCE = new WindRewardedVideoAd();

    private final Set<String> readyPlacements = new HashSet<>();
    private WindRewardedVideoAdListener listener;

    public static WindRewardedVideoAd sharedInstance() {
        return INSTANCE;
    }

    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean loadAd(Activity activity, WindRewardAdRequest request) {
        WindAdError error = WindAdPlayer.checkLoad(activity, request);
        String placementId = request != null ? request.getPlacementId() : null;
        WindAdPlayer.MAIN.post(() -> {
            if (error != null) {
                if (listener != null) {
                    listener.onVideoAdLoadError(error, placementId);
                }
                return;
            }
            readyPlacements.add(placementId);
            if (listener != null) {
                listener.onVideoAdPreLoadSuccess(placementId);
                listener.onVideoAdLoadSuccess(placementId);
            }
        });
        return error == null;
    }

    public boolean isReady(String placementId) {
        return readyPlacements.contains(placementId);
    }

    public boolean show(Activity activity, WindRewardAdRequest request) {
        String placementId = request.getPlacementId();
        if (!readyPlacements.remove(placementId) || activity == null) {
            WindAdPlayer.MAIN.post(() -> {
                if (listener != null) {
                    listener.onVideoAdPlayError(new WindAdError(WindAdError.ERROR_AD_NOT_READY, "ad not ready"), placementId);
                }
            });
            return false;
        }
        ViewGroup content = WindAdPlayer.contentOf(activity);
        View adView = WindAdPlayer.addPlaceholder(content, () -> {
            if (listener != null) {
                listener.onVideoAdClicked(placementId);
            }
        });
        WindAdPlayer.MAIN.post(() -> {
            if (listener != null) {
                listener.onVideoAdPlayStart(placementId);
            }
        });
        WindAdPlayer.MAIN.postDelayed(() -> {
            if (listener != null) {
                listener.onVideoAdPlayEnd(placementId);
            }
            content.removeView(adView);
            if (listener != null) {
                listener.onVideoAdClosed(new WindRewardInfo(true), placementId);
            }
        }, WindAdPlayer.PLAY_MILLIS);
        return true;
    }
}
