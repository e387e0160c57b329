/*
 * ImageSource over one UriImage built from the given resolver and URI. The count is always 1, and
 * index 0 or an equal URI returns that image while anything else returns null. close drops both
 * references, so getImageAt(0) then returns null.
 */
package com.talvotra.flo.images;

import android.content.ContentResolver;
import android.net.Uri;

/**
 * Image source holding a single image for one URI.
 */
public class SingleUriImageSource implements ImageSource {

    private Uri uri;
    private ImageItem image;

    public SingleUriImageSource(ContentResolver resolver, Uri uri) {
        this.uri = uri;
        image = new UriImage(this, resolver, uri);
    }


    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public ImageItem getImageAt(int position) {
        return position == 0 ? image : null;
    }

    @Override
    public ImageItem getImageForUri(Uri itemUri) {
        // itemUri must not be null, since equals is called on it.
        if (itemUri.equals(uri)) {
            return image;
        }
        return null;
    }

    @Override
    public void close() {
        image = null;
        uri = null;
    }
}
