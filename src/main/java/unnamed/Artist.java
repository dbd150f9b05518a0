package unnamed;

/**
 * An artist found by a search: page link, name and image (absolute, or relative to baseUrl).
 */
public class Artist {
    public String url, name, imageUrl;

    public Artist(String url, String name, String imageUrl) {
        this.url = url;
        this.name = name;
        this.imageUrl = imageUrl;
    }
}
