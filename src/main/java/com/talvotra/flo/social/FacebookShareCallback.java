/*
 * Reports the outcome of a Facebook game request dialog to the user through toasts and to an
 * optional TaskCallback. Success with a request id shows a success toast, and success without one
 * shows the cancelled toast; both then call onTaskComplete(null). Cancel and error end in
 * onException.
 */
package com.talvotra.flo.social;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.talvotra.flo.R;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookServiceException;
import com.facebook.share.widget.GameRequestDialog;

class FacebookShareCallback implements FacebookCallback<GameRequestDialog.Result> {

    final FacebookHelper helper;
    final Activity activity;
    final TaskCallback callback;

    FacebookShareCallback(FacebookHelper helper, Activity activity, TaskCallback callback) {
        this.helper = helper;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onSuccess(GameRequestDialog.Result result) {
        String postId = result
                .getRequestId();
        Log.d("WASTE", "OnCompleteListener requestId:"+postId);
        // A null request id is treated like a cancel for the toast, yet the callback still gets
        // onTaskComplete.
        if (postId != null) {
            // Toasts are skipped when no activity was given; this toast uses the activity itself,
            // while the others use its application context.
            if (activity != null && activity.getApplicationContext()!=null) {
                Toast.makeText(activity,
                        activity.getString(R.string.social_post_successful),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            if (activity != null && activity.getApplicationContext()!=null) {
                Toast.makeText(activity.getApplicationContext(),
                        activity.getString(R.string.social_post_cancelled),
                        Toast.LENGTH_SHORT).show();
            }
        }
        // Every callback call is guarded, so a null TaskCallback leaves only the toasts.
        if(callback!=null) {
            callback.onTaskComplete(null);
        }
    }

    @Override
    public void onCancel() {
        Log.d("WASTE", "onCancel");
        if (activity != null && activity.getApplicationContext()!=null) {
            Toast.makeText(activity.getApplicationContext(),
                    activity.getString(R.string.social_post_cancelled),
                    Toast.LENGTH_SHORT).show();
        }
        if(callback!=null) {
            // Cancel passes null, so onException must accept a null exception.
            callback.onException(null);
        }
    }

    @Override
    public void onError(FacebookException error) {
        Log.d("WASTE", "OnCompleteListener error:"+error);

        // Only FacebookServiceException errors show the failed toast. Any other error runs onCancel, which
        // already calls onException(null), so the callback then gets onException twice.
        if (error instanceof FacebookServiceException) {
            if (activity != null && activity.getApplicationContext()!=null) {
                Toast.makeText(activity.getApplicationContext(),
                        activity.getString(R.string.social_post_failed),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            onCancel();
        }
        if(callback!=null) {
            callback.onException(error);
        }

    }
}
