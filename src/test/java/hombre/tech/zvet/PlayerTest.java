/*
 * Drives playback end to end through the real screens. openNew launches the app, opens the New
 * tab, waits for its first 20 tracks and keeps that tab's RecyclerView in list. Helpers then tap
 * rows or player-page buttons, or send broadcasts. Results are read from the MediaPlayer inside
 * zApplication.streamer, reached by reflection, and from Robolectric's ShadowMediaPlayer state and
 * data source. AppState and the streamer are static and outlive an activity, so resetPlayer clears
 * the player fields and stops playback before each test.
 */
package hombre.tech.zvet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import hombre.tech.zvet.audiostreamer.AudioPlayer;
import hombre.tech.zvet.fragments.FragmentMain;
import hombre.tech.zvet.fragments.FragmentTrack;
import hombre.tech.zvet.views.CustomViewPager;
import hombre.tech.zvet.widgets.PlayPauseView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import unnamed.Track;

public class PlayerTest extends AppCase {
    /**
     * The track list of the screen under test. openNew sets it, and the favourites tests replace
     * it after switching tabs; row() lays it out by hand.
     */
    private RecyclerView list;

    @Before
    public void resetPlayer() {
        AppState.newAdapter = AppState.favouriteAdapter = null;
        AppState.currentMetaData = null;
        AppState.trackIndex = -1;
        AppState.newPosition = -1;
        AppState.shuffleEnabled = AppState.repeatEnabled = AppState.playerClosed = AppState.keepPlayer = false;
        // The listener is cleared before stop(), so the stop is not reported to a screen left over
        // from an earlier test.
        zApplication.streamer.setListener(null);
        zApplication.streamer.stop();
        // Every data source reports a 3000 ms duration and no preparation delay, so a track is
        // prepared at once and its total time reads 00:03.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    @Test
    public void rowsGetQualityLabelAndBlockedRowDrops() { // job 27
        openNew();
        // Binding the row of track 140 starts its probe. The answer removes that track, so the
        // same position then holds the next track.
        int blocked = ids().indexOf("140");
        row(blocked);
        // label(blocked) checks the row that moved up into the dropped track's place, so that row
        // has been probed and labelled too.
        waitFor("probes", () -> !ids().contains("140") && "256 kbps".equals(label(0)) && "256 kbps".equals(label(blocked)));
    }

    @Test
    public void blockedRowBoundTwiceDropsOnlyItself() { // two answers for one blocked row
        openNew();
        int blocked = ids().indexOf("140");
        List<String> playable = ids();
        playable.remove("140");
        row(blocked);
        // notifyItemChanged rebinds the same row, so the probe for track 140 is sent twice and two
        // answers arrive for one row.
        list.getAdapter().notifyItemChanged(blocked);
        row(blocked);
        settle();
        // The list must start with exactly the playable ids in their old order. A second removal
        // would take out a further track and make this comparison fail.
        assertEquals(playable, ids().subList(0, playable.size()));
    }

    @Test
    public void rowTapTogglesItsMenuOnly() { // job 28
        openNew();
        // A tap on the row body opens that row's menu. Tapping another row moves the menu to it,
        // and a second tap closes it, all without starting playback.
        row(0).performClick();
        assertEquals(View.VISIBLE, menu(0));
        row(1).performClick();
        assertEquals(View.GONE, menu(0));
        assertEquals(View.VISIBLE, menu(1));
        row(1).performClick();
        assertEquals(View.GONE, menu(1));
        assertFalse(AudioPlayer.isPlaying());
        assertEquals(null, AppState.currentMetaData);
    }

    @Test
    public void tapRowPlaysTrackAndShowsIt() { // job 29
        openNew();
        play(0);
        // The media URL carries a t= parameter of word characters after the track file.
        assertTrue(source(), source().matches("http://localhost:" + PORT + "/media/101\\.wav\\?t=\\w+"));
        assertEquals(View.VISIBLE, main().getView().findViewById(R.id.player).getVisibility());
        // The mini bar and the player page must agree. The total time 00:03 comes from the 3000 ms
        // duration set in resetPlayer.
        assertEquals(Arrays.asList("Ночной город", "Северный Ветер", "00:03"), texts(main(), R.id.title, R.id.artist, R.id.slidepanel_time_total_bottom));
        // 256 kbps over 3 s is 96,000 bytes, which the page shows as 0.09 MB.
        assertEquals(Arrays.asList("Ночной город", "Северный Ветер", "00:03", "256 kbps, 0.09 MB"),
                texts(track(), R.id.text_songName, R.id.text_songAlb, R.id.slidepanel_time_total, R.id.info));
        row(0).findViewById(R.id.img_playState).performClick();
        assertEquals(State.PAUSED, shadowOf(player()).getState());
        row(0).findViewById(R.id.img_playState).performClick();
        // Resuming goes through the main looper, so it is idled before the state is read.
        idle();
        assertEquals(State.STARTED, shadowOf(player()).getState());
    }

    @Test
    public void blockedTrackShowsVpnMessage() { // job 29, 423
        // Turning off the pref that probes rows keeps track 140 in the list, so the tap reaches
        // the server's refusal instead of a dropped row.
        Prefs.setBoolean(RuntimeEnvironment.getApplication().getString(R.string.pref_banned), false);
        openNew();
        int pos = ids().indexOf("140");
        row(pos).findViewById(R.id.img_playState).performClick();
        String vpn = "Доступ для Вашей страны закрыт. Используйте VPN.";
        // The message can sit anywhere in the dialog's view tree, so allTexts collects every
        // TextView under the decor view.
        waitFor("error dialog", () -> ShadowDialog.getLatestDialog() != null && allTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(vpn));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(AudioPlayer.isPlaying());
    }

    @Test
    public void cachedTrackPlaysFromItsFile() throws Exception { // job 29/34, cached file
        openNew();
        // Files of 1000, 300×1024 and 1000 bytes are written where FragmentTrack.getTrackFile
        // places the first three tracks.
        File small = cache(0, 1000);
        File big = cache(1, 300 * 1024);
        File small2 = cache(2, 1000);
        play(0);
        // The 1000-byte file is deleted when its track plays, and the track streams from the
        // server instead.
        assertFalse(small.exists());
        click(R.id.btn_forward);
        // The 300 kB file is kept, and the player's data source becomes its absolute path rather
        // than a URL.
        waitFor("playing file", () -> AudioPlayer.isPlaying() && source().equals(big.getAbsolutePath()));
        assertEquals("320 kbps, 300 kB", texts(track(), R.id.info).get(0));
        assertEquals(View.VISIBLE, track().getView().findViewById(R.id.localData).getVisibility());
        click(R.id.btn_forward);
        waitFor("streamed", () -> playing(ids().get(2)));
        // The third track's small file is dropped in the same way, and its track streams.
        assertFalse(small2.exists());
    }

    @Test
    public void laterActivityPlaysThroughItsOwnScreen() { // the New list kept from an earlier activity
        openNew();
        // The New tracks stay in AppState after the activity finishes. Playing from the second
        // activity must update that activity's own mini bar.
        activity.finish();
        openNew();
        play(0);
        assertEquals(View.VISIBLE, main().getView().findViewById(R.id.player).getVisibility());
    }

    @Test
    public void tapOnMiniPlayerOpensPlayerPage() { // job 32
        openNew();
        play(0);
        // The down and up events sit 400 ms apart at the mini bar's middle, and this hold leaves
        // the pager on page 0. Events 50 ms apart count as a tap and open page 1.
        tapPager(400);
        assertEquals(0, MainActivity.viewPager.getCurrentItem());
        tapPager(50);
        assertEquals(1, MainActivity.viewPager.getCurrentItem());
    }

    @Test
    public void pagerWithPagingOffLeavesTouchAsItCame() {
        launch();
        CustomViewPager pager = new CustomViewPager(activity);
        // The pager is laid out by hand because it is never attached to the window.
        pager.layout(0, 0, 1080, 1920);
        pager.setPagingEnabled(false);
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 500, 0);
        assertFalse(pager.onInterceptTouchEvent(down));
        // With paging off, both handlers return false and the event keeps its coordinates of 100
        // and 500.
        assertEquals(Arrays.asList(100f, 500f), Arrays.asList(down.getX(), down.getY()));
        assertFalse(pager.onTouchEvent(down));
        assertEquals(Arrays.asList(100f, 500f), Arrays.asList(down.getX(), down.getY()));
    }

