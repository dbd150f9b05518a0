package unnamed;

/**
 * Declines the sync offer: only closes the question.
 */
final class SyncCancelListener implements DialogCallback {
    final SearchTask task;
    final DialogBuilder dialog;

    SyncCancelListener(SearchTask task, DialogBuilder dialog) {
        this.task = task;
        this.dialog = dialog;
    }

    @Override
    public final void onClick() {
        dialog.dismiss();
    }
}
