package com.mxn.soul.flowingdrawer_core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Stand-in for FlowingDrawer from com.mxn.soul:flowingdrawer-core (not served here): a plain side
 * drawer without the flowing animation. As in the library's layouts, child 0 is the content and
 * child 1 the menu, which slides in from the left edge over the content. With TOUCH_MODE_BEZEL a
 * swipe starting at the left edge opens it; a tap beside the open menu or closeMenu() closes it.
 */
public class FlowingDrawer extends FrameLayout {
    public static final int STATE_CLOSED = 0;
    public static final int STATE_OPEN = 8;
    public static final int TOUCH_MODE_BEZEL = 1;

    /** Gets the new state once the menu has finished opening (STATE_OPEN) or closing (STATE_CLOSED). */
    public interface OnDrawerStateChangeListener {
        void onDrawerStateChange(int oldState, int newState);
    }

    private static final int ANIMATION_MS = 250;

    private final int bezelSize;
    private final int touchSlop;
    private int touchMode;
    private int state = STATE_CLOSED;
    private OnDrawerStateChangeListener listener;
    private boolean tracking;
    private boolean dragging;
    private boolean animating;
    private float downX;
    private float downY;

    public FlowingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        bezelSize = (int) (24 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setTouchMode(int mode) {
        touchMode = mode;
    }

    public void setOnDrawerStateChangeListener(OnDrawerStateChangeListener listener) {
        this.listener = listener;
    }

    public void closeMenu() {
        slideMenu(false);
    }

    private View menu() {
        return getChildAt(1);
    }

    private void slideMenu(final boolean open) {
        animating = true;
        menu().animate().translationX(open ? 0 : -menu().getWidth()).setDuration(ANIMATION_MS).withEndAction(() -> {
            animating = false;
            setState(open ? STATE_OPEN : STATE_CLOSED);
        });
    }

    private void setState(int newState) {
        if (newState == state) {
            return;
        }
        int oldState = state;
        state = newState;
        if (listener != null) {
            listener.onDrawerStateChange(oldState, newState);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Touches on the menu's empty parts must not fall through to the content below it.
        menu().setClickable(true);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!dragging && !animating) {
            menu().setTranslationX(state == STATE_OPEN ? 0 : -menu().getWidth());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return handleTouch(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return handleTouch(ev) || tracking;
    }

    // Returns true once the drawer takes the gesture over from its children.
    private boolean handleTouch(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                // Open: a touch beside the menu closes it. Closed: a swipe may start at the edge.
                tracking = state == STATE_OPEN ? downX > menu().getRight() + menu().getTranslationX()
                        : touchMode == TOUCH_MODE_BEZEL && downX <= bezelSize && !animating;
                return state == STATE_OPEN && tracking;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (tracking && state != STATE_OPEN && !dragging
                        && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    menu().setTranslationX(Math.min(0, dx - menu().getWidth()));
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean handled = dragging;
                if (dragging) {
                    // Released past half its width the menu opens, otherwise it slides back.
                    slideMenu(menu().getTranslationX() > -menu().getWidth() / 2f);
                } else if (tracking && state == STATE_OPEN) {
                    closeMenu();
                }
                tracking = false;
                dragging = false;
                return handled;
            default:
                return dragging;
        }
    }
}
