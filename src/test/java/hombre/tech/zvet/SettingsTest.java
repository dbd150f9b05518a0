/*
 * Checks the settings screen end to end. It covers switches surviving a relaunch and their effect
 * on search, playback, the bottom bar and downloads. It also covers the theme restart, the colour
 * picker, the download folder, history clearing, the feedback and donate links and the update
 * offer. Tests run under the nested Runner, which instruments RestartAppListener and adds
 * ExitInterceptor, so the theme restart's System.exit throws a SecurityException instead of ending
 * the JVM. Before each launch, start resets the static search and login state and sets a media
 * provider. The private helpers then reach views, dialogs and download requests through
 * Robolectric shadows.
 */
package hombre.tech.zvet;

import static hombre.tech.zvet.SearchTest.button;
import static hombre.tech.zvet.SearchTest.row;
import static hombre.tech.zvet.SearchTest.search;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.SwitchCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptor;
import org.robolectric.internal.bytecode.MethodRef;
import org.robolectric.internal.bytecode.MethodSignature;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.Function;

import unnamed.Track;

/**
 * The custom runner is needed because the theme test reaches a System.exit call.
 */
@RunWith(SettingsTest.Runner.class)
public class SettingsTest extends AppCase {

    @Before
    public void start() {
        AppState.searchAdapter = null;
        AppState.artistAdapter = null;
        AppState.searchScrollPosition = -1;
        AppState.artistSearchMode = false;
        // Starting signed out means the sync switch first asks for sign-in.
        AppState.loggedIn = false;
        // Each media source gets a 3000 ms duration and no preparation delay, so tracks can play
        // in the tests that start playback.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        launch();
        settle();
    }

    // jobs 45, 49, 50: the switches survive a second launch; sync needs a signed-in user and then offers itself
    @Test
    public void switchesAreKeptAfterRestart() {
        // Each switch is flipped once after sign-in, and after the relaunch every one must show
        // the opposite of its recorded state.
        int[] ids = {R.id.posterSwitch, R.id.resultSwitch, R.id.bannedSwitch, R.id.downloaderSwitch, R.id.bottomSwitch, R.id.syncSwitch};
        openSettings();
        assertEquals("Версия 1.0, build #1", ((TextView) activity.findViewById(R.id.version)).getText().toString());
        // Signed out, the sync switch stays off, and the latest dialog's message is the
        // need-to-sign-in text.
        sw(R.id.syncSwitch).performClick();
        assertFalse(sw(R.id.syncSwitch).isChecked());
        assertEquals(activity.getString(R.string.sync_need_auth), message(ShadowDialog.getLatestDialog()));
        ((TextInputLayout) activity.findViewById(R.id.usernameEditor)).getEditText().setText("tester");
        ((TextInputLayout) activity.findViewById(R.id.passwordEditor)).getEditText().setText("secret");
        // Sign-in happens before the flips, so the sync flip is accepted instead of being refused
        // again.
        activity.findViewById(R.id.signin).performClick();
        settle();
        boolean[] before = new boolean[ids.length];
        for (int i = 0; i < ids.length; i++) {
            before[i] = sw(ids[i]).isChecked();
            sw(ids[i]).performClick();
        }
        // A second launch reads the settings saved by the first.
        launch();
        settle();
        // With sync on and a signed-in user, the relaunch asks the sync question first.
        assertEquals(activity.getString(R.string.syncQuestion), message(ShadowDialog.getLatestDialog()));
        openSettings();
        for (int i = 0; i < ids.length; i++) assertEquals(!before[i], sw(ids[i]).isChecked());
    }

    // job 50: the result switch brings the search summary, the banned switch keeps blocked tracks
    @Test
    public void resultAndBannedSwitchesChangeSearch() {
        // With the default settings, this query yields no tracks.
        search(activity, "Запретный куплет");
        assertEquals(0, AppState.searchTracks.size());
        openSettings();
        sw(R.id.resultSwitch).performClick();
        sw(R.id.bannedSwitch).performClick();
        search(activity, "Запретный куплет");
        // With both switches flipped, the same query shows a one-track summary, keeps the track
        // and labels its row with a bitrate ending in " kbps".
        assertEquals("По данному запросу найдено 1 треков", message(ShadowDialog.getLatestDialog()));
        assertEquals(1, AppState.searchTracks.size());
        assertTrue(SearchTest.text(row(tracks(), 0), R.id.info).endsWith(" kbps"));
    }

