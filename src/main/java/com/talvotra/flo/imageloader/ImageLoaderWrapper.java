package com.talvotra.flo.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Pair;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.talvotra.flo.commonhelpers.ImageUtils;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * To load an image, used this class, using facade. This is the wrapper on Image Loader API that will hold
 * all the registered displays options and is responsible for updating the resource into correct views
 * according to the target source (image view / background resource / image button)
 * 
 */
public class ImageLoaderWrapper extends ImageLoader
{
	/**
	 * volatile is required for the double-checked locking below, so another thread never sees a
	 * partly built instance.
	 */
	private static volatile ImageLoaderWrapper instance = null;

	/**
	 * Replaced on every getInstance call. The placeholder code and BackgroundLoadTask read
	 * resources through it.
	 */
	Context context;
	/**
	 * Rebuilt by every getImageFromLoader and getBitmapFromCacheWithPlaceholder call, so readers
	 * of this field see the options of the most recent call.
	 */
	DisplayImageOptions displayOptions;
	private ImageLoadingListener loadingListener = null;

	protected ImageLoaderWrapper()
	{
	}

	public static ImageLoaderWrapper getInstance(Context context)
	{
		if (instance == null)
		{
			synchronized (ImageLoaderWrapper.class)
			{
				if (instance == null) instance = new ImageLoaderWrapper();
			}
		}
		// Runs on every call, not only on creation, so the context and the listener are replaced
		// each time.
		instance.initLoader(context);
		return instance;
	}

	/*
	 * Initialize the image loader API
	 */
	void initLoader(Context context)
	{
		this.context = context;
		instance.init(ImageLoaderConfiguration.createDefault(this.context));
		// A new listener per call keeps the fade-in history, because its loaded URI list is
		// static.
		loadingListener = new LoadCompleteListener();
	}

	/**
	 * Loads the target directly into the target view or by using an intermediate Asynctask.
	 * 
	 * @param source
	 *            the source, a URI string or a drawable resource id
	 * @param targetView
	 *            the view which should display the image
	 * @param placeholderId
	 *            the identifier for the placeholder image: make sure that the id exist in the 'drawable' folder
	 * @param imageType
	 *            enum type which defines the image type for loading i.e. for image view, setbackground, or image button
	 */
	@SuppressWarnings("deprecation")
	public void getImageFromLoader(Object source, View targetView, int placeholderId, ImageType imageType)
	{
		// A null view gets neither an image nor a placeholder.
		if (targetView == null) return;

		// One id serves as the empty, failed and loading image. The facade passes 0 to mean no
		// placeholder.
		displayOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
															.showImageForEmptyUri(placeholderId)// resource or drawable
															.showImageOnFail(placeholderId)// resource or drawable
															.showImageOnLoading(placeholderId) // resource or drawable
															.cacheOnDisk(true).cacheInMemory(true).build();

		if (source instanceof String)
		{
			// Image URL
			LoadImage((String) source, targetView, displayOptions, imageType);
		}
		else if (source instanceof Integer)
		{
			LoadImage("drawable://" + source, targetView, displayOptions, imageType);
		}
		else
		{
			// Any other source, null included, shows only the empty URI placeholder because the
			// URI passed is null.
			applyPlaceholder(targetView, null, displayOptions, imageType);
		}
	}

	/*
	 * Used to load the target image directly into the targeted view and updates the view based on the view details
	 */
	public void LoadImage(String imageURI, View targetView, DisplayImageOptions loaderOptions, ImageType imageType)
	{
		// simple, internal caching
		if (targetView instanceof ImageView && imageType == ImageType.TYPE_SOURCE_IMAGE) displayImage(imageURI, (ImageView) targetView, loaderOptions, loadingListener);
		else
		{
			// other views and profile images: show the placeholder, then load
			// the bitmap synchronously in an asynctask and apply it to the view
			applyPlaceholder(targetView, imageURI, loaderOptions, imageType);

			// Profile images on an ImageView are rounded in the task, so they skip displayImage.
			if (targetView instanceof ImageView && imageType == ImageType.TYPE_SOURCE_IMAGE_PROFILE)
			{
				new ImageViewLoadTask(new Pair<String, View>(imageURI, targetView), loaderOptions).execute();
			}
			else if (targetView instanceof ImageButton && imageType == ImageType.TYPE_SOURCE_IMAGE)
			{
				// An ImageButton gets its bitmap as the image source only for TYPE_SOURCE_IMAGE.
				new ImageButtonLoadTask(new Pair<String, View>(imageURI, targetView), loaderOptions).execute();
			}
			else
			{
				// Everything else ends up as a view background, including an ImageView loaded with
				// TYPE_BACKGROUND_IMAGE.
				new BackgroundLoadTask(new Pair<String, View>(imageURI, targetView), loaderOptions).execute();
			}
		}
	}

