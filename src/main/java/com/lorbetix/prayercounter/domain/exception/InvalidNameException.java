/*
 * Checked error that Counter.setName declares for a refused name; it only carries a message.
 */
package com.lorbetix.prayercounter.domain.exception;

public class InvalidNameException extends CounterException {

    public InvalidNameException(String message) {
        super(message);
    }
}
