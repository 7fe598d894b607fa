// Stand-in: firebase-database is served by no registry here (see FirebaseDatabase in this folder).
// The in-process database never fails, so no error is ever made; the type is here for the listeners.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    private DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public DatabaseException toException() {
        return new DatabaseException(message);
    }
}
