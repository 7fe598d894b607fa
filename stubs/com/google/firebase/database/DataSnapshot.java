// Stand-in: firebase-database is served by no registry here (see FirebaseDatabase in this folder).
// An unchanging copy of the data at a location (or of a query's children, in the query's order).
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    Object value() {
        return value;
    }

    public boolean exists() {
        return value != null;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    /**
     * The value as cls: Long, String, Boolean, Double as stored; other classes (Integer, beans
     * such as model.Profile, by field name) are mapped by Gson. Null when there is no data.
     */
    public <T> T getValue(Class<T> cls) {
        if (value == null) return null;
        if (cls.isInstance(value)) return cls.cast(value);
        return FirebaseDatabase.GSON.fromJson(FirebaseDatabase.GSON.toJsonTree(value), cls);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot(ref.child((String) e.getKey()), e.getValue()));
            }
        }
        return children;
    }

    public boolean hasChild(String path) {
        return child(path).exists();
    }

    public DataSnapshot child(String path) {
        DatabaseReference child = ref.child(path);
        return new DataSnapshot(child, FirebaseDatabase.valueAt(value, child.path.subList(ref.path.size(), child.path.size())));
    }
}
