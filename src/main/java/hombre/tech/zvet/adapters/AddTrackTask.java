package hombre.tech.zvet.adapters;

import android.app.Activity;
import android.content.Context;

import unnamed.RequestTask;

/**
 * Sync task started when a favourite is added. Results end in RequestTask.onResult.
 */
final class AddTrackTask extends RequestTask {
    final TrackFavoriteClickListener listener;

    AddTrackTask(TrackFavoriteClickListener listener, Context context, Activity activity) {
        super(context, activity);
        this.listener = listener;
    }

    @Override
    protected final void onResult(Integer integer) {
        super.onResult(integer);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected final void onPostExecute(Integer obj) {
        // The result goes straight to super.onResult, as the override above also does.
        super.onResult(obj);
    }
}
