/*
 * Receives the favorite-location query result and submits a QueryCompletionTask carrying the
 * returned list and any exception to the shared executor, where the caller's callback runs. The
 * submit is not wrapped in a try block, so an exception from it propagates out of onCompleted.
 */
package com.talvotra.flo.backend;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.FavoriteLocation;
import com.microsoft.windowsazure.mobileservices.ServiceFilterResponse;
import com.microsoft.windowsazure.mobileservices.TableQueryCallback;

import java.util.List;

class QueryCallback implements TableQueryCallback<FavoriteLocation>
{
    final FavoriteLocationBackendHelper helper;
    final TaskCallback callback;

    QueryCallback(FavoriteLocationBackendHelper helper, TaskCallback callback)
    {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public void onCompleted(final List<FavoriteLocation> result, final int count, final Exception exception, ServiceFilterResponse response)
    {
        QueryCompletionTask completionTask = new QueryCompletionTask(this, exception, result);
        BaseAzureBackendHelper.executor.submit(completionTask);
    }
}
