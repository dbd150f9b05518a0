/*
 * Main screen with a two-page ViewPager: FragmentMain is page 0 and FragmentTrack is page 1. A
 * FlowingDrawer holds the genre list. playTrack plays a cached file when a complete one exists,
 * estimating its bitrate first; otherwise it streams through StreamLoadTask. downloadTrack runs
 * DownloadTask, which calls downloadFile to enqueue the file with DownloadManager or hand the URL
 * to an external app. The listener objects write pageIndex and drawerState back into this
 * activity, and onBackPressed reads them. viewPager, pagerAdapter and actionBar are static and are
 * set in onCreate.
 */
package hombre.tech.zvet;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.View;

import com.mxn.soul.flowingdrawer_core.FlowingDrawer;

import hombre.tech.zvet.adapters.GenreAdapter;
import hombre.tech.zvet.adapters.PagerAdapter;
import hombre.tech.zvet.audiostreamer.MediaMetaData;
import hombre.tech.zvet.fragments.FragmentHome;
import hombre.tech.zvet.fragments.FragmentMain;
import hombre.tech.zvet.fragments.FragmentTrack;
import hombre.tech.zvet.views.CustomViewPager;

import java.io.File;

import unnamed.DialogBuilder;
import unnamed.PermissionHelper;
import unnamed.Track;

public class MainActivity extends android.support.v7.app.AppCompatActivity {
    private RecyclerView genreList;
    private LinearLayoutManager layoutManager;
    private GenreAdapter genreAdapter;
    FragmentMain mainFragment;
    private FragmentTrack trackFragment;
    private PermissionHelper permissionHelper;
    /**
     * Written by PagePositionListener; a value of 1 means the player page is showing.
     */
    int pageIndex;
    /**
     * Static so SwipeTouchListener can reach it; it is only set after onCreate has run.
     */
    public static CustomViewPager viewPager;
    public static PagerAdapter pagerAdapter;
    public Track currentTrack;
    private DownloadManager downloadManager;
    private long downloadId;
    public FlowingDrawer drawer;
    /**
     * Written by DrawerPositionListener and compared with FlowingDrawer.STATE_OPEN in
     * onBackPressed.
     */
    int drawerState;
    public static android.support.v7.app.ActionBar actionBar;

    /**
     * This method only prepares trackMetaData and does not start playback; playTrack does that
     * after it returns. If the file is missing or 262144 bytes or smaller, for example 200,000
     * bytes, the file is deleted and playTrack is called again. Because the file is then gone,
     * that second call streams the track.
     */
    private void playCachedTrack(Track track, MediaMetaData trackMetaData, int listType, String titleUrl, String duration) {
        File file = FragmentTrack.getTrackFile(track);
        // cached files of 256 KB or less are treated as incomplete and streamed again
        if (!file.exists() || file.length() <= 262144) {
            file.delete();
            playTrack(trackMetaData, listType, titleUrl, duration);
            return;
        }
        // Clearing posterUrl means playTrack's later setMediaArt(AppState.posterUrl) also sets an
        // empty value for cached files.
        trackMetaData.setMediaArt("");
        AppState.posterUrl = "";
        trackMetaData.setMediaUrl(file.getAbsolutePath());
    }

