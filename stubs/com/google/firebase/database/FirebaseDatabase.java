// Stand-in: firebase-database is served by no registry here, and its server cannot be had. This is a
// small working replacement kept in the process: one tree of values (maps with keys in Firebase key
// order, Long, Double, String, Boolean). Writes replace the changed maps along their path (a
// snapshot never changes afterwards), complete at once and then tell the listeners whose data
// changed, on the main thread. The tree and the listeners live in a static (tests clear it).
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    static final Gson GSON = new Gson();

    /** Firebase key order: keys that are 32-bit integers first, by value, then the rest as text. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer x = asInt(a), y = asInt(b);
        if (x != null && y != null) return x.compareTo(y);
        if (x != null) return -1;
        if (y != null) return 1;
        return a.compareTo(b);
    };

    private Object root;
    private final List<Listener> listeners = new ArrayList<>();

    /** One registered listener: a value or a child listener on a query. */
    static final class Listener {
        final Query query;
        final ValueEventListener value;
        final ChildEventListener child;

        Listener(Query query, ValueEventListener value, ChildEventListener child) {
            this.query = query;
            this.value = value;
            this.child = child;
        }
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    synchronized Object root() {
        return root;
    }

    /** Applies all the writes (path -> value, null removes) at once, then tells the listeners. */
    Task<Void> write(Map<List<String>, Object> writes) {
        Object before, after;
        List<Listener> targets;
        synchronized (this) {
            before = root;
            after = root;
            for (Map.Entry<List<String>, Object> w : writes.entrySet()) {
                after = put(after, w.getKey(), 0, normalize(w.getValue()));
            }
            root = after;
            targets = new ArrayList<>(listeners);
        }
        for (Listener l : targets) {
            Object old = l.query.valueIn(before), now = l.query.valueIn(after);
            if (Objects.equals(old, now)) continue;
            if (l.value != null) {
                DataSnapshot snapshot = l.query.snapshotIn(after);
                post(l, () -> l.value.onDataChange(snapshot));
            } else {
                childEvents(l, l.query.childrenIn(before), l.query.childrenIn(after));
            }
        }
        return Tasks.forResult(null);
    }

    void add(Listener l) {
        Object now;
        synchronized (this) {
            listeners.add(l);
            now = root;
        }
        if (l.value != null) {
            DataSnapshot snapshot = l.query.snapshotIn(now);
            post(l, () -> l.value.onDataChange(snapshot));
        } else {
            childEvents(l, new ArrayList<>(), l.query.childrenIn(now));
        }
    }

    synchronized void remove(Object listener) {
        listeners.removeIf(l -> l.value == listener || l.child == listener);
    }

    /** Delivers on the main thread, unless the listener was removed in the meantime. */
    private void post(Listener l, Runnable event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (this) {
                if (!listeners.contains(l)) return;
            }
            event.run();
        });
    }

    /** Removed, added, changed and moved children, so that a list kept from the events matches. */
    private void childEvents(Listener l, List<DataSnapshot> before, List<DataSnapshot> after) {
        Map<String, DataSnapshot> old = new HashMap<>();
        List<String> keys = new ArrayList<>();
        for (DataSnapshot s : before) {
            old.put(s.getKey(), s);
            keys.add(s.getKey());
        }
        Map<String, DataSnapshot> now = new HashMap<>();
        for (DataSnapshot s : after) now.put(s.getKey(), s);
        for (DataSnapshot s : before) {
            if (!now.containsKey(s.getKey())) {
                keys.remove(s.getKey());
                post(l, () -> l.child.onChildRemoved(s));
            }
        }
        for (int i = 0; i < after.size(); i++) {
            DataSnapshot s = after.get(i);
            String previous = i == 0 ? null : after.get(i - 1).getKey();
            int at = keys.indexOf(s.getKey());
            if (at < 0) {
                keys.add(i, s.getKey());
                post(l, () -> l.child.onChildAdded(s, previous));
                continue;
            }
            if (!Objects.equals(old.get(s.getKey()).value(), s.value())) {
                post(l, () -> l.child.onChildChanged(s, previous));
            }
            if (at != i) {
                keys.remove(at);
                keys.add(i, s.getKey());
                post(l, () -> l.child.onChildMoved(s, previous));
            }
        }
    }

    static Object valueAt(Object tree, List<String> path) {
        for (String key : path) {
            if (!(tree instanceof Map)) return null;
            tree = ((Map<?, ?>) tree).get(key);
        }
        return tree;
    }

    /** A copy of tree with value at path; maps left empty disappear, as in Firebase. */
    private static Object put(Object tree, List<String> path, int i, Object value) {
        if (i == path.size()) return value;
        TreeMap<String, Object> copy = new TreeMap<>(KEY_ORDER);
        if (tree instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) tree).entrySet()) copy.put((String) e.getKey(), e.getValue());
        }
        Object child = put(copy.get(path.get(i)), path, i + 1, value);
        if (child == null) copy.remove(path.get(i));
        else copy.put(path.get(i), child);
        return copy.isEmpty() ? null : copy;
    }

    /** Turns a written value into the tree's kinds; beans and lists go through Gson. */
    private static Object normalize(Object v) {
        if (v == null || v instanceof String || v instanceof Boolean) return v;
        if (v instanceof Float || v instanceof Double) {
            double d = ((Number) v).doubleValue();
            return d == Math.rint(d) && Math.abs(d) < 9.0e18 ? (Object) (long) d : (Object) d;
        }
        if (v instanceof Number) return ((Number) v).longValue();
        if (v instanceof List) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (int i = 0; i < ((List<?>) v).size(); i++) map.put(String.valueOf(i), ((List<?>) v).get(i));
            return normalize(map);
        }
        if (v instanceof Map) {
            TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                Object child = normalize(e.getValue());
                if (child != null) map.put(String.valueOf(e.getKey()), child);
            }
            return map.isEmpty() ? null : map;
        }
        return normalize(GSON.fromJson(GSON.toJson(v), Object.class));
    }

    private static Integer asInt(String key) {
        try {
            Integer i = Integer.valueOf(key);
            return i.toString().equals(key) ? i : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
