/*
 * Sets up the app's shared state when the process starts and then serves the rest of the app
 * through static helpers. onCreate stores the application context, reads preferences, creates the
 * shared lists in AppState, registers a connectivity receiver, loads saved favourites, prepares
 * the audio player and its notification intent, and configures the image loader. The helpers look
 * up track lists by id, format durations and file sizes, read version info, check favourites,
 * decide whether login or sync may run, and write favourites back to disk. Helpers that use
 * getAppContext need onCreate to have run first, because appContext is null until then.
 */
package hombre.tech.zvet;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.StrictMode;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import hombre.tech.zvet.audiostreamer.AudioPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ConnectivityReceiver;
import unnamed.HintOverlay;
import unnamed.Track;

public class zApplication extends Application {

    /**
     * Assigned once in onCreate. Every static helper that touches files, resources, preferences or
     * the package manager reads the context from here.
     */
    private static Context appContext;

    public static AudioPlayer streamer;
    /**
     * displayOptions shows ic_album while loading, for an empty URI and on failure, while
     * thumbnailOptions shows nothing in those cases. Both cache in memory and on disk and decode
     * to RGB_565, which takes 2 bytes per pixel where ARGB_8888 takes 4.
     */
    public static com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions, thumbnailOptions;
    private static ConnectivityReceiver connectivityReceiver;

