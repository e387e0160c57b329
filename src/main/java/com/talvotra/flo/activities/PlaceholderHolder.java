/*
 * Empty class with no fields or methods.
 */
package com.talvotra.flo.activities;

class PlaceholderHolder {
}
