/*
 * Receives the outcome of a favorite-location table delete and moves its handling onto the shared
 * executor through DeleteCompletionTask, which reads this object's helper and callback fields. If
 * handing off the task throws, the error goes to analytics, the helper's log and the caller's
 * onException instead.
 */
package com.talvotra.flo.backend;

import com.talvotra.flo.commonhelpers.AnalyticsLogger;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.microsoft.windowsazure.mobileservices.ServiceFilterResponse;
import com.microsoft.windowsazure.mobileservices.TableDeleteCallback;

class DeleteCallback implements TableDeleteCallback
{
    final FavoriteLocationBackendHelper helper;
    final TaskCallback callback;

    DeleteCallback(FavoriteLocationBackendHelper helper, TaskCallback callback)
    {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public void onCompleted(final Exception exception, ServiceFilterResponse response)
    {
        try
        {
            DeleteCompletionTask completionTask = new DeleteCompletionTask(this, exception);
            BaseAzureBackendHelper.executor.submit(completionTask);
        }
        catch (Exception e)
        {
            AnalyticsLogger.logError("-3", e.getMessage(), e);
            helper.logException("FavoriteLocationBackendHelper", e);
            callback.onException(e);
        }
    }
}
