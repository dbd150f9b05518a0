/*
 * Opens the sets screen for a tapped genre. It first fills the AppState fields the sets screen
 * reads: URL, title, a "none" poster and an emptied track list. It then moves the main fragment's
 * bottom navigation to item 0 and closes the drawer. Last, it replaces the content area with a new
 * FragmentSets that is put on the back stack under SETS.
 */
package hombre.tech.zvet.adapters;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import hombre.tech.zvet.AppState;
import hombre.tech.zvet.MainActivity;
import hombre.tech.zvet.R;
import hombre.tech.zvet.fragments.FragmentMain;
import hombre.tech.zvet.fragments.FragmentSets;

final class GenreClickListener implements View.OnClickListener {
    final GenreAdapter adapter;
    final GenreViewHolder holder;

    GenreClickListener(GenreAdapter adapter, GenreViewHolder genreViewHolder) {
        this.adapter = adapter;
        this.holder = genreViewHolder;
    }

    @Override
    public final void onClick(View v) {
        // The URL is baseUrl, then genres/, then the key at the row's current position; for
        // example, position 2 uses genreKeys[2], and the title uses genreNames[2].
        AppState.setsUrl = this.adapter.activity.getString(R.string.baseUrl) + "genres/" + AppState.genreKeys[this.holder.getAdapterPosition()];
        AppState.setsTitle = AppState.genreNames[this.holder.getAdapterPosition()];
        AppState.setsPoster = "none";
        AppState.setsTracks.clear();
        ((FragmentMain) MainActivity.pagerAdapter.getItem(0)).bottomNav.selectItem(0, true);
        // Back on the genre's list returns to Home (MainActivity.onBackPressed), as for a set.
        AppState.showHomeOnBack = true;
        FragmentMain mainFragment = (FragmentMain) MainActivity.pagerAdapter.getItem(0);
        ((MainActivity) mainFragment.getActivity()).drawer.closeMenu();
        FragmentSets fragment = FragmentSets.newInstance();
        FragmentTransaction ft = mainFragment.getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content, fragment);
        ft.addToBackStack("SETS");
        ft.commit();
    }
}
