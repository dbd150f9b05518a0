/*
 * Draws an icon that morphs with progress from two bars at 0 into one triangle at 1, turning a
 * quarter turn along the way. createAnimator animates progress through ProgressProperty, in the
 * direction set by reversed. ToggleAnimationListener flips reversed when the animation ends, so
 * the next animator runs the other way. All sizes come from onBoundsChange, so setBounds must run
 * before draw gives real geometry.
 */
package hombre.tech.zvet.widgets;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Property;

public final class PlayPauseDrawable extends Drawable {
    private final Path leftPath = new Path(), rightPath = new Path();
    private final Paint paint;
    private final RectF bounds = new RectF();
    private float width, height, barWidth, startX, barHeight;
    boolean reversed;
    float progress;
    private static final Property<PlayPauseDrawable, Float> PROGRESS =
            new ProgressProperty(Float.class, "progress");

    public PlayPauseDrawable(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
    }

    /**
     * Runs progress from 0 to 1 normally and from 1 to 0 when reversed. Duration and interpolator
     * are left to the caller.
     */
    public final Animator createAnimator() {
        Animator animator = ObjectAnimator.ofFloat(this, PROGRESS,
                reversed ? 1 : 0, reversed ? 0 : 1);
        animator.addListener(new ToggleAnimationListener(this));
        return animator;
    }

    public final void setReversed(boolean reversed) {
        this.reversed = reversed;
    }


    @Override
    public final void draw(Canvas canvas) {
        // Both paths are rebuilt from scratch on every draw.
        leftPath.rewind();
        rightPath.rewind();
        float leftX = width * 0.0f;
        // start x
        float currentStartX = startX + (0.0f - startX) * progress;
        // bar width
        float currentBarWidth = barWidth + (barHeight / 2 - barWidth) * progress;
        // At progress 1 the bar width reaches barHeight / 2 and the top corner meets it, so each
        // bar narrows to a half-triangle. Together they form one triangle with base barHeight, 30
        // when barHeight is 30.
        float leftTopX = 0.0f + (currentBarWidth - 0.0f) * progress;
        float shapeHeight = barHeight;
        // rightX is the right edge of the whole shape and is used below to centre it.
        float rightX = currentStartX + currentBarWidth * 2;
        float rightBarX = currentStartX + currentBarWidth;
        float rightTopX = (rightBarX - rightX) * progress + rightX;

        leftPath.moveTo(leftX, 0);
        leftPath.lineTo(leftTopX, -shapeHeight);
        leftPath.lineTo(currentBarWidth, -shapeHeight);
        leftPath.lineTo(currentBarWidth, 0);
        leftPath.close();
        rightPath.moveTo(rightBarX, 0);
        rightPath.lineTo(rightBarX, -shapeHeight);
        rightPath.lineTo(rightTopX, -shapeHeight);
        rightPath.lineTo(rightX, 0);
        rightPath.close();
        // save and restore keep the translate and rotate from affecting later drawing on the
        // shared canvas.
        canvas.save();
        // Shifts the shape right by up to barHeight / 8, which is 3.75 px when barHeight is 30.
        canvas.translate((barHeight / 8.0f - 0.0f) * progress + 0.0f, 0);
        float rotationProgress = reversed ? 1 - progress : progress;
        // Not reversed, the angle runs from 0 to 90 degrees. Reversed, progress runs from 1 to 0,
        // so the angle runs from 90 to 180. The icon keeps turning the same way, and the bars show
        // at 0 or 180 degrees.
        float degrees = rotationProgress * 90.0f + (reversed ? 90.0f : 0);

        canvas.rotate(degrees, (width / 2.0f), (height / 2.0f));
        // The paths span y from -barHeight to 0. This move centres them horizontally by half of
        // rightX and puts their base barHeight / 2 below the centre.
        canvas.translate(width / 2 - rightX / 2, height / 2 + barHeight / 2);
        canvas.drawPath(leftPath, paint);
        canvas.drawPath(rightPath, paint);
        canvas.restore();
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    protected final void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        this.bounds.set(bounds);
        width = this.bounds.width();
        height = this.bounds.height();
        // For 100×100 bounds: barWidth 10, barHeight 30, startX 10, so at progress 0 the bars span
        // x 0–10 and 20–30.
        barWidth = width / 10.0f;
        barHeight = height * 0.30f;
        startX = barWidth;
    }

    @Override
    public final void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public final void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
        invalidateSelf();
    }
}
