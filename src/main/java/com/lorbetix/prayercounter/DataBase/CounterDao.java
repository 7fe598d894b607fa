/*
 * Declares the insert, delete, update and lookup operations on stored CounterList rows that
 * CounterDao_Impl carries out against the counterlist table.
 */
package com.lorbetix.prayercounter.DataBase;

import java.util.List;

public interface CounterDao {


    void addData(CounterList counterList);

    void delete(CounterList countersList);

    void Update(CounterList countersList);

    List<CounterList> getCounterData();



    int isCounterList(int id);


    CounterList getCounterById(final int counterId);

}
