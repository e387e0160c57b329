/*
 * Receives the SDK's completion of a table delete for one UserTag and submits a DeleteUserTagTask
 * to the shared executor, so the TaskCallback runs there. The tag is kept here because the delete
 * callback returns no entity, and the task hands it back on success. A failed submit goes to the
 * callback without being logged.
 */
package com.talvotra.flo.backend;

import com.talvotra.flo.models.UserTag;
import com.microsoft.windowsazure.mobileservices.ServiceFilterResponse;
import com.microsoft.windowsazure.mobileservices.TableDeleteCallback;

class DeleteUserTagCallback implements TableDeleteCallback {
    final com.talvotra.flo.commonhelpers.TaskCallback callback;
    final com.talvotra.flo.backend.TripTagBackendHelper owner;
    final UserTag tag;

    DeleteUserTagCallback(TripTagBackendHelper owner, com.talvotra.flo.commonhelpers.TaskCallback callback, UserTag tag) {
        this.owner = owner;
        this.callback = callback;
        this.tag = tag;
    }

    @Override
    public void onCompleted(Exception exception, ServiceFilterResponse serviceFilterResponse) {

        try {
            DeleteUserTagTask deleteUserTagTask = new DeleteUserTagTask(this, exception);
            BaseAzureBackendHelper.executor.submit(deleteUserTagTask);

        } catch (Exception ex) {
            callback.onException(ex);
        }
    }
}
