package hombre.tech.zvet;

import android.util.Pair;

import hombre.tech.zvet.adapters.ArtistAdapter;
import hombre.tech.zvet.adapters.TrackAdapter;
import hombre.tech.zvet.audiostreamer.MediaMetaData;

import java.util.ArrayList;

import unnamed.Artist;
import unnamed.PlaylistItem;
import unnamed.Track;

/**
 * Process-wide mutable state in static fields with no locking. The lists below stay null until
 * zApplication.onCreate assigns them. pairList is the only one created here.
 */
public final class AppState {

    /**
     * Saved scroll positions of the list screens (first visible row, offsets below). Every one
     * starts at -1, below any valid list index, meaning nothing saved.
     */
    public static int homePosition = -1,
                      newPosition = -1,
                      topPosition = -1,
                      favouritesPosition = -1,
                      searchScrollPosition = -1,
                      setsScrollPosition = -1;

    public static String streamUrl, downloadUrl, bitrateInfo, posterUrl, artistUrl, searchQuery;
    public static String artistSort = "", setsUrl;
    public static MediaMetaData currentMetaData;

    /**
     * Index of the playing track in its list (currentListType), -1 while none is chosen.
     */
    public static int trackIndex = -1;

    /**
     * homeIndex is the Home tab. newMode to setsMode are the list ids that
     * zApplication.getTrackList maps (1 New, 2 Top, 3 Favourites, 4 Search, 6 Sets; 5 has no
     * list). currentListType is the id of the playing list, 0 while none. stateIndexY and
     * stateIndexZ share the declaration but start at -1.
     */
    public static int homeIndex = 0,
                      newMode = 1,
                      topMode = 2,
                      favouritesMode = 3,
                      searchMode = 4,
                      stateModeV = 5,
                      setsMode = 6,
                      currentListType = 0,
                      stateIndexY = -1,
                      stateIndexZ = -1;

    /** The results of SearchTask.request: resultOk, or resultError with the reason in message. */
    public static int resultOk = 1,
                      resultError;

    /**
     * message is the text of the last request's error or server caption, latestVersion the
     * versionCode the update check found, artistImageUrl the image of the last artist page.
     */
    public static String message, latestVersion, artistImageUrl;
    public static int artistPageCount, searchPageState;

    public static String tracksA;
    public static boolean loggedIn, flagAc, flagAe, bottomBarShown, flagAg, flagAh, flagAk, flagAm, flagAn, flagAo, flagAp;
    public static String searchKeyAd, labelAl;
    public static int trackIndexAa;

    /**
     * Sets screen: setsPoster is "none" for a genre, else the set's poster URL ("" until loaded).
     */
    public static String setsPoster = "", setsTitle;
    public static boolean setsPosterHidden, notifyScrollDirection, openSetsOnStart, showHomeOnBack, artistSearchMode, searchFinished, bottomNavRequested;
    public static boolean isLocalFile, keepPlayer, playerClosed, repeatEnabled, shuffleEnabled, updateAvailable;

    public static boolean isPlaying;

    /** Set when a bottom-navigation tab is chosen. */
    public static boolean navigationChanged;

    /**
     * favouriteTracks is the list zApplication loads from and saves to favourites.zvet, and the one
     * isFavourite searches.
     */
    public static ArrayList<Track> newTracks, topTracks, favouriteTracks, searchTracks, setsTracks;
    public static ArrayList<Object> downloadQueue;

    public static ArrayList<Pair<String, String>> pairList = new ArrayList<>();

    public static ArrayList<Artist> artists;

    /**
     * Both arrays are filled from two separate resource arrays in onCreate. Nothing here checks
     * that they have equal length.
     */
    public static String genreNames[];
    public static String genreKeys[];

    public static TrackAdapter newAdapter,
               topAdapter,
               favouriteAdapter,
               searchAdapter;
    public static TrackAdapter setsAdapter;

    public static ArrayList<PlaylistItem> playlistItems;

    public static int homeOffset = -1,
                      newOffset = -1,
                      topOffset = -1,
                      favouritesOffset = -1,
                      searchScrollOffset = -1,
                      setsScrollOffset = -1;

    public static ArtistAdapter artistAdapter;
}
