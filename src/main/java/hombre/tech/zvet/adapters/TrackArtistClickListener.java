package hombre.tech.zvet.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import hombre.tech.zvet.AppState;
import hombre.tech.zvet.MainActivity;
import hombre.tech.zvet.R;
import hombre.tech.zvet.fragments.FragmentMain;
import hombre.tech.zvet.fragments.FragmentSearch;

import unnamed.Track;

final class TrackArtistClickListener implements View.OnClickListener {
    final TrackAdapter adapter;
    final Track track;

    TrackArtistClickListener(TrackAdapter adapter, Track track) {
        this.adapter = adapter;
        this.track = track;
    }

    @Override
    public final void onClick(View view) {
        ((FragmentMain) MainActivity.pagerAdapter.getItem(0)).currentIndex = 4;
        ((FragmentMain) MainActivity.pagerAdapter.getItem(0)).bottomNav.selectItem(4, false);
        AppState.artistUrl = this.track.artistUrl;
        // The search screen's saved scroll position is reset before it is built, so the artist's
        // list starts at the top.
        AppState.searchScrollPosition = -1;
        AppState.searchScrollOffset = 0;
        Fragment fragment = FragmentSearch.newInstance();
        Bundle args = new Bundle();
        // Arguments carry the artist name, the URL just stored in artistUrl, and page 1.
        args.putString("ARTIST", this.track.artist);
        args.putString("URL", AppState.artistUrl);
        args.putInt("PAGE", 1);
        fragment.setArguments(args);
        FragmentTransaction fragmentTransaction = ((MainActivity) this.adapter.activity).getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content, fragment);
        // The back stack entry "SEARCH" lets back return to the track list.
        fragmentTransaction.addToBackStack("SEARCH");
        fragmentTransaction.commit();
    }
}
