// Stand-in: firebase-database is served by no registry here (see FirebaseDatabase in this folder).
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    DatabaseException(String message) {
        super(message);
    }
}
