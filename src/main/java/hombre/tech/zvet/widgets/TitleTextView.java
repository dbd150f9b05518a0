/*
 * Clickable text view whose text is bold while it has focus or while a press stays inside its
 * bounds, and normal otherwise. onTouchEvent only changes the typeface and always passes the event
 * on to the superclass, which handles the click.
 */
package hombre.tech.zvet.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class TitleTextView extends AppCompatTextView {

    /**
     * The view's rectangle in its parent's coordinates, captured on each press.
     */
    Rect bounds;

    public TitleTextView(Context context) {
        super(context);
        init();
    }

    public TitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TitleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Additional init
     */
    private void init() {
        setClickable(true);
        bounds = new Rect();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // A focus change sets the face too, but a later touch event can override it.
        setTypeface(focused ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Typeface typeface;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_HOVER_ENTER:
                setTypeface(Typeface.DEFAULT_BOLD);
                getHitRect(bounds);
                break;
            case MotionEvent.ACTION_MOVE:
                // MOVE points are local, so they are shifted by getLeft and getTop to match
                // bounds. A view at left 50 and top 10, touched at (5, 5), tests (55, 15).
                typeface = bounds.contains(
                        getLeft() + (int) event.getX(),
                        getTop() + (int) event.getY()) ?
                        Typeface.DEFAULT_BOLD : Typeface.DEFAULT;
                setTypeface(typeface);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_HOVER_EXIT:
            case MotionEvent.ACTION_OUTSIDE:
                // Release, cancel, hover exit and outside touches all return to the normal face.
                setTypeface(Typeface.DEFAULT);
                break;
        }
        return super.onTouchEvent(event);
    }
}
