/*
 * Lets the Top list be reordered by dragging up or down. The zero swipe flags turn swiping off,
 * which is why onSwiped is empty.
 */
package hombre.tech.zvet.fragments;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import hombre.tech.zvet.AppState;

import unnamed.Track;

final class TopItemTouchCallback extends ItemTouchHelper.SimpleCallback
{
	final FragmentTop top;
	
	TopItemTouchCallback(final FragmentTop top)
	{
		super(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
		
		this.top = top;
	}
	
	@Override
	public final void onSwiped(final RecyclerView.ViewHolder viewHolder, final int direction)
	{
	}
	
	@Override
	public final boolean onMove(final RecyclerView recyclerView, final RecyclerView.ViewHolder srcHolder, final RecyclerView.ViewHolder trgHolder)
	{
		// Reorders AppState.topTracks by removing the source track and inserting it at the target
		// position. For example, moving position 2 to 0 on [A, B, C] gives [C, A, B].
		final Track track = AppState.topTracks.get(srcHolder.getAdapterPosition());
		AppState.topTracks.remove(srcHolder.getAdapterPosition());
		AppState.topTracks.add(trgHolder.getAdapterPosition(), track);
		AppState.topAdapter.notifyItemMoved(srcHolder.getAdapterPosition(), trgHolder.getAdapterPosition());
		return true;
	}
}
