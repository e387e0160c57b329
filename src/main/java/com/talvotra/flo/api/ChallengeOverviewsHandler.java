/*
 * Stores a fetched batch of challenge overviews and answers the caller at once. It then walks the
 * batch and starts background downloads for each challenge whose thumbnail or full image has no
 * local path yet. Lookups and downloads are both keyed by the challenge's server id, and every
 * task gets repository.context.
 */
package com.talvotra.flo.api;

import android.util.Log;

import com.talvotra.flo.commonhelpers.ImageUtils;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.ChallengeOverview;

class ChallengeOverviewsHandler implements TaskCallback<ChallengeOverview[]> {
    final ChallengeService2 repository;
    final TaskCallback callback;


    ChallengeOverviewsHandler(ChallengeService2 repository, TaskCallback callback) {
        this.repository = repository;
        this.callback = callback;
    }


    @Override
    public void onTaskComplete(ChallengeOverview[] result) {
        repository.saveChallenges(result);
        // The caller is answered before any download starts, so images may still be missing when
        // it first shows the result.
        callback.onTaskComplete(result);
        for (ChallengeOverview overview : result) {
            String path = ImageUtils.getChallengeThumbnailUri(repository.context, overview.getServerId());
            // A null or empty path counts as not cached. For example, a challenge with a stored
            // thumbnail but no image starts only the image task below.
            if (path == null || path.length() == 0) {
                ImageUtils.ChallengeThumbnailDownloadTask task = new ImageUtils.ChallengeThumbnailDownloadTask(repository.context,
                        overview.getThumbnailURL(), overview.getServerId());
                task.execute();
            }
            path = ImageUtils.getChallengeImageUri(repository.context, overview.getServerId());
            if (path == null || path.length() == 0) {
                ImageUtils.ChallengeImageDownloadTask task = new ImageUtils.ChallengeImageDownloadTask(repository.context,
                        overview.getImageURL(), overview.getServerId());
                task.execute();
            }

            Log.d("FUKAT", "challengeId:" + overview.getChallengeId() + " TotalParticipants:" + overview.getTotalParticipants());

        }
    }

    @Override
    public void onException(Exception ex) {
        callback.onException(ex);
    }
}
