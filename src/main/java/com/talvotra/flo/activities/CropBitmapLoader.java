package com.talvotra.flo.activities;

import android.graphics.Bitmap;

import java.util.concurrent.CountDownLatch;

class CropBitmapLoader implements Runnable {

    final CropActivity activity;

    CropBitmapLoader(CropActivity activity)
    {
        this.activity=activity;
    }

    @Override
    public void run() {
        // The latch holds this thread until the UI thread has applied the bitmap, so
        // initRunnable runs only afterwards.
        CountDownLatch latch = new CountDownLatch(1);
        Bitmap bitmap;
        if(activity.image != null) {
            bitmap = activity.image.fullSizeBitmap(-1, 1048576);
        } else {
            // Without a bitmap source, the existing source bitmap is reused.
            bitmap = activity.sourceBitmap;
        }

        activity.handler.post(new CropBitmapApplier(this,bitmap,latch));

        try {
            latch.await();
        } catch (InterruptedException e) {
            // Interruption is rethrown unchecked and initRunnable is skipped.
            throw new RuntimeException(e);
        }
        activity.initRunnable.run();
    }
}
