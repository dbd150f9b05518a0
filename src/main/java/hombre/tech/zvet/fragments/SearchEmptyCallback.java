package hombre.tech.zvet.fragments;

import unnamed.ActionCallback;

/**
 * Runs no action when called; the fragment reference is only held.
 */
final class SearchEmptyCallback implements ActionCallback {
    final FragmentSearch search;

    SearchEmptyCallback(FragmentSearch fragmentSearch) {
        search = fragmentSearch;
    }

    @Override
    public void onClick() {
    }
}
