/*
 * Counter that keeps its int between 0 and Integer.MAX_VALUE: the setters reject bad input with
 * exceptions, while increment and decrement clamp silently.
 */
package com.lorbetix.prayercounter.domain;

import com.lorbetix.prayercounter.domain.exception.InvalidNameException;
import com.lorbetix.prayercounter.domain.exception.InvalidValueException;

/**
 * A named counter holding a non-negative int.
 */
public class IntegerCounter implements Counter<Integer> {
    private String name;
    private int value;

    public IntegerCounter(final String name, final int value) throws InvalidNameException, InvalidValueException {
        // The name is checked first, so a counter whose name and value are both bad fails with
        // InvalidNameException.
        setName(name);
        setValue(value);
    }

    /**
     * The most digits that always parse as an int: 9, since every 9-digit number is below
     * Integer.MAX_VALUE (2147483647) while some 10-digit numbers are not.
     */
    public static int getValueCharLimit() {
        return String.valueOf(Integer.MAX_VALUE).length() - 1;
    }

    @Override
    public void increment() {
        // Saturates instead of wrapping: at 2147483647 another increment leaves the value
        // unchanged rather than turning it negative.
        if (value < Integer.MAX_VALUE) {
            value++;
        }
    }

    @Override
    public void decrement() {
        // At 0 a decrement does nothing, so the value never goes below zero.
        if (value > 0) {
            value--;
        }
    }

    @Override
    public void reset() {
        value = 0;
    }

    @Override
    public void setValue(final Integer value) throws InvalidValueException {
        // The null test has to come first, because comparing a null Integer with 0 would unbox it
        // and throw NullPointerException.
        if (value == null || value < 0) {
            throw new InvalidValueException("Counter value must be 0 or more: " + value);
        }
        this.value = value;
    }

    @Override
    public Integer getValue() {
        return value;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(final String name) throws InvalidNameException {
        // A blank name such as "  " is rejected, but a valid name is stored untrimmed, so " a "
        // keeps its spaces.
        if (name == null || name.trim().isEmpty()) {
            throw new InvalidNameException("Counter name must not be empty");
        }
        this.name = name;
    }
}