    @Test
    public void playerPageBeforeAnyTrack() { // the idle state and the menu; a play button without its colour
        launch();
        // The main fragment gets a state change and the player page opens before any track has
        // been picked.
        main().onStateChanged(0);
        MainActivity.viewPager.setCurrentItem(1);
        idle();
        // With nothing playing, the download and favourite menu items must do nothing, so
        // favourites stay empty.
        shadowOf(activity).clickMenuItem(R.id.action_download);
        shadowOf(activity).clickMenuItem(R.id.action_fav);
        assertEquals(0, AppState.favouriteTracks.size());
        // The view is built from an empty attribute set, so play() runs without a colour
        // attribute; the test passes if it does not throw.
        new PlayPauseView(activity, Robolectric.buildAttributeSet().build()).play();
    }

    @Test
    public void playButtonTogglesPauseAndPlay() { // job 33
        openNew();
        play(0);
        click(R.id.btn_play);
        assertEquals(State.PAUSED, shadowOf(player()).getState());
        assertFalse(AudioPlayer.isPlaying());
        click(R.id.btn_play);
        assertEquals(State.STARTED, shadowOf(player()).getState());
        assertTrue(AudioPlayer.isPlaying());
    }

    @Test
    public void playPauseButtonShowsUnlessBuffering() { // the spinner covers it only while buffering
        openNew();
        play(0);
        View page = track().getView();
        assertTrue(page.findViewById(R.id.btn_play).isShown());
        assertFalse(page.findViewById(R.id.pgPlayPause).isShown());
        main().onStateChanged(6);
        assertTrue(page.findViewById(R.id.pgPlayPause).isShown());
    }

