package hombre.tech.zvet.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The player's seek bar: a line filled from the left up to the value, with a round thumb there.
 * Values run from 0 to max. Dragging moves the thumb, and when the finger lifts the new value goes
 * to the OnPositionChangeListener; while the thumb is held, setValue does not move it.
 */
public class Slider extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int color = Color.BLACK;
    private int max;
    private int value;
    private boolean dragging;
    private OnPositionChangeListener listener;

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(2 * density);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    /**
     * Applied on the UI thread by a SliderRunnable, so it may be called from any thread.
     */
    public void setValue(int value) {
        post(new SliderRunnable(this, value));
    }

    void updatePosition(int position) {
        if (!dragging) {
            value = position;
            invalidate();
        }
    }

    public void setOnPositionChangeListener(OnPositionChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Colours the filled part and the thumb; the view's own background is left as it is.
     */
    @Override
    public void setBackgroundColor(int color) {
        this.color = color;
        invalidate();
    }

    // Thumb centre of the leftmost and rightmost value, kept a thumb radius inside the padding
    private float startX() {
        return getPaddingLeft() + 6 * density;
    }

    private float endX() {
        return getWidth() - getPaddingRight() - 6 * density;
    }

    // The value under x, held within 0..max
    private int valueAt(float x) {
        float fraction = (x - startX()) / (endX() - startX());
        return (int) (Math.max(0f, Math.min(1f, fraction)) * max);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                // Keeps the pager from taking over the drag.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // falls through: the press already moves the thumb
            case MotionEvent.ACTION_MOVE:
                value = valueAt(event.getX());
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                value = valueAt(event.getX());
                dragging = false;
                invalidate();
                if (listener != null) {
                    listener.onPositionChanged(value);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 24 dp high unless the layout fixes the height.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (24 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float thumbX = startX() + (max > 0 ? (endX() - startX()) * Math.min(Math.max(value, 0), max) / (float) max : 0);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(thumbX, centerY, endX(), centerY, paint);
        paint.setColor(color);
        canvas.drawLine(startX(), centerY, thumbX, centerY, paint);
        canvas.drawCircle(thumbX, centerY, 6 * density, paint);
    }
}
