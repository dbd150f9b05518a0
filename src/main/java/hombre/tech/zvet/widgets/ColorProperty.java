/*
 * Animation property over PlayPauseView's color: reads currentColor and writes through setColor.
 */
package hombre.tech.zvet.widgets;

import android.util.Property;

final class ColorProperty extends Property {
    ColorProperty(Class type, String name) {
        super(type, name);
    }

    @Override
    public final Object get(Object object) {
        return ((PlayPauseView) object).currentColor;
    }

    /**
     * setColor also overwrites playColor and pauseColor.
     */
    @Override
    public final void set(Object object, Object value) {
        ((PlayPauseView) object).setColor((Integer) value);
    }
}
