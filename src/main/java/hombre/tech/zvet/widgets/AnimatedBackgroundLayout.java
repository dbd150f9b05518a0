/*
 * RelativeLayout whose background switches between enabledColor and a fixed disabledColor as it is
 * enabled or disabled, and which keeps asking for redraws while a view animation runs.
 */
package hombre.tech.zvet.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AnimatedBackgroundLayout extends RelativeLayout {
    int enabledColor;
    final int disabledColor = Color.parseColor("#E2E2E2");
    public boolean highlighted = false;
    /**
     * Set in onAnimationStart and cleared in onAnimationEnd; while it is set, each onDraw
     * schedules another frame.
     */
    boolean animating = false;

    public AnimatedBackgroundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();
        animating = false;
    }

    @Override
    protected void onAnimationStart() {
        super.onAnimationStart();
        animating = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animating)
            invalidate();
    }

    @Override
    public void setEnabled(boolean b) {
        super.setEnabled(b);
        setBackgroundColor(b ? enabledColor : disabledColor);
        invalidate();
    }
}