	/**
	 * Load and returns the requested image bitmap from targeted path, using the given placeholder in the display options
	 * 
	 * @param source
	 *            the source, a URI string or a drawable resource id
	 * @param placeholderId
	 *            the identifier for the placeholder image: make sure that the id exist in the 'drawable' folder
	 */
	public Bitmap getBitmapFromCacheWithPlaceholder(Object source, int placeholderId)
	{
		// Same options as getImageFromLoader, and it also overwrites the shared displayOptions
		// field.
		displayOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
															.showImageForEmptyUri(placeholderId)// resource
																																	// or
																																	// drawable
															.showImageOnFail(placeholderId)// resource or
																																			// drawable
															.showImageOnLoading(placeholderId) // resource
																																				// or
																																				// drawable
															.cacheOnDisk(true).cacheInMemory(true).build();
		// Stays empty when the source is neither a String nor an Integer.
		String imageURI = "";

		if (source instanceof String)
		{
			// Image URL
			imageURI = (String) source;
		}
		else if (source instanceof Integer)
		{
			imageURI = "drawable://" + source;
		}

		return getBitmapFromCache(imageURI, displayOptions);
	}

	/*
	 * Loads the bitmap for the given URI synchronously with the given display options
	 */
	public Bitmap getBitmapFromCache(String imageURI, DisplayImageOptions loaderOptions)
	{
		// Blocks until the bitmap is loaded. Inside this class it is only called from AsyncTask
		// background threads.
		return loadImageSync(imageURI, loaderOptions);
	}

	/*
	 * Deletes the cached image from the disk cache and the memory cache
	 */
	public void removeFileFromCache(Object source)
	{
		// Built the same way as the load URI so the disk cache key matches.
		String imageName = "";

		if (source instanceof String)
		{
			// Image URL
			imageName = (String) source;
		}
		else if (source instanceof Integer)
		{
			imageName = "drawable://" + source;
		}

		File rootDir = getDiskCache().get(imageName);
		// The disk file is deleted only if it exists.
		if (rootDir.exists()) rootDir.delete();

		getMemoryCache().remove(imageName);
	}

	/*
	 * removes all the cached Images from disk and memory
	 */
	public void clearAllCache()
	{
		// remove all the cached Images from disk and memory
		clearMemoryCache();
		clearDiskCache();
	}

	/*
	 * This will setup the view before loading or show correct ui elements i.e. placeholders
	 */
	@SuppressWarnings("deprecation")
	private void applyPlaceholder(View rootView, String imageURI, DisplayImageOptions loaderOptions, ImageType imageType)
	{
		// A null view is ignored.
		if (rootView == null) return;

		// A null or empty URI takes the empty URI placeholder branch.
		if (imageURI != null && imageURI.length() != 0)
		{
			if (loaderOptions.shouldShowImageOnLoading())
			{
				Drawable loadingPlaceHolderLayer = loaderOptions.getImageOnLoading(context.getResources());

				if (imageType == ImageType.TYPE_SOURCE_IMAGE_PROFILE)
				{
					// The cast requires the placeholder resource to be a bitmap drawable,
					// otherwise it fails with ClassCastException.
					setRoundedBitmap(rootView, (BitmapDrawable) loadingPlaceHolderLayer);
				}
				else
				{
					// background or imagebutton
					if (imageType == ImageType.TYPE_SOURCE_IMAGE) setDrawable(rootView, loadingPlaceHolderLayer);
					else rootView.setBackground(loadingPlaceHolderLayer);
				}
			}
			else if (loaderOptions.isResetViewBeforeLoading())
			{
				// With no loading placeholder, the previous image is cleared so it doesn't show
				// while loading.
				setDrawable(rootView, null);
			}
		}
		else
		{
			if (loaderOptions.shouldShowImageForEmptyUri())
			{
				Drawable badUriPlaceHolderLayer = loaderOptions.getImageForEmptyUri(context.getResources());
				if (imageType == ImageType.TYPE_SOURCE_IMAGE_PROFILE)
				{
					setRoundedBitmap(rootView, (BitmapDrawable) badUriPlaceHolderLayer);
				}
				else
				{
					// background or imagebutton
					if (imageType == ImageType.TYPE_SOURCE_IMAGE) setDrawable(rootView, badUriPlaceHolderLayer);
					else rootView.setBackground(badUriPlaceHolderLayer);
				}
			}
			else
			{
				// With no empty URI placeholder, the background is cleared instead.
				rootView.setBackground(null);
			}
		}
	}

	/*
	 * Used to update the ui element into the targeted view using the given drawable
	 */
	private void setDrawable(View rootView, Drawable drawable)
	{
		if (rootView instanceof ImageButton)
		{
			((ImageButton) rootView).setImageDrawable(drawable);
		}
		else if (rootView instanceof ImageView)
		{
			((ImageView) rootView).setImageDrawable(drawable);
		}
		else
		{
			// Views that are not ImageViews get the drawable as their background.
			rootView.setBackground(drawable);
		}
	}