    // job 50: with the poster switch off a track plays without its cover
    @Test
    public void posterSwitchOffPlaysWithoutCover() {
        openSettings();
        sw(R.id.posterSwitch).performClick();
        search(activity, "night");
        play(0);
        assertEquals(AppState.searchTracks.get(0).title, AppState.currentMetaData.getMediaTitle());
        // The cover is accepted as missing when the art is either null or empty.
        assertTrue(AppState.currentMetaData.getMediaArt() == null || AppState.currentMetaData.getMediaArt().isEmpty());
    }

    // job 50: the bottom bar hides while scrolling down only with the bottom switch on
    @Test
    public void bottomSwitchDecidesWhetherTheBarHides() {
        View bar = activity.findViewById(R.id.bottomNav);
        // Each pass flips the switch again: after the first flip the bar must stay visible, and
        // after the second it must hide. So on names the state after the flips, not the default.
        for (boolean on : new boolean[]{false, true}) {
            openSettings();
            sw(R.id.bottomSwitch).performClick();
            search(activity, SearchTest.BAND);
            // Two 200 px downward scrolls are made before the bar's visibility is read.
            tracks().scrollBy(0, 200);
            tracks().scrollBy(0, 200);
            assertEquals(on ? View.GONE : View.VISIBLE, bar.getVisibility());
            // Settling at the end of a pass lets pending work finish before the next pass opens
            // the settings again.
            settle();
        }
    }

