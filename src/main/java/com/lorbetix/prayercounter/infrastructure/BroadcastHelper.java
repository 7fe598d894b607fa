package com.lorbetix.prayercounter.infrastructure;

import android.content.Context;
import android.content.Intent;

/**
 * Sends the app's Actions to its own receivers. They are registered RECEIVER_NOT_EXPORTED, so
 * every intent names the app's package.
 */
public class BroadcastHelper {
    public static final String EXTRA_COUNTER_ID = "EXTRA_COUNTER_ID";
    public static final String EXTRA_COUNTER_NAME = "EXTRA_COUNTER_NAME";
    public static final String EXTRA_COUNTER_VALUE = "EXTRA_COUNTER_VALUE";
    public static final String EXTRA_COUNTER_PROGRESS = "EXTRA_COUNTER_PROGRESS";

    private final Context context;

    public BroadcastHelper(final Context context) {
        this.context = context;
    }

    public void sendBroadcast(final Actions action) {
        context.sendBroadcast(intent(action));
    }

    /**
     * SELECT_COUNTER with the counter to open; a null id asks for the default counter.
     */
    public void sendSelectCounterDetailsBroadcast(final String name, final String value, final String progress, final String id) {
        context.sendBroadcast(intent(Actions.SELECT_COUNTER)
                .putExtra(EXTRA_COUNTER_NAME, name)
                .putExtra(EXTRA_COUNTER_VALUE, value)
                .putExtra(EXTRA_COUNTER_PROGRESS, progress)
                .putExtra(EXTRA_COUNTER_ID, id));
    }

    /**
     * COUNTER_SYNC with the position reached in the round of counter id.
     */
    public void sendSelectCounterPROGRESSBroadcast(final String progress, final String id) {
        context.sendBroadcast(intent(Actions.COUNTER_SYNC)
                .putExtra(EXTRA_COUNTER_PROGRESS, progress)
                .putExtra(EXTRA_COUNTER_ID, id));
    }

    private Intent intent(final Actions action) {
        return new Intent(action.getActionName()).setPackage(context.getPackageName());
    }
}
