package pl.weldevo.core.rewards;

/**
 * One reward, shown by its image.
 */
public class RewardItem {
    /**
     * Fixed at construction.
     */
    private final String path;

    /**
     * @param path the image's address, e.g. file:///android_asset/NAME.png
     */
    public RewardItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