	/*
	 * Sets a rounded rectangular image into the target view
	 */
	private void setRoundedBitmap(View rootView, BitmapDrawable placeHolder)
	{
		// Requires a non-null placeholder bitmap.
		Bitmap bitmap = ImageUtils.getRoundedRectBitmap(placeHolder.getBitmap());
		if (rootView instanceof ImageButton)
		{
			((ImageButton) rootView).setImageBitmap(bitmap);
		}
		else if (rootView instanceof ImageView)
		{
			((ImageView) rootView).setImageBitmap(bitmap);
		}
		else
		{
			// Other views get the unrounded empty URI placeholder as background, whatever drawable
			// was passed in.
			rootView.setBackground(displayOptions.getImageForEmptyUri(context.getResources()));
		}
	}

	/**
	 * Async task that loads the image given by the URI parameter and shows it as a rounded bitmap in the image view.
	 */
	private class ImageViewLoadTask extends AsyncTask<Pair<String, View>, Void, Void>
	{
		String uri;
		ImageView imageView;
		Bitmap bitmap;
		DisplayImageOptions options;

		/*
		 * Creates a task between a URI and an imagine view, using the given display options
		 */
		ImageViewLoadTask(Pair<String, View> imageToView, DisplayImageOptions options)
		{
			uri = imageToView.first;
			// The cast holds because this task is only created for ImageView targets.
			imageView = (ImageView) imageToView.second;
			this.options = options;
		}

		/**
		 * Loads the bitmap from the cached image
		 */
		@Override
		protected Void doInBackground(Pair<String, View>... voids)
		{
			// Runs off the UI thread, so the blocking load is allowed here.
			bitmap = getBitmapFromCache(uri, options);
			return null;
		}

		/**
		 * Updates the image view with the rounded bitmap
		 */
		@Override
		protected void onPostExecute(Void voids)
		{
			// Runs on the UI thread. A null bitmap leaves the placeholder in place.
			if (bitmap != null && imageView != null)
			{
				Bitmap roundedBitmap = ImageUtils.getRoundedRectBitmap(bitmap);
				imageView.setImageBitmap(roundedBitmap);
			}
		}
	}

	/**
	 * Async task that loads the image given by the URI parameter and shows it in the image button.
	 */
	private class ImageButtonLoadTask extends AsyncTask<Pair<String, View>, Void, Void>
	{
		String uri;
		ImageButton imageButton;
		Bitmap bitmap;
		DisplayImageOptions options;

		/*
		 * Creates a task between a URI and an image button, using the given display options
		 */
		ImageButtonLoadTask(Pair<String, View> imageButton, DisplayImageOptions options)
		{
			uri = imageButton.first;
			this.imageButton = (ImageButton) imageButton.second;
			this.options = options;
		}

		/**
		 * Loads the bitmap from the cached image
		 */
		@Override
		protected Void doInBackground(Pair<String, View>... voids)
		{
			bitmap = getBitmapFromCache(uri, options);
			return null;
		}

		/**
		 * Updates the image button with the loaded bitmap
		 */
		@Override
		protected void onPostExecute(Void voids)
		{
			if (bitmap != null && imageButton != null)
			{
				imageButton.setImageBitmap(bitmap);
			}
		}
	}

	/**
	 * Async task that loads the image given by the URI parameter and sets it as the background of the view.
	 */
	private class BackgroundLoadTask extends AsyncTask<Pair<String, View>, Void, Void>
	{
		String uri;
		View view;
		Bitmap bitmap;
		DisplayImageOptions options;

		/*
		 * Creates a task between a URI and an view, using the given display options
		 */
		BackgroundLoadTask(Pair<String, View> uri, DisplayImageOptions options)
		{
			this.uri = uri.first;
			view = uri.second;
			this.options = options;
		}

		/**
		 * Loads the bitmap from the cached image
		 */
		@Override
		protected Void doInBackground(Pair<String, View>... voids)
		{
			bitmap = getBitmapFromCache(uri, options);
			return null;
		}

		/**
		 * Sets the loaded bitmap as the background of the view
		 */
		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(Void voids)
		{
			if (bitmap != null && view != null)
			{
				// Passing resources applies the screen density to the bitmap.
				BitmapDrawable backgroundBitmap = new BitmapDrawable(context.getResources(), bitmap);
				view.setBackground(backgroundBitmap);
			}
		}
	}

	/**
	 * Fades in each image the first time it finishes loading
	 */
	private static class LoadCompleteListener extends SimpleImageLoadingListener
	{
		/**
		 * Shared by all listener instances. It grows by one entry per distinct URI and is never
		 * cleared here.
		 */
		static final List<String> loadedUris = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
		{
			if (loadedImage != null)
			{
				// True only the first time a URI finishes loading, so later loads of the same URI
				// show without fading.
				boolean displayed = !loadedUris.contains(imageUri);
				if (displayed)
				{
					// Fade-in lasts 500 ms.
					FadeInBitmapDisplayer.animate(view, 500);
					loadedUris.add(imageUri);
				}
			}
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason)
		{
			super.onLoadingFailed(imageUri, view, failReason);
		}
	}

	/**
	 * Selects the target: view background, a rounded image on an ImageView, or the image source of
	 * an ImageButton.
	 */
	static public enum ImageType
	{
		TYPE_BACKGROUND_IMAGE, TYPE_SOURCE_IMAGE_PROFILE, TYPE_SOURCE_IMAGE
	}

}
