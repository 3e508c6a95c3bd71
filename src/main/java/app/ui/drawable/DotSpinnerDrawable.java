/*
 * Draws a spinner of 12 capsule-shaped bars around the centre and turns the whole set in 30-degree
 * steps. draw rebuilds the bar shape only when the bounds size changes, rotates by angle, then
 * stamps the shape 12 times with rising alpha. start registers this drawable for updates and runs
 * an endless animator; each update snaps the animated value to a multiple of 30, stores it in
 * angle and triggers a redraw.
 */
package app.ui.drawable;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;

/**
 * Class: DotSpinnerDrawable
 *
 * Drawable loading dạng quay tròn
 */
public class DotSpinnerDrawable extends BasePaintDrawable implements Animatable, ValueAnimator.AnimatorUpdateListener {
    public int angle = 0;
    public int cachedWidth = 0;
    public int cachedHeight = 0;
    public Path dotsPath = new Path();
    /**
     * The value runs from 30 to 3600, which is 119 steps of 30 degrees over the 10-second duration
     * set below, about 84 ms per step.
     */
    public ValueAnimator animator = ValueAnimator.ofInt(30, 30 * 120);

    {
        animator.setDuration(10000);
        // A null interpolator gives linear timing, so the steps advance at an even pace.
        animator.setInterpolator(null);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int width = bounds.width();
        int height = bounds.height();
        float radius = width / 22f;
        // Kept at least 1 px so small bounds still draw; for example, width 44 gives radius 2.
        float dampedRadius = Math.max(1, radius);
        if (cachedWidth != width || cachedHeight != height) {
            dotsPath.reset();
            dotsPath.addCircle(width - dampedRadius, height / 2f, dampedRadius, Path.Direction.CW);
            // The two circles and the rectangle between them form one capsule from width-5r to
            // width-r, centred vertically near the right edge.
            dotsPath.addRect(width - dampedRadius * 5, height / 2f - dampedRadius, width - dampedRadius, height / 2f + dampedRadius, Path.Direction.CW);
            dotsPath.addCircle(width - dampedRadius * 5, height / 2f, dampedRadius, Path.Direction.CW);
            cachedWidth = width;
            cachedHeight = height;
        }
        canvas.save();
        canvas.rotate(angle, width / 2f, height / 2f);
        for (int i = 0; i < 12; i++) {
            // The first bar gets alpha 85, and each later bar gets 17 more.
            paint.setAlpha((i + 5) * 17);
            canvas.rotate(30, width / 2f, height / 2f);
            canvas.drawPath(dotsPath, paint);
        }
        canvas.restore();
    }

    @Override
    public void start() {
        if (!animator.isRunning()) {
            animator.addUpdateListener(this);
            animator.start();
        }
    }

    @Override
    public void stop() {
        if (animator.isRunning()) {
            // Removing the listeners stops update callbacks; start adds this drawable back.
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Integer division snaps the angle to a step; for example, 95 becomes 90.
        angle = ((int) animation.getAnimatedValue() / 30) * 30;
        invalidateSelf();
    }
}
