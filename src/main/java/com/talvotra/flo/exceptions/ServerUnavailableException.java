/*
 * Checked exception with the same fixed message text as ServerNotAccessibleException.
 */
package com.talvotra.flo.exceptions;

public class ServerUnavailableException extends Exception {
    public ServerUnavailableException() {
        super("Server not accessible");
    }
}
