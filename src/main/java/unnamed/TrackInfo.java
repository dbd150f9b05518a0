package unnamed;

/**
 * The info label of one track row (see ResultTask), kept by TrackAdapter per track id.
 */
public class TrackInfo {
    public final int trackId;
    public final String label;

    public TrackInfo(int trackId, String label) {
        this.trackId = trackId;
        this.label = label;
    }
}
