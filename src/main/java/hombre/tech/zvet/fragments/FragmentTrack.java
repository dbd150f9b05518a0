/*
 * Player page that shows the current track and drives playback through the shared
 * zApplication.streamer and AppState. The back, forward, shuffle and repeat controls move
 * AppState.trackIndex within the list for AppState.currentListType. playCurrentTrack then plays a
 * downloaded file that getTrackFile locates, through FragmentMain.playTrack on page 0, or starts a
 * TrackPlayTask to stream the track. The package-level setters let other code update the slider,
 * time labels, play state and track text, and onCreateView must run before any of them because it
 * binds every widget they touch.
 */
package hombre.tech.zvet.fragments;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hombre.tech.zvet.AppState;
import hombre.tech.zvet.MainActivity;
import hombre.tech.zvet.Prefs;
import hombre.tech.zvet.R;
import hombre.tech.zvet.audiostreamer.MediaMetaData;
import hombre.tech.zvet.widgets.CircleImageView;
import hombre.tech.zvet.widgets.OnPositionChangeListener;
import hombre.tech.zvet.widgets.PlayPauseView;
import hombre.tech.zvet.widgets.Slider;
import hombre.tech.zvet.zApplication;

import java.io.File;
import java.util.ArrayList;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import unnamed.Track;

/**
 * Serves as the click listener for its own buttons and as the slider's position listener.
 */
