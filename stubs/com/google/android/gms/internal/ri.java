// Stand-in for the marker annotation `ri` of Google Play services' internal package
// (com.google.android.gms.internal), which com.google.android.gms.internal.ll carries.
package com.google.android.gms.internal;

public @interface ri {
}
