/*
 * Holds an immutable long, a string and a link to another ll, so instances can form a singly
 * linked chain read back through the package-private getters.
 */
package com.google.android.gms.internal;

@ri
public class ll {
    private final long a;
    private final String b;
    private final ll c;

    public ll(long value, String text, ll linked) {
        this.a = value;
        this.b = text;
        this.c = linked;
    }

    long a() {
        return this.a;
    }

    String b() {
        return this.b;
    }

    ll c() {
        return this.c;
    }
}
