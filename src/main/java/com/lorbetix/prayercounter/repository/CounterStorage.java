/*
 * Generic storage contract for counters. It can write a counter, read one by id (throwing
 * MissingCounterException when it is absent), list all counters, fetch the first one, delete one,
 * wipe everything, or replace the whole set.
 */
package com.lorbetix.prayercounter.repository;

import com.lorbetix.prayercounter.repository.exceptions.MissingCounterException;

import java.util.List;

public interface CounterStorage<COUNTER_TYPE> {

    void write(COUNTER_TYPE counter);
    COUNTER_TYPE read(Object id) throws MissingCounterException;
    List<COUNTER_TYPE> readAll(boolean addDefault);
    COUNTER_TYPE getFirst();


    void delete(Object id);
    void wipe();
    void overwriteAll(List<COUNTER_TYPE> counters);
}
