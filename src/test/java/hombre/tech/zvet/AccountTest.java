/*
 * Robolectric tests of the favourites and account flows of MainActivity, run against the live sync
 * server at R.string.syncUrl. Each test starts from reset, launch and settle (the last two are
 * inherited from AppCase) and then drives the UI the way a user would through the static helpers
 * tab, row, addFromRow and swipe. Results are read back from AppState, the shown dialogs (through
 * ShadowDialog), the favourites file, or the server through http. The server must already hold a
 * "tester" account with password SECRET and some favourites, because account copies them and
 * syncOfferMergesBothLists counts them.
 */
package hombre.tech.zvet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.design.widget.TextInputLayout;
import android.text.Layout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;


import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import unnamed.Track;

public class AccountTest extends AppCase {
    /**
     * The password of the tester account and of every account the tests create. Server paths carry
     * its hashCode instead of the text (see account and onServer).
     */
    static final String SECRET = "secret";

    @Before
    public void start() {
        // AppState fields are static and outlive the activity between tests in one process, so
        // they are cleared before each launch.
        reset();
        launch();
        settle();
    }

    // jobs 31, 17: a row's heart adds the track once; Favourites shows it, also after a restart
    @Test
    public void addFromRowShowsOnFavouritesAndSurvivesRestart() {
        tab(activity, 1);
        String title = AppState.newTracks.get(0).title;
        addFromRow(activity, 0);
        // A second tap on the same row must show alreadyadded and add nothing. The single-title
        // list on tab 3 proves no duplicate was stored.
        addFromRow(activity, 0);
        assertTrue(texts(activity.getWindow().getDecorView()).contains(activity.getString(R.string.alreadyadded)));
        tab(activity, 3);
        assertEquals(List.of(title), titles(activity));
        // The emptyList placeholder hides once Favourites has an entry.
        assertEquals(View.GONE, activity.findViewById(R.id.emptyList).getVisibility());
        restart();
        tab(activity, 3);
        assertEquals(List.of(title), titles(activity));
    }

    // job 38: the player's menu adds the playing track once
    @Test
    public void playerMenuAddsPlayingTrack() throws Exception {
        // Gives every media source a 3000 ms duration and no preparation delay, so playback can
        // start under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        tab(activity, 1);
        String id = AppState.newTracks.get(0).id;
        row(activity, 0).performClick();
        row(activity, 0).findViewById(R.id.playbutton).performClick();
        settle();
        MainActivity.viewPager.setCurrentItem(1);
        idle();
        shadowOf(activity).clickMenuItem(R.id.action_fav);
        idle();
        assertTrue(texts(activity.getWindow().getDecorView()).contains(activity.getString(R.string.favadded)));
        shadowOf(activity).clickMenuItem(R.id.action_fav);
        idle();
        assertTrue(texts(activity.getWindow().getDecorView()).contains(activity.getString(R.string.alreadyadded)));
        assertEquals(List.of(id), ids(AppState.favouriteTracks));
        // The favourites file is a JSON array whose entries keep Track's field names, so the saved
        // id can be read back by "id".
        String saved = new String(Files.readAllBytes(new File(activity.getExternalFilesDir(null), "favourites.zvet").toPath()), StandardCharsets.UTF_8);
        assertEquals(id, new JSONArray(saved).getJSONObject(0).getString("id"));
    }

    // job 18: a swipe on Favourites removes the track, also after a restart
    @Test
    public void swipeRemovesFavourite() throws Exception {
        tab(activity, 1);
        addFromRow(activity, 0);
        addFromRow(activity, 1);
        String kept = AppState.newTracks.get(1).title;
        tab(activity, 3);
        swipe(activity, 0);
        assertEquals(List.of(kept), titles(activity));
        restart();
        tab(activity, 3);
        assertEquals(List.of(kept), titles(activity));
    }

