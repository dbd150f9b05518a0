/*
 * Progress bar view whose onDraw fills the area from the left edge to x = progress pixels, at full
 * height, in the chosen color. progress is a public pixel width, not a fraction. Neither changing
 * it nor setColor redraws the view by itself.
 */
package hombre.tech.zvet.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import hombre.tech.zvet.AttrIds;

public class LineProgress extends View {
    public int progress;
    public Paint paint;
    private int color = Color.BLACK;

    public LineProgress(Context context) {
        super(context);
        paint = new Paint();
    }

    public LineProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        readAttributes(context, attrs);
    }

    public LineProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Only index 0 of AttrIds.lineProgressAttrs is read, as the bar color, with black as the
        // default. The TypedArray is recycled once it has been read.
        TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.lineProgressAttrs);
        color = a.getColor(0, Color.BLACK);
        a.recycle();
    }

    public final void setColor(int color) {
        this.color = color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint = new Paint();
        paint.setColor(Color.TRANSPARENT);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint = new Paint();
        paint.setColor(color);
        // Progress 120 on a 300-pixel-wide view fills the left 120 pixels.
        canvas.drawRect(0, 0, progress, getHeight(), paint);
    }
}
