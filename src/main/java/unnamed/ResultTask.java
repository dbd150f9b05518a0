package unnamed;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Pair;

import hombre.tech.zvet.AppState;
import hombre.tech.zvet.Prefs;
import hombre.tech.zvet.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Per-row probe of a track list, run with {trackId, duration}. The result is the row label
 * ("320 kbps", the bitrate the track request reports), "!" when the track's media answers 423
 * (closed for the country) while pref_banned is on, or null when the probe fails.
 */
public class ResultTask extends AsyncTask<String, Void, Object> {
    final Activity activity;

    public ResultTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(String... params) {
        try {
            String baseURL = activity.getString(R.string.baseUrl);
            JSONObject track = new JSONArray(read(new URL(baseURL + "player/external/track/" + params[0]), true)).getJSONObject(0);
            if (Prefs.getBoolean(activity.getString(R.string.pref_banned), true)) {
                String cdnUrl = track.getString("cdnUrl");
                String songUrl = new JSONObject(read(new URL((baseURL + cdnUrl.replace("//", "/")).replace(".net//", ".net/")), false)).getString("url");
                if (SearchTask.getStatusCode(new URL(songUrl)) == 423) {
                    return "!";
                }
            }
            return track.getString("bitrate") + " kbps";
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        onResult((String) result);
    }

    /**
     * Result hook; subclasses apply the label to their row.
     */
    protected void onResult(String result) {
    }

    // GET with the same headers SearchTask sends for a track (the session cookies only on the track request)
    private static String read(URL url, boolean withCookies) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        if (withCookies) {
            StringBuilder cookies = new StringBuilder();
            // by index: a search task may add cookies meanwhile, which would fail an iterator; one
            // list throughout, as a page load puts a new one in its place
            java.util.List<Pair<String, String>> pairs = AppState.pairList;
            for (int i = 0; i < pairs.size(); i++) {
                Pair<String, String> pair = pairs.get(i);
                cookies.append(pair.first).append("=").append(pair.second).append(";");
            }
            connection.addRequestProperty("Cookie", cookies.toString());
        }
        connection.addRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/63.0.3239.84 Safari/537.36");
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            return sb.toString();
        } finally {
            connection.disconnect();
        }
    }
}
