/*
 * Starts a track's download from its list row. A click passes the track id and an "artist - title"
 * name to MainActivity.downloadTrack, then shows the row's cached icon.
 */
package hombre.tech.zvet.adapters;

import android.view.View;

import hombre.tech.zvet.MainActivity;

import unnamed.Track;

final class TrackDownloadClickListener implements View.OnClickListener {
    final TrackAdapter adapter;
    final Track track;
    final TrackViewHolder holder;

    TrackDownloadClickListener(TrackAdapter adapter, Track track, TrackViewHolder trackViewHolder) {
        this.adapter = adapter;
        this.track = track;
        this.holder = trackViewHolder;
    }

    @Override
    public final void onClick(View v) {
        ((MainActivity) this.adapter.activity).downloadTrack(this.track.id, this.track.artist + " - " + this.track.title);
        // The icon appears at once, without waiting for the download to finish.
        this.holder.cachedImage.setVisibility(View.VISIBLE);
    }
}
