package hombre.tech.zvet.fragments;

import android.support.v7.widget.fk;

import hombre.tech.zvet.AppState;
import unnamed.ItemMoveCallback;
import unnamed.Track;

/**
 * Reorders the list items when one is dragged to a new position.
 */
final class SearchListMoveCallback extends ItemMoveCallback {
    final FragmentSearch search;

    SearchListMoveCallback(FragmentSearch fragmentSearch) {
        super(0);
        search = fragmentSearch;
    }

    @Override
    public boolean onItemMoved(fk source, fk target) {
        int fromPosition = source.e();
        int toPosition = target.e();
        // Take the track before removing it, then insert it at toPosition. Items between the two
        // positions shift by one, as notifyItemMoved expects.
        Track t = AppState.historyTracks.get(fromPosition);
        AppState.historyTracks.remove(fromPosition);
        AppState.historyTracks.add(toPosition, t);
        AppState.searchAdapter.notifyItemMoved(fromPosition, toPosition);
        return true;

    }

    @Override
    public void onItemSwiped(fk viewHolder) {
    }
}
