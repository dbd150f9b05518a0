package unnamed;

import android.app.Activity;
import android.content.Context;

/**
 * RequestTask for the favourites upload started when a track is added.
 */
public class FavouritesSyncTask extends RequestTask {

    public FavouritesSyncTask(Context context, Activity activity) {
        super(context, activity);
    }
}
