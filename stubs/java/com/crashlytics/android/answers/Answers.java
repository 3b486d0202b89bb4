package com.crashlytics.android.answers;

import android.util.Log;

/**
 * Stand-in for Crashlytics' Answers analytics, which no registry serves: logging the event is its
 * whole work.
 */
public class Answers {

    private static final Answers instance = new Answers();

    public static Answers getInstance() {
        return instance;
    }

    public void logCustom(CustomEvent event) {
        Log.i("Answers", event.toString());
    }
}
