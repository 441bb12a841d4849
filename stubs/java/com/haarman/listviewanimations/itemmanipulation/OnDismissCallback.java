// Replacement for com.haarman.listviewanimations (old package name): hands on to the served com.nhaarman listviewanimations 2.6.0.
package com.haarman.listviewanimations.itemmanipulation;

public interface OnDismissCallback extends com.nhaarman.listviewanimations.itemmanipulation.OnDismissCallback {
}
