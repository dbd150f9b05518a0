package unnamed;

/**
 * The search screen's name for a DialogCallback.
 */
public interface ActionCallback extends DialogCallback {
}
