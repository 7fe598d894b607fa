/*
 * Room database type whose counterDao method gives access to the counter table operations.
 */
package com.lorbetix.prayercounter.DataBase;

import androidx.room.RoomDatabase;

public abstract class CounterDatabase extends RoomDatabase {

    public abstract CounterDao counterDao();
}
