/*
 * Flips PlayPauseDrawable.reversed whenever its animation ends, including after a cancel, so the
 * next animator runs the other way.
 */
package hombre.tech.zvet.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class ToggleAnimationListener extends AnimatorListenerAdapter {
    final PlayPauseDrawable drawable;

    ToggleAnimationListener(PlayPauseDrawable what) {
        drawable = what;
    }

    public final void onAnimationEnd(Animator animation) {
        drawable.reversed = !drawable.reversed;
    }
}
