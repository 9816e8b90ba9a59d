/*
 * Counts successful and failed orders per pay type in the private pay_stats preferences file, one
 * integer key per type and outcome.
 */
package com.brivador.core;

import android.content.Context;
import android.content.SharedPreferences;

/** Counts of paid and failed orders per pay type, kept in SharedPreferences. */
public class PayStats {
    private final SharedPreferences prefs;

    private PayStats(Context context) {
        prefs = context.getSharedPreferences("pay_stats", Context.MODE_PRIVATE);
    }

    public static PayStats get(Context context) {
        return new PayStats(context);
    }

    public void addSuccess(int type) {
        add("success_" + type);
    }

    public void addFailure(int type) {
        add("failure_" + type);
    }

    private void add(String key) {
        // A key never written reads as 0, so the first call stores 1; e.g. addFailure(3) on a
        // fresh file sets failure_3 to 1. commit writes before returning.
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).commit();
    }
}
