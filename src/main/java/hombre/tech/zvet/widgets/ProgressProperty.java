/*
 * Animation property over PlayPauseDrawable.progress. Each set stores the value and calls
 * invalidateSelf, so the icon redraws on every frame.
 */
package hombre.tech.zvet.widgets;

import android.util.Property;

final class ProgressProperty extends Property {
    ProgressProperty(Class type, String name) {
        super(type, name);
    }

    public final Object get(Object object) {
        return ((PlayPauseDrawable) object).progress;
    }

    public final void set(Object object, Object value) {
        PlayPauseDrawable drawable = (PlayPauseDrawable) object;
        drawable.progress = (Float) value;
        drawable.invalidateSelf();
    }
}
