package com.talvotra.flo.exceptions;

/**
 * Simple throwable carrying only a detail message.
 */
public class MessageThrowable extends Throwable {
    /**
     * Extends Throwable directly, so catch blocks for Exception do not catch it.
     */
    public MessageThrowable(String detailMessage) {
        super(detailMessage);
    }
}
