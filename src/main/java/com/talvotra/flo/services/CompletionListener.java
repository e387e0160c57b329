/*
 * Package-private callback type with one method, completed, which takes no arguments and returns
 * nothing.
 */
package com.talvotra.flo.services;

interface CompletionListener {
    void completed();
}
