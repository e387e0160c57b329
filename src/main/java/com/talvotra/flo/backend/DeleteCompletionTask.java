/*
 * Runs on the shared executor and finishes a delete: a null exception reports true to the caller's
 * callback, and any other exception is logged through the helper and then passed to onException.
 */
package com.talvotra.flo.backend;

class DeleteCompletionTask implements Runnable
{
    final Exception exception;

    final DeleteCallback parent;

    DeleteCompletionTask(DeleteCallback parent, Exception exception)
    {
        this.parent = parent;
        this.exception = exception;
    }

    @Override
    public void run()
    {
        if (exception == null)
        {
            parent.callback.onTaskComplete(true);
        }
        else
        {
            parent.helper.logException("FavoriteLocationBackendHelper", exception);
            parent.callback.onException(exception);
        }
    }
}
