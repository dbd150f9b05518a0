package hombre.tech.zvet.fragments;

import android.os.AsyncTask;
import android.support.v7.widget.fk;

import hombre.tech.zvet.AppState;
import hombre.tech.zvet.MainActivity;
import hombre.tech.zvet.Prefs;
import hombre.tech.zvet.zApplication;

import unnamed.SwipeTouchCallback;
import unnamed.Track;

final class PlaylistItemTouchCallback extends unnamed.SwipeTouchCallback
{
	final FragmentFavourites favourites;
	
	PlaylistItemTouchCallback(final FragmentFavourites favourites)
	{
		// swipe left and right
		super(12);
		
		this.favourites = favourites;
	}
	
	@Override
	public final void onSwiped(final fk viewHolder)
	{
		// keep the current index in step when the playing favourites list loses this item
		if((AppState.currentTrackIndex == viewHolder.e()) && (AppState.currentSource == AppState.favouritesSource))
		{
			--AppState.currentTrackIndex;
		}
		if(zApplication.canSync())
		{
			// The track id is read here, before the removal below shifts the list.
			new PlaylistDeleteTask(this, this.favourites.getActivity(), this.favourites.getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { "GET", "delete", "-1", Prefs.getUsername(), Prefs.getPassword(), AppState.genreTracks.get(viewHolder.e()).id });
		}
		// The list removal and the adapter call must use the same e() value.
		AppState.genreTracks.remove(viewHolder.e());
		AppState.historyAdapter.b(viewHolder.e());
		((FragmentMain) MainActivity.pagerAdapter.getItem(0)).updateFavouriteBadge(AppState.genreTracks.size());
	}
	
	@Override
	public final boolean onMove(final fk srcHolder, final fk trgHolder)
	{
		// The track is read before removal, because the target index applies to the shortened
		// list.
		final Track track = AppState.genreTracks.get(srcHolder.e());
		AppState.genreTracks.remove(srcHolder.e());
		// Example: [A,B,C] with src 0 and target 2 becomes [B,C,A].
		AppState.genreTracks.add(trgHolder.e(), track);
		AppState.historyAdapter.a(srcHolder.e(), trgHolder.e());
		return true;
	}
}
