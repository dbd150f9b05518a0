/*
 * Holds the title text view and the poster image view of one artist row, looked up once from the
 * inflated view so that each bind can reuse them.
 */
package hombre.tech.zvet.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import hombre.tech.zvet.R;

final class ArtistViewHolder extends RecyclerView.ViewHolder {
    TextView titleView;
    ImageView posterView;

    ArtistViewHolder(View itemView) {
        super(itemView);
        this.titleView = (TextView) this.itemView.findViewById(R.id.title);
        this.posterView = (ImageView) this.itemView.findViewById(R.id.poster);
    }
}