    // a swipe above the playing favourite keeps the index on the track that plays
    @Test
    public void swipeAbovePlayingFavouriteKeepsItPlaying() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        tab(activity, 1);
        // Three favourites, so the playing one at index 2 sits below the row that gets removed.
        for (int i = 0; i < 3; i++) addFromRow(activity, i);
        tab(activity, 3);
        row(activity, 2).performClick();
        row(activity, 2).findViewById(R.id.playbutton).performClick();
        settle();
        String playing = AppState.favouriteTracks.get(2).id;
        swipe(activity, 0);
        // Removing position 0 moves the playing track from 2 to 1. AppState.trackIndex must follow
        // it to 1, or it would point past the track that plays.
        assertEquals(playing, AppState.favouriteTracks.get(AppState.trackIndex).id);
    }

    // job 46: a known user signs in and sees the user panel with the server's greeting
    @Test
    public void signInShowsUserPanel() {
        signIn(activity, "tester", SECRET);
        assertTrue(AppState.loggedIn);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.userPanel).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.loginPanel).getVisibility());
        assertEquals("tester", ((TextView) activity.findViewById(R.id.username)).getText().toString());
        // The greeting comes from the server, so it is matched as the literal text it sends.
        assertTrue(dialogTexts().contains("Добро пожаловать, tester"));
    }

    // job 46: a wrong password and an empty field show their messages and keep the sign-in panel
    @Test
    public void wrongPasswordOrEmptyFieldShowsItsMessage() {
        signIn(activity, "tester", "wrong-1");
        assertTrue(dialogTexts().contains("Неверный пароль"));
        assertFalse(AppState.loggedIn);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loginPanel).getVisibility());
        // With an empty password, check_input is shown in a dialog instead of the server's reply.
        signIn(activity, "tester", "");
        assertTrue(dialogTexts().contains(activity.getString(R.string.check_input)));
        TextInputLayout password = activity.findViewById(R.id.passwordEditor);
        // Calling the focus listener with false stands in for the user leaving the field, which is
        // when the field error is set.
        password.getEditText().getOnFocusChangeListener().onFocusChange(password.getEditText(), false);
        assertEquals(activity.getString(R.string.enter_password), String.valueOf(password.getError()));
    }

    // job 47: an unknown name is offered sign-up, which creates the account on the server
    @Test
    public void signUpCreatesAccount() throws Exception {
        // A name built from nanoTime mod 1e9 is very unlikely to exist on the server, so sign-in
        // reports it as not found and offers sign-up.
        String name = "u" + System.nanoTime() % 1000000000L;
        signIn(activity, name, SECRET);
        assertTrue(dialogTexts().contains("Пользователь " + name + " не найден"));
        button(activity.getString(R.string.toregister)).performClick();
        settle();
        assertTrue(dialogTexts().contains("Регистрация прошла успешно"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.userPanel).getVisibility());
        // A freshly created account holds no favourites on the server.
        assertEquals(List.of(), onServer(name));
    }

    // job 48: logging out returns to the sign-in panel and the next launch stays signed out
    @Test
    public void logoutReturnsToSignInPanel() {
        signIn(activity, "tester", SECRET);
        activity.findViewById(R.id.logout).performClick();
        idle();
        // Logout asks for confirmation first, and only the yes button signs out.
        button(activity.getString(R.string.yes)).performClick();
        idle();
        assertFalse(AppState.loggedIn);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loginPanel).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.userPanel).getVisibility());
        restart();
        assertFalse(AppState.loggedIn);
    }

    // job 4: the next launch signs in by itself
    @Test
    public void nextLaunchSignsInByItself() {
        signIn(activity, "tester", SECRET);
        restart();
        assertTrue(AppState.loggedIn);
        // Index 5 is the account tab, the same one signIn opens.
        tab(activity, 5);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.userPanel).getVisibility());
    }

    // jobs 31, 18 with sync on: an add and a removal reach the server
    @Test
    public void syncSendsAddAndRemovalToServer() throws Exception {
        // With a null skip, the copy loop in account never runs, so the new account starts empty
        // on the server.
        String name = account(null);
        signIn(activity, name, SECRET);
        // Turns syncing on, so later adds and removals are sent to the server.
        activity.findViewById(R.id.syncSwitch).performClick();
        tab(activity, 1);
        addFromRow(activity, 0);
        settle();
        assertEquals(List.of(AppState.newTracks.get(0).id), onServer(name));
        tab(activity, 3);
        swipe(activity, 0);
        assertEquals(List.of(), onServer(name));
    }

    // job 6: the offer after sign-in merges the phone's and the server's lists on both sides
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void syncOfferMergesBothLists() throws Exception {
        // The local favourite is made before sign-in. The new account then holds tester's
        // favourites minus that one, so each side has a track the other lacks.
        tab(activity, 1);
        addFromRow(activity, 0);
        String local = AppState.favouriteTracks.get(0).id;
        String name = account(local);
        signIn(activity, name, SECRET);
        activity.findViewById(R.id.syncSwitch).performClick();
        // The restart makes the sync offer appear, as it is made at launch for a signed-in user
        // with sync on.
        restart();
        // the offer is drawn wide enough for its message and both buttons
        assertWordsWhole(button(activity.getString(R.string.dosync)).getRootView());
        button(activity.getString(R.string.dosync)).performClick();
        settle();
        HashSet<String> merged = new HashSet<>(onServer(name));
        // Exactly three ids: tester's list minus the local one, plus the local one. The same set
        // must be on the phone.
        assertEquals(3, merged.size());
        assertTrue(merged.contains(local));
        assertEquals(merged, new HashSet<>(ids(AppState.favouriteTracks)));
        restart();
        assertEquals(3, AppState.favouriteTracks.size());
        // Once merged, the next launch makes no sync offer.
        assertNull(findButton(activity.getString(R.string.dosync)));
    }

    /** A new launch of the app: the process state is built again from prefs and files. */
    private void restart() {
        // Finishes the old activity, clears the statics, and runs Application.onCreate again so
        // prefs and the favourites file are loaded as on a cold start, then launches anew.
        activity.finish();
        reset();
        ((zApplication) RuntimeEnvironment.getApplication()).onCreate();
        launch();
        settle();
    }

    static void reset() {
        // loggedIn false makes a launch sign in again from prefs. Null adapters make the new
        // activity build its own.
        AppState.loggedIn = false;
        AppState.favouriteAdapter = null;
        AppState.newAdapter = null;
    }

    /** A new account on the server holding the tester's favourites except skip (none if skip is null). */
    private String account(String skip) throws Exception {
        // The server path format is name, then the password hash, then 0, each followed by a
        // slash. Signup and put use the same path.
        String name = "u" + System.nanoTime() % 1000000000L, path = name + "/" + SECRET.hashCode() + "/0/";
        http("zv/signup/" + path, null);
        // Reads tester's list and copies each row except skip. The skip != null test in the loop
        // makes a null skip copy nothing.
        JSONArray tracks = new JSONArray(http("zv/get/tester/" + SECRET.hashCode() + "/0/", null)), put = new JSONArray();
        for (int i = 0; skip != null && i < tracks.length(); i++) {
            JSONObject t = tracks.getJSONObject(i);
            // JSONObject.put returns the same object, so each server row gains id and key copied
            // from track_id and track_key and is then appended.
            if (!t.getString("track_id").equals(skip)) put.put(t.put("id", t.get("track_id")).put("key", t.get("track_key")));
        }
        http("zv/put/" + path, put.toString());
        return name;
    }

    private List<String> onServer(String name) throws Exception {
        JSONArray tracks = new JSONArray(http("zv/get/" + name + "/" + SECRET.hashCode() + "/0/", null));
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < tracks.length(); i++) ids.add(tracks.getJSONObject(i).getString("track_id"));
        return ids;
    }

    private String http(String path, String body) throws Exception {
        // A non-null body turns the request into a POST. Otherwise it stays the default GET.
        HttpURLConnection c = (HttpURLConnection) new URL(activity.getString(R.string.syncUrl) + path).openConnection();
        if (body != null) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) { out.write(body.getBytes(StandardCharsets.UTF_8)); }
        }
        // Reads the whole reply as UTF-8 and disconnects even when reading throws.
        try { return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8); } finally { c.disconnect(); }
    }

    static List<String> ids(List<Track> tracks) {
        List<String> ids = new ArrayList<>();
        for (Track t : tracks) ids.add(t.id);
        return ids;
    }

    static void tab(MainActivity a, int index) {
        ((ViewGroup) a.findViewById(R.id.bottomNav)).getChildAt(index).performClick();
        idle();
        settle();
    }

    static void signIn(MainActivity a, String user, String password) {
        tab(a, 5);
        ((TextInputLayout) a.findViewById(R.id.usernameEditor)).getEditText().setText(user);
        ((TextInputLayout) a.findViewById(R.id.passwordEditor)).getEditText().setText(password);
        a.findViewById(R.id.signin).performClick();
        settle();
    }

    static View row(MainActivity a, int position) {
        RecyclerView list = a.findViewById(R.id.trackList);
        // Lays the list out at a fixed 1080×1920 so the RecyclerView binds holders. The asked
        // position must fit in that height, or findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the row's menu and taps its heart. */
    static void addFromRow(MainActivity a, int position) {
        row(a, position).performClick();
        row(a, position).findViewById(R.id.favouritebutton).performClick();
        idle();
    }

    static List<String> titles(MainActivity a) {
        List<String> titles = new ArrayList<>();
        // Lays out every adapter item through row, so the whole list must fit in the 1920 px
        // height.
        for (int i = 0; i < ((RecyclerView) a.findViewById(R.id.trackList)).getAdapter().getItemCount(); i++)
            titles.add(((TextView) row(a, i).findViewById(R.id.title)).getText().toString());
        return titles;
    }

    static void swipe(MainActivity a, int position) throws Exception {
        RecyclerView list = a.findViewById(R.id.trackList);
        RecyclerView.ViewHolder holder = list.getChildViewHolder(row(a, position));
        // ItemTouchHelper keeps its callback in the private mCallback field. The helper is itself
        // an item decoration, so it is found among the list's decorations, and onSwiped is called
        // directly with LEFT, skipping the gesture.
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        for (int i = 0; i < list.getItemDecorationCount(); i++)
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper)
                ((ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(i))).onSwiped(holder, ItemTouchHelper.LEFT);
        idle();
        settle();
    }

    /** No word of a text in the tree is broken across lines, as in a window too narrow for it. */
    static void assertWordsWhole(View root) {
        for (TextView t : all(root, TextView.class)) {
            Layout layout = t.getLayout();
            for (int i = 0; layout != null && i < layout.getLineCount() - 1; i++)
                assertTrue(t.getText().toString(), Character.isWhitespace(t.getText().charAt(layout.getLineEnd(i) - 1)));
        }
    }

    /** Texts of the dialog shown last. */
    static List<String> dialogTexts() {
        // Reads the dialog shown most recently, not necessarily the only one on screen.
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    static Button button(String label) {
        Button b = findButton(label);
        if (b == null) throw new AssertionError("no button " + label);
        return b;
    }

    static Button findButton(String label) {
        // Only dialogs still showing are searched, so buttons of dismissed dialogs are not found.
        // The first match wins.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing()) for (View v : all(d.getWindow().getDecorView(), View.class))
                if (v instanceof Button && ((Button) v).getText().toString().equals(label)) return (Button) v;
        return null;
    }

    static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        // EditText extends TextView, so it is excluded to keep typed input out of the shown texts.
        for (View v : all(root, View.class)) if (v instanceof TextView && !(v instanceof EditText)) texts.add(((TextView) v).getText().toString());
        return texts;
    }
}
