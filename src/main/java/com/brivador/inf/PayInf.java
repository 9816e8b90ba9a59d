package com.brivador.inf;

import com.mellario.pay.app.SkEntry;

public class PayInf {
    /** Called just before the process exits: lets go of the order, the caller's handler and activity that the pay part holds. */
    public static void exit() {
        SkEntry entry = SkEntry.getInstance(null);
        entry.callBackDataHandler = null;
        entry.context = null;
        entry.content = null;
    }
}
