// Stand-in: firebase-database is served by no registry here (see FirebaseDatabase in this folder).
// A location, optionally ordered by a child's value and cut to the last n children.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {
    final FirebaseDatabase db;
    final List<String> path;
    private final String orderBy;
    private final int last;

    Query(FirebaseDatabase db, List<String> path, String orderBy, int last) {
        this.db = db;
        this.path = path;
        this.orderBy = orderBy;
        this.last = last;
    }

    public Query orderByChild(String key) {
        return new Query(db, path, key, last);
    }

    public Query limitToLast(int n) {
        return new Query(db, path, orderBy, n);
    }

    /** Everything is in memory already. */
    public void keepSynced(boolean keepSynced) {
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.add(new FirebaseDatabase.Listener(this, listener, null));
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        db.add(new FirebaseDatabase.Listener(this, new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                db.remove(this);
                listener.onDataChange(snapshot);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                db.remove(this);
                listener.onCancelled(error);
            }
        }, null));
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        db.add(new FirebaseDatabase.Listener(this, null, listener));
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        db.remove(listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        db.remove(listener);
    }

    /** The value this query sees in a tree: for an ordered or cut query, only its children, in order. */
    Object valueIn(Object root) {
        Object value = FirebaseDatabase.valueAt(root, path);
        if ((orderBy == null && last == 0) || !(value instanceof Map)) return value;
        Map<String, Object> map = new LinkedHashMap<>();
        for (DataSnapshot child : childrenIn(root)) map.put(child.getKey(), child.value());
        return map;
    }

    DataSnapshot snapshotIn(Object root) {
        return new DataSnapshot(new DatabaseReference(db, path), valueIn(root));
    }

    /** Children in key order, or by the ordered child's value (ties by key), then the last n. */
    List<DataSnapshot> childrenIn(Object root) {
        List<DataSnapshot> children = new ArrayList<>();
        for (DataSnapshot child : new DataSnapshot(new DatabaseReference(db, path),
                FirebaseDatabase.valueAt(root, path)).getChildren()) {
            children.add(child);
        }
        if (orderBy != null) {
            children.sort((a, b) -> {
                int c = compareValues(a.child(orderBy).value(), b.child(orderBy).value());
                return c != 0 ? c : FirebaseDatabase.KEY_ORDER.compare(a.getKey(), b.getKey());
            });
        }
        if (last > 0 && children.size() > last) {
            children = new ArrayList<>(children.subList(children.size() - last, children.size()));
        }
        return children;
    }

    /** Firebase's order of values: none, false, true, numbers, text, then maps. */
    private static int compareValues(Object a, Object b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) return Integer.compare(ra, rb);
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return ((String) a).compareTo((String) b);
        return 0;
    }

    private static int rank(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return (Boolean) v ? 2 : 1;
        if (v instanceof Number) return 3;
        if (v instanceof String) return 4;
        return 5;
    }
}
