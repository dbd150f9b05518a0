package hombre.tech.zvet;

import android.app.Activity;
import android.content.Context;

import unnamed.RequestTask;

final class DownloadTask extends RequestTask {
    final MainActivity activity;
    final String url;

    DownloadTask(MainActivity activity, Context context, Activity activity2, String url) {
        super(context, activity2);
        this.activity = activity;
        this.url = url;
    }

    @Override
    protected final void onResult(Integer num) {
        super.onResult(num);
        if (num.intValue() == AppState.resultOk) {
            // downloadUrl carries the URL and url carries the file name, matching
            // downloadFile(url, name). It is cleared afterwards so a later call cannot reuse it.
            activity.downloadFile(AppState.downloadUrl, url);
            AppState.downloadUrl = "";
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
