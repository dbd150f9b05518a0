/*
 * Lets the user drag search results up or down to reorder them; each move changes
 * AppState.searchTracks and notifies AppState.searchAdapter, so the shown order follows the list.
 */
package hombre.tech.zvet.fragments;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import hombre.tech.zvet.AppState;
import unnamed.Track;

/**
 * Reorders the list items when one is dragged to a new position.
 */
final class SearchListMoveCallback extends ItemTouchHelper.SimpleCallback {
    final FragmentSearch search;

    SearchListMoveCallback(FragmentSearch fragmentSearch) {
        // Only up and down drags are enabled, and the swipe flags are 0, so onSwiped has nothing
        // to handle.
        super(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        search = fragmentSearch;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int fromPosition = source.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        Track t = AppState.searchTracks.get(fromPosition);
        // The track is taken out at fromPosition and put back at toPosition. For example, moving
        // index 3 to 0 in [A,B,C,D] gives [D,A,B,C].
        AppState.searchTracks.remove(fromPosition);
        AppState.searchTracks.add(toPosition, t);
        AppState.searchAdapter.notifyItemMoved(fromPosition, toPosition);
        // True reports the move as done, so ItemTouchHelper keeps the drag going.
        return true;

    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
