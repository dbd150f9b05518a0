package unnamed;

/**
 * Run when the icon or a button of a DialogBuilder is pressed.
 */
public interface DialogCallback {
    void onClick();
}
