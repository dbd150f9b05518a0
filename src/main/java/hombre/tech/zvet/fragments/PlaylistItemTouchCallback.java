/*
 * Drives drag-to-reorder and swipe-to-remove for AppState.favouriteTracks. A swipe adjusts the
 * playing index and, when sync is possible, starts a remote delete. It then removes the track,
 * saves the favourites, notifies the adapter and updates the main fragment's favourites badge. A
 * drag moves a track within the same list.
 */
package hombre.tech.zvet.fragments;

import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import hombre.tech.zvet.AppState;
import hombre.tech.zvet.MainActivity;
import hombre.tech.zvet.Prefs;
import hombre.tech.zvet.zApplication;

import unnamed.Track;

final class PlaylistItemTouchCallback extends ItemTouchHelper.SimpleCallback
{
	final FragmentFavourites favourites;
	
	PlaylistItemTouchCallback(final FragmentFavourites favourites)
	{
		// drag up and down, swipe left and right
		super(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
		
		this.favourites = favourites;
	}
	
	@Override
	public final void onSwiped(final RecyclerView.ViewHolder viewHolder, final int direction)
	{
		// keep the current index in step when the playing favourites list loses this item or one
		// before it
		if((AppState.trackIndex >= viewHolder.getAdapterPosition()) && (AppState.currentListType == AppState.favouritesMode))
		{
			// Example: with trackIndex 3, swiping position 1 or 3 lowers it to 2, while swiping
			// position 5 leaves it at 3.
			--AppState.trackIndex;
		}
		if(zApplication.canSync())
		{
			// The request reads the track id here, before the removal below. When
			// zApplication.canSync() returns false, the track is removed only on the device.
			new PlaylistDeleteTask(this, this.favourites.getActivity(), this.favourites.getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { "GET", "delete", "-1", Prefs.getUsername(), Prefs.getPassword(), AppState.favouriteTracks.get(viewHolder.getAdapterPosition()).id });
		}
		// The list removal and the adapter call must use the same getAdapterPosition() value.
		AppState.favouriteTracks.remove(viewHolder.getAdapterPosition());
		zApplication.saveFavourites();
		AppState.favouriteAdapter.notifyItemRemoved(viewHolder.getAdapterPosition());
		((FragmentMain) MainActivity.pagerAdapter.getItem(0)).updateFavouriteBadge(AppState.favouriteTracks.size());
	}
	
	@Override
	public final boolean onMove(final RecyclerView recyclerView, final RecyclerView.ViewHolder srcHolder, final RecyclerView.ViewHolder trgHolder)
	{
		// Moves by remove-then-insert. For example, dragging position 0 to 2 on [A, B, C] gives
		// [B, C, A].
		final Track track = AppState.favouriteTracks.get(srcHolder.getAdapterPosition());
		AppState.favouriteTracks.remove(srcHolder.getAdapterPosition());
		AppState.favouriteTracks.add(trgHolder.getAdapterPosition(), track);
		AppState.favouriteAdapter.notifyItemMoved(srcHolder.getAdapterPosition(), trgHolder.getAdapterPosition());
		return true;
	}
}
