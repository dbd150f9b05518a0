/*
 * A dialog choice that sets AppState.artistSort to "" and reruns the artist search. On click it
 * closes the dialog, then searches the stored page and url.
 */
package hombre.tech.zvet.fragments;

import hombre.tech.zvet.AppState;
import unnamed.DialogCallback;
import unnamed.DialogBuilder;

final class ArtistSearchTopCallback implements DialogCallback {
    final FragmentSearch search;
    final DialogBuilder dialog;
    /**
     * The page and url are fixed when the callback is built and are passed to the search
     * unchanged.
     */
    final int page;
    final String url;

    ArtistSearchTopCallback(FragmentSearch search, DialogBuilder dialog, int page, String url) {
        this.search = search;
        this.dialog = dialog;
        this.page = page;
        this.url = url;
    }

    @Override
    public void onClick() {
        // artistSort is set before runSearch runs, so the artist search reads the new value.
        AppState.artistSort = "";
        // The dialog closes before the search starts.
        dialog.dismiss();
        FragmentSearch.runSearch(search, page, url, "artist");
    }
}