    @Test
    public void forwardAndBackwardMoveThroughList() { // job 34
        openNew();
        play(0);
        // At the first track, backward keeps track 101 playing.
        click(R.id.btn_backward);
        assertTrue(playing("101"));
        click(R.id.btn_forward);
        // The next track streams after its own preparation, so the test waits instead of checking
        // at once.
        waitFor("next", () -> playing(ids().get(1)));
        assertEquals(AppState.newTracks.get(1).title, texts(track(), R.id.text_songName).get(0));
        click(R.id.btn_backward);
        waitFor("previous", () -> playing("101"));
        assertEquals("Ночной город", texts(main(), R.id.title).get(0));
    }

    @Test
    public void playingTrackRepeatedAtEitherEndStaysInList() { // the skip of a repeat at the first or last entry
        openNew();
        // Favourites hold the same track three times, so a lookup by track would always find index
        // 0.
        for (int i = 0; i < 3; i++) AppState.favouriteTracks.add(AppState.newTracks.get(0));
        main().bottomNav.getChildAt(3).performClick();
        idle();
        list = activity.findViewById(R.id.trackList);
        row(1).findViewById(R.id.img_playState).performClick();
        waitFor("playing", () -> playing("101"));
        click(R.id.btn_backward);
        // Backward from the middle copy lands on index 0 by position, and forward from it lands on
        // index 2.
        assertEquals(0, AppState.trackIndex);
        // The requests from the first playback finish before the middle row is tapped again.
        settle();
        row(1).findViewById(R.id.img_playState).performClick();
        click(R.id.btn_forward);
        assertEquals(2, AppState.trackIndex);
    }

    @Test
    public void repeatReplaysAndShuffleJumps() { // job 35
        openNew();
        row(ids().indexOf("140")); // its probe drops the blocked track, so every draw can play
        waitFor("blocked row dropped", () -> !ids().contains("140"));
        play(0);
        // Advancing 1500 ms puts the position at half the 3000 ms track. With repeat on, forward
        // then restarts track 101 below 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        click(R.id.btn_repeat);
        click(R.id.btn_forward);
        assertTrue(playing("101"));
        assertTrue(player().getCurrentPosition() < 1000);
        click(R.id.btn_shuffle);
        // Up to five draws are made until the index leaves 0. Each draw waits until the drawn id
        // is the one playing.
        for (int i = 0; i < 5 && AppState.trackIndex == 0; i++) { // a draw may land on the playing track again
            click(R.id.btn_forward);
            waitFor("random track", () -> playing(ids().get(AppState.trackIndex)));
        }
        assertTrue(AppState.trackIndex >= 1);
        assertTrue(playing(ids().get(AppState.trackIndex)));
    }

    @Test
    public void shuffleReachesEveryTrackOfAShortList() { // the first and last too
        openNew();
        AppState.favouriteTracks.addAll(AppState.newTracks.subList(0, 3));
        main().bottomNav.getChildAt(3).performClick();
        idle();
        list = activity.findViewById(R.id.trackList);
        play(0);
        click(R.id.btn_shuffle);
        Set<Integer> reached = new HashSet<>();
        // On a three-track favourites list, 24 shuffled forwards must reach indexes 0, 1 and 2.
        for (int i = 0; i < 24; i++) {
            click(R.id.btn_forward);
            waitFor("random track", () -> playing(AppState.favouriteTracks.get(AppState.trackIndex).id));
            reached.add(AppState.trackIndex);
        }
        assertEquals(Set.of(0, 1, 2), reached);
    }

