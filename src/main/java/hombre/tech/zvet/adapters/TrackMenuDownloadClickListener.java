/*
 * Handles the download button in a track row's menu. It toggles the menu, asks MainActivity to
 * download the track under the name artist - title, and shows the cached marker right away.
 */
package hombre.tech.zvet.adapters;

import android.view.View;

import hombre.tech.zvet.MainActivity;

import unnamed.Track;

final class TrackMenuDownloadClickListener implements View.OnClickListener {
    final TrackAdapter adapter;
    final TrackViewHolder holder;
    final Track track;

    TrackMenuDownloadClickListener(TrackAdapter adapter, TrackViewHolder trackViewHolder, Track track) {
        this.adapter = adapter;
        this.holder = trackViewHolder;
        this.track = track;
    }

    @Override
    public final void onClick(View view) {
        TrackAdapter.toggleMenu(this.adapter, this.holder);
        ((MainActivity) this.adapter.activity).downloadTrack(this.track.id, this.track.artist + " - " + this.track.title);
        this.holder.cachedImage.setVisibility(View.VISIBLE);
    }
}
