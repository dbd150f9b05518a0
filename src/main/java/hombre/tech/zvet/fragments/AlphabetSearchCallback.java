package hombre.tech.zvet.fragments;

import hombre.tech.zvet.AppState;
import unnamed.DialogCallback;
import unnamed.DialogBuilder;

final class AlphabetSearchCallback implements DialogCallback {
    final FragmentSearch search;
    final int page;
    final String url;
    final DialogBuilder dialog;

    AlphabetSearchCallback(FragmentSearch search, int page, String url, DialogBuilder dialog) {
        this.search = search;
        this.page = page;
        this.url = url;
        this.dialog = dialog;
    }

    @Override
    public void onClick() {
        // artistSort is set first. Unlike the other artist callbacks, the search starts before the
        // dialog is dismissed.
        AppState.artistSort = "alphabet";
        FragmentSearch.runSearch(search, page, url, "artist");
        dialog.dismiss();
    }
}
