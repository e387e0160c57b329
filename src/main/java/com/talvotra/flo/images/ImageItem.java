/*
 * Contract for an image that supplies a thumbnail, a sized bitmap and its date taken.
 */
package com.talvotra.flo.images;

import android.graphics.Bitmap;

public interface ImageItem {

    Bitmap thumbBitmap(boolean correctRotation);

    Bitmap fullSizeBitmap(int width, int height);

    long getDateTaken();

}
