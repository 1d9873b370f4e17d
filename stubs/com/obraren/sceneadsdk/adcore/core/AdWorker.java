package com.obraren.sceneadsdk.adcore.core;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obraren.sceneadsdk.adcore.ad.listener.SimpleAdListener;
import com.obraren.sceneadsdk.base.common.ad.SceneAdRequest;

/**
 * Stand-in for the ad SDK's ad worker (the real ad SDK and its ad networks are not served here).
 * load loads on the main looper and fails when the activity is gone or the request has no ad
 * position; show shows a placeholder ad (a solid block with the word 广告) in the params'
 * container.
 */
public class AdWorker {

    private final Activity activity;
    private final SceneAdRequest request;
    private final AdWorkerParams params;
    private final SimpleAdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loaded;

    public AdWorker(Activity activity, SceneAdRequest request, AdWorkerParams params, SimpleAdListener listener) {
        this.activity = activity;
        this.request = request;
        this.params = params;
        this.listener = listener;
    }

    /**
     * 加载广告
     */
    public void load() {
        handler.post(() -> {
            String error = null;
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                error = "activity is finished";
            } else if (request == null || request.getAdPosition() < 0) {
                error = "ad position is empty";
            }
            loaded = error == null;
            if (listener == null) {
                return;
            }
            if (loaded) {
                listener.onAdLoaded();
            } else {
                listener.onAdFailed(error);
            }
        });
    }

    /**
     * 在参数的容器里展示广告
     */
    public void show(Activity activity) {
        ViewGroup container = params != null ? params.getBannerContainer() : null;
        if (!loaded || container == null) {
            if (listener != null) {
                listener.onAdFailed(loaded ? "no ad container" : "ad not loaded");
            }
            return;
        }
        TextView adView = new TextView(activity);
        adView.setText("广告");
        adView.setGravity(Gravity.CENTER);
        adView.setTextColor(Color.WHITE);
        adView.setBackgroundColor(Color.parseColor("#3F51B5"));
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                activity.getResources().getDisplayMetrics());
        container.removeAllViews();
        container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        if (listener != null) {
            listener.onAdShowed();
        }
    }

    public AdWorkerParams getParams() {
        return params;
    }
}
