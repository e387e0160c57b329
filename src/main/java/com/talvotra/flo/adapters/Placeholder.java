/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.talvotra.flo.adapters;

class Placeholder {
}
