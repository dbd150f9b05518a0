package unnamed;

import hombre.tech.zvet.AppState;
import hombre.tech.zvet.MainActivity;
import hombre.tech.zvet.Prefs;
import hombre.tech.zvet.fragments.FragmentMain;
import hombre.tech.zvet.zApplication;

/**
 * Accepts the sync offer made after sign-in: fetches the server's favourites ("get" adds those
 * not held yet to favouriteTracks), saves the merged list and updates the favourites badge, then
 * sends the whole list back ("put" with "all").
 */
final class SyncConfirmListener implements DialogCallback {
    final SearchTask task;
    final DialogBuilder dialog;

    SyncConfirmListener(SearchTask task, DialogBuilder dialog) {
        this.task = task;
        this.dialog = dialog;
    }

    @Override
    public final void onClick() {
        dialog.dismiss();
        new SearchTask(task.context, task.activity) {
            @Override
            protected void showResult(Integer result) {
                super.showResult(result);
                if (result == AppState.resultOk) {
                    zApplication.saveFavourites();
                    ((FragmentMain) MainActivity.pagerAdapter.getItem(0)).updateFavouriteBadge(AppState.favouriteTracks.size());
                    new SearchTask(context, activity).execute("GET", "put", "-1", Prefs.getUsername(), Prefs.getPassword(), "all");
                }
            }
        }.execute("GET", "get", "-1", Prefs.getUsername(), Prefs.getPassword());
    }
}
