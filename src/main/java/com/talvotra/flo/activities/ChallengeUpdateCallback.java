/*
 * Handles a refreshed challenge overview: success redraws it through showOverview, and failure
 * hides the progress bar and shows a short toast.
 */
package com.talvotra.flo.activities;

import android.widget.Toast;

import com.talvotra.flo.R;
import com.talvotra.flo.commonhelpers.AnalyticsLogger;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.exceptions.ServerNotAccessibleException;
import com.talvotra.flo.models.ChallengeOverview;

class ChallengeUpdateCallback implements TaskCallback<ChallengeOverview> {

    final ChallengeOverviewActivity activity;

    ChallengeUpdateCallback(ChallengeOverviewActivity activity)
    {
        this.activity=activity;
    }

    @Override
    public void onTaskComplete(ChallengeOverview result) {

        activity.showOverview(result);

    }

    @Override
    public void onException(Exception ex) {

        activity.hideProgressBar();
        // message starts as the generic update-error text and is replaced by the exception's
        // message only when that is non-empty; it goes to the analytics log, not to the toast.
        String message = activity.getResources().getString(R.string.challenge_overview_container_error_on_update);
        if (ex!=null && ex.getMessage()!=null && ex.getMessage().length() > 0) {
            message = ex.getMessage();
        }

        // A ServerNotAccessibleException shows the no-internet text and is not logged; any other
        // failure, including a null ex, is logged with code -6 and shows the generic update-error
        // text.
        if(ex instanceof ServerNotAccessibleException){

            Toast.makeText(activity,
                    activity.getResources().getString(R.string.no_internet_connection_available),
                    Toast.LENGTH_SHORT).show();
        } else {

            AnalyticsLogger.logError("-6", message, ex);

            Toast.makeText(activity,
                    activity.getResources().getString(R.string.challenge_overview_container_error_on_update),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
