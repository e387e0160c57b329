/*
 * Runs on the UI thread after FaceCropTask. It adds one highlight per detected face or a single
 * default one, redraws the image view, and focuses the highlight when exactly one exists.
 */
package com.talvotra.flo.activities;

import android.widget.Toast;

import com.talvotra.flo.R;

class FaceCropUiUpdater implements Runnable {

    final FaceCropTask task;

    FaceCropUiUpdater(FaceCropTask task)
    {
        this.task=task;
    }

    @Override
    public void run() {

        task.activity.multipleFaces = (task.faceCount > 1);
        if(task.faceCount > 0) {
            for(int i=0; i<task.faceCount; i++) {
                task.addFaceCrop(task.faces[i]);
            }
        } else {
            task.addDefaultCrop();
        }
        task.activity.imageView.invalidate();
        // With several highlights, none is focused and cropView keeps its previous value; instead
        // a toast shows the multi-face crop help.
        if(task.activity.imageView.highlightViews.size() == 1) {
            task.activity.cropView = task.activity.imageView.highlightViews.get(0);
            task.activity.cropView.setFocus(true);
        }
        if(task.faceCount > 1) {
            Toast.makeText(task.activity,R.string.multiface_crop_help,Toast.LENGTH_SHORT).show();
        }
    }
}