    @Test
    public void sliderSeeksPlayer() { // job 36
        openNew();
        play(0);
        View slider = track().getView().findViewById(R.id.audio_progress_control);
        long t = SystemClock.uptimeMillis();
        // Down and up at half the slider's width seek to 1500 ms of 3000, checked with 100 ms of
        // slack.
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, slider.getWidth() / 2f, 5, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, slider.getWidth() / 2f, 5, 0));
        idle();
        assertEquals(1500, player().getCurrentPosition(), 100);
    }

    @Test
    public void progressAndStateReachBarPageAndRow() { // job 37
        openNew();
        play(0);
        // After 1200 ms both progress labels show 00:01, and the row's state and animated icon are
        // updated too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertEquals("00:01", texts(main(), R.id.slidepanel_time_progress).get(0));
        assertEquals("00:01", texts(track(), R.id.slidepanel_time_progress).get(0));
        assertEquals(3, AppState.newTracks.get(0).state);
        assertTrue(((ImageView) row(0).findViewById(R.id.img_playState)).getDrawable() instanceof AnimationDrawable);
    }

    @Test
    public void playerMenuAddsFavouriteOnce() throws Exception { // job 38
        openNew();
        play(0);
        tapPager(50);
        shadowOf(activity).clickMenuItem(R.id.action_fav);
        assertEquals(1, AppState.favouriteTracks.size());
        assertEquals("101", AppState.favouriteTracks.get(0).id);
        File file = new File(activity.getExternalFilesDir(null), "favourites.zvet");
        assertTrue(new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8").contains("\"id\":\"101\""));
        // A second favourite click on the same track leaves the list at one entry.
        shadowOf(activity).clickMenuItem(R.id.action_fav);
        assertEquals(1, AppState.favouriteTracks.size());
    }

    @Test
    public void playerMenuFavouriteAddsTrackPickedAfterNext() { // not the one "next" reached
        openNew();
        play(0);
        tapPager(50);
        click(R.id.btn_forward);
        waitFor("next", () -> playing(ids().get(1)));
        // The favourite must be the row played by hand, not the track that forward reached.
        String picked = ids().get(3);
        play(3);
        shadowOf(activity).clickMenuItem(R.id.action_fav);
        assertEquals(picked, AppState.favouriteTracks.get(0).id);
    }

    @Test
    public void playerMenuDownloadsCurrentTrack() { // job 39
        openNew();
        play(0);
        tapPager(50);
        shadowOf(activity).clickMenuItem(R.id.action_download);
        Cursor download = ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).query(new DownloadManager.Query());
        assertTrue(download.moveToFirst());
        // The download takes the https form of the media URL. Its local file is named artist,
        // dash, title, with the .mp3 extension.
        assertTrue(download.getString(download.getColumnIndex(DownloadManager.COLUMN_URI)).startsWith("https://localhost:" + PORT + "/media/101.wav?t="));
        assertTrue(Uri.parse(download.getString(download.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getPath().endsWith("/Северный Ветер - Ночной город.mp3"));
    }

    @Test
    public void downloadedTitleWithQuoteAndUnderscoreIsFound() throws Exception { // a title such as "Don't_Stop"
        openNew();
        int pos = ids().indexOf("125");
        // The first tap opens the row's menu, which holds the download button.
        row(pos).performClick();
        row(pos).findViewById(R.id.downloadbutton).performClick();
        settle();
        Cursor download = ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).query(new DownloadManager.Query());
        assertTrue(download.moveToFirst());
        File file = new File(Uri.parse(download.getString(download.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getPath());
        file.getParentFile().mkdirs();
        // Writing 300 KB at the download's destination makes the download look finished.
        java.nio.file.Files.write(file.toPath(), new byte[300 * 1024]);
        // Rebinding the row shows the cached marker, and playback then uses that file's path.
        list.getAdapter().notifyItemChanged(pos);
        assertEquals(View.VISIBLE, row(pos).findViewById(R.id.cached).getVisibility());
        row(pos).findViewById(R.id.img_playState).performClick();
        waitFor("playing file", () -> AudioPlayer.isPlaying() && source().equals(file.getAbsolutePath()));
    }

    @Test
    public void receiverActionsReachPlayer() { // job 40
        openNew();
        play(0);
        send(new Intent("as.zvet.pause"));
        assertEquals(State.PAUSED, shadowOf(player()).getState());
        send(new Intent("as.zvet.play"));
        assertEquals(State.STARTED, shadowOf(player()).getState());
        // A media-button intent carrying KEYCODE_MEDIA_PLAY_PAUSE toggles playback, pausing it
        // here.
        send(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)));
        assertEquals(State.PAUSED, shadowOf(player()).getState());
        send(new Intent("as.zvet.next"));
        waitFor("next", () -> playing(ids().get(1)));
        send(new Intent("as.zvet.previous"));
        waitFor("previous", () -> playing("101"));
        // Close stops playback, sets playerClosed and hides the mini bar.
        send(new Intent("as.zvet.close"));
        assertFalse(AudioPlayer.isPlaying());
        assertTrue(AppState.playerClosed);
        assertEquals(View.GONE, main().getView().findViewById(R.id.player).getVisibility());
    }

    private void openNew() {
        launch();
        // Bottom-bar child 1 opens the New tab. Its first page holds 20 tracks, which the wait
        // counts.
        main().bottomNav.getChildAt(1).performClick();
        idle();
        waitFor("new tracks", () -> AppState.newTracks.size() == 20);
        list = activity.findViewById(R.id.trackList);
    }

    /**
     * The list is scrolled, then measured and laid out by hand at 1080 by 400 pixels, so a view
     * holder exists for pos. Binding it can start that row's probe.
     */
    private View row(int pos) {
        list.scrollToPosition(pos);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 400);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    private String label(int pos) {
        return ((TextView) row(pos).findViewById(R.id.info)).getText().toString();
    }

    private int menu(int pos) {
        return row(pos).findViewById(R.id.trackmenu).getVisibility();
    }

    private void play(int pos) {
        // The id is read before the tap, because a probe may drop or shift rows while playback
        // starts.
        String id = ids().get(pos);
        row(pos).findViewById(R.id.img_playState).performClick();
        waitFor("playing " + id, () -> playing(id));
    }

    private File cache(int pos, int size) throws Exception {
        // The file goes where the app looks for a cached copy of this track.
        File file = FragmentTrack.getTrackFile(AppState.newTracks.get(pos));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    private void click(int id) {
        // The button is on the player page, and the looper is idled so its handler runs before the
        // caller's checks.
        track().getView().findViewById(id).performClick();
        idle();
    }

    private void send(Intent intent) {
        activity.sendBroadcast(intent);
        idle();
    }

    private void tapPager(long ms) {
        View bar = main().getView().findViewById(R.id.player);
        // The touch lands at x 100, halfway down the mini bar. ms sets how long the finger stays
        // down.
        float y = bar.getY() + bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        MainActivity.viewPager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        MainActivity.viewPager.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, 100, y, 0));
        idle();
    }

    /**
     * This only matches streamed sources. A cached track plays from a file path, so tests check
     * that with source() instead.
     */
    private static boolean playing(String id) {
        return AudioPlayer.isPlaying() && source().contains("/media/" + id + ".wav");
    }

    private static List<String> ids() {
        List<String> ids = new ArrayList<>();
        for (Track t : AppState.newTracks) ids.add(t.id);
        return ids;
    }

    private static FragmentMain main() {
        // The pager's item 0 is the main screen with the mini bar, and item 1 is the player page.
        return (FragmentMain) MainActivity.pagerAdapter.getItem(0);
    }

    private static FragmentTrack track() {
        return (FragmentTrack) MainActivity.pagerAdapter.getItem(1);
    }

    private static List<String> texts(Fragment fragment, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) texts.add(((TextView) fragment.getView().findViewById(id)).getText().toString());
        return texts;
    }

    private static List<String> allTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(allTexts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }

    private static MediaPlayer player() {
        // The MediaPlayer is read by reflection from the streamer's private field and may be null
        // when no player exists.
        return (MediaPlayer) field(AudioPlayer.class, zApplication.streamer, "mediaPlayer");
    }

    private static String source() {
        MediaPlayer player = player();
        // With no player or no data source this returns an empty string, so the string checks fail
        // instead of throwing.
        DataSource source = player == null ? null : shadowOf(player).getDataSource();
        return source == null ? "" : (String) field(DataSource.class, source, "dataSource");
    }

    private static Object field(Class<?> type, Object owner, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            // A failed field lookup is turned into an AssertionError, so it fails the test like
            // any other assertion.
            throw new AssertionError(e);
        }
    }
}
