/*
 * Dialog callback with an empty click handler; it only keeps a reference to its FragmentSearch.
 */
package hombre.tech.zvet.fragments;

import unnamed.DialogCallback;

final class SearchNoopCallback implements DialogCallback {
    final FragmentSearch search;

    SearchNoopCallback(FragmentSearch fragmentSearch) {
        search = fragmentSearch;
    }

    @Override
    public void onClick() {
    }
}
