package hombre.tech.zvet.adapters;

import android.app.Activity;

import unnamed.ResultTask;
import unnamed.TrackInfo;

/**
 * Task bound to one adapter row: its String result either drops that row or records a TrackInfo
 * for trackId and refreshes the row.
 */
final class TrackLoadTask extends ResultTask
{
    final TrackAdapter owner;

    final int position;

    final int trackId;

    TrackLoadTask(final TrackAdapter owner, final Activity activity, final int position, final int trackId) {
        super(activity);
        this.owner = owner;
        this.position = position;
        this.trackId = trackId;
    }

    @Override
    protected final void onResult(final String s) {
        super.onResult(s);
        // A null result throws inside this try and is ignored, leaving the adapter unchanged.
        try {
            // a result of "!" removes this track's entry, wherever it stands now
            if (s.equalsIgnoreCase("!")) {
                for (int i = 0; i < owner.tracks.size(); i++) {
                    if (Integer.parseInt(owner.tracks.get(i).id) == trackId) {
                        owner.tracks.remove(i);
                        owner.notifyItemRemoved(i);
                        break;
                    }
                }
            }
            else {
                owner.entries.add(new TrackInfo(trackId, s));
                owner.notifyItemChanged(position);
            }
        }
        catch (Exception ex) {}
    }

    @Override
    protected final void onPostExecute(final Object o) {
        // The background result must be a String; this cast runs outside onResult's try.
        onResult((String)o);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }
}
