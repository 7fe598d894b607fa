/*
 * Checked base for counter errors; its constructor is protected, so only subclasses create it.
 */
package com.lorbetix.prayercounter.domain.exception;

public class CounterException extends Exception {
    protected CounterException(String message) {
        super(message);
    }
}
