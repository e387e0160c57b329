/*
 * Returns a feature list to a ResultReceiver under FEATURE_LIST with code 2, or the exception
 * itself under EXCEPTION_OBJECT with code 3.
 */
package com.talvotra.flo.services;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.Feature;

import java.util.ArrayList;

class FeatureListCallback implements TaskCallback<ArrayList<Feature>> {
        final UserService service;
        final Bundle bundle;
        final ResultReceiver receiver;
        FeatureListCallback(UserService service, Bundle bundle, ResultReceiver receiver) {
            this.service = service;
            this.bundle = bundle;
            this.receiver = receiver;
        }

        @Override
        public void onTaskComplete(ArrayList<Feature> featureList) {

            // Feature is Parcelable, as putParcelableArrayList requires; an empty list is
            // delivered unchanged.
            bundle.putParcelableArrayList("FEATURE_LIST", featureList);
            receiver.send(2, bundle);
        }

        @Override
        public void onException(Exception exception) {
            // Neither path calls back into the UserService, so this reply is the callback's only
            // effect.
            bundle.putSerializable("EXCEPTION_OBJECT", exception);
            receiver.send(3, bundle);
        }
    }
