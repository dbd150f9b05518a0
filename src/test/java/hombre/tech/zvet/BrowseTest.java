package hombre.tech.zvet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import hombre.tech.zvet.fragments.FragmentFavourites;
import hombre.tech.zvet.fragments.FragmentHome;
import hombre.tech.zvet.fragments.FragmentNew;
import hombre.tech.zvet.fragments.FragmentSearch;
import hombre.tech.zvet.fragments.FragmentSets;
import hombre.tech.zvet.fragments.FragmentSettings;
import hombre.tech.zvet.fragments.FragmentTop;
import hombre.tech.zvet.navigator.BadgeView;
import hombre.tech.zvet.widgets.LoadingDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.CookieHandler;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.IntFunction;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import unnamed.Track;

public class BrowseTest extends AppCase {
    static final String FAVOURITES = "[{'duration':'3','key':'k','id':'101','url':'u','artist':'A','artistUrl':'a','title':'Ночной город','titleUrl':'t'},"
            + "{'duration':'4','key':'k','id':'124','url':'u','artist':'B','artistUrl':'a','title':'Midnight Drive','titleUrl':'t'}]";

    /** The app started with the favourites file an earlier run left. */
    public static class WithFavourites extends zApplication {
        @Override
        public void onCreate() {
            try {
                Files.write(new File(getExternalFilesDir(null), "favourites.zvet").toPath(), FAVOURITES.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            super.onCreate();
        }
    }

    private final List<String> asked = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void fresh() {
        AppState.newAdapter = AppState.topAdapter = AppState.favouriteAdapter = AppState.setsAdapter = null;
        AppState.homePosition = AppState.newPosition = AppState.topPosition = AppState.setsScrollPosition = -1;
        AppState.setsPoster = "";
        AppState.setsPosterHidden = AppState.showHomeOnBack = AppState.bottomNavRequested = false;
        AppState.loggedIn = AppState.updateAvailable = false;
        AppState.latestVersion = AppState.message = null;
        // rows are not probed for closed tracks: a dropped row would shift the pages counted below
        Prefs.setBoolean(key(R.string.pref_banned), false);
        // a phone is in touch mode: no row takes focus and scrolls itself into view
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        CookieHandler.setDefault(new CookieHandler() {  // sees every request the app sends
            @Override
            public Map<String, List<String>> get(URI uri, Map<String, List<String>> headers) {
                asked.add(uri.toString());
                return Collections.emptyMap();
            }

            @Override
            public void put(URI uri, Map<String, List<String>> headers) { }
        });
    }

    @After
    public void unhook() {
        CookieHandler.setDefault(null);
    }

    // jobs 1-3: favourites.zvet from an earlier run fills the Favourites tab and its badge
    @Test
    @Config(application = WithFavourites.class)
    public void launchLoadsSavedFavourites() {
        launch();
        assertEquals("2", text(badge(3)));
        tab(3);
        assertTrue(content() instanceof FragmentFavourites);
        RecyclerView rv = list();
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("Ночной город", rowTitle(rv, 0));
        assertEquals("Midnight Drive", rowTitle(rv, 1));
    }

    // job 4: the saved account signs in by itself; a wrong saved password stays signed out quietly
    @Test
    public void launchSignsInWithSavedAccount() {
        Prefs.setString(key(R.string.pref_username), "tester");
        Prefs.setString(key(R.string.pref_password), String.valueOf("secret".hashCode()));
        launch();
        waitFor("auto sign-in", () -> AppState.loggedIn);
        assertEquals(1, count("zv/auth/tester/" + "secret".hashCode() + "/0/"));

        activity.finish();
        Prefs.setString(key(R.string.pref_password), String.valueOf("wrong!".hashCode()));
        AppState.loggedIn = false;
        launch();
        waitFor("refusal", () -> "Неверный пароль".equals(AppState.message));
        idle();
        assertFalse(AppState.loggedIn);
        assertTrue(ShadowDialog.getShownDialogs().stream().allMatch(d -> d instanceof LoadingDialog));
    }

    // job 5: the stand-in's version 2 is newer than the app's 1: the settings tab shows the arrow
    @Test
    public void launchSeesNewerVersion() {
        launch();
        waitFor("update badge", () -> badge(5).getVisibility() == View.VISIBLE);
        assertTrue(AppState.updateAvailable);
        assertEquals("2", AppState.latestVersion);
        assertEquals("\u2191", text(badge(5)));
    }

    // jobs 7-8: the grid shows the sets; its end asks for page 2, which adds none and ends paging
    @Test
    public void homeShowsSetsAndStopsPaging() {
        launch();
        loaded("sets", () -> AppState.playlistItems.size() == 3);
        GridView grid = (GridView) activity.findViewById(R.id.setsList);
        assertEquals("Хиты недели", ((TextView) grid.getChildAt(0).findViewById(R.id.title)).getText().toString());
        grid.scrollListBy(10000);
        loaded("page 2", () -> count("musicset/more.html?page=2&") > 0);
        grid.scrollListBy(-10000);
        grid.scrollListBy(10000);
        settle();
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(1, count("musicset/more.html?page=2&"));
        assertEquals(0, count("musicset/more.html?page=3&"));
    }

    // jobs 9-10, 12: a tapped set shows its tracks and poster; scrolling down folds the poster, a set has no pages
    @Test
    public void homeOpensSet() {
        launch();
        openSet();
        assertEquals("Хиты недели", title());
        assertTrue(AppState.setsPoster.endsWith("/img/set/1.png"));
        assertEquals(8, list().getAdapter().getItemCount());
        assertEquals(AppState.setsTracks.get(0).title, rowTitle(list(), 0));
        View poster = content().getView().findViewById(R.id.posterPAnel);
        waitFor("poster", () -> poster.getVisibility() == View.VISIBLE);
        list().scrollBy(0, 100000);
        settle();
        assertEquals(View.GONE, poster.getVisibility());
        assertEquals(1, count("musicset/1.html"));
    }

    // jobs 11-12: a swipe from the edge opens the genre drawer, back closes it, a genre pages to its end
    @Test
    public void genreDrawerOpensAndPagesGenre() {
        launch();
        View menu = activity.drawer.getChildAt(1);
        swipeFromEdge();
        assertEquals(0f, menu.getTranslationX(), 0f);
        activity.onBackPressed();
        frames();
        assertEquals(-menu.getWidth(), menu.getTranslationX(), 0f);
        assertFalse(shadowOf(activity).isTaskMovedToBack());

        swipeFromEdge();
        RecyclerView genres = (RecyclerView) activity.findViewById(R.id.ganresList);
        genres.findViewHolderForAdapterPosition(0).itemView.performClick();
        frames();
        assertTrue(content() instanceof FragmentSets);
        assertEquals(-menu.getWidth(), menu.getTranslationX(), 0f);
        loaded("pop page 1", () -> AppState.setsTracks.size() == 20);
        assertEquals("Поп", title());
        pages(AppState.setsTracks, p -> "/genres/pop/index_" + p + ".html", 25);

        // back from the genre's list shows Home, a second back leaves the app
        activity.onBackPressed();
        idle();
        assertTrue(content() instanceof FragmentHome);
        assertFalse(shadowOf(activity).isTaskMovedToBack());
        activity.onBackPressed();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    // jobs 13-14
    @Test
    public void newTabPagesToTheEnd() {
        launch();
        tab(1);
        loaded("new page 1", () -> AppState.newTracks.size() == 20);
        assertEquals(AppState.newTracks.get(0).title, rowTitle(list(), 0));
        pages(AppState.newTracks, p -> "/new/more.html?page=" + p + "&", 40, 50);
    }

    // jobs 15-16
    @Test
    public void topTabPagesToTheEnd() {
        launch();
        tab(2);
        loaded("top page 1", () -> AppState.topTracks.size() == 20);
        assertEquals(AppState.topTracks.get(0).title, rowTitle(list(), 0));
        pages(AppState.topTracks, p -> "/top/more.html?page=" + p + "&", 40, 50);
    }

    // job 19: a row dragged over another keeps its new place in the list and on screen
    @Test
    public void draggedRowKeepsItsPlace() throws Exception {
        launch();
        tab(1);
        loaded("new page 1", () -> AppState.newTracks.size() == 20);
        RecyclerView rv = list();
        Track a = AppState.newTracks.get(0), b = AppState.newTracks.get(1), c = AppState.newTracks.get(2);
        drag(rv, 0, 1);
        drag(rv, 1, 2);
        assertEquals(Arrays.asList(b, c, a), AppState.newTracks.subList(0, 3));
        assertEquals(a.title, rowTitle(rv, 2));
    }

    // job 42: every bottom-bar item opens its screen; Home comes back with its sets without asking again
    @Test
    public void bottomBarOpensEveryScreen() {
        launch();
        settle();
        Class<?>[] screens = {FragmentHome.class, FragmentNew.class, FragmentTop.class, FragmentFavourites.class, FragmentSearch.class, FragmentSettings.class};
        for (int i = screens.length - 1; i >= 0; i--) {
            tab(i);
            assertEquals(screens[i], content().getClass());
        }
        settle();
        assertEquals(1, count("musicset/more.html?page=1&"));
        assertEquals(3, ((GridView) activity.findViewById(R.id.setsList)).getAdapter().getCount());
    }

    // job 41: back leaves the player page, then the set for home, then saves favourites and leaves
    @Test
    public void backStepsOutToHome() throws Exception {
        launch();
        MainActivity.viewPager.setCurrentItem(1, false);
        idle();
        activity.onBackPressed();
        frames();
        assertEquals(0, activity.pageIndex);

        openSet();
        activity.onBackPressed();
        idle();
        assertTrue(content() instanceof FragmentHome);
        assertFalse(shadowOf(activity).isTaskMovedToBack());

        AppState.favouriteTracks.add(AppState.setsTracks.get(0));
        activity.onBackPressed();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertTrue(new String(Files.readAllBytes(new File(activity.getExternalFilesDir(null), "favourites.zvet").toPath()), StandardCharsets.UTF_8).contains("\"id\":\"" + AppState.setsTracks.get(0).id + "\""));
    }

    // after a tab switch Home is the start again: one back leaves the app
    @Test
    public void backOnHomeAfterTabSwitchLeaves() {
        launch();
        tab(1);
        tab(0);
        activity.onBackPressed();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    // job 43: scrolling down hides the bottom bar for good, scrolling up shows it; after that a hide takes two steps
    @Test
    public void scrollingHidesBottomBar() {
        launch();
        tab(1);
        loaded("new page 1", () -> AppState.newTracks.size() == 20);
        View nav = activity.findViewById(R.id.bottomNav);
        list().scrollBy(0, 100);
        frames();
        assertEquals(View.GONE, nav.getVisibility());
        list().scrollBy(0, -50);
        frames();
        assertEquals(View.VISIBLE, nav.getVisibility());
        list().scrollBy(0, 100);
        assertEquals(View.VISIBLE, nav.getVisibility());
        list().scrollBy(0, 100);
        assertEquals(View.GONE, nav.getVisibility());
    }

    private void openSet() {
        loaded("sets", () -> AppState.playlistItems.size() == 3);
        GridView grid = (GridView) activity.findViewById(R.id.setsList);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        idle();
        assertTrue(content() instanceof FragmentSets);
        loaded("set tracks", () -> AppState.setsTracks.size() == 8);
    }

    /** Scrolls to the end for each further page; the page after the last adds nothing and ends paging. */
    private void pages(List<Track> tracks, IntFunction<String> url, int... sizes) {
        for (int i = 0; i <= sizes.length; i++) {
            String u = url.apply(i + 2);
            int n = sizes[Math.min(i, sizes.length - 1)];
            list().scrollBy(0, 100000);
            loaded(u, () -> count(u) > 0);
            assertEquals(1, count(u));
            assertEquals(n, tracks.size());
        }
        list().scrollBy(0, -1000);
        list().scrollBy(0, 100000);
        loaded("end", () -> true);
        assertEquals(0, count(url.apply(sizes.length + 3)));
        assertEquals(tracks.size(), tracks.stream().map(t -> t.id).distinct().count());
        assertEquals("one drag helper after every page", 1, list().getItemDecorationCount());
    }

    /** Drags row from over row to, through the ItemTouchHelper callback the screen attached. */
    private static void drag(RecyclerView rv, int from, int to) throws Exception {
        ItemTouchHelper helper = null;
        for (int i = 0; i < rv.getItemDecorationCount(); i++)
            if (rv.getItemDecorationAt(i) instanceof ItemTouchHelper) helper = (ItemTouchHelper) rv.getItemDecorationAt(i);
        Field f = ItemTouchHelper.class.getDeclaredField("mCallback");
        f.setAccessible(true);
        assertTrue(((ItemTouchHelper.Callback) f.get(helper)).onMove(rv, rv.findViewHolderForAdapterPosition(from), rv.findViewHolderForAdapterPosition(to)));
        frames();
    }

    /** A swipe from the left edge of the screen to the right. */
    private void swipeFromEdge() {
        View v = activity.drawer;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 5; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 2 + 150 * Math.min(i, 4), 300, 0));
        frames();
    }

    /** Half a second of display frames (the pager scrolls as it draws). */
    private static void frames() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
            MainActivity.viewPager.computeScroll();
        }
    }

    /** Waits for a list and its request's end, then lets the screen lay it out. */
    private static void loaded(String what, BooleanSupplier done) {
        waitFor(what, done);
        settle();
        frames();
    }

    private long count(String url) {
        synchronized (asked) {
            return asked.stream().filter(u -> u.contains(url)).count();
        }
    }

    private static String key(int id) {
        return zApplication.getAppContext().getString(id);
    }

    private void tab(int i) {
        ((ViewGroup) activity.findViewById(R.id.bottomNav)).getChildAt(i).performClick();
        idle();
    }

    private Fragment content() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private String title() {
        return ((TextView) content().getView().findViewById(R.id.title)).getText().toString();
    }

    private RecyclerView list() {
        return (RecyclerView) content().getView().findViewById(R.id.trackList);
    }

    private static String rowTitle(RecyclerView rv, int pos) {
        return ((TextView) rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.title)).getText().toString();
    }

    private BadgeView badge(int i) {
        return find(((ViewGroup) activity.findViewById(R.id.bottomNav)).getChildAt(i), BadgeView.class);
    }

    private static String text(BadgeView badge) {
        assertEquals(View.VISIBLE, badge.getVisibility());
        return find(badge, TextView.class).getText().toString();
    }
}
