package velnetra.photophonedialer.model;

/**
 * A font file of the assets.
 */
public class FontItem {
    private final String path;

    public FontItem(String folder, String fileName) {
        // For example, ("fonts", "a.ttf") gives "fonts/a.ttf", the form createFromAsset takes.
        this.path = folder + "/" + fileName;
    }

    /** The font's asset path, folder/fileName. */
    public String getPath() {
        return path;
    }
}
