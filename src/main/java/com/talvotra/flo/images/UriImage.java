package com.talvotra.flo.images;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * One image given by its URI (a picked gallery image or a camera capture), decoded through the
 * content resolver. Large images are decoded with a sample size, so the bitmap stays within the
 * requested number of pixels. A bare URI carries no stored rotation or date.
 */
public class UriImage implements ImageItem {

    /** Thumbnail bounds: about 320 pixels on the short side and at most 512 x 384 pixels. */
    private static final int THUMBNAIL_TARGET_SIZE = 320;
    private static final int THUMBNAIL_MAX_NUM_PIXELS = 512 * 384;

    private final SingleUriImageSource container;
    private final ContentResolver contentResolver;
    private final Uri uri;

    public UriImage(SingleUriImageSource container, ContentResolver contentResolver, Uri uri) {
        this.container = container;
        this.contentResolver = contentResolver;
        this.uri = uri;
    }

    @Override
    public Bitmap thumbBitmap(boolean correctRotation) {
        return fullSizeBitmap(THUMBNAIL_TARGET_SIZE, THUMBNAIL_MAX_NUM_PIXELS);
    }

    /**
     * minSideLength: the short side wanted, or -1 for no such bound; maxNumOfPixels: the most
     * pixels wanted, or -1 for no bound. Returns null if the image cannot be read.
     */
    @Override
    public Bitmap fullSizeBitmap(int minSideLength, int maxNumOfPixels) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (!decode(options)) {
            return null;
        }
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = computeSampleSize(options.outWidth, options.outHeight, minSideLength, maxNumOfPixels);
        options.inJustDecodeBounds = false;
        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return decodeBitmap(options);
    }

    @Override
    public long getDateTaken() {
        return 0;
    }

    private boolean decode(BitmapFactory.Options options) {
        InputStream input = null;
        try {
            input = contentResolver.openInputStream(uri);
            if (input == null) {
                return false;
            }
            BitmapFactory.decodeStream(input, null, options);
            return true;
        } catch (IOException | SecurityException e) {
            Log.e("UriImage", "cannot open " + uri, e);
            return false;
        } finally {
            closeSilently(input);
        }
    }

    private Bitmap decodeBitmap(BitmapFactory.Options options) {
        InputStream input = null;
        try {
            input = contentResolver.openInputStream(uri);
            return (input != null) ? BitmapFactory.decodeStream(input, null, options) : null;
        } catch (IOException | SecurityException | OutOfMemoryError e) {
            Log.e("UriImage", "cannot decode " + uri, e);
            return null;
        } finally {
            closeSilently(input);
        }
    }

    private static void closeSilently(InputStream input) {
        if (input != null) {
            try {
                input.close();
            } catch (IOException e) {
                // nothing more to do
            }
        }
    }

    /**
     * The power of two to sample by so that the bitmap keeps at least minSideLength on its short
     * side where possible and has at most maxNumOfPixels pixels.
     */
    static int computeSampleSize(int width, int height, int minSideLength, int maxNumOfPixels) {
        double w = width;
        double h = height;
        int lowerBound = (maxNumOfPixels < 0) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength < 0) ? 128
                : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
        int initialSize;
        if (upperBound < lowerBound) {
            initialSize = lowerBound;
        } else if (maxNumOfPixels < 0 && minSideLength < 0) {
            initialSize = 1;
        } else if (minSideLength < 0) {
            initialSize = lowerBound;
        } else {
            initialSize = upperBound;
        }
        initialSize = Math.max(1, initialSize);
        int sampleSize = 1;
        while (sampleSize < initialSize) {
            sampleSize <<= 1;
        }
        return sampleSize;
    }
}
