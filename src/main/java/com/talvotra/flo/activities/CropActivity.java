/*
 * Lets the user crop a picked image and saves the result. onCreate builds a custom action bar with
 * cancel and done buttons; initData then reads the crop settings from the intent extras, loads a
 * bitmap for the selectedImage URI and starts a background job with CropBitmapLoader. Pressing
 * done starts CropRunner on a new thread at most once. cropImage draws cropView's rectangle from
 * sourceBitmap into a new bitmap, saves it under the requested name and finishes with RESULT_OK. A
 * missing bitmap or the cancel button finishes with RESULT_CANCELED; both results send back the
 * BitmapImage string that was passed in.
 */
package com.talvotra.flo.activities;

import android.app.ActionBar;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.talvotra.flo.R;
import com.talvotra.flo.commonhelpers.ImageUtils;
import com.talvotra.flo.crop.CropImageUtils;
import com.talvotra.flo.crop.ImageManager;
import com.talvotra.flo.crop.MonitoredActivity;
import com.talvotra.flo.images.ImageItem;
import com.talvotra.flo.images.ImageSource;

import java.io.File;

public class CropActivity extends MonitoredActivity implements View.OnClickListener {

    ImageItem image;

    // Bitmaps
    private Bitmap croppedBitmap;
    Bitmap sourceBitmap;
    // Handler
    final Handler handler = new Handler();
    // Parameters
    private CompressFormat outputFormat = CompressFormat.JPEG;
    private Uri outputUri = null;
    private boolean setWallpaper = false;
    int aspectX;
    int aspectY;
    boolean faceDetection = true;
    boolean circleCrop = false;
    private boolean scale;
    private boolean scaleUpIfNeeded = true;
    private Uri sourceUri = null;
    private ContentResolver contentResolver;
    private String bitmapImage;
    private String cachedImageUri;
    private ImageSource imageList;


    Runnable initRunnable = new FaceCropTask(this);
    boolean faceDetectionDone;
    boolean multipleFaces;

    // Views
    private LinearLayout doneButton;
    private LinearLayout cancelButton;
    CropImageView imageView;
    com.talvotra.flo.crop.CropHighlight cropView;
    /**
     * Set by startCrop when the crop thread is started.
     */
    boolean cropping;
    /**
     * Guards the done button so that a second press starts no second crop.
     */
    private boolean cropInProgress;
    private int outputX;
    private int outputY;
    private String imageName;


  @Override
  public void onCreate(Bundle savedInstanceState) {
    // A window feature must be requested before setContentView.
    requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
    super.onCreate(savedInstanceState);
    contentResolver = getContentResolver();
    setContentView(R.layout.activity_crop);

    // Views are set up first because initData may start face detection, which draws into
    // imageView.
    initViews();
    initData();

    eventOpenScreen();

    Log.d("CROP", "onCreate()");
  }

  @Override
  protected void onResume() {
    super.onResume();
    Log.d("CROP", "onResume()");
  }

