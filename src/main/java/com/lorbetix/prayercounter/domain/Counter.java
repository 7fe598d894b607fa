/*
 * Contract for a named counter holding a value of type T: it moves by increment, decrement and
 * reset, while setValue and setName can refuse input with checked exceptions.
 */
package com.lorbetix.prayercounter.domain;

import com.lorbetix.prayercounter.domain.exception.InvalidNameException;
import com.lorbetix.prayercounter.domain.exception.InvalidValueException;

public interface Counter<T> {
    void increment();
    void decrement();
    void reset();
    void setValue(T value) throws InvalidValueException;
    T getValue();
    String getName();
    void setName(final String name) throws InvalidNameException;
}
