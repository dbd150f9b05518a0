/*
 * Hosts the bottom navigation, the search box and the compact player bar, and mirrors playback
 * from zApplication.streamer into both this bar and the FragmentTrack at pager page 1. As the
 * streamer's listener, registered in onStart, it receives track changes, state changes and
 * progress, and routes them through showTrack, updateProgress and updateQueueAdapter. Those write
 * AppState.currentMetaData and push play states into whichever list adapter
 * AppState.currentListType selects. Searches go through startSearch, which resets the AppState
 * search fields before MainSearchTask runs. onCreateView also puts FragmentHome into R.id.content
 * and starts sign-in, update-check and interstitial ad loading in the background.
 */
package hombre.tech.zvet.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.SearchView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import hombre.tech.zvet.AppState;
import hombre.tech.zvet.MainActivity;
import hombre.tech.zvet.Prefs;
import hombre.tech.zvet.R;
import hombre.tech.zvet.Util.SuggestionStore;
import hombre.tech.zvet.adapters.SuggestionSimpleCursorAdapter;
import hombre.tech.zvet.adapters.TrackAdapter;
import hombre.tech.zvet.audiostreamer.JIStreamChangeListener;
import hombre.tech.zvet.audiostreamer.MediaMetaData;
import hombre.tech.zvet.navigator.BadgeView;
import hombre.tech.zvet.navigator.BottomNav;
import hombre.tech.zvet.navigator.NavItem;
import hombre.tech.zvet.navigator.OnItemSelectedListener;
import hombre.tech.zvet.widgets.LineProgress;
import hombre.tech.zvet.zApplication;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class FragmentMain extends Fragment implements JIStreamChangeListener {

    SuggestionSimpleCursorAdapter suggestionAdapter;
    private TextView artistView, titleView;
    private TextView progressTimeView, totalTimeView;
    private LineProgress lineProgress;
    SearchView searchView;
    private ImageView albumArtView;
    public BottomNav bottomNav;
    /**
     * Public and not read or written anywhere in this class.
     */
    public int currentIndex;
    private BadgeView favouritesBadge;
    BadgeView settingsBadge;
    /**
     * Created in onCreateView; startSearch needs it, so searching before the view exists would
     * fail.
     */
    SuggestionStore suggestionStore;
    private com.google.android.gms.ads.InterstitialAd interstitialAd;

    public FragmentMain() {
    }

    // Hides or shows the progress circle placed beside the given image view
    static void toggleImageProgress(View view, boolean hide) {
        try {
            // The circle is looked up among the image's parent's views. A view that is not an
            // ImageView, or has no parent, throws, and the exception is only logged.
            ProgressBar bar = (ProgressBar) ((View) ((ImageView) view).getParent()).findViewById(R.id.pgCenterCircle);
            if (bar != null) {
                bar.setVisibility(hide ? View.GONE : View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void startSearch(FragmentMain main, String query) {
        // The query is stored for suggestions first. searchFinished and the artist mode of an
        // earlier artist search are cleared before the task starts.
        main.suggestionStore.addSuggestion(query);
        AppState.searchFinished = false;
        AppState.artistSearchMode = false;
        AppState.searchQuery = query;
        FragmentSearch.clearResults();
        // Old results are cleared before the task starts, so rows from the previous query do not
        // mix with the new ones.
        new MainSearchTask(main, main.getActivity(), main.getActivity()).execute("GET", "search", "-1", query);
    }

    static void setSearchQuery(FragmentMain main, String query) {
        // Passing true submits the query, so the search view's query listener runs just as if the
        // user had pressed search.
        main.searchView.setQuery(query, true);
    }

    private void updateTotalTime() {
        try {
            // The duration string is read as whole seconds; "245" formats as 4:05. A non-numeric
            // duration is logged and leaves both labels unchanged.
            String durationTotal = DateUtils.formatElapsedTime(Long.parseLong(AppState.currentMetaData.getMediaDuration()));
            totalTimeView.setText(durationTotal);
            getTrackFragment().setTotalTime(durationTotal);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }

    private void updateProgress(int position) {
        try {
            String durationProgress = "00.00";
            int progress = 0;
            // This also replaces AppState.currentMetaData with the streamer's current track,
            // overwriting whatever the caller set.
            if ((AppState.currentMetaData = zApplication.streamer.getCurrentTrack()) != null
                    && position != Long.parseLong(AppState.currentMetaData.getMediaDuration())) {
                durationProgress = DateUtils.formatElapsedTime(position / 1000);
                long duration = Long.parseLong(AppState.currentMetaData.getMediaDuration());
                // position is in milliseconds and the duration in seconds. At 90000 ms of a 180 s
                // track: 90000 / 1000 = 90, then 90 * 100 / 180 = 50 percent. Integer division
                // drops the sub-second part first.
                progress = (int) (position / 1000 * 100 / duration);
            }
            progressTimeView.setText(durationProgress);
            getTrackFragment().setProgressTime(durationProgress);

            // The percentage becomes a pixel length: 50 percent of a 400 px wide bar draws 200 px.
            // invalidate makes the bar redraw with the new length.
            lineProgress.progress = progress * lineProgress.getWidth() / 100;
            lineProgress.invalidate();

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }

    final void applyProgressSettings() {
        // Package-visible so the theme colour can be applied again after the first call in
        // onCreateView.
        int color = Prefs.getThemeColor(false);
        lineProgress.setColor(color);

    }

    public final void updateFavouriteBadge(int count) {
        favouritesBadge.setCount(count);
    }

    private void updateTrackInfo(MediaMetaData track) {
        artistView.setText(track.getMediaArtist());
        titleView.setText(track.getMediaTitle());
        // The small bar image loads only when the poster preference is on, which it is by default.
        // The track screen always loads the poster.
        if (Prefs.getBoolean(getString(R.string.pref_poster), true))
            zApplication.getImageLoader().displayImage(track.getMediaArt(), albumArtView, zApplication.displayOptions, imageListener);
        getTrackFragment().loadPoster(track.getMediaArt());

    }

    private static FragmentTrack getTrackFragment() {
        // Assumes page 1 of the shared pager adapter is a FragmentTrack; the cast fails for any
        // other page type.
        return (FragmentTrack) MainActivity.pagerAdapter.getItem(1);
    }

    public final void playTrack(MediaMetaData track) {
        // The hint is shown even when there is no streamer and nothing plays.
        zApplication.showHint(getActivity(), getActivity().findViewById(R.id.player), getString(R.string.hint_player));
        if (zApplication.streamer != null) {
            zApplication.streamer.play(track);
            // The bar updates right away instead of waiting for the streamer's onTrackChanged
            // callback.
            showTrack(track);
        }
    }

    // Passes the play state to the adapter of the list that is playing
    private static void updateQueueAdapter(MediaMetaData mediaMetaData) {
        // Code 6 goes to setsAdapter, with exceptions logged. Codes 1 to 4 pick the matching
        // AppState adapter. Code 0 and unknown codes update nothing.
        int playingList = AppState.currentListType;
        if (playingList != 6) {
            TrackAdapter trackAdapter;
            switch (playingList) {
                case 0:
                    return;

                case 1:
                    trackAdapter = AppState.newAdapter;
                    break;
                case 2:
                    trackAdapter = AppState.topAdapter;
                    break;
                case 3:
                    trackAdapter = AppState.favouriteAdapter;
                    break;
                case 4:
                    trackAdapter = AppState.searchAdapter;
                    break;
                default:
                    return;
            }
            // Each list adapter is told the track id and its new play state, so it can change only
            // the matching row.
            trackAdapter.updateTrackState(mediaMetaData.getMediaId(), mediaMetaData.getPlayState());
            return;
        }
        try {
            // Sets use their own adapter field, and any failure on that path is logged instead of
            // stopping the state update.
            AppState.setsAdapter.updateTrackState(mediaMetaData.getMediaId(), mediaMetaData.getPlayState());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void showTrack(MediaMetaData track) {
        try {
            AppState.currentMetaData = track;
            // Progress resets to 0 before the total time is shown. updateProgress also reloads
            // AppState.currentMetaData from the streamer.
            updateProgress(0);
            updateTotalTime();
            updateTrackInfo(track);
            getTrackFragment().updateTrackInfo(track);
            // The slider maximum is the duration in milliseconds, matching the millisecond
            // positions that onProgress passes to setSliderProgress.
            getTrackFragment().setSliderMax(Integer.valueOf(track.getMediaDuration()) * 1000);
        } catch (Exception ex) {
            // A bad duration string or a missing view stops the remaining updates, which are
            // logged and skipped.
            ex.printStackTrace();
        }
    }

    @Override
    public final void onTrackChanged(MediaMetaData currentMediaMetaData) {
        showTrack(currentMediaMetaData);
    }

    @Override
    public final void onStateChanged(int state) {
        switch (state) {
            case 6:
                // State 6 shows the loading indicator and marks the current track with play state
                // 0 in its list.
                getTrackFragment().setLoadingVisibility(View.VISIBLE);
                if (AppState.currentMetaData != null) {
                    AppState.currentMetaData.setPlayState(0);
                    updateQueueAdapter(AppState.currentMetaData);
                }
                break;
            case 2:
                getTrackFragment().setLoadingVisibility(View.INVISIBLE);
                // States 2 and 3 hide the loading indicator; they differ in the playing flag and
                // in the play state stored on the track, 2 or 3.
                getTrackFragment().setPlaying(false);
                if (AppState.currentMetaData != null) {
                    AppState.currentMetaData.setPlayState(2);
                    updateQueueAdapter(AppState.currentMetaData);
                }

                break;
            case 3:
                getTrackFragment().setLoadingVisibility(View.INVISIBLE);
                getTrackFragment().setPlaying(true);
                if (AppState.currentMetaData != null) {
                    AppState.currentMetaData.setPlayState(3);
                    updateQueueAdapter(AppState.currentMetaData);
                }
                break;
            case 1:
                // State 1 resets the track's play state, then clears the player screen unless
                // AppState.keepPlayer asks to keep it.
                System.out.println("song STATE_STOPPED");
                getTrackFragment().setLoadingVisibility(View.INVISIBLE);
                getTrackFragment().setPlaying(false);
                if (AppState.currentMetaData != null) {
                    AppState.currentMetaData.setPlayState(0);
                    updateQueueAdapter(AppState.currentMetaData);
                }
                if (!AppState.keepPlayer)
                    getTrackFragment().resetPlayer();
                break;
            case 0:
                // State 0 touches no views; it only resets the current track's play state in its
                // list.
                System.out.println("song STATE_NONE");
                if (AppState.currentMetaData != null) {
                    AppState.currentMetaData.setPlayState(0);
                    updateQueueAdapter(AppState.currentMetaData);
                }
                break;
        }
    }

    @Override
    public final void onPlayNext() {
        System.out.println("playNext");
    }

    @Override
    public final void onSongComplete() {
        System.out.println("playSongComplete");
    }

    @Override
    public final void onProgress(int progress) {
        // The slider and the bar get the same millisecond position on each tick.
        getTrackFragment().setSliderProgress(progress);
        updateProgress(progress);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the fragment's onCreateOptionsMenu is called and the search item is added.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.dashboard, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // searchView is kept for setSearchQuery, which fails if it runs before the menu is
        // created.
        searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(new MainSearchListener(this, searchItem));
        searchView.setOnSuggestionListener(new MainSuggestionClickListener(this));
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        favouritesBadge = new BadgeView(getActivity(), false);
        settingsBadge = new BadgeView(getActivity(), true);
        bottomNav = (BottomNav) view.findViewById(R.id.bottomNav);
        int navColor = Prefs.getThemeColor(true);
        // Items are added in display order; only favourites and settings carry badges, and
        // populate builds the bar after all six are added.
        bottomNav.addItem(new NavItem(getActivity(), R.drawable.ic_home_white_24dp).setColor(navColor).useWhiteTint());
        bottomNav.addItem(new NavItem(getActivity(), R.drawable.ic_fiber_new_white_24dp).setColor(navColor).useWhiteTint());
        bottomNav.addItem(new NavItem(getActivity(), R.drawable.ic_new_releases_white_24dp).setColor(navColor).useWhiteTint());
        bottomNav.addItem(new NavItem(getActivity(), R.drawable.ic_favorite_white_24dp).setColor(navColor).useWhiteTint().addBadge(favouritesBadge));
        bottomNav.addItem(new NavItem(getActivity(), R.drawable.ic_search_white_24dp).setColor(navColor).useWhiteTint());
        bottomNav.addItem(new NavItem(getActivity(), R.drawable.ic_settings_white_24dp).setColor(navColor).useWhiteTint().addBadge(settingsBadge));

        bottomNav.populate();
        bottomNav.setOnItemSelectedListener(navListener);

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Each new view of this fragment puts a fresh home screen into the content area.
        transaction.replace(R.id.content, FragmentHome.newInstance());
        transaction.commit();

        artistView = (TextView) view.findViewById(R.id.artist);
        titleView = (TextView) view.findViewById(R.id.title);
        totalTimeView = (TextView) view.findViewById(R.id.slidepanel_time_total_bottom);
        progressTimeView = (TextView) view.findViewById(R.id.slidepanel_time_progress);
        lineProgress = (LineProgress) view.findViewById(R.id.lineProgress);
        albumArtView = (ImageView) view.findViewById(R.id.img_bottom_albArt);
        applyProgressSettings();
        if (zApplication.canLogin()) {
            MainSignInTask signInTask = new MainSignInTask(this, getActivity(), getActivity());
            // Both background tasks use the thread pool, so neither waits behind other AsyncTasks
            // on the default serial executor; sign-in runs only when stored credentials allow it.
            signInTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "GET", "auth", "-1", Prefs.getUsername(), Prefs.getPassword());
        }
        MainUpdateCheckTask updateCheckTask = new MainUpdateCheckTask(this, getActivity(), getActivity());
        updateCheckTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "GET", "check", "-1");
        suggestionStore = new SuggestionStore(getActivity());

        // The ad is requested during view creation so it may already be loaded when the donate
        // item is pressed.
        com.google.android.gms.ads.MobileAds.initialize(getActivity(), "ca-app-pub-0000000000000000~0000000000");
        interstitialAd = new com.google.android.gms.ads.InterstitialAd(getActivity());
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitialAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());

        return view;
    }

    public final void setBottomNavVisible(boolean show) {
        if (AppState.bottomBarShown) {
            // Nothing changes unless the bar is enabled. The bar hides only when show is false and
            // the previous request was also false: after show true, one false call keeps it
            // visible and a second false call hides it.
            bottomNav.setVisibility(!show && !AppState.bottomNavRequested ? View.GONE : View.VISIBLE);
            AppState.bottomNavRequested = show;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            case R.id.action_donate:
                // An ad is shown only once it has loaded; otherwise a short thank-you message
                // appears and a browser intent opens the donation page.
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
                else {
                    Snackbar.make(getView(), "Спасибо за желание поддержать разработчика! :)", Snackbar.LENGTH_SHORT).show();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://money.yandex.ru/to/000000000000000")));
                }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (zApplication.streamer != null) {
            // The fragment registers itself on every start, so it takes over from any earlier
            // listener.
            zApplication.streamer.setListener(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A stopped fragment stays the listener, so its bar is current when the app comes back;
        // a destroyed one lets go, and the next fragment's onStart registers itself.
        if (zApplication.streamer != null) {
            zApplication.streamer.setListener(null);
        }
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The badge counts favouriteTracks, the same list the favourites screen shows.
        updateFavouriteBadge(AppState.favouriteTracks.size());
        // The player bar is shown if a track is known or AppState.keepPlayer is set; otherwise it
        // keeps its layout visibility.
        if (AppState.currentMetaData != null || AppState.keepPlayer) {
            getActivity().findViewById(R.id.player).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passed to the image loader in updateTrackInfo to handle the bar's album art load callbacks.
     */
    private ImageLoadingListener imageListener = new MainImageLoadListener();

    /**
     * Holds this fragment, so navigation selections can act on it; set on the bar in onCreateView.
     */
    OnItemSelectedListener navListener = new MainNavigationListener(this);


}