    // job 51: the theme switch asks to restart; OK schedules the relaunch and exits; the next launch is dark
    @Test
    public void themeSwitchRestartsIntoDarkTheme() {
        openSettings();
        sw(R.id.themeSwitch).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.needrestart), message(dialog));
        // OK leads to System.exit(0), which ExitInterceptor turns into a SecurityException with
        // the message "System.exit(0)"; fail catches any click that returns normally.
        try {
            button(dialog, activity.getString(R.string.ok)).performClick();
            fail("went on after System.exit");
        } catch (SecurityException exit) {
            assertEquals("System.exit(0)", exit.getMessage());
        }
        // Before exiting, an alarm was scheduled whose intent starts MainActivity, which is what
        // relaunches the app.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(activity.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(MainActivity.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // Launching again stands for that relaunch; the bottomBar theme attribute must then
        // resolve to the dark colour.
        launch();
        settle();
        TypedValue bottomBar = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.bottomBar, bottomBar, true);
        assertEquals(ContextCompat.getColor(activity, R.color.bottomBar_Dark), bottomBar.data);
    }

    // job 52: a picked colour recolours the bottom bar, the player and the settings
    @Test
    public void pickedColourRecoloursBarsAndPlayer() {
        openSettings();
        activity.findViewById(R.id.colorPicker).performClick();
        idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        List<SeekBar> bars = all(picker.getWindow().getDecorView(), SeekBar.class);
        // The picker's first three seek bars are set in order to 200, 40 and 90.
        int[] rgb = {200, 40, 90};
        for (int i = 0; i < 3; i++) bars.get(i).setProgress(rgb[i]);
        button(picker, activity.getString(android.R.string.ok)).performClick();
        idle();
        // Color.rgb packs these as an opaque colour, with alpha 255 and red 200, green 40 and blue
        // 90, which every view below must carry.
        int color = Color.rgb(200, 40, 90);
        assertFalse(picker.isShowing());
        ImageView home = find(((ViewGroup) activity.findViewById(R.id.bottomNav)).getChildAt(0), ImageView.class);
        // The bottom bar's first icon is tinted with SRC_IN, the player's forward button with
        // SRC_ATOP, and the settings preview's background takes the plain colour.
        assertEquals(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN), home.getColorFilter());
        assertEquals(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP), ((ImageView) activity.findViewById(R.id.btn_forward)).getColorFilter());
        assertEquals(color, ((ColorDrawable) activity.findViewById(R.id.colorPreview).getBackground()).getColor());
    }

    // jobs 53, 30, 39: the folder dialog refuses an empty path; row and player downloads land in the folder
    @Test
    public void downloadsGoToTheChosenFolder() throws Exception {
        // The target is a "music" folder under the app's external files directory.
        String folder = new File(activity.getExternalFilesDir(null), "music").getPath();
        openSettings();
        // An empty path is refused with a toast and leaves the setting for the valid path that
        // follows.
        setFolder("");
        assertEquals("Введен слишком короткий путь", ShadowToast.getTextOfLatestToast());
        setFolder(folder);
        search(activity, "night");
        row(tracks(), 0).findViewById(R.id.img_downloadState).performClick();
        settle();
        // The row's download must be saved as "<artist> - <title>.mp3" in the chosen folder.
        assertDownloaded(new File(folder, name(0)));
        downloadFromPlayer(1);
        assertDownloaded(new File(folder, name(1)));
    }

    // jobs 50, 30, 39: with the external downloader on, a row's and the player's downloads go to another app
    @Test
    public void externalDownloaderGetsTheDownloads() {
        openSettings();
        sw(R.id.downloaderSwitch).performClick();
        search(activity, "night");
        View row = row(tracks(), 0);
        row.performClick();
        row.findViewById(R.id.downloadbutton).performClick();
        settle();
        downloadFromPlayer(1);
        // The intents are read from the player's download (index 1) down to the row's (index 0).
        for (int i = 1; i >= 0; i--) {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("data/*", intent.getType());
            assertTrue(intent.getDataString(), intent.getDataString().matches("https://localhost:\\d+/media/" + AppState.searchTracks.get(i).id + "\\.wav\\?t=\\w+"));
        }
        // With the external downloader on, no DownloadManager request is made.
        assertEquals(0, shadowOf(activity.getSystemService(DownloadManager.class)).getRequestCount());
    }

    // job 54: clearing the history empties the search suggestions
    @Test
    public void clearingHistoryEmptiesSuggestions() {
        search(activity, "night");
        SearchView view = SearchTest.openSearch(activity);
        view.setQuery("ni", false);
        // One "night" search puts one "ni" suggestion into the history.
        assertEquals(1, view.getSuggestionsAdapter().getCount());
        // Submitting the query closes the search view before the settings are opened.
        view.setQuery("night", true);
        settle();
        openSettings();
        activity.findViewById(R.id.clearHistory).performClick();
        assertEquals(activity.getString(R.string.historycleared), message(ShadowDialog.getLatestDialog()));
        view = SearchTest.openSearch(activity);
        view.setQuery("ni", false);
        // After clearing, the same prefix yields no suggestions.
        assertEquals(0, view.getSuggestionsAdapter().getCount());
    }

    // jobs 55, 56: each feedback choice opens its link or mail; the donate button opens the browser
    @Test
    public void feedbackAndDonateOpenTheirLinks() {
        openSettings();
        // Choices and links are paired by index; only the email choice at index 1 uses
        // ACTION_SENDTO, while the others use ACTION_VIEW.
        int[] choices = {R.string.web, R.string.email, R.string.telegram, R.string.vk};
        String[] links = {"http://site.example", "mailto:feedback@mail.example", "https://t.me/example_user", "https://social.example/developer"};
        for (int i = 0; i < 4; i++) {
            activity.findViewById(R.id.feedback).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            button(dialog, activity.getString(choices[i])).performClick();
            // Picking a choice must close the dialog before its intent is checked.
            assertFalse(dialog.isShowing());
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(i == 1 ? Intent.ACTION_SENDTO : Intent.ACTION_VIEW, intent.getAction());
            assertEquals(links[i], intent.getDataString());
        }
        activity.findViewById(R.id.donate).performClick();
        assertEquals("https://money.yandex.ru/to/410000000000000", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    // job 44: the toolbar donate action (no ad ever loads) thanks the user and opens the browser
    @Test
    public void donateActionThanksAndOpensTheBrowser() {
        shadowOf(activity).clickMenuItem(R.id.action_donate);
        idle();
        // The thanks text must appear in one of the window's text views before the browser intent
        // is checked.
        assertTrue(all(activity.getWindow().getDecorView(), TextView.class).stream()
                .anyMatch(v -> v.getText().toString().equals("Спасибо за желание поддержать разработчика! :)")));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://money.yandex.ru/to/000000000000000", intent.getDataString());
    }

    // job 57: a newer version on the server shows the update button, which downloads its apk
    @Test
    public void newerVersionOffersTheApk() throws Exception {
        openSettings();
        View update = activity.findViewById(R.id.update);
        assertEquals(View.VISIBLE, update.getVisibility());
        update.performClick();
        // The expected file name is "ZVET (" followed by the current day.month.year and ").apk",
        // so it depends on when the test runs.
        String name = "ZVET (" + new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(new Date()) + ").apk";
        // The apk is saved under Prefs.getDownloadPath, and the request's path must end with
        // "/zvet/bin/ZVET_2.apk".
        assertTrue(assertDownloaded(new File(Prefs.getDownloadPath(), name)).endsWith("/zvet/bin/ZVET_2.apk"));
    }

    /**
     * The sixth item (child 5) of the bottom navigation opens the settings page.
     */
    private void openSettings() {
        ((ViewGroup) activity.findViewById(R.id.bottomNav)).getChildAt(5).performClick();
        idle();
    }

    private SwitchCompat sw(int id) {
        return activity.findViewById(id);
    }

    private RecyclerView tracks() {
        return activity.findViewById(R.id.trackList);
    }

    private void play(int position) {
        row(tracks(), position).findViewById(R.id.img_playState).performClick();
        settle();
    }

    /**
     * Builds the saved-file name "<artist> - <title>.mp3" from the search result at this position.
     */
    private static String name(int position) {
        Track track = AppState.searchTracks.get(position);
        return track.artist + " - " + track.title + ".mp3";
    }

    /**
     * Plays the track, moves the pager to page 1 and then clicks the download menu item, so the
     * download applies to the track just started.
     */
    private void downloadFromPlayer(int position) {
        play(position);
        MainActivity.viewPager.setCurrentItem(1);
        idle();
        shadowOf(activity).clickMenuItem(R.id.action_download);
    }

    private void setFolder(String path) {
        activity.findViewById(R.id.downlPathButton).performClick();
        // The platform AlertDialog cast is needed for getButton to reach the positive button.
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText(path);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The latest DownloadManager request asks over https for a file the stand-in serves, saved as the given file. */
    private String assertDownloaded(File file) throws Exception {
        ShadowDownloadManager manager = shadowOf(activity.getSystemService(DownloadManager.class));
        // getRequestCount() - 1 selects the most recent request.
        ShadowDownloadManager.ShadowRequest request = shadowOf(manager.getRequest(manager.getRequestCount() - 1));
        assertEquals(file.getPath(), request.getDestination().getPath());
        assertEquals("https", request.getUri().getScheme());
        // The same URL with http: in place of https: must answer 200, so the requested file is
        // actually served.
        assertEquals(200, ((HttpURLConnection) new URL(request.getUri().toString().replace("https:", "http:")).openConnection()).getResponseCode());
        return request.getUri().getPath();
    }

    /**
     * Returns the text of the last visible non-button TextView; a dialog with no such view throws
     * IndexOutOfBoundsException.
     */
    private static String message(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        for (TextView v : all(dialog.getWindow().getDecorView(), TextView.class))
            if (v.getVisibility() == View.VISIBLE && !(v instanceof Button)) texts.add(v.getText().toString());
        return texts.get(texts.size() - 1);
    }

    /** Runs the app with RestartAppListener's System.exit intercepted. */
    public static class Runner extends RobolectricTestRunner {
        /**
         * The test class is passed on unchanged; the runner differs only in its instrumentation
         * and interceptors.
         */
        public Runner(Class<?> test) throws InitializationError {
            super(test);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            // RestartAppListener is added to the instrumented classes so its call to System.exit
            // passes through Robolectric's interceptors.
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .addInstrumentedClass("hombre.tech.zvet.fragments.RestartAppListener").build();
        }

        @Override
        protected Collection<Interceptor> findInterceptors() {
            // The default interceptors are copied and kept, and the exit interceptor is appended
            // to them.
            List<Interceptor> interceptors = new ArrayList<>(super.findInterceptors());
            interceptors.add(new ExitInterceptor());
            return interceptors;
        }
    }

    /** Turns System.exit into an exception: nothing after it runs, and the test JVM lives on. */
    public static class ExitInterceptor extends Interceptor {
        public ExitInterceptor() {
            // The MethodRef selects calls to System.exit as the ones this interceptor handles.
            super(new MethodRef(System.class, "exit"));
        }

        @Override
        public Function<Object, Object> handle(MethodSignature signature) {
            // params[0] is the exit status, so exit(0) throws "System.exit(0)".
            return (type, self, params) -> {
                throw new SecurityException("System.exit(" + params[0] + ")");
            };
        }

        @Override
        public MethodHandle getMethodHandle(String name, MethodType type) throws NoSuchMethodException, IllegalAccessException {
            // Resolves this class's static exit with the requested method type, so calls through
            // method handles reach the same throw.
            return MethodHandles.lookup().findStatic(ExitInterceptor.class, "exit", type);
        }

        static void exit(int status) {
            // Builds the same message as handle, so both call paths fail alike.
            throw new SecurityException("System.exit(" + status + ")");
        }
    }
}
