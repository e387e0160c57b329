/*
 * Indexed, URI-searchable collection of ImageItem objects that is released through close.
 */
package com.talvotra.flo.images;

import android.net.Uri;

public interface ImageSource {

    int getCount();

    ImageItem getImageAt(int index);

    public ImageItem getImageForUri(Uri itemUri);

    public void close();
}
