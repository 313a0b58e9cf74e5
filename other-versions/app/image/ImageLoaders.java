/*
 * Static helpers that forward to an ImageLoader: both load helpers drop the flags argument and
 * call the two-argument overload instead.
 */
package app.image;

/**
 * Standardimplementierungen für {@link ImageLoader}; die Flags werden ignoriert.
 */
public final class ImageLoaders {

    public static ImageRequest loadImageWith(
            ImageLoader loader,
            String url,
            ImageCallback callback,
            int flags) {
        return loader.loadImage(url, callback);
    }

    public static ImageRequest loadImageBytesWith(
            ImageLoader loader,
            String url,
            ImageCallback callback,
            int flags) {
        return loader.loadImageBytes(url, callback);
    }

    /**
     * Returns false without consulting the loader, whatever its hasSvgSupport would report.
     */
    public static Boolean checkSvgSupport(
            ImageLoader loader) {
        return false;
    }
}
