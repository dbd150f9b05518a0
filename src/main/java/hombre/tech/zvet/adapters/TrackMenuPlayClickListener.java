/*
 * Plays a track from its row's menu. A click flips the menu with TrackAdapter.toggleMenu, then
 * passes the row holder to TrackAdapter.playTrackAt.
 */
package hombre.tech.zvet.adapters;

import android.view.View;

final class TrackMenuPlayClickListener implements View.OnClickListener {
    final TrackAdapter adapter;
    final TrackViewHolder holder;

    TrackMenuPlayClickListener(TrackAdapter adapter, TrackViewHolder trackViewHolder) {
        this.adapter = adapter;
        this.holder = trackViewHolder;
    }

    @Override
    public final void onClick(View view) {
        // Toggles the menu, then plays. playTrackAt reads getAdapterPosition() after the toggle.
        TrackAdapter.toggleMenu(this.adapter, this.holder);
        // Only the holder is kept, not a track, so the row decides what plays when the click
        // happens.
        TrackAdapter.playTrackAt(this.adapter, this.holder);
    }
}
