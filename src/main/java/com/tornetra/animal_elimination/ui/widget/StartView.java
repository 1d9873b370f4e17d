/*
 * Splash view that shows the app name and, when AppContext.instance.canShowStart allows, loads and
 * shows the ad for START_AD_POSITION in a full-size container. The ad ends on failure or
 * START_AD_SHOW_TIME after it is shown; onAdEnd then marks it finished and, if the caller has set
 * ready, calls finishStartView once. pause and resume defer an end that arrives while paused, and
 * start resets all of this so the view can run again.
 */
package com.tornetra.animal_elimination.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obraren.sceneadsdk.adcore.ad.listener.SimpleAdListener;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.AdWorker;
import com.obraren.sceneadsdk.base.common.ad.SceneAdRequest;
import com.tornetra.animal_elimination.AppContext;
import com.tornetra.animal_elimination.R;

/**
 * 开屏页：展示开屏广告，广告关闭、失败或展示满时长后，若已 setReady(true) 则回调一次 finishStartView()
 */
public class StartView extends FrameLayout {

    private static final String START_AD_POSITION = "2135";
    /**
     * 开屏广告展示时长
     */
    private static final long START_AD_SHOW_TIME = 3000;

    private StartListener mListener;
    private AdWorker mAdWorker;
    private boolean mFirstInto;
    /**
     * Read only in onAdEnd; setting it true later does not fire finishStartView by itself, so a
     * caller that becomes ready afterwards must check isStartFinished.
     */
    private boolean mReady;
    private boolean mAdFinished;
    /**
     * Guards the single finishStartView call per start.
     */
    private boolean mFinishCalled;
    private boolean mPaused;
    /**
     * Set when the ad ends while paused, so resume can replay that end.
     */
    private boolean mAdEndPending;
    private final Runnable mAdTimeUp = this::onAdEnd;

    public StartView(Context context) {
        this(context, null);
    }

    public StartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.parseColor("#FFFFF3E0"));
        setClickable(true);
        addView(createTitle(context));
    }

    private TextView createTitle(Context context) {
        TextView title = new TextView(context);
        title.setText(R.string.app_name);
        title.setTextSize(28);
        title.setTextColor(Color.parseColor("#FFBF360C"));
        title.setGravity(Gravity.CENTER);
        return title;
    }

    public void setFirstInto(boolean firstInto) {
        mFirstInto = firstInto;
    }

    public void setFinishStartViewCallback(StartListener listener) {
        mListener = listener;
    }

    public void setReady(boolean ready) {
        mReady = ready;
    }

    /**
     * 开屏广告是否已结束（关闭、失败或展示满时长）
     */
    public boolean isStartFinished() {
        return mAdFinished;
    }

    public void start(Activity activity) {
        // Drops a timer left from an earlier run, so it cannot end this new one early.
        removeCallbacks(mAdTimeUp);
        mAdFinished = false;
        mFinishCalled = false;
        mAdEndPending = false;
        removeAllViews();
        addView(createTitle(getContext()));
        // With splash ads disabled the run ends at once, still through onAdEnd, so the pause and
        // ready rules apply.
        if (!AppContext.instance.canShowStart) {
            onAdEnd();
            return;
        }
        FrameLayout adContainer = new FrameLayout(getContext());
        addView(adContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        AdWorkerParams params = new AdWorkerParams();
        params.setBannerContainer(adContainer);
        mAdWorker = new AdWorker(activity, new SceneAdRequest(START_AD_POSITION), params, new SimpleAdListener() {
            @Override
            public void onAdLoaded() {
                if (mListener != null) {
                    mListener.onAdLoaded();
                }
                mAdWorker.show(activity);
            }

            @Override
            public void onAdShowed() {
                // The timer starts only once the ad is showing: onAdShowed at time t leads to
                // onAdEnd at t plus 3000 ms.
                postDelayed(mAdTimeUp, START_AD_SHOW_TIME);
            }

            @Override
            public void onAdFailed(String msg) {
                onAdEnd();
            }
        });
        mAdWorker.load();
    }

    private void onAdEnd() {
        // The timer keeps running while paused; an end reached then is stored and handled by
        // resume.
        if (mPaused) {
            mAdEndPending = true;
            return;
        }
        mAdFinished = true;
        if (mReady && !mFinishCalled && mListener != null) {
            mFinishCalled = true;
            mListener.finishStartView();
        }
    }

    public void pause() {
        mPaused = true;
    }

    public void resume() {
        mPaused = false;
        if (mAdEndPending) {
            mAdEndPending = false;
            onAdEnd();
        }
    }

    public interface StartListener {
        void finishStartView();

        void onAdLoaded();
    }
}
