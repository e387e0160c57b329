/*
 * Sets DriveService.playbackEnabled to true whenever SoundPool reports a finished load, without
 * checking the sample id or the status code.
 */
package com.talvotra.flo.services;

import android.media.SoundPool;

class SoundLoadListener implements SoundPool.OnLoadCompleteListener{

    private final DriveService service;

    SoundLoadListener(DriveService service) {
        this.service = service;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        service.playbackEnabled = true;
    }
}
