package hombre.tech.zvet.fragments;

import hombre.tech.zvet.AppState;
import unnamed.DialogCallback;
import unnamed.DialogBuilder;

final class AlphabetSearchCallback implements DialogCallback {
    final FragmentSearch search;
    final int p;
    final String t;
    final DialogBuilder db;

    AlphabetSearchCallback(FragmentSearch search, int p, String t, DialogBuilder db) {
        this.search = search;
        this.p = p;
        this.t = t;
        this.db = db;
    }

    @Override
    public void onClick() {
        // artistSort is set first. Unlike the other artist callbacks, the search starts before the
        // dialog is dismissed.
        AppState.artistSort = "alphabet";
        FragmentSearch.runSearch(search, p, t, "artist");
        db.dismiss();
    }
}