   private void initData() {
  Log.d("CROP","initData() start");

     Bundle extras = getIntent().getExtras();
     if (extras != null) {
       imageName = extras.getString("IMAGE_NAME");
       cachedImageUri = extras.getString("CACHED_IMAGE_URI");
       Log.d("CROP","imageName:"+imageName);
       // Missing extras fall back to a 48:48 aspect and a 1440 by 1440 output size.
       if(extras.containsKey("AspectX")) {
         aspectX = extras.getInt("AspectX");
       }
       else {
         aspectX = 48;
       }
       if(extras.containsKey("AspectY")) {
         aspectY = extras.getInt("AspectY");
       }
       else {
         aspectY = 48;
       }

       if(extras.containsKey("OutputX")) {
         outputX = extras.getInt("OutputX");
       }
       else {
         outputX = 1440;
       }
       if(extras.containsKey("OutputY")) {
         outputY = extras.getInt("OutputY");
       }
       else {
         outputY = 1440;
       }

       Log.d("WASTE","mAspectX:"+ aspectX +" mAspectY:"+ aspectY +" mOutputX:"+ outputX +" mOutputY:"+ outputY);

       circleCrop = extras.getBoolean("circleCrop", false);

       if (circleCrop) {
         // A circle crop overrides any AspectX and AspectY extras with 1:1.
         aspectX = aspectY = 1;
         outputFormat = CompressFormat.PNG;   // So background is transparent
       }

       outputUri = extras.getParcelable("output");

       // The outputFormat extra is read only when an output URI is given; a name that is not a
       // CompressFormat constant makes valueOf throw. Without an output URI, setWallpaper is read
       // instead.
       if (outputUri != null) {
         String format = extras.getString("outputFormat");
         if (format != null) {
           outputFormat = CompressFormat.valueOf(format);
         }
       } else {
         setWallpaper = extras.getBoolean("setWallpaper");
       }

       bitmapImage = extras.getString("BitmapImage");

       // When true, cropImage crops at the selection's own size and scales afterwards; when false,
       // it draws straight into an outputX by outputY bitmap.
       scale = extras.getBoolean("scale", true);

       scaleUpIfNeeded = extras.getBoolean("scaleUpIfNeeded", true);

       // Face detection is on unless noFaceDetection is present and true.
       faceDetection = !extras.containsKey("noFaceDetection") || !extras.getBoolean("noFaceDetection");
     }

    Log.d("CROP","mBitmap before is null:"+(sourceBitmap == null)+" ->extras:"+extras);

     if (sourceBitmap == null) {
       Uri target = extras != null ? (Uri) extras.get("selectedImage") : null;
       Log.d("CROP","target:"+target);
       if(target != null) {
         imageList = ImageManager.makeImageList(contentResolver, target, 1);
         sourceUri = target;
         image = imageList.getImageForUri(sourceUri);
         Log.d("CROP","mImage:"+image);
         if (image != null) {
           sourceBitmap = image.thumbBitmap(true);
         }
       }
     }

     Log.d("CROP","mBitmap after is null:"+(sourceBitmap == null));
     // Without a loaded bitmap there is nothing to crop, so the caller gets RESULT_CANCELED.
     if (sourceBitmap == null) {
       finishWithCancel();
     } else {
       startFaceDetection();
       Log.d("CROP","initData() end");
     }

   }

  private void initViews(){
    Log.d("CROP","initViews()");

    imageView = (CropImageView)findViewById(R.id.image);

    // Inflating against a throwaway parent with attachToRoot false keeps the layout parameters
    // from the XML without attaching the view anywhere.
    View view  = this.getLayoutInflater().inflate(R.layout.action_bar_crop_image, new LinearLayout(this), false);
    if(view != null)
    {
      cancelButton = (LinearLayout) view.findViewById(R.id.action_cancel);
      cancelButton.setOnClickListener(this);
      doneButton = (LinearLayout) view.findViewById(R.id.action_done);
      doneButton.setOnClickListener(this);
      //set the actionBar
      ActionBar actionBar = getActionBar();
      if (actionBar != null) {
        actionBar.setCustomView(view);
        // Set options to display a custom view on the action bar.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
      }
    }

  }

  private void startFaceDetection() {

    // Skips the image setup and the background job once the activity is finishing.
    if (isFinishing()) {
      return;
    }

    imageView.setImageBitmapResetBase(sourceBitmap, true);

    CropImageUtils.startBackgroundJob(this, null, getResources().getString(R.string.runningFaceDetection),
        new CropBitmapLoader(this), handler);
  }

  private void startCrop() {

    // Does nothing until cropView has been assigned.
    if (cropView != null) {
      showProgressBar();
      cropping = true;
      new Thread(new CropRunner(this)).start();
    }
  }