    /**
     * A uniform pick from min..max, both ends included. Requires max >= min, or nextInt throws
     * IllegalArgumentException. Example: (0, 2) gives 0, 1 or 2.
     */
    public static int randomBetween(int min, int max) {
        // The +1 is needed because nextInt's bound is exclusive; without it max could never be
        // returned.
        return new Random().nextInt(max - min + 1) + min;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Requires a drawable with positive intrinsic width and height, since createBitmap rejects
     * sizes below 1. SRC_IN keeps the drawable's alpha shape and replaces its colours with the
     * theme colour.
     */
    public static Drawable tintDrawable(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The filter is set on the caller's drawable itself, so that drawable stays tinted after
        // this returns.
        drawable.setColorFilter(Prefs.getThemeColor(false), PorterDuff.Mode.SRC_IN);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return new BitmapDrawable(getAppContext().getResources(), bitmap);
    }

    /**
     * Returns the shared AppState list itself, so changes made by the caller show everywhere. Ids
     * 5, 0 and any other unmapped value return null. Example: currentListType 3 gives
     * favouriteTracks.
     */
    public static ArrayList<Track> getTrackList(int source) {
        switch (source){
            case 1:
                return AppState.newTracks;
            case 2:
                return AppState.topTracks;
            case 3:
                return AppState.favouriteTracks;
            case 4:
                return AppState.searchTracks;
            case 6:
                return AppState.setsTracks;
            default:
                return null;
        }
    }

    /**
     * Appends to favouriteTracks without clearing it, so it must run once and after the list is
     * created. A missing file or bad JSON is swallowed, and tracks parsed before the failure stay
     * in the list.
     */
    private static void loadFavourites(){
        try {
            File file = new File(getAppContext().getExternalFilesDir(null), "favourites.zvet");
            // Closing fis closes the file that both readers wrap. Lines are joined without
            // separators, which JSON allows because any line breaks in the file can only be
            // whitespace between tokens.
            FileInputStream fis = new FileInputStream(file);
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader bufferedReader = new BufferedReader(isr);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }

            fis.close();
            // An empty file gives an empty string, which JSONArray rejects with a JSONException,
            // so the list stays as it was.
            JSONArray jsonarray = new JSONArray(sb.toString());
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject jsonobject = jsonarray.getJSONObject(i);
                // getString throws on a missing key, which stops the loop at that entry. The file
                // is written by saveFavourites through Gson, so it loads back only when these
                // eight keys appear in that output.
                AppState.favouriteTracks.add(new Track(jsonobject.getString("duration"),
                    jsonobject.getString("key"),
                    jsonobject.getString("id"),
                    jsonobject.getString("url"),
                    jsonobject.getString("artist"),
                    jsonobject.getString("artistUrl"),
                    jsonobject.getString("title"),
                    jsonobject.getString("titleUrl")));
            }
        } catch (IOException | JSONException ignored) {}
    }

    public static void showHint(Context context, View view, String text) {
        // pref_hint_showed is one flag shared by every call, so once any hint has been shown,
        // later calls show nothing, whatever the view or text.
        if (!Prefs.getBoolean(context.getString(R.string.pref_hint_showed), false)) {
            new HintOverlay(view)
                    .setText(text)
                    .dismissOnTouch()
                    .setBackgroundColor(Prefs.getThemeColor(false))
                    .setTextColor(ContextCompat.getColor(context, R.color.white))
                    .show();
            // The flag is stored as soon as the overlay is shown, not when it is dismissed.
            Prefs.setBoolean(context.getString(R.string.pref_hint_showed), true);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        Prefs.initialize();
        // When the preference has never been stored, the bottom bar counts as shown.
        AppState.bottomBarShown = Prefs.getBoolean(getString(R.string.pref_bottom), true);
        // The lists are created before loadFavourites, which adds to favouriteTracks.
        AppState.playlistItems = new ArrayList<>();
        AppState.setsTracks = new ArrayList<>();
        AppState.topTracks = new ArrayList<>();
        AppState.newTracks = new ArrayList<>();
        AppState.favouriteTracks = new ArrayList<>();
        AppState.searchTracks = new ArrayList<>();
        AppState.downloadQueue = new ArrayList<>();
        AppState.artists = new ArrayList<>();
        AppState.genreNames = getResources().getStringArray(R.array.ganres);
        AppState.genreKeys = getResources().getStringArray(R.array.ganresKey);

        // permitAll removes StrictMode checks on the main thread, so disk or network work done
        // there is not flagged.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());

        // register receiver
        connectivityReceiver = new ConnectivityReceiver();
        connectivityReceiver.readState(this);
        registerReceiver(connectivityReceiver, ConnectivityReceiver.intentFilter());

        // Must come after appContext is set and favouriteTracks is created, since loadFavourites
        // needs both.
        loadFavourites();

        // init player and notification
        streamer = AudioPlayer.getInstance(getAppContext());
        streamer.initNotification();
        Intent intent = new Intent(getAppContext(), MainActivity.class);
        intent.setAction("start_player");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The notification opens MainActivity with action start_player. NEW_TASK is needed to
        // start an activity from a non-activity context, and SINGLE_TOP reuses an instance already
        // on top instead of stacking a new one. FLAG_UPDATE_CURRENT makes an existing matching
        // PendingIntent take this intent's extras.
        streamer.contentIntent = PendingIntent.getActivity(appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // init Universal Image Loader
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(appContext)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build());

        // config image loader
        displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_album)
                .showImageForEmptyUri(R.drawable.ic_album)
                .showImageOnFail(R.drawable.ic_album)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // Unlike displayOptions, this sets no placeholder, so the target view keeps whatever it
        // showed while loading or after a failure.
        thumbnailOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Returns the singleton configured in onCreate: worker threads below normal priority, a 50 MB
     * disk cache with MD5 file names, and a LIFO queue so the most recent request loads first.
     */
    public static com.nostra13.universalimageloader.core.ImageLoader getImageLoader() {
        return com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    }

    public static int getTextSizePx() {
        // 14 dp in pixels using the system display density, truncated. Example: density 2.0 gives
        // 28, density 1.5 gives 21.
        return (int) (14 * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * duration is in seconds, and 0 gives an empty string. Example: 3725 gives 5 seconds and 62
     * minutes, which is 60 or more, so 1 hour 2 minutes, "01:02:05". 125 gives "02:05".
     */
    public static String formatDuration(int duration) {
        if (duration == 0) return "";
        final int seconds = duration % 60;
        final int minutes = duration / 60;
        if (minutes >= 60) {
            final int hours = minutes / 60;
            final int mins = minutes % 60;
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, mins, seconds);
        } else
            return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }

    /**
     * The installed versionCode, or 0 when the package lookup fails.
     */
    public static int getVersionCode() {
        try {
            return getAppContext().getPackageManager().getPackageInfo(getAppContext().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String formatFileSize(int size) {
        // Zero or negative sizes give "?". Adding 512 before dividing rounds to the nearest unit:
        // 1500 gives 2012 / 1024 = 1 kB, and 1536 gives 2 kB.
        if(size < 1024) {
            if(size > 0) {
                return size + " B";
            }
            else {
                return "?";
            }
        }
        else if(size < 1024*1024){
            return (size + 512) / 1024 + " kB";
        }
        // Whole kB are taken first, then rounded to MB. Example: 3000000 / 1024 = 2929, plus 512
        // is 3441, / 1024 gives "3 MB".
        return (size / 1024 + 512) / 1024 + " MB";
    }

    /**
     * The installed versionName, or "0" when the package lookup fails.
     */
    public static String getVersionName() {
        try {
            return getAppContext().getPackageManager().getPackageInfo(getAppContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "0";
    }

    /**
     * Searches favouriteTracks, the list kept in favourites.zvet. Ids compare without regard to case.
     */
    public static boolean isFavourite(String id) {
        // A linear scan of the list. A null argument never matches, because equalsIgnoreCase
        // returns false for null.
        for (int i = 0; i < AppState.favouriteTracks.size(); i++) {
            if (AppState.favouriteTracks.get(i).id.equalsIgnoreCase(id))
                return true;
        }
        return false;
    }

    /**
     * loggedIn is checked first, so no preference is read when it is false. Username and password
     * each need at least 4 characters here, while canLogin requires at least 6 for the password.
     */
    public static boolean canSync() {
        return AppState.loggedIn
            && Prefs.getString(getAppContext().getString(R.string.pref_username)).length() >= 4
            && Prefs.getString(getAppContext().getString(R.string.pref_password)).length() >= 4
            && Prefs.getBoolean(getAppContext().getString(R.string.pref_sync), false);
    }

    public static boolean canLogin() {
        // Unlike canSync, this ignores loggedIn and the sync preference and checks only the
        // lengths of the stored credentials.
        return Prefs.getString(getAppContext().getString(R.string.pref_username)).length() >= 4 && Prefs.getString(getAppContext().getString(R.string.pref_password)).length() >= 6;
    }

    /**
     * Overwrites the whole file with the current favouriteTracks. Errors are printed and dropped, so a
     * failed write can leave the file partial or unchanged.
     */
    public static void saveFavourites() {
        final com.google.gson.Gson gson = new com.google.gson.Gson();
        try {
            // Gson writes the list as a JSON array, the same form loadFavourites parses. The
            // try-with-resources closes the writer even when write throws.
            String data = gson.toJson(AppState.favouriteTracks);
            try (OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(new File(getAppContext().getExternalFilesDir(null), "favourites.zvet")))) {
                out.write(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
