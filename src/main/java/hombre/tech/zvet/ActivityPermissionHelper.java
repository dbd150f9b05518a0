/*
 * Subclass of PermissionHelper that keeps a reference to the MainActivity it serves.
 */
package hombre.tech.zvet;

import unnamed.PermissionHelper;

final class ActivityPermissionHelper extends PermissionHelper {
    final MainActivity activity;

    ActivityPermissionHelper(MainActivity activity) {
        this.activity = activity;
    }
}
