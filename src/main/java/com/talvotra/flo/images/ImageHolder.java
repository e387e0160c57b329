/*
 * Package-private class that declares no fields or methods.
 */
package com.talvotra.flo.images;

class ImageHolder {
}
