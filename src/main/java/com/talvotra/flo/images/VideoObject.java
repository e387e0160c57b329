/*
 * An image item backed by a video. Equality and hashing both use the full-size image URI, and
 * bitmap requests return a mini-kind video thumbnail made from the file path.
 */
package com.talvotra.flo.images;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

public class VideoObject extends BaseImage implements ImageItem {
    protected VideoObject(final ImageContainer container,
                          final ContentResolver cr, final long id, final int orientation,
                          final Uri uri, final String dataPath, final String name, final long time,
                          final String bucket) {
        super(container, cr, id, orientation, uri, dataPath, name, time, bucket);
    }

    @Override
    public boolean equals(Object obj) {
        // Two VideoObjects are equal when their full-size URIs are equal. hashCode hashes the
        // string form of the same URI, so equal objects get equal hashes.
        return obj != null ?
                (obj instanceof VideoObject ? (fullSizeImageUri().equals(((VideoObject) obj).fullSizeImageUri())) : false)
                : false;
    }

    @Override
    public int hashCode() {
        return fullSizeImageUri().toString().hashCode();
    }

    @Override
    public Bitmap fullSizeBitmap(final int maxWidth,
                                 final int maxHeightThreshold, final boolean useNative, final boolean isRegion) {
        return ThumbnailUtils.createVideoThumbnail(filePath,
                MediaStore.Video.Thumbnails.MINI_KIND);
    }

    @Override
    public Bitmap thumbBitmap(boolean wantTargetSize) {
        // target size 320, at most 196608 pixels
        return fullSizeBitmap(320,
                196608);
    }

    @Override
    public String toString() {
        // The prefix is joined to displayName with no separator, so a name of clip.mp4 gives
        // VideoObjectclip.mp4.
        return "VideoObject" + displayName;
    }
}
