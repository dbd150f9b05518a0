/*
 * Dialog callback whose click records "new" as the artist sort in AppState, dismisses the dialog
 * and then runs an artist search for the page and url it was built with.
 */
package hombre.tech.zvet.fragments;

import hombre.tech.zvet.AppState;
import unnamed.DialogCallback;
import unnamed.DialogBuilder;

final class ArtistSearchNewCallback implements DialogCallback {
    final FragmentSearch search;
    final DialogBuilder dialog;
    final int page;
    final String url;

    ArtistSearchNewCallback(FragmentSearch search, DialogBuilder dialog, int page, String url) {
        this.search = search;
        this.dialog = dialog;
        this.page = page;
        this.url = url;
    }

    @Override
    public void onClick() {
        // artistSort must be set before runSearch runs, so the artist search reads "new".
        AppState.artistSort = "new";
        dialog.dismiss();
        // The dialog is dismissed before the search starts here, the opposite order to the
        // alphabet callback.
        FragmentSearch.runSearch(search, page, url, "artist");
    }
}
