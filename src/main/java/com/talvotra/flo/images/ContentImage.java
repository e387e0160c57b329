/*
 * Image backed by a content provider entry that also keeps the rotation angle it was created with.
 * The remaining constructor arguments go to BaseImage. thumbBitmap uses the resolver and id
 * inherited from BaseImage to fetch a thumbnail from CropThumbnailProvider, then optionally
 * rotates it.
 */
package com.talvotra.flo.images;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.talvotra.flo.crop.CropImageUtils;
import com.talvotra.flo.crop.CropThumbnailProvider;

public class ContentImage extends BaseImage implements ImageItem {

    private static final String[] PROJECTION = new String[]{"_id"};

    /**
     * Set only by the constructor and only read after that; getDegreesRotated returns it
     * unchanged.
     */
    private int degreesRotated;

    public ContentImage(LocalImageSet localImageSet,
                        ContentResolver contentResolver,
                        long imageId,
                        int bucketId,
                        Uri contentUri,
                        String displayName,
                        String mimeType,
                        long dateTaken,
                        String filePath,
                        int rotation) {
        super(localImageSet,
                contentResolver,
                imageId,
                bucketId,
                contentUri,
                displayName,
                mimeType,
                dateTaken,
                filePath);
        this.degreesRotated = rotation;
    }

    @Override
    public int getDegreesRotated() {
        return degreesRotated;
    }

    @Override
    public Bitmap thumbBitmap(boolean correctRotation) {

        // The thumbnail decoder is asked for 32-bit ARGB pixels with dithering off.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        Bitmap source = CropThumbnailProvider.instance().getThumbnail(
                this.contentResolver, this.id, 1,
                options, false);

        // Rotation runs only when the caller asks for it and a thumbnail was found, so a missing
        // thumbnail is returned as null without ever reaching rotate. When correctRotation is
        // false, the stored angle is ignored and the bitmap comes back as the provider gave it.
        if (source != null && correctRotation) {
            source = CropImageUtils.rotate(source, getDegreesRotated());
        }
        return source;
    }



}
