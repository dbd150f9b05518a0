package unnamed;

/**
 * Icon callback of a request's error dialog; pressing the icon does nothing more.
 */
final class ErrorDialogListener implements DialogCallback {
    final SearchTask task;

    ErrorDialogListener(SearchTask task) {
        this.task = task;
    }

    @Override
    public final void onClick() {
    }
}
