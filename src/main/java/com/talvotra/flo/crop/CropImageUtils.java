package com.talvotra.flo.crop;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;

/**
 * Helpers of the crop screen: running a job off the UI thread behind a progress dialog, and
 * scaling a cropped bitmap to its output size.
 */
public class CropImageUtils {

    private CropImageUtils() {
    }

    /**
     * Shows a progress dialog and runs the job on a new thread. When the job ends the dialog is
     * dismissed through the handler; it is hidden while the activity is stopped and dismissed if
     * the activity is destroyed first.
     */
    public static void startBackgroundJob(MonitoredActivity activity, String title, String message,
                                          Runnable job, Handler handler) {
        ProgressDialog dialog = ProgressDialog.show(activity, title, message, true, false);
        new Thread(new BackgroundJob(activity, job, dialog, handler)).start();
    }

    private static class BackgroundJob implements Runnable, MonitoredActivity.LifeCycleListener {
        private final MonitoredActivity activity;
        private final ProgressDialog dialog;
        private final Runnable job;
        private final Handler handler;
        private final Runnable cleanupRunner = new Runnable() {
            public void run() {
                activity.removeLifeCycleListener(BackgroundJob.this);
                if (dialog.getWindow() != null) {
                    dialog.dismiss();
                }
            }
        };

        BackgroundJob(MonitoredActivity activity, Runnable job, ProgressDialog dialog, Handler handler) {
            this.activity = activity;
            this.dialog = dialog;
            this.job = job;
            this.handler = handler;
            activity.addLifeCycleListener(this);
        }

        public void run() {
            try {
                job.run();
            } finally {
                handler.post(cleanupRunner);
            }
        }

        @Override
        public void onActivityDestroyed(MonitoredActivity activity) {
            cleanupRunner.run();
            handler.removeCallbacks(cleanupRunner);
        }

        @Override
        public void onActivityStopped(MonitoredActivity activity) {
            dialog.hide();
        }

        @Override
        public void onActivityStarted(MonitoredActivity activity) {
            dialog.show();
        }
    }

    /**
     * Scales the source so that it covers targetWidth x targetHeight and cuts out the centre.
     * Without scaleUp a source smaller than the target is not enlarged but centred on a blank
     * target-sized bitmap. With recycle the source is recycled once it is no longer needed.
     */
    public static Bitmap transform(Matrix scaler, Bitmap source, int targetWidth, int targetHeight,
                                   boolean scaleUp, boolean recycle) {
        int deltaX = source.getWidth() - targetWidth;
        int deltaY = source.getHeight() - targetHeight;
        if (!scaleUp && (deltaX < 0 || deltaY < 0)) {
            Bitmap b2 = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b2);

            int deltaXHalf = Math.max(0, deltaX / 2);
            int deltaYHalf = Math.max(0, deltaY / 2);
            Rect src = new Rect(deltaXHalf, deltaYHalf,
                    deltaXHalf + Math.min(targetWidth, source.getWidth()),
                    deltaYHalf + Math.min(targetHeight, source.getHeight()));
            int dstX = (targetWidth - src.width()) / 2;
            int dstY = (targetHeight - src.height()) / 2;
            Rect dst = new Rect(dstX, dstY, targetWidth - dstX, targetHeight - dstY);
            c.drawBitmap(source, src, dst, null);
            if (recycle) {
                source.recycle();
            }
            return b2;
        }

        float bitmapWidthF = source.getWidth();
        float bitmapHeightF = source.getHeight();
        float bitmapAspect = bitmapWidthF / bitmapHeightF;
        float viewAspect = (float) targetWidth / targetHeight;

        // The side that is relatively shorter decides the scale; a scale near 1 is skipped.
        float scale = (bitmapAspect > viewAspect) ? targetHeight / bitmapHeightF : targetWidth / bitmapWidthF;
        if (scale < .9F || scale > 1F) {
            scaler.setScale(scale, scale);
        } else {
            scaler = null;
        }

        Bitmap b1;
        if (scaler != null) {
            b1 = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), scaler, true);
        } else {
            b1 = source;
        }
        if (recycle && b1 != source) {
            source.recycle();
        }

        int dx1 = Math.max(0, b1.getWidth() - targetWidth);
        int dy1 = Math.max(0, b1.getHeight() - targetHeight);
        Bitmap b2 = Bitmap.createBitmap(b1, dx1 / 2, dy1 / 2,
                Math.min(targetWidth, b1.getWidth()), Math.min(targetHeight, b1.getHeight()));

        if (b2 != b1 && (recycle || b1 != source)) {
            b1.recycle();
        }
        return b2;
    }
}
