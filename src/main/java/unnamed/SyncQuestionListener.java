package unnamed;

/**
 * Icon callback of the "sync favourites?" question; pressing the icon does nothing more.
 */
final class SyncQuestionListener implements DialogCallback {
    final SearchTask task;

    SyncQuestionListener(SearchTask task) {
        this.task = task;
    }

    @Override
    public final void onClick() {
    }
}
