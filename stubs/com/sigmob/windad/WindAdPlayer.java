package com.sigmob.windad;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Part of the stand-in for Sigmob's ad SDK (not served here): the shared load check and the
 * placeholder an ad "plays" in (a solid block with the word 广告; a tap on it is the ad's click).
 * Callbacks are posted to the main looper.
 */
public final class WindAdPlayer {

    public static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** 一次播放的时长（毫秒） */
    public static final long PLAY_MILLIS = 3000;

    private WindAdPlayer() {
    }

    /**
     * 加载前的检查：广告位id为空或 Activity 已结束时返回错误，否则 null
     */
    public static WindAdError checkLoad(Activity activity, WindAdRequest request) {
        if (request == null || TextUtils.isEmpty(request.getPlacementId())) {
            return new WindAdError(WindAdError.ERROR_PLACEMENT_EMPTY, "placement id is empty");
        }
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return new WindAdError(WindAdError.ERROR_ACTIVITY_FINISHED, "activity is finished");
        }
        return null;
    }

    /**
     * 在 container 里放占位广告并返回它；点击时运行 onClick
     */
    public static TextView addPlaceholder(ViewGroup container, Runnable onClick) {
        TextView adView = new TextView(container.getContext());
        adView.setText("广告");
        adView.setGravity(Gravity.CENTER);
        adView.setTextColor(Color.WHITE);
        adView.setBackgroundColor(Color.parseColor("#E65100"));
        adView.setOnClickListener(v -> onClick.run());
        container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return adView;
    }

    /**
     * Activity 内容区（全屏广告放这里）
     */
    public static ViewGroup contentOf(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }
}
