/*
 * When a home list row is tapped, copies that playlist item's full address (base URL plus path)
 * and title into AppState. It then empties the poster and the track list and asks the home
 * fragment to open the sets view.
 */
package hombre.tech.zvet.fragments;

import android.view.View;
import android.widget.AdapterView;

import hombre.tech.zvet.AppState;
import hombre.tech.zvet.R;

final class HomeItemClickListener implements AdapterView.OnItemClickListener
{
    final FragmentHome home;

    HomeItemClickListener(final FragmentHome fragment)
    {
        super();

        this.home = fragment;
    }

    @Override
    public final void onItemClick(final AdapterView<?> adapterView, View view, int index, long id)
    {
        // The tapped index addresses AppState.playlistItems directly, so that list must line up
        // with the adapter's rows.
        AppState.setsUrl = this.home.getString(R.string.baseUrl) + AppState.playlistItems.get(index).path;
        AppState.setsTitle = AppState.playlistItems.get(index).title;
        AppState.setsPoster = "";
        AppState.setsTracks.clear();
        this.home.openSets();
    }
}
