package unnamed;

/**
 * One remote banner of the main menu: the address of its picture (imageUrl) and its caption.
 */
public class ActivationDetails {
    /**
     * Both are filled from a cached banner row (banner_url, banner_name) and cannot change
     * afterwards.
     */
    private final String imageUrl;
    private final String caption;

    public ActivationDetails(String imageUrl, String caption) {
        this.imageUrl = imageUrl;
        this.caption = caption;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCaption() {
        return caption;
    }
}
