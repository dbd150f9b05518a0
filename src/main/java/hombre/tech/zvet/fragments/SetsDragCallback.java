package hombre.tech.zvet.fragments;

import android.support.v7.widget.fk;

import hombre.tech.zvet.AppState;

import unnamed.ItemMoveCallback;
import unnamed.Track;

final class SetsDragCallback extends ItemMoveCallback
{
	final FragmentSets sets;

	SetsDragCallback(FragmentSets paramSetsFragment)
	{
		super(0);
		sets = paramSetsFragment;
	}

	@Override
	public final void onItemSwiped(fk paramViewHolder)
	{
	}

	/**
	 * Moves the track in searchTracks by removing and reinserting it, then tells the adapter the
	 * same positions so list and display stay in step.
	 */
	@Override
	public final boolean onItemMoved(fk viewHolder, fk target)
	{
		Track track = AppState.searchTracks.get(viewHolder.e());
		AppState.searchTracks.remove(viewHolder.e());
		AppState.searchTracks.add(target.e(), track);
		AppState.genreAdapter.a(viewHolder.e(), target.e());
		return true;
	}
}
