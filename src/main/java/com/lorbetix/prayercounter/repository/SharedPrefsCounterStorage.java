/*
 * Maps IntegerCounters onto SharedPreferences entries, with the name as the key and the value as
 * an int. Writing a counter whose name already exists overwrites that entry. readAll returns the
 * entries sorted by key and can seed a default counter. getFirst relies on that seeding so the
 * list is never empty.
 */
package com.lorbetix.prayercounter.repository;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorbetix.prayercounter.R;
import com.lorbetix.prayercounter.domain.IntegerCounter;
import com.lorbetix.prayercounter.domain.exception.CounterException;
import com.lorbetix.prayercounter.repository.exceptions.MissingCounterException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keeps IntegerCounters in the app's "counters" SharedPreferences file, one int per counter name.
 */
public class SharedPrefsCounterStorage implements CounterStorage<IntegerCounter> {
    private static final String PREFS_NAME = "counters";

    private final SharedPreferences prefs;
    private final String defaultName;

    public SharedPrefsCounterStorage(final Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        defaultName = context.getString(R.string.default_counter_name);
    }

    @Override
    public void write(final IntegerCounter counter) {
        // apply updates the in-memory preferences at once and writes to disk in the background.
        prefs.edit().putInt(counter.getName(), counter.getValue()).apply();
    }

    @Override
    public IntegerCounter read(final Object id) throws MissingCounterException {
        // Any id is looked up by its string form, so read(5) finds the counter named "5".
        final String name = String.valueOf(id);
        if (!prefs.contains(name)) {
            throw new MissingCounterException("No counter named " + name);
        }
        // The default of 0 is never used, since the key's presence was checked just above.
        return counter(name, prefs.getInt(name, 0));
    }

    /**
     * Counters in name order; with addDefault set, an empty store first gets the default counter.
     */
    @Override
    public List<IntegerCounter> readAll(final boolean addDefault) {
        final List<IntegerCounter> counters = new ArrayList<>();
        // The TreeMap sorts by string order, so "10" comes before "9". The cast requires every
        // entry in this file to be an int.
        for (Map.Entry<String, ?> entry : new TreeMap<>(prefs.getAll()).entrySet()) {
            counters.add(counter(entry.getKey(), (Integer) entry.getValue()));
        }
        // Only an empty store with addDefault set gets the default counter, which is also written,
        // so the next read finds it. With addDefault false an empty list comes back.
        if (counters.isEmpty() && addDefault) {
            final IntegerCounter counter = counter(defaultName, 0);
            write(counter);
            counters.add(counter);
        }
        return counters;
    }

    @Override
    public IntegerCounter getFirst() {
        // get(0) cannot fail, because readAll(true) adds the default counter when the store is
        // empty.
        return readAll(true).get(0);
    }

    @Override
    public void delete(final Object id) {
        prefs.edit().remove(String.valueOf(id)).apply();
    }

    @Override
    public void wipe() {
        prefs.edit().clear().apply();
    }

    @Override
    public void overwriteAll(final List<IntegerCounter> counters) {
        // clear is applied before the puts of the same editor, so the result holds exactly the
        // given counters. When two share a name, the later one wins.
        final SharedPreferences.Editor editor = prefs.edit().clear();
        for (IntegerCounter counter : counters) {
            editor.putInt(counter.getName(), counter.getValue());
        }
        editor.apply();
    }

    // Stored entries were written from valid counters, so they never fail the checks.
    private static IntegerCounter counter(final String name, final int value) {
        try {
            return new IntegerCounter(name, value);
        } catch (CounterException e) {
            // The checked CounterException is rethrown unchecked, so readers need no throws
            // clause.
            throw new IllegalStateException(e);
        }
    }
}
