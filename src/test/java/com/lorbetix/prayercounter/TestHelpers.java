package com.lorbetix.prayercounter;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import java.lang.reflect.Field;

/** Helpers shared by the tests. */
public final class TestHelpers {
    private TestHelpers() {
    }

    /**
     * Robolectric does not reset statics between tests: drops the stand-ins' sign-in and database
     * (with the listeners of earlier tests), so each test starts signed out on an empty database.
     */
    public static void resetFirebase() {
        try {
            for (Class<?> c : new Class<?>[]{FirebaseAuth.class, FirebaseDatabase.class}) {
                Field instance = c.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
