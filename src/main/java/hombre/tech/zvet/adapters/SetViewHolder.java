package hombre.tech.zvet.adapters;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds one set row's poster and title views; SetAdapter keeps it as the row view's tag.
 */
public final class SetViewHolder {
    public ImageView posterView;
    public TextView titleView;
    final SetAdapter adapter;

    public SetViewHolder(SetAdapter adapter) {
        this.adapter = adapter;
    }
}
