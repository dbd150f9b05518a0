/*
 * Callback that reports a new integer position.
 */
package hombre.tech.zvet.widgets;

public interface OnPositionChangeListener {
    void onPositionChanged(int newPosition);
}
