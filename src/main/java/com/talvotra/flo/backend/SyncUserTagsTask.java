/*
 * Compares server and local user tags on the executor and pushes back through
 * TripTagBackendHelper.editUserTag each local tag that is newer than its server copy.
 */
package com.talvotra.flo.backend;

import com.talvotra.flo.commonhelpers.AnalyticsLogger;
import com.talvotra.flo.models.UserTag;

class SyncUserTagsTask implements Runnable {
    final SyncUserTagsCallback owner;
    final Exception error;
    final UserTag[] tags;

    SyncUserTagsTask(SyncUserTagsCallback owner, Exception error, UserTag[] tags) {
        this.owner = owner;
        this.error = error;
        this.tags = tags;
    }

    @Override
    public void run() {
        if (error == null) {
            if (tags != null && owner.localTags != null) {

                // Every server tag is checked against every local tag, so the work grows with the
                // product of the two lengths. If the server list repeated an id, the matching
                // local tag would be sent once per repeat.
                for (UserTag serverTag : tags) {
                    for (UserTag localTag : owner.localTags) {

                        // Tags without a server id or an updatedOn value on either side are
                        // skipped, since they can't be matched or ordered.
                        if (serverTag.getServerId() != null
                                && localTag.getServerId() != null
                                && localTag.getUpdatedOn() != null
                                && serverTag.getUpdatedOn() != null) {

                            // Only a strictly later local time triggers an edit. A local copy
                            // updated at 10:05 against a server copy updated at 10:00 is sent,
                            // while equal times send nothing.
                            if (serverTag.getServerId().equals(localTag.getServerId())
                                    && localTag.getUpdatedOn().after(serverTag.getUpdatedOn())) {
                                // The no-op callback ignores the result, so a failed push is
                                // neither retried nor reported.
                                owner.owner.editUserTag(localTag, new NoOpUserTagCallback(this));
                            }
                        }
                    }
                }
            } else {
                // Reached when either array is null; it logs the event instead of merging.
                AnalyticsLogger.logError("-2", "getAllUserTags onCompleted", error);
                owner.owner.logException("TripTagBackendHelper", error);
            }
        }
    }
}
