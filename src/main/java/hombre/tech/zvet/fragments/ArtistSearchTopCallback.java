package hombre.tech.zvet.fragments;

import hombre.tech.zvet.AppState;
import unnamed.DialogCallback;
import unnamed.DialogBuilder;

final class ArtistSearchTopCallback implements DialogCallback {
    final FragmentSearch search;
    final DialogBuilder db;
    final int p;
    final String t;

    ArtistSearchTopCallback(FragmentSearch search, DialogBuilder db, int p, String t) {
        this.search = search;
        this.db = db;
        this.p = p;
        this.t = t;
    }

    @Override
    public void onClick() {
        // artistSort is set before runSearch runs, so the artist search reads the new value.
        AppState.artistSort = "";
        db.dismiss();
        FragmentSearch.runSearch(search, p, t, "artist");
    }
}
