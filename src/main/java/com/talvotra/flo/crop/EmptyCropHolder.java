/*
 * Declares an empty package-private class with no members of its own.
 */
package com.talvotra.flo.crop;

class EmptyCropHolder {
}
