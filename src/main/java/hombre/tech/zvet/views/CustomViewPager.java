/*
 * Makes a ViewPager page vertically. Both touch handlers swap and rescale the event's x and y so
 * that a vertical drag reaches the superclass as a horizontal one, then swap them back for the
 * caller. TranslatePageTransformer draws the pages moving up and down. Paging can be switched off,
 * and a child chosen by id can keep touches that start at or above its top.
 */
package hombre.tech.zvet.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;

/**
 * ViewPager that pages vertically by swapping the X and Y of touch events
 */
public class CustomViewPager extends ViewPager {
    private int childId;
    private boolean pagingEnabled = true;

    public CustomViewPager(Context context) {
        super(context);
        init();
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Mutates the event in place and returns it. In a 200×400 view a touch at (20, 300) becomes
     * (300 / 400 × 200, 20 / 200 × 400) = (150, 40); a second call maps it back to (20, 300).
     */
    private MotionEvent flipXY(MotionEvent event) {
        float
        width = getWidth(),
        height = getHeight();
        event.setLocation(event.getY() / height * width, event.getX() / width * height);
        return event;
    }

    /**
     * Uses reflection to set two private ViewPager fields: the fling distance becomes 10 dp (30 px
     * at density 3), and the minimum fling velocity becomes -1, which is below any absolute
     * velocity. If either field can't be reached, the stack trace is printed and the defaults
     * stay.
     */
    private void init() {
        setPageTransformer(true, new TranslatePageTransformer());
        setOverScrollMode(OVER_SCROLL_NEVER);
        try {
            Field field = ViewPager.class.getDeclaredField("mFlingDistance");
            field.setAccessible(true);
            field.set(this, (int) (10 * getResources().getDisplayMetrics().density)); //10 dps
            field = ViewPager.class.getDeclaredField("mMinimumVelocity");
            field.setAccessible(true);
            field.set(this, -1);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return false;
    }

    /**
     * Horizontal paging is shown as vertical, so vertical queries get the superclass's horizontal
     * answer.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        return super.canScrollHorizontally(direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // A childId of 0, the default, skips this check.
        if (childId > 0) {
            View childToDrag = findViewById(childId);
            // With the child's top at 300, a touch at y 250 is left to the children, while one at
            // 350 goes on to the pager.
            if (childToDrag != null && (!(event.getY() > childToDrag.getY()) || childToDrag.getY() == 0))
                return false;

        }
        // With paging disabled, super is not called, the event is left as it came and is reported
        // as unhandled.
        boolean result = pagingEnabled && super.onInterceptTouchEvent(flipXY(event));
        // The event is flipped only when paging is enabled, so it is flipped back only then.
        if (pagingEnabled) flipXY(event);
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = pagingEnabled && super.onTouchEvent(flipXY(event));
        if (pagingEnabled) flipXY(event);
        return result;
    }

    public void setChildId(int childId) {
        this.childId = childId;
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }
}
