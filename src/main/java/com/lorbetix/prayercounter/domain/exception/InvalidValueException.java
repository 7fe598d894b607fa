/*
 * Checked error that Counter.setValue declares for a refused value; it holds just a message.
 */
package com.lorbetix.prayercounter.domain.exception;

public class InvalidValueException extends CounterException {

    public InvalidValueException(String message) {
        super(message);
    }
}
