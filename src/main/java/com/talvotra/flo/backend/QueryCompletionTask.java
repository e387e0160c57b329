/*
 * Finishes the favorite-location query on the shared executor, giving the caller either the rows
 * as an array or the exception, which is reported before it is logged.
 */
package com.talvotra.flo.backend;

import com.talvotra.flo.models.FavoriteLocation;

import java.util.List;

class QueryCompletionTask implements Runnable
{
    final Exception exception;
    final List<FavoriteLocation> list;
    final QueryCallback parent;

    QueryCompletionTask(QueryCallback parent, Exception exception, List<FavoriteLocation> list)
    {
        this.parent = parent;
        this.exception = exception;
        this.list = list;
    }

    @Override
    public void run()
    {
        if (exception == null)
        {
            // toArray fills an array of exactly the list's size in place and returns it, so an
            // empty result becomes a zero-length array.
            FavoriteLocation[] options = new FavoriteLocation[list.size()];
            options = list.toArray(options);
            parent.callback.onTaskComplete(options);
        }
        else
        {
            parent.callback.onException(exception);
            parent.helper.logException("FavoriteLocationBackendHelper", exception);
        }
    }
}
