/*
 * An immutable outcome of ThumbnailCache.getThumbnail. It holds the clip that was actually used,
 * which may be a proxy, a failed flag, and a bitmap that is null whenever failed is true.
 */
package app.cache.thumbnail;

import android.graphics.Bitmap;

import app.clip.Clip;

@SuppressWarnings({ "checkstyle:MemberName", "checkstyle:LocalFinalVariableName",
        "checkstyle:LocalVariableName" })
public final class ThumbnailResult {

    private final Clip clip;
    private final boolean failed;
    private final Bitmap bitmap;

    // The failed flag is what callers read to decide between drawing the bitmap and showing a
    // failure state. The bitmap is null whenever the flag is true.
    public ThumbnailResult(Clip clip, boolean failedKey, Bitmap bitmap) {
        this.clip = clip;
        this.failed = failedKey;
        this.bitmap = bitmap;
    }

    public Clip getClip() {
        return this.clip;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public boolean isFailed() {
        return this.failed;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ThumbnailResult)) {
            return false;
        }
        final ThumbnailResult other = (ThumbnailResult) o;
        if (this.isFailed() != other.isFailed()) {
            return false;
        }
        final Clip this$clip = this.getClip();
        final Clip other$clip = other.getClip();
        // Clips and bitmaps are compared with their own equals, so two results are equal only if
        // all three fields match, with nulls treated as equal to each other.
        if (this$clip == null ? other$clip != null : !this$clip.equals(other$clip)) {
            return false;
        }
        final Bitmap this$bitmap = this.getBitmap();
        final Bitmap other$bitmap = other.getBitmap();
        if (this$bitmap == null ? other$bitmap != null : !this$bitmap.equals(other$bitmap)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        // Distinct constants for true, false and null keep the hash consistent with equals: equal
        // results always produce the same value.
        result = result * PRIME + (this.isFailed() ? 79 : 97);
        final Clip $clip = this.getClip();
        result = result * PRIME + ($clip == null ? 43 : $clip.hashCode());
        final Bitmap $bitmap = this.getBitmap();
        result = result * PRIME + ($bitmap == null ? 43 : $bitmap.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // The labels in this string differ from the field names, so log searches must use the
        // printed labels.
        return "ThumbnailGetResult(mClip=" + this.getClip() + ", mFailedKey=" + this.isFailed() + ", mImageData=" + this.getBitmap() + ")";
    }
}
