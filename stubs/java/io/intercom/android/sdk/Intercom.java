package io.intercom.android.sdk;

import android.util.Log;

/**
 * Stand-in for the Intercom support chat SDK, which no registry serves: it only logs what it is
 * asked.
 */
public class Intercom {

    private static final Intercom client = new Intercom();

    public static Intercom client() {
        return client;
    }

    public void displayMessageComposer() {
        Log.i("Intercom", "displayMessageComposer");
    }

    public void reset() {
        Log.i("Intercom", "reset");
    }
}
