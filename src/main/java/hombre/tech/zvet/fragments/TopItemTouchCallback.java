package hombre.tech.zvet.fragments;

import android.support.v7.widget.fk;

import hombre.tech.zvet.AppState;

import unnamed.SwipeTouchCallback;
import unnamed.Track;

final class TopItemTouchCallback extends unnamed.SwipeTouchCallback
{
	final FragmentTop top;
	
	TopItemTouchCallback(final FragmentTop top)
	{
		// Passes 0 and leaves onSwiped empty; only moving rows has an effect.
		super(0);
		
		this.top = top;
	}
	
	@Override
	public final void onSwiped(final fk viewHolder)
	{
	}
	
	@Override
	public final boolean onMove(final fk srcHolder, final fk trgHolder)
	{
		// Read before removal, because the target index applies to the shortened list.
		final Track track = AppState.favouriteTracks.get(srcHolder.e());
		AppState.favouriteTracks.remove(srcHolder.e());
		// Example: [A,B,C] with src 0 and target 2 becomes [B,C,A].
		AppState.favouriteTracks.add(trgHolder.e(), track);
		AppState.favouriteAdapter.a(srcHolder.e(), trgHolder.e());
		return true;
	}
}
