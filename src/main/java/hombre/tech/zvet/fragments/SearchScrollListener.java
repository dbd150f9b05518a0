package hombre.tech.zvet.fragments;

import android.support.v7.widget.LinearLayoutManager;

import hombre.tech.zvet.AppState;
import hombre.tech.zvet.views.EndlessRecyclerScrollListener;

/**
 * Listener for the scroll movements in the search view
 */
final class SearchScrollListener extends EndlessRecyclerScrollListener {
    final FragmentSearch search;

    SearchScrollListener(FragmentSearch fragmentSearch, LinearLayoutManager lm) {
        super(lm);
        search = fragmentSearch;
    }

    /**
     * Requests page currentPage + 1. In artist mode with artistPageCount 3, currentPage 2 asks for
     * page 3 and currentPage 3 asks for nothing.
     */
    @Override
    public void onLoadMore(int currentPage) {
        // artist results load while pages remain, plain search results while more are available
        if (AppState.artistSearchMode && AppState.artistPageCount >= currentPage + 1) {
            FragmentSearch.runSearch(search, currentPage + 1, AppState.artistUrl,  "artist");
        } else if (!AppState.artistSearchMode && AppState.searchPageState != -1) {
            FragmentSearch.runSearch(search, currentPage + 1, AppState.searchQuery, "search");
        }

    }

    @Override
    public void onScrollDirectionChanged(boolean scrollUp) {

    }
}
