/*
 * Custom view that draws a rounded horizontal bar: a grey track across the full width and, over
 * it, a gradient segment whose length follows a progress value from 0 to 1. The bar's thickness is
 * the view height, and both lines are inset by half of it so the round caps stay inside the
 * bounds. Progress is set directly through setProgress, or in steps through updateProgress, which
 * stops short of full until setLoaded(true).
 */
package com.tornetra.animal_elimination.appupdate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class HorizontalProgressView extends View {

    private int trackColor;//轨道的颜色
    private int accentColor;//主题颜色
    private int gradientStartColor;
    private int gradientEndColor;
    private float progress = 0f;
    /**
     * Once true, updateProgress stops advancing. Setting it back to false does not reset the
     * progress.
     */
    private boolean loaded = false;

    /**
     * 加载进度每次前进的一步，满格前停在 LOADING_MAX_PROGRESS
     */
    private static final float LOADING_STEP = 0.05f;
    private static final float LOADING_MAX_PROGRESS = 0.95f;

    private int strokeWidth;

    private Paint trackPaint;
    private Paint progressPaint;

    public HorizontalProgressView(Context context) {
        super(context);
        initPaints(context, null);
    }

    public HorizontalProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context, attrs);
    }

    public HorizontalProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context, attrs);
    }

    /**
     * Colors are fixed here. The gradient shader is built later in drawProgress, because it
     * depends on the current width.
     */
    private void initPaints(Context context, AttributeSet attrs) {
        trackColor = Color.parseColor("#B5B5B5");
        accentColor = Color.parseColor("#FF6100");
        gradientStartColor = Color.parseColor("#ffb21c");
        gradientEndColor = Color.parseColor("#ffd326");

        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setDither(true);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setColor(trackColor);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setDither(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTrack(canvas);
        drawProgress(canvas);
    }

    private void drawTrack(Canvas canvas) {
        int width = getWidth();
        // Thickness is the view height, read on every draw. The halving is integer division, so a
        // height of 9 gives an inset of 4, not 4.5.
        strokeWidth = getHeight();
        trackPaint.setStrokeWidth(strokeWidth);
        float startX = strokeWidth / 2, startY = strokeWidth / 2;
        float endX = width - strokeWidth / 2, endY = strokeWidth / 2;
        canvas.drawLine(startX, startY, endX, endY, trackPaint);
    }

    private void drawProgress(Canvas canvas) {
        int width = getWidth();
        strokeWidth = getHeight();
        progressPaint.setStrokeWidth(strokeWidth);
        // A new shader is made on each draw and spans the full width, so a given point has the
        // same color whatever the progress.
        LinearGradient linearGradient = new LinearGradient(0, 0, width, 0, gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP);
        progressPaint.setShader(linearGradient);
        // The drawable length leaves out the two half caps. For example, width 300, height 20 and
        // progress 0.5 give (300-20)*0.5 = 140. The line then runs from 10 to 150, and its caps
        // reach from 0 to 160.
        int progressWidth = (int) ((width - strokeWidth) * progress);
        float startX = strokeWidth / 2, startY = strokeWidth / 2;
        float endX = progressWidth + strokeWidth / 2, endY = strokeWidth / 2;

        canvas.drawLine(startX, startY, endX, endY, progressPaint);
    }

    /**
     * Clamps to the range 0 to 1, so 1.3 becomes 1 and -0.2 becomes 0, then invalidates to redraw.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        if (this.progress < 0) {
            this.progress = 0f;
        }
        if (this.progress > 1) {
            this.progress = 1f;
        }
        invalidate();
    }

    /**
     * 加载中：进度前进一步（未加载完成时最多到 LOADING_MAX_PROGRESS）
     */
    public void updateProgress() {
        // Each step adds 0.05 but is capped at 0.95. From 0.92, a step gives 0.95, and later steps
        // stay there until setLoaded(true) fills the bar.
        if (loaded) {
            return;
        }
        setProgress(Math.min(progress + LOADING_STEP, LOADING_MAX_PROGRESS));
    }

    /**
     * 加载完成时进度填满
     */
    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
        if (loaded) {
            setProgress(1f);
        }
    }

}
