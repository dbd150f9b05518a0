package hombre.tech.zvet;

import android.util.Pair;

import hombre.tech.zvet.adapters.GenreAdapter;
import hombre.tech.zvet.adapters.TrackAdapter;
import hombre.tech.zvet.audiostreamer.MediaMetaData;

import java.util.ArrayList;

import unnamed.Category;
import unnamed.PlaylistItem;
import unnamed.Track;

/**
 * Process-wide mutable state in static fields with no locking. The lists below stay null until
 * zApplication.onCreate assigns them. pairList is the only one created here.
 */
public final class AppState {

    /**
     * Every sort and position index starts at -1, below any valid list index.
     */
    public static int sortIndexA = -1,
                      sortIndexB = -1,
                      sortIndexC = -1,
                      sortIndexD = -1,
                      sortIndexE = -1,
                      sortIndexF = -1;

    public static String currentGenre, currentTitle, currentArtist, currentUrl, currentKey, currentId;
    public static String searchText = "", lastQuery;
    public static MediaMetaData currentMetaData;

    public static int playbackIndex = -1;

    /**
     * stateModeQ to stateModeW are the consecutive values 0 to 6. stateX, stateIndexY and
     * stateIndexZ share the declaration but start at 0, -1 and -1.
     */
    public static int stateModeQ = 0,
                      stateModeR = 1,
                      stateModeS = 2,
                      stateModeT = 3,
                      stateModeU = 4,
                      stateModeV = 5,
                      stateModeW = 6,
                      stateX = 0,
                      stateIndexY = -1,
                      stateIndexZ = -1;

    public static int playState = 1,
                      listPosition;

    public static String tracksA;
    public static boolean flagAb, flagAc, flagAe, bottomBarShown, flagAg, flagAh, flagAk, flagAm, flagAn, flagAo, flagAp;
    public static String searchKeyAd, nameAj = "", titleAi, labelAl;
    public static int trackIndexAa;

    public static boolean isPlaying;

    /**
     * genreTracks is the list zApplication loads from and saves to favourites.zvet, and the one
     * isFavourite searches. favouriteTracks is a separate list.
     */
    public static ArrayList<Track> recentTracks, favouriteTracks, genreTracks, historyTracks, searchTracks;
    public static ArrayList<Object> downloadQueue;

    public static ArrayList<Pair<String, String>> pairList = new ArrayList<>();

    public static ArrayList<Category> categories;

    /**
     * Both arrays are filled from two separate resource arrays in onCreate. Nothing here checks
     * that they have equal length.
     */
    public static String genreNames[];
    public static String genreKeys[];

    public static TrackAdapter trackAdapter,
               favouriteAdapter,
               historyAdapter,
               searchAdapter;
    public static GenreAdapter genreAdapter;

    public static ArrayList<PlaylistItem> playlistItems;

    public static int positionU = -1,
                      positionV = -1,
                      positionW = -1,
                      positionX = -1,
                      positionY = -1,
                      positionZ = -1;

    public static TrackAdapter searchListAdapter;
}