public class FragmentTrack extends Fragment
    implements View.OnClickListener, OnPositionChangeListener {
    private TextView songNameView;
    private TextView artistNameView;
    private TextView progressTimeView;
    private TextView totalTimeView;
    private TextView infoView;

    private ImageView backwardButton;
    private ImageView localDataIcon;

    private ProgressBar playPauseProgressBar;

    private ImageView forwardButton;
    private ImageView shuffleButton;
    private ImageView repeatButton;
    private ImageView blurImageView;

    private CircleImageView albumArtView;
    private PlayPauseView playPauseButton;

    private RelativeLayout playPauseLayout;
    private RelativeLayout contentLayout;
    private Slider progressSlider;
    /**
     * Package visible and null until onCreateView binds it, which is why hideCenterProgress checks
     * for null.
     */
    ProgressBar centerProgressBar;

    /**
     * Set by playCurrentTrack and mirrored on MainActivity.currentTrack; the favourite action
     * reloads it from the activity.
     */
    Track currentTrack;
    private ImageLoadingListener trackListener = new TrackImageLoadListener(this);

    /**
     * Builds the expected path without checking that it exists, after removing \ / : * ? " < > |
     * from artist and title; for example artist "AC/DC" with title "T.N.T." gives "ACDC -
     * T.N.T..mp3" under Prefs.getDownloadPath().
     */
    public static File getTrackFile(Track track) {
        File path = new File(Prefs.getDownloadPath());
        String artist = track.artist.replaceAll("[\\\\/:*?\"<>|]", "");
        String title = track.title.replaceAll("[\\\\/:*?\"<>|]", "");
        return new File(path + "/" + artist + " - " + title + ".mp3");
    }

    /**
     * A file counts as complete only when it is larger than 256 KiB (262,144 bytes), and then its
     * absolute path becomes the media URL. Otherwise the file is deleted and playCurrentTrack runs
     * again, finds no file and streams the track instead.
     */
    private void applyLocalFile(Track track, MediaMetaData mediaMetaData) {
        File trackFile = getTrackFile(track);
        if (trackFile.exists() && trackFile.length() > 256*1024) {
            mediaMetaData.setMediaUrl(trackFile.getAbsolutePath());

        } else {
            trackFile.delete();
            playCurrentTrack();
        }
    }

    /**
     * Any exception from the theme lookup or the filter is printed and ignored, so one failing
     * icon does not stop the caller's remaining updates.
     */
    private static void tintIcon(ImageView imageView) {
        try {
            imageView.setColorFilter(Prefs.getThemeColor(false));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Shows or hides the centre progress indicator of the given fragment
    static void hideCenterProgress(FragmentTrack track, boolean hide) {
        try {
            // A call before onCreateView does nothing.
            if (track.centerProgressBar != null) {
                track.centerProgressBar.setVisibility(hide ? View.GONE : View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Page 0 of the shared pager adapter must be a FragmentMain, or the cast throws
     * ClassCastException.
     */
    static FragmentMain getMainFragment() {
        return (FragmentMain) MainActivity.pagerAdapter.getItem(0);
    }

    /**
     * Stops the streamer and plays AppState.currentMetaData again; playPrevious and playNext use
     * this when repeat is on and shuffle is off.
     */
    private static void replayCurrent() {
        System.out.println("play repeat");

        zApplication.streamer.stop();
        zApplication.streamer.play(AppState.currentMetaData);
    }

    /**
     * Does nothing while no track is selected (index -1). Otherwise it draws an index between 0
     * and size - 1 of the current list, and if that entry has the playing id it draws once more;
     * the second draw is not checked.
     */
    private void playRandomTrack() {
        if (AppState.trackIndex != -1) {
            AppState.trackIndex = zApplication.randomBetween(0, zApplication.getTrackList(AppState.currentListType).size() - 1);
            if (AppState.currentMetaData.getMediaId().equalsIgnoreCase(zApplication.getTrackList(AppState.currentListType).get(AppState.trackIndex).id)) AppState.trackIndex = zApplication.randomBetween(0, zApplication.getTrackList(AppState.currentListType).size() - 1);
            System.out.println("play random track #" + AppState.trackIndex);
            playCurrentTrack();
        }
    }

    /**
     * Plays entry AppState.trackIndex of the current list, so the index must already be valid. The
     * chosen track is stored here and on MainActivity, then the local branch runs when
     * getTrackFile finds a file and the streaming branch runs otherwise.
     */
    private void playCurrentTrack() {
            ArrayList<Track> tracks = zApplication.getTrackList(AppState.currentListType);

            currentTrack = tracks.get(AppState.trackIndex);
            ((MainActivity) getActivity()).currentTrack = currentTrack;

            if (getTrackFile(currentTrack).exists()) {
                    // Local branch: the metadata is built from the track, the art starts empty and
                    // AppState.posterUrl is cleared.
                    AppState.isLocalFile = true;
                    MediaMetaData trackMetaData = new MediaMetaData();
                    trackMetaData.setMediaId(currentTrack.id);
                    trackMetaData.setMediaTitle(currentTrack.title);
                    trackMetaData.setMediaArtist(currentTrack.artist);
                    trackMetaData.setMediaDuration(currentTrack.duration);
                    trackMetaData.setMediaArt("");

                    AppState.posterUrl = "";
                    applyLocalFile(currentTrack, trackMetaData);
                    // An incomplete file was deleted and the track is already streaming.
                    if (!getTrackFile(currentTrack).exists()) return;


                int size = (int)getTrackFile(currentTrack).length();
                // Average rate in kbit/s, taking the duration as seconds: 9,600,000 bytes over 240
                // s gives 76,800,000 / 240 / 1000 = 320, which stays 320. 5,000,000 bytes over 300
                // s gives 133, which becomes 128, and values below 112 are kept as computed.
                int bitrate = (size * 8) / (Integer.valueOf(currentTrack.duration)) / 1000;

                // snap the estimated bitrate to a common value
                if (bitrate >= 310) bitrate = 320; else
                if (bitrate >= 225) bitrate = 256; else
                if (bitrate >= 112) bitrate = 128;

                String info = String.valueOf(bitrate) + " kbps, " + zApplication.formatFileSize(size);
                // This info line is stored in AppState.bitrateInfo, which updateTrackInfo shows
                // in infoView.
                AppState.bitrateInfo = info;

                if (Prefs.getBoolean(getString(R.string.pref_poster), true)) {
                    trackMetaData.setMediaArt(AppState.posterUrl);
                }

                    // Page 0's FragmentMain receives the built metadata and handles its playback.
                    getMainFragment().playTrack(trackMetaData);
                      } else {
                    AppState.isLocalFile = false;
                    // Streaming branch: the task gets the activity twice, as context and as
                    // activity, plus the whole list, and the track's id, titleUrl and duration
                    // follow the fixed "GET", "stream", "-1" arguments.
                    TrackPlayTask playTask = new TrackPlayTask(this, getActivity(), getActivity(), tracks);
                    playTask.execute("GET", "stream", "-1", currentTrack.id, currentTrack.titleUrl, currentTrack.duration);
                }
    }


    /**
     * Re-applies theme colours. The back, forward and local-file icons always get the theme tint,
     * shuffle and repeat get it only when enabled and are grey otherwise, and the same colour goes
     * to the album-art border, play button, slider and centre progress. onCreateView calls
     * updateTrackInfo after this, so any greying set there wins.
     */
    final void refreshControls() {
        tintIcon(backwardButton);
        tintIcon(forwardButton);

        tintIcon(localDataIcon);
        localDataIcon.setVisibility(AppState.isLocalFile ? View.VISIBLE : View.GONE);

        if (AppState.shuffleEnabled) {
            tintIcon(shuffleButton);

        } else {
            shuffleButton.setColorFilter(Color.GRAY);
        }

        if (AppState.repeatEnabled) {
            tintIcon(repeatButton);

        } else {
            repeatButton.setColorFilter(Color.GRAY);
        }

        int themeColor = Prefs.getThemeColor(false);

        albumArtView.setBorderColor(themeColor);
        playPauseButton.setColor(themeColor);
        progressSlider.setBackgroundColor(themeColor);
        centerProgressBar.setBackgroundColor(themeColor);
    }

    final void setSliderProgress(int progress) {
        progressSlider.setValue(progress);
    }

    /**
     * With 5 tracks and shuffle off, index 0 greys back and index 4 greys forward because 4 + 1 ==
     * 5. With shuffle on, both stay tinted because a random pick is always possible. The info line
     * is AppState.bitrateInfo as it stands.
     */
    final void updateTrackInfo(MediaMetaData currentMetaData) {
        localDataIcon.setVisibility(AppState.isLocalFile ? View.VISIBLE : View.GONE);

        songNameView.setText(currentMetaData.getMediaTitle());
        artistNameView.setText(currentMetaData.getMediaArtist());
        infoView.setText(AppState.bitrateInfo);

        if ((AppState.trackIndex <= 0) && (!AppState.shuffleEnabled)) {
            backwardButton.setColorFilter(Color.GRAY);

        } else {
            tintIcon(backwardButton);
        }

        if (((AppState.trackIndex + 1) == zApplication.getTrackList(AppState.currentListType).size()) && (!AppState.shuffleEnabled)) {
            forwardButton.setColorFilter(Color.GRAY);

        } else {
            tintIcon(forwardButton);
        }
    }

    /**
     * When the poster preference is off (its default is on), nothing is loaded and the previous
     * art stays.
     */
    final void loadPoster(String coverUrl) {
        if (Prefs.getBoolean(getString(R.string.pref_poster), true)) {
            zApplication.getImageLoader().displayImage(coverUrl, albumArtView, zApplication.displayOptions);
        }
    }

    /**
     * Only the button's icon changes; the streamer is not touched.
     */
    final void setPlaying(boolean isPlaying) {
        if (isPlaying) {
            playPauseButton.play();

        } else {
            playPauseButton.pause();

        }
    }

    /**
     * Shuffle takes priority, then repeat, then a plain step back. A step back needs an index
     * above 0, and in the favourites list more than one favourite. An entry with the same id as
     * the playing track is skipped, unless it is the first.
     */
    public final void playPrevious() {
        if (AppState.shuffleEnabled) {
            playRandomTrack();
        } else if (AppState.repeatEnabled) {
            replayCurrent();
        } else if ((AppState.trackIndex > 0) && ((AppState.currentListType != AppState.favouritesMode) || (AppState.favouriteTracks.size() > 1))) {
                    AppState.trackIndex --;
                    if (AppState.trackIndex > 0 && AppState.currentMetaData.getMediaId().equalsIgnoreCase(zApplication.getTrackList(AppState.currentListType).get(AppState.trackIndex).id)) AppState.trackIndex--;
                    // playCurrentTrack reads AppState.trackIndex, so the index has to be moved
                    // before this call.
                    playCurrentTrack();
        }
    }

    final void setSliderMax(int value) {
        progressSlider.setMax(value);
    }

    final void setProgressTime(String progressTime) {
        progressTimeView.setText(progressTime);
    }

    /**
     * Uses the same priority as playPrevious. A plain step needs a selected track that is not the
     * last one, and an entry whose id equals the playing track is skipped, unless it is the last.
     */
    public final void playNext() {
        if (AppState.shuffleEnabled) {
            playRandomTrack();
        } else if (AppState.repeatEnabled) {
            replayCurrent();
        } else if ((AppState.trackIndex != -1) && ((AppState.trackIndex + 1) != zApplication.getTrackList(AppState.currentListType).size()))
                {
                    AppState.trackIndex ++;
                    // Example with 5 tracks: index 1 becomes 2, and if entry 2 has the playing id
                    // it becomes 3; at index 3 the skip is not taken because entry 4 is the last.
                    if (AppState.trackIndex + 1 < zApplication.getTrackList(AppState.currentListType).size() && AppState.currentMetaData.getMediaId().equalsIgnoreCase(zApplication.getTrackList(AppState.currentListType).get(AppState.trackIndex).id)) AppState.trackIndex++;
                    playCurrentTrack();
        }
    }

    final void setTotalTime(String totalTime) {
        totalTimeView.setText(totalTime);
    }

    @Override
    public final void onPositionChanged(int progress) {
        // The slider value is passed to seekTo unchanged, so its scale is whatever setSliderMax
        // was given.
        zApplication.streamer.seekTo(progress);
        zApplication.streamer.refreshProgress();
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE and applies it to the
     * whole play/pause area.
     */
    public final void setLoadingVisibility(int visibility) {
        playPauseLayout.setVisibility(visibility);
    }

    /**
     * After playback stops, the slider and the elapsed time go back to the start.
     */
    final void resetPlayer() {
        progressSlider.setValue(0);
        progressTimeView.setText("00:00");
    }

    @Override
    public void onClick(View view) {
        // Every button registered in onCreateView arrives here and is told apart by its view id.
        switch (view.getId()) {
            case R.id.btn_forward:
                playNext();
                return;
            case R.id.btn_shuffle:
                if (AppState.shuffleEnabled) {
                    AppState.shuffleEnabled = false;

                    // Turning shuffle off restores the end-of-list greying from updateTrackInfo,
                    // and forward is also greyed when no track is selected (-1).
                    if ((AppState.trackIndex == -1) || ((AppState.trackIndex + 1) == zApplication.getTrackList(AppState.currentListType).size())) {
                        forwardButton.setColorFilter(Color.GRAY);
                    }

                    if (AppState.trackIndex <= 0) {
                        backwardButton.setColorFilter(Color.GRAY);
                    }

                    shuffleButton.setColorFilter(Color.GRAY);
                } else {
                    // With shuffle on, either step button can pick a random track, so both are
                    // tinted.
                    AppState.shuffleEnabled = true;
                    tintIcon(backwardButton);
                    tintIcon(forwardButton);
                    tintIcon(shuffleButton);
                }
                break;
            case R.id.btn_backward:
                playPrevious();
                break;
            case R.id.btn_repeat:
                if (AppState.repeatEnabled) {
                    AppState.repeatEnabled = false;
                    repeatButton.setColorFilter(Color.GRAY);

                } else {
                    AppState.repeatEnabled = true;

                    tintIcon(repeatButton);
                }
                break;
            case R.id.btn_play:
                // Without loaded metadata the button does nothing. Only btn_play reaches this
                // case, and that id is bound to a PlayPauseView, so the cast holds.
                if (AppState.currentMetaData != null) {
                    if (zApplication.streamer.isPlaying()) {
                        zApplication.streamer.pause();

                        ((PlayPauseView) view).pause();

                    } else {
                        zApplication.streamer.play(AppState.currentMetaData);
                        ((PlayPauseView) view).play();
                    }
                }
            default:
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Landscape hides the content block and portrait shows it; any other orientation leaves it
        // as it was.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            contentLayout.setVisibility(View.GONE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public  void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.player, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.activity_track, container, false);

        songNameView = (TextView) view.findViewById(R.id.text_songName);
        artistNameView = (TextView) view.findViewById(R.id.text_songAlb);
        infoView = (TextView) view.findViewById(R.id.info);

        backwardButton = (ImageView) view.findViewById(R.id.btn_backward);
        forwardButton = (ImageView) view.findViewById(R.id.btn_forward);
        shuffleButton = (ImageView) view.findViewById(R.id.btn_shuffle);
        repeatButton = (ImageView) view.findViewById(R.id.btn_repeat);
        localDataIcon = (ImageView) view.findViewById(R.id.localData);

        progressSlider = (Slider) view.findViewById(R.id.audio_progress_control);
        progressTimeView = (TextView) view.findViewById(R.id.slidepanel_time_progress);

        totalTimeView = (TextView) view.findViewById(R.id.slidepanel_time_total);
        blurImageView = (ImageView) view.findViewById(R.id.image_songAlbumArtBlur);

        albumArtView = (CircleImageView) view.findViewById(R.id.image_songAlbumArt);
        playPauseButton = (PlayPauseView) view.findViewById(R.id.btn_play);

        playPauseLayout = (RelativeLayout) view.findViewById(R.id.pgPlayPauseLayout);
        contentLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout2);

        // onConfigurationChanged reports only later changes, so the starting orientation is
        // applied here.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) contentLayout.setVisibility(View.GONE);

        playPauseLayout.setOnClickListener(new EmptyTrackClickListener(this));

        centerProgressBar = (ProgressBar) view.findViewById(R.id.pgCenterCircle);
        playPauseProgressBar = (ProgressBar) view.findViewById(R.id.pgPlayPause);

        backwardButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        shuffleButton.setOnClickListener(this);
        repeatButton.setOnClickListener(this);

        // Runs only after every widget it colours has been bound above.
        refreshControls();

        progressSlider.setValue(0);
        progressSlider.setOnPositionChangeListener(this);

        // When a track is already loaded, the main fragment and this page are redrawn from
        // AppState.currentMetaData.
        if (AppState.currentMetaData != null) {
            FragmentMain mainFragment = getMainFragment();
            mainFragment.showTrack(AppState.currentMetaData);
            updateTrackInfo(AppState.currentMetaData);
        }

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_download:
                // Like play/pause, the menu has no effect until some track has been loaded.
                if (AppState.currentMetaData == null) break;
                ((MainActivity) getActivity()).downloadFile(AppState.currentMetaData.getMediaUrl(), AppState.currentMetaData.getMediaArtist() + " - " + AppState.currentMetaData.getMediaTitle());
                break;
            case R.id.action_fav:
                // The activity's track is the one playing, whether a list or this page started it.
                currentTrack = ((MainActivity) getActivity()).currentTrack;
                if (currentTrack == null) break;

                View parentView;
                int messageResId;

                // When zApplication.isFavourite reports the id, nothing is added and only the
                // "already added" notice is shown.
                if (!zApplication.isFavourite(currentTrack.id)) {
                    AppState.favouriteTracks.add(currentTrack);
                    // The list is saved right after the add, and the badge on page 0 then shows
                    // the new size.
                    zApplication.saveFavourites();

                    FragmentMain mainFragment = (FragmentMain) MainActivity.pagerAdapter.getItem(0);
                    mainFragment.updateFavouriteBadge(AppState.favouriteTracks.size());
                    if (zApplication.canSync()) {
                        FavouriteUploadTask uploadTask = new FavouriteUploadTask(this, getActivity(), getActivity());
                        // The index sent is that of the newly added favourite, which is last in
                        // favouriteTracks.
                        uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "GET", "put", "-1", Prefs.getUsername(), Prefs.getPassword(), String.valueOf(AppState.favouriteTracks.size() - 1));
                    }
                    parentView = getActivity().getCurrentFocus();
                    messageResId = R.string.favadded;

                } else {
                    parentView = getActivity().getCurrentFocus();
                    messageResId = R.string.alreadyadded;
                }

                // getCurrentFocus can return null, and then the snackbar is attached to this
                // fragment's own view.
                Snackbar.make(parentView == null ? getView() : parentView, messageResId, Snackbar.LENGTH_SHORT).show();
                break;
        }

        // Both handled items still reach the super call, so the return value is the base class's.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }
}
