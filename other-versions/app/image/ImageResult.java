/*
 * Holds one image load outcome in final fields: the decoded Bitmap, optional raw bytes, the Uri
 * and the ImageSource, with equality and hashing based on bitmap, source and uri.
 */
package app.image;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.Objects;

/**
 * Ergebnis einer Bildladeoperation mit {@link Bitmap}, optionalen Rohdaten,
 * {@link Uri} und Quelle.
 */
public class ImageResult {

    private final Bitmap bitmap;
    private final Uri uri;
    private final byte[] bytes;
    private final ImageSource source;

    public ImageResult(Bitmap bitmap, byte[] bytes, Uri uri, ImageSource source) {
        this.bitmap = bitmap;
        this.uri = uri;
        this.bytes = bytes;
        this.source = source;
    }

    /**
     * For results without raw data; bytes stays null, so getBytes returns null.
     */
    public ImageResult(Bitmap bitmap, Uri uri, ImageSource source) {
        this(bitmap, null, uri, source);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public Uri getUri() {
        return uri;
    }

    public ImageSource getSource() {
        return source;
    }

    /**
     * Compares bitmap with equals, source by reference and uri null-safely; bytes is not compared,
     * so results differing only in raw data count as equal.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || getClass() != other.getClass()) return false;
        ImageResult that = (ImageResult) other;
        if (!bitmap.equals(that.getBitmap())) return false;
        if (source != that.getSource()) return false;
        return Objects.equals(uri, that.getUri());
    }

    /**
     * Combines the same three fields as equals with the usual 31 multiplier, a null uri adding 0,
     * so equal results hash alike.
     */
    @Override
    public int hashCode() {
        int result = bitmap.hashCode();
        result = 31 * result + source.hashCode();
        result = 31 * result + (uri != null ? uri.hashCode() : 0);
        return result;
    }
}
