/*
 * Runs a "download" request for one track. When the request finishes with AppState.resultOk, it
 * passes AppState.downloadUrl and the stored file name to MainActivity.downloadFile. Any other
 * result code skips the download.
 */
package hombre.tech.zvet;

import android.app.Activity;
import android.content.Context;

import unnamed.RequestTask;

final class DownloadTask extends RequestTask {
    final MainActivity activity;
    final String fileName;

    DownloadTask(MainActivity activity, Context context, Activity activity2, String fileName) {
        super(context, activity2);
        this.activity = activity;
        this.fileName = fileName;
    }

    @Override
    protected final void onResult(Integer num) {
        super.onResult(num);
        if (num.intValue() == AppState.resultOk) {
            // downloadUrl is cleared afterwards so a later call cannot reuse it.
            activity.downloadFile(AppState.downloadUrl, fileName);
            AppState.downloadUrl = "";
        }
    }

    @Override
    protected final void onPostExecute(Integer result) {
        // Sends the result through onResult, so the superclass handling runs before the download
        // check.
        onResult(result);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }
}
