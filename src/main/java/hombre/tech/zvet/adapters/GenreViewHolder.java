package hombre.tech.zvet.adapters;

import android.support.v7.widget.fk;
import android.view.View;
import android.widget.TextView;

import hombre.tech.zvet.R;

final class GenreViewHolder extends fk {
    TextView titleView;

    GenreViewHolder(View itemView) {
        super(itemView);
        // item_ganre needs a TextView with id title.
        this.titleView = (TextView) this.a.findViewById(R.id.title);
    }
}
