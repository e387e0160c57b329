/*
 * On the executor, reports the outcome of a delete: the tag stored in the owning callback on
 * success, otherwise the SDK's exception.
 */
package com.talvotra.flo.backend;

class DeleteUserTagTask implements Runnable {
    final DeleteUserTagCallback owner;
    final Exception error;

    DeleteUserTagTask(DeleteUserTagCallback owner, Exception error) {
        this.owner = owner;
        this.error = error;
    }

    @Override
    public void run() {
        if (error == null) {
            owner.callback.onTaskComplete(owner.tag);
        } else {
            owner.callback.onException(error);
        }
    }
}
