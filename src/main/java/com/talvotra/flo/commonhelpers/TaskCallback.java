/*
 * Callback delivering either a typed result on completion or the exception on failure.
 */
package com.talvotra.flo.commonhelpers;

public interface TaskCallback<T> {
    void onTaskComplete(T resultObject);
    void onException(Exception ex);
}
