package com.talvotra.flo.backend;

import com.talvotra.flo.commonhelpers.AnalyticsLogger;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.microsoft.windowsazure.mobileservices.ServiceFilterResponse;
import com.microsoft.windowsazure.mobileservices.TableOperationCallback;

/**
 * Moves the insert result onto BaseAzureBackendHelper.executor, so the TaskCallback runs on that
 * executor rather than on the thread delivering the result.
 */
class InsertCallback implements TableOperationCallback<FavoriteLocationBackendHelper.FavoriteLocationItem>
{
    final FavoriteLocationBackendHelper helper;
    final TaskCallback callback;

    InsertCallback(FavoriteLocationBackendHelper helper, TaskCallback callback)
    {
        this.helper = helper;
        this.callback = callback;
    }

    /**
     * Part of the MobileServiceTable.insert() contract. Adds execution of InsertCompletionTask on the shared executor
     * service
     *
     * @param item      An instance of the FavoriteLocationItem that is created/updated
     * @param exception Any exception that occurs during the insert
     */
    @Override
    public void onCompleted(final FavoriteLocationBackendHelper.FavoriteLocationItem item, final Exception exception, ServiceFilterResponse response)
    {
        try
        {
            InsertCompletionTask insertCompletionTask = new InsertCompletionTask(this, exception, item);
            // If submitting throws, the error is logged and reported directly on this thread
            // instead.
            BaseAzureBackendHelper.executor.submit(insertCompletionTask);
        }
        catch (Exception e)
        {
            AnalyticsLogger.logError("-3", e.getMessage(), e);

            helper.logException("FavoriteLocationBackendHelper", e);
            callback.onException(e);
        }
    }
}
