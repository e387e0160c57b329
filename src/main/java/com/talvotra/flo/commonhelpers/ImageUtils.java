package com.talvotra.flo.commonhelpers;

import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class ImageUtils {

    /**
     * Returns only the bare file name, with no directory; getCarImageUri and finalizeTempCarImage
     * use the same "<registration>_car.jpg" scheme.
     */
    public static String getCarImageName(String carRegistrationNumber) {
        return carRegistrationNumber + "_car.jpg";
    }

    public static String getCarImageUri(Context context, String carRegistrationNumber) {
        return getExistingImageUri(context, carRegistrationNumber + "_car.jpg");
    }

    /**
     * The temp name differs only by its "_temp" infix, which lets finalizeTempCarImage rename it
     * to the name getCarImageUri reads.
     */
    public static String getTemporaryCarImageUri(Context context, String carRegistrationNumber) {
        return getExistingImageUri(context, carRegistrationNumber + "_car_temp.jpg");
    }

    public static String getChallengeImageUri(Context context, String challangeId) {
        // Challenge files have no extension: an id "42" maps to "challenge_42_image", and the save
        // methods use the same format so that lookups match.
        return getExistingImageUri(context, String.format(Locale.US, "challenge_%s_image", challangeId));
    }

    public static String getChallengeThumbnailUri(Context context, String challangeId) {
        return getExistingImageUri(context, String.format(Locale.US, "challenge_%s_thumbnail", challangeId));
    }

    public static String getProfilePictureUri(Context context) {
        return getExistingImageUri(context, "profile.jpg");
    }

    public static String getTemporaryProfileImageUri(Context context) {
        return getExistingImageUri(context, "profile_temp.jpg");
    }

    public static String saveChallengeImage(Context context, Bitmap image, String challangeId) {
        return saveImageToStorage(context, image, String.format(Locale.US, "challenge_%s_image", challangeId));
    }

    public static String saveChallengeThumbnail(Context context, Bitmap image, String challengeId) {
        return saveImageToStorage(context, image, String.format(Locale.US, "challenge_%s_thumbnail", challengeId));
    }

    public static String saveProfileImage(Context context, Bitmap image) {
        return saveImageToStorage(context, image, "profile.jpg");
    }

    /**
     * Goes through renameImage, which does not delete an existing "_car.jpg" first, unlike the
     * profile path.
     */
    public static void finalizeTempCarImage(Context context, String carregistrationNumber) {
        renameImage(context, carregistrationNumber + "_car_temp.jpg", carregistrationNumber + "_car.jpg");
    }

    public static void finalizeTempProfileImage(Context context) {
        // Deletes any existing profile.jpg before renaming the temp file over it; if no temp file
        // exists, the old profile image is still deleted.
        replaceImageFile(context, "profile_temp.jpg", "profile.jpg");
    }

    /**
     * A null bitmap returns null without touching storage; any other bitmap returns the path from
     * saveImageToStorage.
     */
    public static String saveCroppedImage(Context context, Bitmap image, String fileName) {

        String imageUri = null;
        if (image != null)
            imageUri = saveImageToStorage(context, image, fileName);
        return imageUri;

    }

    /**
     * Replaces any existing file of this name and writes the bitmap in PNG format, where the
     * quality argument has no effect. Exceptions are printed and swallowed, and the absolute path
     * is returned in every case, so the return value does not show whether the write succeeded.
     */
    public static String saveImageToStorage(Context context, Bitmap image, String fileName) {
        // save image
        File path = getImageDirectory(context);
        File f = new File(path, fileName);
        Log.d("WASTE", "Saving Cropped Image::" + f.getAbsolutePath());
        try {
            if (f.exists()) {
                boolean isDeleted = f.delete();
                Log.d(ImageUtils.class.getSimpleName(), f.getAbsolutePath() + (isDeleted ? " Deleted" : " Unable to delete"));
            }
            FileOutputStream fo = new FileOutputStream(f);
            try {
                image.compress(Bitmap.CompressFormat.PNG, 100, fo);
            } finally {
                // Closing in finally releases the file even when compress throws.
                fo.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return f.getAbsolutePath();
    }


    private static String getExistingImageUri(Context context, String fileName) {
        File path = getImageDirectory(context);
        File f = new File(path, fileName);
        if (f.exists()) {
            return Uri.fromFile(f).toString();
        }
        else {
            return null;
        }
    }

    /**
     * Does nothing when the source file is missing, only logs a failed rename, and returns null in
     * every case.
     */
    private static String renameImage(Context context, String oldName, String newName) {
        File path = getImageDirectory(context);
        File source = new File(path, oldName);
        if (source.exists()) {
            File dest = new File(path, newName);
            if (!source.renameTo(dest)) {
                Log.e("ImageUtils", String.format(Locale.US, "failed to rename file %s to %s", oldName, newName));
            }
        }

        return null;
    }

    private static String replaceImageFile(Context context, String source, String dest) {
        File path = getImageDirectory(context);
        File srcFile = new File(path, source);
        File destFile = new File(path, dest);

        // The destination is deleted before the source is checked, so a missing source leaves
        // neither file.
        if (destFile.exists()) {
            destFile.delete();
        }

        if (srcFile.exists()) {
            if (!srcFile.renameTo(destFile)) {
                Log.e("ImageUtils", String.format(Locale.US, "failed to rename file %s to %s", source, dest));
            }
        }

        return null;
    }

    private static File getImageDirectory(Context context) {
        ContextWrapper cw = new ContextWrapper(context.getApplicationContext());
        // getDir returns the private directory named "Flo" and creates it when absent; every file
        // in this class is resolved inside it.
        File path = cw.getDir("Flo", Context.MODE_PRIVATE);
        return path;
    }

    /**
     * Resolution order: the temp image in "Flo", then the saved image in "Flo", then the remote
     * model URL, which may itself be null.
     */
    public static String getCarImageURL(Context context, String carId, String vehicleModelUrl) {
        String imageUri = getTemporaryCarImageUri(context, carId);
        if (imageUri == null) {
            imageUri = getCarImageUri(context, carId);
        }

        if (imageUri == null) {
            imageUri = vehicleModelUrl;
        }

        return imageUri;
    }

    /**
     * Returns the decoded bitmap, or null when the status is 304, the body can't be decoded, or
     * any exception occurs. For error statuses such as 404, getInputStream throws IOException,
     * which is logged and yields null.
     */
    public static Bitmap DownloadImage(String url) {

        Bitmap bitmap = null;
        InputStream in = null;
        HttpURLConnection conn = null;

        try {

            URL aURL = new URL(url);

            conn = (HttpURLConnection) aURL.openConnection();

            conn.setDoInput(true);

            conn.connect();
            int response = conn.getResponseCode();
            Log.d("MESSAGE", "Mess::" + conn.getResponseMessage());
            // Only 304 (Not Modified) skips reading; every other status goes on to getInputStream.
            if (response != 304) {
                in = conn.getInputStream();

                bitmap = BitmapFactory.decodeStream(in);
            }

        } catch (IOException e) {
            e.printStackTrace();
            Log.e("download error: ", "" + e.getMessage());

        } catch (Exception e) {
            e.printStackTrace();
            AnalyticsLogger2.logError("-6", e.getMessage(), e);
        } finally {
            // The stream and the connection are released whether or not decoding succeeded.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

        return bitmap;
    }

    /**
     * Draws a rounded rectangle as a mask, then paints the bitmap through it with SRC_IN so that
     * only pixels inside the mask survive. A null input or running out of memory returns null.
     */
    public static Bitmap getRoundedRectBitmap(Bitmap bitmap) {
        Bitmap result = null;
        try {
            result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);

            int color = 0xFF424242;
            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            RectF rectF = new RectF(rect);
            // The radius is half the height, computed by integer division: a 200x100 bitmap gets
            // radius 50 and a pill shape, a square bitmap becomes a circle, and a height of 101
            // also gives 50.
            float roundPx = bitmap.getHeight() / 2;

            paint.setAntiAlias(true);
            // Clears the new bitmap to fully transparent, so the area outside the mask stays
            // transparent.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

            // SRC_IN keeps source pixels only where the grey mask is opaque, so the mask colour
            // itself never shows.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);
        } catch (NullPointerException e) {

        } catch (java.lang.OutOfMemoryError e) {

        }
        return result;
    }

    public static void DeleteImageFromGallery(Context context, Uri uri) {
        ContentResolver contentResolver = context.getContentResolver();
        // Deletes through the ContentResolver, so the Uri must name content the app is allowed to
        // delete; the null selection adds no extra filter.
        contentResolver.delete(uri, null, null);
    }

    /**
     * A non-empty imageUrl wins, otherwise a non-empty defaultImageUrl is used; if both are null
     * or empty, nothing is downloaded.
     */
    public static void downloadUserProfileImage(Context context, String imageUrl, String defaultImageUrl) {
        String fullImageUrl = null;
        if (imageUrl != null && !imageUrl.isEmpty()) {
            fullImageUrl = imageUrl;
        }
        else if (defaultImageUrl != null && !defaultImageUrl.isEmpty()) {
            fullImageUrl = defaultImageUrl;
        }

        if (fullImageUrl != null) {
            new ProfileImageDownloadTask(context, fullImageUrl).execute();
        }
    }

    /**
     * Ignores its execute params and uses the url given to the constructor. doInBackground runs
     * off the main thread and onPostExecute runs on it, saving under challenge_<id>_image only
     * when a bitmap came back.
     */
    public static class ChallengeImageDownloadTask extends AsyncTask<String, Integer, Bitmap> {

        private Context context;
        private String url;
        private String challangId;

        public ChallengeImageDownloadTask(Context context, String url, String challangId) {
            this.url = url;
            this.context = context;
            this.challangId = challangId;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            return DownloadImage(url);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            if (result != null) {
                ImageUtils.saveChallengeImage(context, result, challangId);
            }
        }
    }


    /**
     * Follows the same flow as ChallengeImageDownloadTask but saves under the thumbnail name.
     */
    public static class ChallengeThumbnailDownloadTask extends AsyncTask<String, Integer, Bitmap> {

        private Context context;
        private String url;
        private String challangId;

        public ChallengeThumbnailDownloadTask(Context context, String url, String challangId) {
            this.url = url;
            this.context = context;
            this.challangId = challangId;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            return DownloadImage(url);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            if (result != null) {
                ImageUtils.saveChallengeThumbnail(context, result, challangId);
            }
        }
    }


    /**
     * Downloads off the main thread and overwrites profile.jpg when a bitmap arrives; a failed
     * download leaves the existing file untouched.
     */
    public static class ProfileImageDownloadTask extends AsyncTask<String, Integer, Bitmap> {
        private Context context;
        private String url;

        public ProfileImageDownloadTask(Context context, String url) {
            this.context = context;
            this.url = url;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            return DownloadImage(url);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            if (result != null) {
                saveProfileImage(context, result);
            }
        }
    }
}
