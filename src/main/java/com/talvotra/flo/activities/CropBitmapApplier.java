/*
 * Runs on the UI thread to swap a newly loaded bitmap into the crop view, recentre it, and then
 * release the latch that the loading thread waits on.
 */
package com.talvotra.flo.activities;

import android.graphics.Bitmap;

import java.util.concurrent.CountDownLatch;

class CropBitmapApplier implements Runnable {

    final Bitmap bitmap;
    final CountDownLatch latch;
    final CropBitmapLoader loader;

    CropBitmapApplier(CropBitmapLoader loader, Bitmap bitmap, CountDownLatch latch)
    {
        this.loader=loader;
        this.bitmap=bitmap;
        this.latch=latch;
    }

    @Override
    public void run() {
        // A null bitmap, or the same object as sourceBitmap, leaves the image as it is; otherwise
        // the old bitmap is recycled only after the view already shows the new one.
        if(bitmap != loader.activity.sourceBitmap && bitmap != null) {
            loader.activity.imageView.setImageBitmapResetBase(bitmap, true);
            loader.activity.sourceBitmap.recycle();
            loader.activity.sourceBitmap = bitmap;
        }
        if (loader.activity.imageView.getScale() == 1) {

            loader.activity.imageView.center(true, true);
        }
        // countDown runs on every path, or the loader thread would wait forever.
        latch.countDown();
    }
}
