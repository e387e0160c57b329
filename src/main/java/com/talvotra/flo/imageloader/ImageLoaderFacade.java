package com.talvotra.flo.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.talvotra.flo.R;

import java.util.Locale;

/**
 * To load an image, used this class.
 */
public class ImageLoaderFacade
{
	/**
	 * Created without locking, unlike the wrapper's instance.
	 */
	private static ImageLoaderFacade instance = null;

	ImageLoaderWrapper loader;

	/**
	 * Gets the instance of the Facade for image loading for the given source context
	 * 
	 * @param context
	 *            the ui context
	 */
	public static ImageLoaderFacade getInstance(Context context)
	{
		// Every call hands the new context to the wrapper, which also re-runs its initialization.
		if (instance != null)
		{
			instance.initLoader(context);
		}
		else
		{
			instance = new ImageLoaderFacade();
			instance.initLoader(context);
		}
		return instance;
	}

	private void initLoader(Context context)
	{
		loader = ImageLoaderWrapper.getInstance(context);
	}

	/**
	 * Loads the image of a friend as background of the target view, with the default profile image as placeholder. This
	 * method is simply a wrapper to getImageFromLoader
	 * 
	 * @param source
	 *            the name that handles the caching (can be a URI or resource id) i.e the url base
	 * @param targetView
	 *            the target view that will be subject to the image update
	 */
	public void loadImageOfFriend(Object source, View targetView)
	{
		// Friend images go to the background and are not rounded.
		loader.getImageFromLoader(source, targetView, R.drawable.profile_image_default, ImageLoaderWrapper.ImageType.TYPE_BACKGROUND_IMAGE);
	}

	/**
	 * Loads an image for the background using the image loading wrapper
	 * 
	 * @param source
	 *            the name that handles the caching (can be a URI or resource id) i.e the url base
	 * @param placeHolderId
	 *            the resource id for default placeholder asset
	 * @param targetView
	 *            the target view that will be subject to the image update
	 */
	public void loadBackgroundImageWithPlaceholder(Object source, int placeHolderId, View targetView)
	{
		loader.getImageFromLoader(source, targetView, placeHolderId, ImageLoaderWrapper.ImageType.TYPE_BACKGROUND_IMAGE);
	}

	/**
	 * Loads an image for the background using the image loading wrapper
	 * 
	 * @param source
	 *            the name that handles the caching (can be a URI or resource id) i.e the url base
	 * @param targetView
	 *            the target view that will be subject to the image update
	 */
	public void loadBackgroundImageWithNoPlaceholder(Object source, View targetView)
	{
		// A placeholder id of 0 sets no placeholder image.
		loader.getImageFromLoader(source, targetView, 0, ImageLoaderWrapper.ImageType.TYPE_BACKGROUND_IMAGE);
	}

	/**
	 * Loads an image normally with no placeholders using the image loading wrapper
	 * 
	 * @param source
	 *            the name that handles the caching (can be a URI or resource id) i.e the url base
	 * @param targetView
	 *            the target view that will be subject to the image update
	 */
	public void loadSourceImageWithNoPlaceholder(Object source, View targetView)
	{
		loader.getImageFromLoader(source, targetView, 0, ImageLoaderWrapper.ImageType.TYPE_SOURCE_IMAGE);
	}

	/*
	 * Loads the specific profile image as a rounded image, showing the default profile image as placeholder while the image is loading
	 * 
	 * @param source the name that handles the caching (can be a URI or resource id) i.e the url base
	 * @param targetView the target view that will be subject to the image update
	 */
	public void loadSourceProfileImageWithPlaceholder(Object source, ImageView targetView)
	{
		// Rounded image. The placeholder must be a bitmap drawable so it can be rounded too.
		loader.getImageFromLoader(source, targetView, R.drawable.profile_image_default, ImageLoaderWrapper.ImageType.TYPE_SOURCE_IMAGE_PROFILE);
	}

	/**
	 * Loads the specific car image into the target view, showing the car placeholder while the image is loading
	 * 
	 * @param source
	 *            the name that handles the caching (can be a URI or resource id) i.e the url base
	 * @param targetView
	 *            the target view that will be subject to the image update
	 */
	public void loadSourceCarImageWithPlaceholder(Object source, ImageView targetView)
	{
		// TYPE_SOURCE_IMAGE makes the car image the ImageView's image source.
		loader.getImageFromLoader(source, targetView, R.drawable.car_placeholder, ImageLoaderWrapper.ImageType.TYPE_SOURCE_IMAGE);
	}

	/**
	 * Loads the specified image synchronously and returns the loaded bitmap object
	 * 
	 * @param source
	 *            the source for the image as uri or resource id
	 * @param errorDrawableId
	 *            the placeholder drawable id used in the display options
	 * @return the loaded image
	 */
	public Bitmap getBitmapFromImageLoader(Object source, int errorDrawableId)
	{
		// Blocks the calling thread until the image is loaded.
		return loader.getBitmapFromCacheWithPlaceholder(source, errorDrawableId);
	}

	/**
	 * 
	 * Removes an image from cache and outputs the result back as boolean.true, otherwise it returns false
	 * 
	 * @param uri
	 *            the identifier and location of the image to be deleted
	 * @return false if the uri was null
	 */
	public boolean removeUriFromCache(String uri)
	{
		boolean displayImageRemoved = false;
		// Only null is rejected. An empty string is passed on to the cache.
		if (uri != null)
		{
			// Removes every memory cache entry created for this URI at any size. The wrapper then
			// deletes the disk file.
			MemoryCacheUtils.removeFromCache(uri, loader.getMemoryCache());
			loader.removeFileFromCache(uri);

			Log.i(getClass().getSimpleName(), String.format(Locale.US, "Removed image Uri %s from cache", uri));
			displayImageRemoved = true;
		}
		else
		{
			// Logs the uri as "null".
			Log.w(getClass().getSimpleName(), String.format(Locale.US, "Failed to remove image Uri %s from cache", uri));
		}

		return displayImageRemoved;
	}

	/*
	 * Clears all cached images from memory and disk
	 */
	public void clearAllCacheFromImageLoader()
	{
		loader.clearAllCache();
	}

}
