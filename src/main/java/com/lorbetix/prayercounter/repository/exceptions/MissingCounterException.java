/*
 * Signals that a counter looked up by id is absent, and hands its message to CounterException.
 */
package com.lorbetix.prayercounter.repository.exceptions;

import com.lorbetix.prayercounter.domain.exception.CounterException;

public class MissingCounterException extends CounterException {
    public MissingCounterException(String message) {
        super(message);
    }
}
