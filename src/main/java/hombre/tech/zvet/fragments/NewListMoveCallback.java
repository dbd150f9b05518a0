/*
 * Lets the user drag items of the new-tracks list up or down to reorder them; each move changes
 * AppState.newTracks and tells AppState.newAdapter the item moved, so the list and the screen stay
 * in the same order.
 */
package hombre.tech.zvet.fragments;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import hombre.tech.zvet.AppState;
import unnamed.Track;

/**
 * Reorders the list items when one is dragged to a new position.
 */
final class NewListMoveCallback extends ItemTouchHelper.SimpleCallback {
    final FragmentNew fragment;

    NewListMoveCallback(FragmentNew fragment) {
        // Drag flags allow only vertical moves, and the swipe flags are 0, so items cannot be
        // swiped away.
        super(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        this.fragment = fragment;
    }


    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int fromPosition = source.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        Track t = AppState.newTracks.get(fromPosition);
        // Remove then insert shifts the items in between. For example, [A,B,C,D,E] moving 1 to 3
        // becomes [A,C,D,E] and then [A,C,D,B,E].
        AppState.newTracks.remove(fromPosition);
        AppState.newTracks.add(toPosition, t);
        AppState.newAdapter.notifyItemMoved(fromPosition, toPosition);
        // Returning true tells ItemTouchHelper that the move was applied, so the drag keeps going
        // from the new position.
        return true;

    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }
}
