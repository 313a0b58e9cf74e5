/*
 * Contract for loading an image from a URL, either decoded or as raw bytes, with results reported
 * to an ImageCallback and a cancellable ImageRequest returned.
 */
package app.image;

/**
 * Gemeinsame Schnittstelle für Bildlader.
 */
public interface ImageLoader {

    public ImageRequest loadImage(String url, ImageCallback callback);

    public ImageRequest loadImage(String url, ImageCallback callback, int flags);

    public ImageRequest loadImageBytes(String url, ImageCallback callback);

    public ImageRequest loadImageBytes(String url, ImageCallback callback, int flags);

    public Boolean hasSvgSupport();

}
