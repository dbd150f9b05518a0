/*
 * Row tap handler that opens or closes the row's menu through TrackAdapter.toggleMenu, which also
 * closes any other open menu.
 */
package hombre.tech.zvet.adapters;

import android.view.View;

final class TrackMenuToggleClickListener implements View.OnClickListener {
    final TrackAdapter adapter;
    final TrackViewHolder holder;

    TrackMenuToggleClickListener(TrackAdapter adapter, TrackViewHolder trackViewHolder) {
        this.adapter = adapter;
        this.holder = trackViewHolder;
    }

    @Override
    public final void onClick(View view) {
        TrackAdapter.toggleMenu(this.adapter, this.holder);
    }
}
