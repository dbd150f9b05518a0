package hombre.tech.zvet.fragments;

import hombre.tech.zvet.AppState;
import unnamed.DialogCallback;
import unnamed.DialogBuilder;

final class ArtistSearchNewCallback implements DialogCallback {
    final FragmentSearch search;
    final DialogBuilder db;
    final int p;
    final String t;

    ArtistSearchNewCallback(FragmentSearch search, DialogBuilder db, int p, String t) {
        this.search = search;
        this.db = db;
        this.p = p;
        this.t = t;
    }

    @Override
    public void onClick() {
        // artistSort must be set before runSearch runs, so the artist search reads "new".
        AppState.artistSort = "new";
        db.dismiss();
        FragmentSearch.runSearch(search, p, t, "artist");
    }
}