      /**
       * Runs on the crop thread. Fixed size without scaling: crop 600x400 into 300x300 gives
       * dx=150 and dy=50, so the source is inset to its central 300x300 and copied 1:1. A 200x200
       * crop gives dx=dy=-50, so the target is inset to its central 200x200 and the border stays
       * unpainted.
       */
      final void cropImage() {
        if (outputX != 0 && outputY != 0 && !scale)
     {
       	// Going to draw into given bitmap
			croppedBitmap = Bitmap.createBitmap(outputX, outputY, Bitmap.Config.RGB_565);

            Canvas canvas = new Canvas(croppedBitmap);
            Rect dstRect = new Rect(0, 0, outputX, outputY);


       Rect srcRect  = cropView.getCropRect();

            int dx = (srcRect.width() - dstRect.width()) / 2;
            int dy = (srcRect.height() - dstRect.height()) / 2;

            // If the srcRect is too big, use the center part of it.
            srcRect.inset(Math.max(0, dx), Math.max(0, dy));

            // If the dstRect is too big, use the center part of it.
            dstRect.inset(Math.max(0, -dx), Math.max(0, -dy));

            // Draw the cropped bitmap in the center
            canvas.drawBitmap(sourceBitmap, srcRect, dstRect, null);
          }
       else {
			Rect srcRect = cropView.getCropRect();
			int width = srcRect.width();
			int height = srcRect.height();

			// ARGB_8888 is needed for a circle so that the area outside the oval keeps its alpha.
			croppedBitmap = Bitmap.createBitmap(width, height, circleCrop ?
                                              Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);

            Canvas canvas = new Canvas(croppedBitmap);
            if (circleCrop) {
              // OVAL CROP:
              // Draw red circle first
              final int color = 0xffff0000;
              Paint paint = new Paint();
              Rect ovalRect = new Rect(0, 0, croppedBitmap.getWidth(), croppedBitmap.getHeight());
              RectF ovalRectF = new RectF(ovalRect);
              paint.setAntiAlias(true);
              paint.setDither(true);
              paint.setFilterBitmap(true);
              // Clearing to fully transparent first leaves everything outside the oval see-through
              // after the SRC_IN draw.
              canvas.drawARGB(0, 0, 0, 0);
              paint.setColor(color);
              canvas.drawOval(ovalRectF, paint);



              // Draw the bitmap in the rect above with paint so that
              // the anti-aliasing effect will apply to the boundary pixels
              paint.setColor(Color.BLUE);
              paint.setStyle(Paint.Style.STROKE);
              paint.setStrokeWidth(4f);

              // Set the Transfer mode to be SRC_IN. Thus, only the overlap
              // part with the previous drawing (red circle) will be drawn
              paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
              canvas.drawBitmap(sourceBitmap, srcRect, ovalRect, paint);
            } else {
              Rect dstRect = new Rect(0, 0, width, height);
              canvas.drawBitmap(sourceBitmap, srcRect, dstRect, null);
            }

       // If scale is on then : Set the desired size of the final cropped bitmap
			if (outputX != 0 && outputY != 0 && scale) {
              // The scaled result replaces croppedBitmap; scaleUpIfNeeded is passed through for
              // crops smaller than the output size.
              croppedBitmap = CropImageUtils.transform(new Matrix(), croppedBitmap, outputX, outputY, scaleUpIfNeeded, true);
            }
          }
   
          // sourceBitmap stays shown by imageView and is released in onDestroy, so finishing is the
          // only step left after a crop.
          saveResults();
          finishWithSuccess();
        }

   /**
    * Saves the crop only when a non-empty image name was given, drops the cached URI from
    * settings, and deletes the file at the source URI's path.
    */
   private void saveResults()
   {
     if (imageName != null && !imageName.isEmpty())
     {
       ImageUtils.saveCroppedImage(CropActivity.this, croppedBitmap, imageName);
     }

     if (cachedImageUri != null && !cachedImageUri.isEmpty())
       {
         settings.removeUriFromCache( cachedImageUri );
       }

     if (sourceUri != null) {
             new File(sourceUri.getPath()).delete();
      }
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onDestroy() {

    // Releases the image list opened in initData.
    if (imageList != null) {
              // The image list is closed here instead of in initData because image was taken from
              // it.
              imageList.close();
    }
    if (sourceBitmap != null) {
      // Recycled only here, after imageView no longer needs it.
      sourceBitmap.recycle();
    }
    hideProgressBar();
    super.onDestroy();
  }

  public void finishWithSuccess() {
    Intent intent = new Intent();
    // Both finish methods send back the BitmapImage extra received in initData, whatever the
    // outcome.
    intent.putExtra("BitmapImage", bitmapImage);
    setResult(RESULT_OK, intent);
    CropActivity.this.finish();
  }

  public void finishWithCancel() {
    Intent intent = new Intent();
    intent.putExtra("BitmapImage", bitmapImage);
    setResult(RESULT_CANCELED, intent);
    CropActivity.this.finish();
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == cancelButton.getId()) {
      setResult(RESULT_CANCELED);
      finishWithCancel();
    }
    else if (v.getId() == doneButton.getId()) {
      // cropInProgress is never cleared in this class, so each screen crops at most once.
      if (!cropInProgress)
      {
        cropInProgress = true;
        startCrop();
      }
    }
  }
}
