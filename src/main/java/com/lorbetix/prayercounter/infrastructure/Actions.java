/*
 * Defines broadcast action names, each built as Application.PACKAGE_NAME, a dot, then the constant
 * name, e.g. PACKAGE_NAME.COUNTER_SYNC.
 */
package com.lorbetix.prayercounter.infrastructure;

import com.lorbetix.prayercounter.Application;

public enum Actions {
    COUNTER_SET_CHANGE,
    COUNTER_LIST_SET_CHANGE,
    COUNTER_SYNC,
    NOTIFICATION_RECEIVED,
    SELECT_COUNTER;

    public String getActionName(){
        return String.format("%s.%s", Application.PACKAGE_NAME, this.toString());
    }
}
