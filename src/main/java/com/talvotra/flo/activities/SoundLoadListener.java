/*
 * Marks the drive activity's sound as loaded when the pool reports completion, without checking
 * sampleId or status.
 */
package com.talvotra.flo.activities;

import android.media.SoundPool;

class SoundLoadListener implements SoundPool.OnLoadCompleteListener {

    final DriveActivity activity;

    SoundLoadListener(DriveActivity activity)
    {
        this.activity=activity;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId,
                               int status) {
        activity.soundLoaded = true;
    }
}
