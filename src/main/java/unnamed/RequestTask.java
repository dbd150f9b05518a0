package unnamed;

import android.app.Activity;
import android.content.Context;

/**
 * SearchTask for the stream, download and favourite upload requests. Subclasses take the result in onResult, whose
 * base runs SearchTask.showResult.
 */
public class RequestTask extends SearchTask {

    public RequestTask(Context context, Activity activity) {
        super(context, activity);
    }

    @Override
    protected void onPostExecute(Integer result) {
        onResult(result);
    }

    protected void onResult(Integer result) {
        showResult(result);
    }
}
