/*
 * Detects quick taps on the ViewPager and jumps to the player page. ACTION_DOWN records the time,
 * and an ACTION_UP within 100 ms of it selects page 1. Every event is passed on, so normal swiping
 * still works.
 */
package hombre.tech.zvet;

import android.view.MotionEvent;
import android.view.View;

final class SwipeTouchListener implements View.OnTouchListener {
    private long downTime;
    private boolean swiping;
    final MainActivity activity;

    SwipeTouchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downTime = event.getEventTime();
            swiping = false;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            swiping = true;
        }
        // a short tap switches to the player page
        if (event.getAction() == MotionEvent.ACTION_UP && event.getEventTime() - downTime <= 100) {
            MainActivity.viewPager.setCurrentItem(1);
        }
        // Returning false lets the ViewPager handle the same events, including swipes.
        return false;
    }
}
