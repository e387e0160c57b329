/*
 * Finds up to three faces in a downscaled copy of the crop activity's source bitmap on a worker
 * thread, then posts a FaceCropUiUpdater to the handler. That updater turns each face into a
 * CropHighlight on the image view, or adds one centred default crop when none is found. run sets
 * imageMatrix, faces and faceCount and inverts scale before posting, and the two add methods read
 * those fields, so they may only be called after run has finished.
 */
package com.talvotra.flo.activities;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.FaceDetector;
import android.util.Log;

import com.talvotra.flo.crop.CropHighlight;

class FaceCropTask implements Runnable {

    /**
     * Holds the downscale factor (at most 1) until run inverts it; after that it maps detector
     * coordinates back to source pixels.
     */
    float scale;
    Matrix imageMatrix;
    FaceDetector.Face[] faces;
    int faceCount;
    final CropActivity activity;

    FaceCropTask(CropActivity activity) {
        this.activity=activity;
        this.scale = 1F;
        // The array length caps how many faces findFaces can report.
        faces = new FaceDetector.Face[3];
    }

    /**
     * Builds a square around the face midpoint with half-side r, twice the scaled eye distance;
     * e.g. eyes 20 px apart at scale 4 give r 160, so midpoint (100, 300) yields (-60, 140, 260,
     * 460), and the left check insets by 60 to (0, 200, 200, 400).
     */
    final void addFaceCrop(FaceDetector.Face face) {

        PointF midPoint = new PointF();
        int r = ((int)(face.eyesDistance()*scale))*2;
        face.getMidPoint(midPoint);
        midPoint.x *= scale;
        midPoint.y *= scale;
        int midX = (int)midPoint.x;
        int midY = (int)midPoint.y;

        CropHighlight hv = new CropHighlight(activity.imageView);
        final int width = activity.sourceBitmap.getWidth();
        final int height = activity.sourceBitmap.getHeight();

        Rect imageRect = new Rect(0, 0, width, height);

        RectF faceRect = new RectF(midX,midY,midX,midY);
        faceRect.inset(-r, -r);
        // Each overshooting edge shrinks the square evenly on every side, so it stays centred on
        // the face instead of shifting.
        if (faceRect.left < 0) {
            faceRect.inset(-faceRect.left, -faceRect.left);
        }

        if (faceRect.top < 0) {
            faceRect.inset(-faceRect.top, -faceRect.top);
        }

        if (faceRect.right > imageRect.right) {
            faceRect.inset(faceRect.right - imageRect.right, faceRect.right - imageRect.right);
        }

        if (faceRect.bottom > imageRect.bottom) {
            faceRect.inset(faceRect.bottom - imageRect.bottom, faceRect.bottom - imageRect.bottom);
        }

        // The last flag is true only when both aspect values are non-zero, the same test
        // addDefaultCrop uses to fix the ratio.
        hv.setup(imageMatrix, imageRect, faceRect, activity.circleCrop, activity.aspectX != 0 && activity.aspectY != 0);
        activity.imageView.add(hv);
    }

    final void addDefaultCrop() {

        CropHighlight hv = new CropHighlight(activity.imageView);
        final int width = activity.sourceBitmap.getWidth();
        final int height = activity.sourceBitmap.getHeight();

        Rect imageRect = new Rect(0, 0, width, height);

        // A square of four fifths of the shorter side, trimmed to aspectX:aspectY when both are
        // set and then centred; e.g. 1000x800 at 16:9 gives width 640 and height 640*9/16 = 360,
        // placed at x 180, y 220.
        int cropWidth = Math.min(width, height) * 4 / 5;
        int cropHeight = cropWidth;

        Log.d("FUKAT", "cropWidth::" + cropWidth + " cropHeight::" + cropHeight);

        if (activity.aspectX != 0 && activity.aspectY != 0) {
            if (activity.aspectX > activity.aspectY) {
                cropHeight = cropWidth * activity.aspectY / activity.aspectX;
            } else {
                cropWidth = cropHeight * activity.aspectX / activity.aspectY;
            }
        }

        Log.d("FUKAT", "cropWidth::" + cropWidth + " cropHeight::" + cropHeight);

        int x = (width - cropWidth) / 2;
        int y = (height - cropHeight) / 2;

        RectF cropRect = new RectF(x, y, x + cropWidth, y + cropHeight);
        hv.setup(imageMatrix, imageRect, cropRect, activity.circleCrop, activity.aspectX != 0 && activity.aspectY != 0);
        activity.imageView.add(hv);
    }

    /**
     * Returns null when sourceBitmap is missing or recycled. A source wider than 256 px gets a
     * scale that makes the copy 256 px wide; otherwise scale stays 1, and the result may be
     * sourceBitmap itself.
     */
    private Bitmap createScaledBitmap() {
        Bitmap scaledBitmap = null;
        if( (activity.sourceBitmap != null) && (!activity.sourceBitmap.isRecycled()) ) {
            if(activity.sourceBitmap.getWidth() > 256) {
                scale = (256F / (float) activity.sourceBitmap.getWidth());
            }
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            scaledBitmap = Bitmap.createBitmap(activity.sourceBitmap,
                    0,
                    0,
                    activity.sourceBitmap.getWidth(),
                    activity.sourceBitmap.getHeight(),
                    matrix,
                    true);
        }
        return scaledBitmap;
    }

    public void run() {
        imageMatrix = activity.imageView.getImageMatrix();
        Bitmap faceBitmap = createScaledBitmap();
        // For example, a 1024 px wide source gives 0.25 here, which becomes 4, the factor
        // addFaceCrop multiplies detector values by.
        scale = 1f / scale;
        // Without faceDetection, or with no bitmap, faceCount stays 0 and the updater falls back
        // to the default crop.
        if(faceBitmap != null && activity.faceDetection) {
            android.media.FaceDetector detector = new android.media.FaceDetector(
                    faceBitmap.getWidth(), faceBitmap.getHeight(),
                    faces.length);
            faceCount = detector.findFaces(faceBitmap, faces);
        }
        // The downscaled copy is freed after detection, but never when it is the source bitmap
        // itself.
        if(faceBitmap != null && faceBitmap != activity.sourceBitmap)
            faceBitmap.recycle();
        // Crop views are changed on the UI thread, so that work is posted to handler.
        activity.handler.post(new FaceCropUiUpdater(this));
    }
}
