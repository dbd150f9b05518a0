package unnamed;

import android.app.Activity;
import android.content.Context;

/**
 * SearchTask under the name its list and account tasks extend; they override
 * onPostExecute(Integer) and call super, which runs SearchTask.showResult.
 */
public class ContextAsyncTask extends SearchTask {

    public ContextAsyncTask(Context context, Activity activity) {
        super(context, activity);
    }
}
