package com.talvotra.flo.trips;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.User;

/**
 * Results arrive through TaskCallback rather than return values. Both getUserProfile and
 * revokeAccess report success with a User.
 */
public interface UserAccount {
    /**
     * Initializes the account connection.
     */
    void initialize();

    /**
     * Disconnects from the account.
     */
    void disconnect();

    /**
     * @return true/false depending on whether a connection is currently being attempted
     */
    boolean isConnecting();

    /**
     * Fetches the user profile information.
     *
     * @param callback TaskCallback is used to notify the caller about success/failure of the method
     *                 calls.
     */
    void getUserProfile(TaskCallback<User> callback);

    /**
     * Revokes the access of this app to the user's account.
     *
     * @param taskCallback TaskCallback is used to notify the caller about success/failure of the
     *                     method call.
     */
    void revokeAccess(TaskCallback<User> taskCallback);
}
