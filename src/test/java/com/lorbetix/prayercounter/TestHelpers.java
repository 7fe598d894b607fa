package com.lorbetix.prayercounter;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import androidx.room.Room;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.lorbetix.prayercounter.DataBase.CounterDatabase;
import com.lorbetix.prayercounter.DataBase.CounterList;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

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

    /** Online: a fast, validated Wi-Fi network with internet (ProjectUtils calls it fully connected); else none. */
    public static void network(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        if (online) {
            shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            shadowOf(caps).setLinkDownstreamBandwidthKbps(10000);
            shadowOf(caps).setLinkUpstreamBandwidthKbps(5000);
        }
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /** Stores a counter row in the app's Room database, as AddDialog does. */
    public static void storeCounter(int id, String name, String target, String position, String total) {
        CounterList counter = new CounterList();
        counter.setId(id);
        counter.setCountername(name);
        counter.setCountervalue(target);
        counter.setCounter_Current_progress(position);
        counter.setCounterprogress(total);
        Room.databaseBuilder(RuntimeEnvironment.getApplication(), CounterDatabase.class, "mycounterdb")
                .allowMainThreadQueries().build().counterDao().addData(counter);
    }
}
