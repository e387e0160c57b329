/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.talvotra.flo.tagmanager;

class ContainerHolderPlaceholder {
}
