/*
 * Dialog callback whose click does nothing; it only holds the FragmentSearch it was given.
 */
package hombre.tech.zvet.fragments;

import unnamed.DialogCallback;

final class SearchEmptyCallback implements DialogCallback {
    final FragmentSearch search;

    SearchEmptyCallback(FragmentSearch fragmentSearch) {
        search = fragmentSearch;
    }

    @Override
    public void onClick() {
    }
}
