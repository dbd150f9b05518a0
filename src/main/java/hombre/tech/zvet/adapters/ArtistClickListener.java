package hombre.tech.zvet.adapters;

import android.view.View;

import hombre.tech.zvet.AppState;
import hombre.tech.zvet.MainActivity;
import hombre.tech.zvet.R;
import hombre.tech.zvet.fragments.FragmentSearch;

import unnamed.Artist;

final class ArtistClickListener implements View.OnClickListener {
    final ArtistAdapter adapter;
    final Artist artist;

    ArtistClickListener(ArtistAdapter adapter, Artist artist) {
        this.adapter = adapter;
        this.artist = artist;
    }

    @Override
    public final void onClick(View v) {
        // artistUrl is set first and then passed on, so the shared key and the opened options
        // name the same artist.
        AppState.artistUrl = this.artist.url;
        // The fragment in R.id.content must be a FragmentSearch, or this cast fails.
        FragmentSearch searchFragment = (FragmentSearch) ((MainActivity) this.adapter.activity).getSupportFragmentManager().findFragmentById(R.id.content);
        searchFragment.showSearchOptions(1, AppState.artistUrl, this.artist.name);
    }
}
