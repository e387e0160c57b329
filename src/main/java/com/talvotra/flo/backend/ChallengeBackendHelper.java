package com.talvotra.flo.backend;

import android.content.Context;
import android.util.Pair;

import com.talvotra.flo.commonhelpers.AnalyticsLogger2;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.exceptions.ServerNotAccessibleException;
import com.talvotra.flo.models.Challenge;
import com.talvotra.flo.models.ChallengeFriend;
import com.talvotra.flo.models.ChallengeOverview;
import com.microsoft.windowsazure.mobileservices.ApiOperationCallback;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.ServiceFilterResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Challenge data through the mobile service's custom APIs, in the manner of FriendsBackend: each
 * call checks connectivity first, and results are handed on through the shared executor.
 */
public class ChallengeBackendHelper extends BaseAzureBackendHelper {

    public ChallengeBackendHelper(Context context) {
        super(context);
    }

    /**
     * Calls "challenges" with GET and returns every challenge with its overview.
     */
    public void getAllChallenges(TaskCallback<ChallengeOverview[]> callback) {
        if (!isBackendAvailable()) {
            callback.onException(new ServerNotAccessibleException());
            return;
        }
        MobileServiceClient client = this.getClient();
        client.invokeApi("challenges", "get", null, ChallengeOverview[].class, new ResultCallback<ChallengeOverview[]>(callback, "getAllChallenges"));
    }

    /**
     * Calls "activechallenges" with GET and returns the challenges still running.
     */
    public void getActiveChallenges(TaskCallback<ChallengeOverview[]> callback) {
        if (!isBackendAvailable()) {
            callback.onException(new ServerNotAccessibleException());
            return;
        }
        MobileServiceClient client = this.getClient();
        client.invokeApi("activechallenges", "get", null, ChallengeOverview[].class, new ResultCallback<ChallengeOverview[]>(callback, "getActiveChallenges"));
    }

    /**
     * Posts the challenge (for example its participation) to "updatechallenge", serialized with the
     * client's own GsonBuilder, and returns the updated overview.
     */
    public void updateChallenge(Challenge challenge, TaskCallback<ChallengeOverview> callback) {
        if (!isBackendAvailable()) {
            callback.onException(new ServerNotAccessibleException());
            return;
        }
        MobileServiceClient client = this.getClient();
        client.invokeApi("updatechallenge", client.getGsonBuilder().create().toJsonTree(challenge).getAsJsonObject(), ChallengeOverview.class, new ResultCallback<ChallengeOverview>(callback, "updateChallenge"));
    }

    /**
     * Each challenge names the API that serves its overview and leaderboards (__apiName).
     */
    public void getChallengeOverview(Challenge challenge, TaskCallback<ChallengeOverview> callback) {
        if (!isBackendAvailable()) {
            callback.onException(new ServerNotAccessibleException());
            return;
        }
        MobileServiceClient client = this.getClient();
        client.invokeApi(challenge.getApiName(), "get", null, ChallengeOverview.class, new ResultCallback<ChallengeOverview>(callback, "getChallengeOverview"));
    }

    /**
     * Calls "challengefriends" with GET for the challenge's server id.
     */
    public void getChallengeFriends(Challenge challenge, TaskCallback<ChallengeFriend[]> callback) {
        if (!isBackendAvailable()) {
            callback.onException(new ServerNotAccessibleException());
            return;
        }
        MobileServiceClient client = this.getClient();
        List<Pair<String, ? extends Object>> parameters = new ArrayList<>();
        parameters.add(new Pair<>("challengeId", challenge.getServerId()));
        client.invokeApi("challengefriends", "get", parameters, ChallengeFriend[].class, new ResultCallback<ChallengeFriend[]>(callback, "getChallengeFriends"));
    }

    /**
     * Hands the API result to the executor; an error takes priority over the result.
     */
    private static class ResultCallback<E> implements ApiOperationCallback<E> {
        final TaskCallback<E> callback;
        final String operation;

        ResultCallback(TaskCallback<E> callback, String operation) {
            this.callback = callback;
            this.operation = operation;
        }

        @Override
        public void onCompleted(final E result, final Exception error, ServiceFilterResponse response) {
            try {
                BaseAzureBackendHelper.executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        if (error == null) {
                            callback.onTaskComplete(result);
                        } else {
                            AnalyticsLogger2.logError("0", operation + " onCompleted ", error);
                            callback.onException(error);
                        }
                    }
                });
            } catch (Exception ex) {
                callback.onException(ex);
            }
        }
    }
}
