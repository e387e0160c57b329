package com.talvotra.flo.crop;

import android.content.ContentResolver;
import android.net.Uri;

import com.talvotra.flo.images.ImageSource;
import com.talvotra.flo.images.SingleUriImageSource;

/**
 * Opens the images that CropActivity crops.
 */
public class ImageManager {

    private ImageManager() {
    }

    /**
     * The image list of one URI. CropActivity crops a single picked or captured image, so every
     * inclusion mode gives a source holding just that image.
     */
    public static ImageSource makeImageList(ContentResolver resolver, Uri uri, int inclusion) {
        return new SingleUriImageSource(resolver, uri);
    }
}
