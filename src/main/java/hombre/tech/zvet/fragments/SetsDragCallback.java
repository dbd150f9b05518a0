package hombre.tech.zvet.fragments;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import hombre.tech.zvet.AppState;

import unnamed.Track;

final class SetsDragCallback extends ItemTouchHelper.SimpleCallback
{
	final FragmentSets sets;

	SetsDragCallback(FragmentSets paramSetsFragment)
	{
		super(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
		sets = paramSetsFragment;
	}

	@Override
	public final void onSwiped(RecyclerView.ViewHolder paramViewHolder, int direction)
	{
	}

	/**
	 * Moves the track in searchTracks by removing and reinserting it, then tells the adapter the
	 * same positions so list and display stay in step.
	 */
	@Override
	public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target)
	{
		Track track = AppState.searchTracks.get(viewHolder.getAdapterPosition());
		AppState.searchTracks.remove(viewHolder.getAdapterPosition());
		AppState.searchTracks.add(target.getAdapterPosition(), track);
		AppState.genreAdapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
		return true;
	}
}
