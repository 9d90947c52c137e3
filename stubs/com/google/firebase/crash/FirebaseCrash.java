// Stand-in for com.google.firebase.crash.FirebaseCrash (Firebase Crash Reporting, not served
// here): it accepts log lines and reports and sends nothing.
package com.google.firebase.crash;

public final class FirebaseCrash {

    private FirebaseCrash() {
    }

    public static void log(String message) {
    }

    public static void report(Throwable throwable) {
    }
}
