/*
 * Like a one-result task callback, but completion delivers two separately typed values.
 */
package com.talvotra.flo.commonhelpers;

public interface TwoResultTaskCallback<T1, T2> {
    void onTaskComplete(T1 arg1, T2 arg2);

    void onException(Exception ex);
}
