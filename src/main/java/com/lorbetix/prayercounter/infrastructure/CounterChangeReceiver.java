/*
 * A broadcast receiver whose onReceive body is empty, so each delivered intent has no effect.
 */
package com.lorbetix.prayercounter.infrastructure;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CounterChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
