package unnamed;

/**
 * One track row of the site. zApplication.saveFavourites writes it with Gson and loadFavourites
 * reads it back by the same field names, so the eight strings keep these names; the row state
 * below is transient and stays out of the file and the sync upload.
 */
public class Track {
    public String duration, key, id, url, artist, artistUrl, title, titleUrl;

    /**
     * Play state shown by the row: 0 idle, 2 paused, 3 playing.
     */
    public transient int state;
    public transient boolean menuVisible;

    public Track(String duration, String key, String id, String url, String artist, String artistUrl, String title, String titleUrl) {
        this.duration = duration;
        this.key = key;
        this.id = id;
        this.url = url;
        this.artist = artist;
        this.artistUrl = artistUrl;
        this.title = title;
        this.titleUrl = titleUrl;
    }
}
