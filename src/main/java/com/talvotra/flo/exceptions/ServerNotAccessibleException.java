/*
 * Checked exception whose message is always "Server not accessible".
 */
package com.talvotra.flo.exceptions;

public class ServerNotAccessibleException extends Exception {

    public ServerNotAccessibleException() {
        super("Server not accessible");
    }
}
