package hombre.tech.zvet.adapters;

import android.support.v7.widget.fk;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import hombre.tech.zvet.R;

final class ArtistViewHolder extends fk {
    TextView titleView;
    ImageView posterView;

    ArtistViewHolder(View itemView) {
        super(itemView);
        // Views are looked up once per holder, so item_artist needs the ids title and poster.
        this.titleView = (TextView) this.a.findViewById(R.id.title);
        this.posterView = (ImageView) this.a.findViewById(R.id.poster);
    }
}
