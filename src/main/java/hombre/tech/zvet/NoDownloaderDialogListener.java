/*
 * Callback for MainActivity's no-downloader dialog; its onClick body is empty, so clicking
 * triggers nothing further.
 */
package hombre.tech.zvet;

import unnamed.DialogCallback;

final class NoDownloaderDialogListener implements DialogCallback {
    final MainActivity activity;

    NoDownloaderDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick() {
    }
}
