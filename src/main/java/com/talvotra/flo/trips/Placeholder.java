/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.talvotra.flo.trips;

class Placeholder {

}