    public final void downloadFile(String downloadUrl, String fileName) {
        // Every http URL is rewritten to https before it is used.
        downloadUrl = downloadUrl.replace("http:", "https:");
        // URLs of five characters or fewer are ignored without any message.
        if (downloadUrl.length() > 5) {
            // If pref_ext_downloader is unset or false, the built-in DownloadManager is used; if
            // it is true, the URL is passed to another app through ACTION_VIEW.
            if (!Prefs.getBoolean(getString(R.string.pref_ext_downloader), false)) {
                try {
                    java.io.File directory = new java.io.File(Prefs.getDownloadPath());
                    if (!directory.exists()) {
                        // Creates the download directory and any missing parents before the
                        // request is enqueued.
                        directory.mkdirs();
                    }
                    downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                    StringBuilder stringBuilder = new StringBuilder();
                    // Joins AppState.pairList into a Cookie header such as "a=1;b=2;", with a
                    // trailing semicolon.
                    for (Pair<String, String> pair : AppState.pairList) {
                        stringBuilder.append(pair.first);
                        stringBuilder.append("=");
                        stringBuilder.append(pair.second);
                        stringBuilder.append(";");
                    }
                    DownloadManager.Request downloadRequest = new DownloadManager.Request(Uri.parse(downloadUrl))
                            .addRequestHeader("Cookie", stringBuilder.toString())
                            .setTitle(fileName);
                    // Strips the characters that are illegal in file names, as
                    // FragmentTrack.getTrackFile does, so the file is found again: "my_song?"
                    // becomes "my_song".
                    String sanitizedFileName = fileName.replaceAll("[\\\\/:*?\"<>|]", "");
                    // URLs containing ".apk" keep the bare name; all others get ".mp3", so "Song"
                    // becomes "Song.mp3".
                    String extension = downloadUrl.contains(".apk") ? "" : ".mp3";
                    // The path is joined by plain concatenation, so getDownloadPath must end with
                    // a separator; its default ends with "ZVET/".
                    downloadRequest.setDestinationUri(Uri.fromFile(new java.io.File(Prefs.getDownloadPath() + sanitizedFileName + extension)));
                    downloadId = downloadManager.enqueue(downloadRequest);
                } catch (Exception exception) {
                    // Any failure while building or enqueuing the request shows the downloaderror
                    // dialog, whose listener does nothing on click.
                    exception.printStackTrace();
                    new DialogBuilder(MainActivity.this)
                            .setMessage(getString(R.string.downloaderror))
                            .setIcon(R.drawable.pdlg_icon_info,
                                    Prefs.isDarkTheme() ? R.color.bottomBar_Dark : R.color.bottomBar,
                                    new DownloadErrorDialogListener(MainActivity.this))
                            .show();
                }
            } else {
                try {
                    Intent downloadIntent = new Intent(Intent.ACTION_VIEW);
                    downloadIntent.setDataAndType(Uri.parse(downloadUrl), "data/*");
                    startActivity(downloadIntent);
                } catch (ActivityNotFoundException e) {
                    new DialogBuilder(MainActivity.this)
                            .setMessage(getString(R.string.notHaveDownloader))
                            .setIcon(R.drawable.pdlg_icon_info,
                                    Prefs.isDarkTheme() ? R.color.bottomBar_Dark : R.color.bottomBar,
                                    new NoDownloaderDialogListener(MainActivity.this))
                            .show();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The drawer state is checked first, so while it is open, back acts only on the drawer.
        if (drawerState == FlowingDrawer.STATE_OPEN) {
            // While the drawer is open, back only closes it and leaves the pager and fragments
            // untouched.
            drawer.closeMenu();
        } else if (pageIndex == 1) {
            // FOCUS_LEFT moves from the player page back to page 0.
            viewPager.arrowScroll(View.FOCUS_LEFT);
        } else if (AppState.showHomeOnBack
                && ((FragmentMain) pagerAdapter.getItem(0)).currentIndex == AppState.homeIndex
                && pageIndex == 0) {
            // Reached only when showHomeOnBack is set, the pager is on page 0 and the main
            // fragment's currentIndex equals AppState.homeIndex. FragmentHome then replaces
            // R.id.content.
            FragmentHome fragmentHome = FragmentHome.newInstance();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.content, fragmentHome);
            fragmentTransaction.commit();
            // Clearing the flag makes the next back press take the final branch.
            AppState.showHomeOnBack = false;
        } else {
            // Instead of finishing, the activity saves favourites and moves the task to the
            // background, so the activity stays alive.
            zApplication.saveFavourites();
            moveTaskToBack(true);
        }
    }

    /**
     * AppState.trackIndex must already point into the list for listType.
     */
    public final void playTrack(MediaMetaData trackMeta, int listType, String titleUrl, String duration) {
        // The player view is shown before the choice between cached playback and streaming is
        // made.
        findViewById(R.id.player).setVisibility(View.VISIBLE);
        currentTrack = zApplication.getTrackList(listType).get(AppState.trackIndex);
        if (FragmentTrack.getTrackFile(currentTrack).exists()) {
            // Set before playCachedTrack, because that call may re-enter playTrack, which sets the
            // flag to false when it streams.
            AppState.isLocalFile = true;
            MainActivity.this.playCachedTrack(currentTrack, trackMeta, listType, titleUrl, duration);
            // An incomplete file was deleted and the track is already streaming.
            if (!FragmentTrack.getTrackFile(currentTrack).exists()) return;
            if (Prefs.getBoolean(getString(R.string.pref_poster), true)) {
                trackMeta.setMediaArt(AppState.posterUrl);
            }
            AppState.currentListType = listType;
            File file = FragmentTrack.getTrackFile(currentTrack);
            // duration (in seconds) must parse as a nonzero integer; otherwise this throws
            // NumberFormatException or, on zero, ArithmeticException.
            int durationValue = Integer.valueOf(duration).intValue();
            int fileLength = (int) file.length();
            // estimate the bitrate from the cached file's size and round it to a common value
            int calculatedBitrate = ((fileLength * 8) / durationValue) / 1000;
            if (calculatedBitrate >= 310) {
                calculatedBitrate = 320;
            } else if (calculatedBitrate >= 225) {
                calculatedBitrate = 256;
            } else if (calculatedBitrate >= 112) {
                calculatedBitrate = 128;
            }
            // Produces text such as "128 kbps, " followed by the size formatted by
            // zApplication.formatFileSize.
            AppState.bitrateInfo = calculatedBitrate + " kbps, " + zApplication.formatFileSize(fileLength);
            mainFragment.playTrack(trackMeta);
            return;
        }
        AppState.isLocalFile = false;
        // When the request succeeds, StreamLoadTask sets the stream URL, sets the poster and
        // AppState.currentListType, then starts playback through mainFragment.
        new StreamLoadTask(MainActivity.this, getApplicationContext(), MainActivity.this, trackMeta, listType)
                .execute(new String[]{"GET", "stream", "-1", MainActivity.this.currentTrack.id, titleUrl, duration});
    }

    /**
     * fileName reaches downloadFile as the file name, and the URL comes from AppState.downloadUrl
     * once the request finishes.
     */
    public final void downloadTrack(String trackId, String fileName) {
        new DownloadTask(MainActivity.this, getApplicationContext(), MainActivity.this, fileName).execute("GET", "download", "-1", trackId);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The theme is set before setContentView, so the layout is inflated with the dark styles.
        if (Prefs.isDarkTheme()) {
            setTheme(R.style.AppTheme_Dark);
        }
        setContentView(R.layout.activity_main);
        actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setElevation(0);
        actionBar.setDisplayShowTitleEnabled(false);
        mainFragment = new FragmentMain();
        trackFragment = new FragmentTrack();
        pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        // The order in which fragments are added fixes the page indexes: mainFragment is page 0
        // and trackFragment is page 1. onBackPressed and SwipeTouchListener both depend on this.
        pagerAdapter.addFragment(mainFragment);
        pagerAdapter.addFragment(trackFragment);
        viewPager = (CustomViewPager) findViewById(R.id.viewPager);
        viewPager.setChildId(R.id.player);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new PagePositionListener(MainActivity.this));
        viewPager.setOnTouchListener(new SwipeTouchListener(MainActivity.this));
        drawer = (FlowingDrawer) findViewById(R.id.drawerlayout);
        // In bezel touch mode, the drawer is dragged open only from the screen edge.
        drawer.setTouchMode(FlowingDrawer.TOUCH_MODE_BEZEL);
        drawer.setOnDrawerStateChangeListener(new DrawerPositionListener(MainActivity.this));
        genreList = (RecyclerView) findViewById(R.id.ganresList);
        layoutManager = new LinearLayoutManager(this);
        genreList.setLayoutManager(layoutManager);
        genreAdapter = new GenreAdapter(AppState.genreNames, this);
        genreList.setAdapter(genreAdapter);
        permissionHelper = new ActivityPermissionHelper(this);
        // The permission request starts once the UI is built; onRequestPermissionsResult passes
        // the outcome back to the same helper.
        permissionHelper.requestPermissions(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
