package hombre.tech.zvet;

import android.app.Activity;
import android.content.Context;

import hombre.tech.zvet.audiostreamer.MediaMetaData;

import unnamed.RequestTask;

final class StreamLoadTask extends RequestTask {
    final MainActivity activity;
    final MediaMetaData metaData;
    final int listType;

    StreamLoadTask(MainActivity activity, Context context, Activity activity2, MediaMetaData metaData, int listType) {
        super(context, activity2);
        this.activity = activity;
        this.metaData = metaData;
        this.listType = listType;
    }

    @Override
    protected final void onResult(Integer num) {
        super.onResult(num);
        // Playback starts only when the result equals AppState.resultOk; any other result leaves
        // the track unstarted.
        if (num.intValue() == AppState.resultOk) {
            metaData.setMediaUrl(AppState.streamUrl);
            // The poster is set only if posterUrl is longer than 5 characters and the poster
            // preference (default on) is enabled.
            if (!(AppState.posterUrl == null || AppState.posterUrl.length() <= 5 || !Prefs.getBoolean(activity.getString(R.string.pref_poster), true))) {
                metaData.setMediaArt(AppState.posterUrl);
            }
            AppState.currentListType = listType;
            activity.mainFragment.playTrack(metaData);
        }
    }

    @Override
    protected final void onPostExecute(Integer result) {
        onResult(result);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }
}
