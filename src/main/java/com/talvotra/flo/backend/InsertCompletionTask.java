/*
 * Runs on the shared executor and finishes an insert: with no exception it passes the
 * FavoriteLocationItem the table returned to the caller's onTaskComplete; otherwise it logs the
 * exception through the helper and then reports it with onException.
 */
package com.talvotra.flo.backend;

class InsertCompletionTask implements Runnable
{
    final Exception exception;

    final FavoriteLocationBackendHelper.FavoriteLocationItem item;

    final InsertCallback parent;

    InsertCompletionTask(InsertCallback parent, Exception exception, FavoriteLocationBackendHelper.FavoriteLocationItem item)
    {
        this.parent = parent;
        this.exception = exception;
        this.item = item;
    }

    @Override
    public void run()
    {
        if (exception == null)
        {
            parent.callback.onTaskComplete(item);
        }
        else
        {
            parent.helper.logException("FavoriteLocationBackendHelper", exception);
            parent.callback.onException(exception);
        }
    }
}
