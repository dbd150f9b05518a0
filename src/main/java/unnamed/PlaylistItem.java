package unnamed;

/**
 * A music set of the home grid: page link (relative to baseUrl), title, image and details text.
 */
public class PlaylistItem {
    public String path, title, imageUrl, details;

    public PlaylistItem(String path, String title, String imageUrl, String details) {
        this.path = path;
        this.title = title;
        this.imageUrl = imageUrl;
        this.details = details;
    }
}
