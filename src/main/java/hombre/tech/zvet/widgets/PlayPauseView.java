/*
 * Image view that draws an optional filled circle in currentColor with a PlayPauseDrawable on top.
 * play() and pause() each cancel any running AnimatorSet and start a new one that tweens the color
 * through ColorProperty and morphs the icon together, over 200 ms with deceleration. onSizeChanged
 * keeps the drawable's bounds equal to the view size. verifyDrawable lets the drawable's
 * invalidateSelf calls repaint this view.
 */
package hombre.tech.zvet.widgets;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Property;
import android.util.TypedValue;
import android.view.animation.DecelerateInterpolator;

import hombre.tech.zvet.AttrIds;
import hombre.tech.zvet.R;

public class PlayPauseView extends AppCompatImageView {
    private final Paint paint;
    private final PlayPauseDrawable progressDrawable;
    int currentColor;
    public boolean showCircle = true;
    private int width, height,
            defaultColor = Color.BLACK,
            pauseColor,
            playColor;
    private static final Property<PlayPauseView, Integer> COLOR_PROPERTY =
            new ColorProperty(Integer.class, "color");
    private boolean playing;
    private AnimatorSet animatorSet;

    public PlayPauseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clears the will-not-draw flag so that onDraw runs.
        setWillNotDraw(false);
        paint = new Paint();
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorAccent, typedValue, true);
        TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.playPauseViewAttrs);
        // Index 1 is a color string such as #RRGGBB; without it the color stays black.
        // Color.parseColor throws IllegalArgumentException on an unknown format.
        if (a.getString(1) != null) defaultColor = Color.parseColor(a.getString(1));
        pauseColor = playColor = currentColor = defaultColor;
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        progressDrawable = new PlayPauseDrawable(context);
        // With this callback, the drawable's invalidateSelf calls reach this view, which
        // verifyDrawable accepts below.
        progressDrawable.setCallback(this);
        // Index 0 of the attribute array turns the background circle on or off, default on.
        showCircle = a.getBoolean(0, showCircle);
        a.recycle();
    }

    public final void play() {
        if (animatorSet != null)
            animatorSet.cancel();
        animatorSet = new AnimatorSet();
        // Given one value, ofInt starts from the current value, read through ColorProperty.get.
        ObjectAnimator colorAnimator =
                ObjectAnimator.ofInt(this, COLOR_PROPERTY, playColor);
        playing = true;
        colorAnimator.setEvaluator(new ArgbEvaluator());
        // This must follow cancel(): cancelling ends the old icon animator, and its
        // ToggleAnimationListener flips reversed. With reversed true, the icon runs from triangle
        // back to bars.
        progressDrawable.setReversed(playing);
        Animator pausePlayAnimator = progressDrawable.createAnimator();
        animatorSet.setInterpolator(new DecelerateInterpolator());
        // Duration and interpolator set on the AnimatorSet apply to both child animators.
        animatorSet.setDuration(200);
        animatorSet.playTogether(colorAnimator, pausePlayAnimator);
        animatorSet.start();
    }

    public final void setColor(int color) {
        // Sets all three colors and redraws at once, with no animation; ColorProperty calls this
        // on every tween step.
        currentColor = playColor = pauseColor = color;
        invalidate();
    }

    public final void pause() {
        if (animatorSet != null) { //cancel a running animation
            animatorSet.cancel();
        }
        animatorSet = new AnimatorSet();
        ObjectAnimator colorAnimator =
                ObjectAnimator.ofInt(this, COLOR_PROPERTY, pauseColor);
        playing = false;
        colorAnimator.setEvaluator(new ArgbEvaluator());
        // With reversed false, the icon runs from bars to triangle.
        progressDrawable.setReversed(playing);
        Animator pausePlayAnimator = progressDrawable.createAnimator(); //animate icon
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.setDuration(200);
        animatorSet.playTogether(colorAnimator, pausePlayAnimator);
        animatorSet.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(currentColor); //background circle color
        // A 120×80 view gives radius 40, centred at (60, 40).
        float radius = Math.min(width, height) / 2f;
        if (showCircle)
            canvas.drawCircle(width / 2f, height / 2f, radius, paint);
        // Drawn after the circle so the icon sits on top.
        progressDrawable.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The bounds match the view so that onBoundsChange can size the bars from w and h.
        progressDrawable.setBounds(0, 0, w, h);
        width = w;
        height = h;
        // From Lollipop on, the view is clipped to the outline that PlayPauseOutlineProvider
        // supplies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setOutlineProvider(new PlayPauseOutlineProvider(this));
            setClipToOutline(true);
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == progressDrawable || super.verifyDrawable(who);
    }
}
