package hombre.tech.zvet.fragments;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import hombre.tech.zvet.AppState;
import unnamed.SearchTask;

final class SearchLoadTask extends SearchTask {
    final FragmentSearch search;

    SearchLoadTask(FragmentSearch fragmentSearch, Context c, Activity a) {
        super(c, a);
        search = fragmentSearch;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }


    /**
     * After the base handling, the artist list is hidden and the empty view shows only when
     * searchTracks has no items. Then the adapter is refreshed.
     */
    @Override
    protected void showResult(Integer count) {
        super.showResult(count);
        search.artistList.setVisibility(View.GONE);
        search.emptyView.setVisibility(
                AppState.searchTracks.size() == 0 ? View.VISIBLE : View.GONE);
        AppState.searchAdapter.notifyDataSetChanged();
    }
}
