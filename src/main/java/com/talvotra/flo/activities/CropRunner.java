package com.talvotra.flo.activities;

/**
 * Runnable wrapper so cropImage can be posted and run later.
 */
class CropRunner implements Runnable {

    final CropActivity activity;

    CropRunner(CropActivity activity)
    {
        this.activity=activity;
    }

    @Override
    public void run() {

        activity.cropImage();
    }

}
