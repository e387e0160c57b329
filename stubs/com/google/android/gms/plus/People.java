package com.google.android.gms.plus;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.util.Collections;

/**
 * Stand-in for the Google+ People API. Sign-in is not available: there is no current person, and
 * loading people answers SIGN_IN_REQUIRED with an empty buffer.
 */
public class People {

    public interface LoadPeopleResult extends Result {
        PersonBuffer getPersonBuffer();
    }

    People() {
    }

    public Person getCurrentPerson(GoogleApiClient client) {
        return null;
    }

    /**
     * Client and page token are ignored, so every call gets the same failing answer.
     */
    public PendingResult<LoadPeopleResult> loadVisible(GoogleApiClient client, String pageToken) {
        return new PendingResult<LoadPeopleResult>(new LoadPeopleResult() {
            @Override
            public PersonBuffer getPersonBuffer() {
                return new PersonBuffer(Collections.<Person>emptyList());
            }

            @Override
            public Status getStatus() {
                return new Status(CommonStatusCodes.SIGN_IN_REQUIRED);
            }
        });
    }
}
