/*
 * Callback for MainActivity's download-error dialog; its onClick body is empty, so clicking
 * triggers nothing further.
 */
package hombre.tech.zvet;

import unnamed.DialogCallback;

final class DownloadErrorDialogListener implements DialogCallback {
    final MainActivity activity;

    DownloadErrorDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick() {
    }
}
