package hombre.tech.zvet.fragments;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import hombre.tech.zvet.AppState;

import unnamed.Track;

final class SetsDragCallback extends ItemTouchHelper.SimpleCallback
{
	final FragmentSets sets;

	SetsDragCallback(FragmentSets sets)
	{
		super(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
		this.sets = sets;
	}

	@Override
	public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction)
	{
	}

	/**
	 * Moves the track in setsTracks by removing and reinserting it, then tells the adapter the
	 * same positions so list and display stay in step.
	 */
	@Override
	public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target)
	{
		Track track = AppState.setsTracks.get(viewHolder.getAdapterPosition());
		AppState.setsTracks.remove(viewHolder.getAdapterPosition());
		AppState.setsTracks.add(target.getAdapterPosition(), track);
		AppState.setsAdapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
		return true;
	}
}
