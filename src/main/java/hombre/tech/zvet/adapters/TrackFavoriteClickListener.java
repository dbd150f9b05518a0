/*
 * Adds the tapped row's track to the favourites unless it is already one. A duplicate shows a
 * short snackbar and stops. Otherwise the row menu is toggled, the track is appended to
 * AppState.favouriteTracks, the favourites are saved, and the main fragment's badge is set to the
 * new count.
 */
package hombre.tech.zvet.adapters;

import android.os.AsyncTask;
import android.support.design.widget.Snackbar;
import android.view.View;

import hombre.tech.zvet.AppState;
import hombre.tech.zvet.MainActivity;
import hombre.tech.zvet.Prefs;
import hombre.tech.zvet.R;
import hombre.tech.zvet.fragments.FragmentMain;
import hombre.tech.zvet.zApplication;

final class TrackFavoriteClickListener implements View.OnClickListener {
    final TrackAdapter adapter;
    final TrackViewHolder holder;

    TrackFavoriteClickListener(TrackAdapter adapter, TrackViewHolder trackViewHolder) {
        this.adapter = adapter;
        this.holder = trackViewHolder;
    }

    @Override
    public final void onClick(View view) {
        if (zApplication.isFavourite(this.adapter.tracks.get(this.holder.getAdapterPosition()).id)) {
            Snackbar.make(view, R.string.alreadyadded, Snackbar.LENGTH_SHORT).show();
            return;
        }
        TrackAdapter.toggleMenu(this.adapter, this.holder);
        AppState.favouriteTracks.add(this.adapter.tracks.get(this.holder.getAdapterPosition()));
        zApplication.saveFavourites();
        ((FragmentMain) MainActivity.pagerAdapter.getItem(0)).updateFavouriteBadge(AppState.favouriteTracks.size());
        if (zApplication.canSync()) {
            // When sync is allowed, an AddTrackTask starts whose last argument is the new track's
            // index; for example, it is 4 after a fifth favourite is added.
            new AddTrackTask(this, this.adapter.activity, this.adapter.activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"GET", "put", "-1", Prefs.getUsername(), Prefs.getPassword(), String.valueOf(AppState.favouriteTracks.size() - 1)});
        }
    }
}
