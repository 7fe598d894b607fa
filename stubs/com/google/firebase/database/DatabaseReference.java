// Stand-in: firebase-database is served by no registry here (see FirebaseDatabase in this folder).
// A location in the in-process tree; writes complete at once and return a completed Task.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase db, List<String> path) {
        super(db, Collections.unmodifiableList(path), null, 0);
    }

    /** A child location; the path may hold several keys separated by '/'. */
    public DatabaseReference child(String pathString) {
        List<String> child = new ArrayList<>(path);
        for (String key : pathString.split("/")) {
            if (!key.isEmpty()) child.add(key);
        }
        return new DatabaseReference(db, child);
    }

    /** The last key of the path, null at the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public Task<Void> setValue(Object value) {
        Map<List<String>, Object> writes = new LinkedHashMap<>();
        writes.put(path, value);
        return db.write(writes);
    }

    /** Writes each (relative path -> value) at once; the other children are kept. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<List<String>, Object> writes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : update.entrySet()) {
            writes.put(child(e.getKey()).path, e.getValue());
        }
        return db.write(writes);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }
}
