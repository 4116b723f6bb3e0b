// Local stand-in for Firebase Analytics' com.google.firebase.analytics.FirebaseAnalytics (not the
// SDK). Nothing is sent: logEvent() keeps each event (name and a copy of its bundle) in
// FirebaseAnalytics.logged, where a run can read it, and writes it to the log.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseAnalytics {

    public static class Event {
        public static final String SELECT_CONTENT = "select_content";
    }

    public static class Param {
        public static final String ITEM_NAME = "item_name";
        public static final String CONTENT_TYPE = "content_type";
    }

    /** One logged event. */
    public static class LoggedEvent {
        public final String name;
        public final Bundle params;

        LoggedEvent(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }

        @Override
        public String toString() {
            return name + " " + params;
        }
    }

    /** Every event logged in this process, oldest first. */
    public static final List<LoggedEvent> logged = Collections.synchronizedList(new ArrayList<LoggedEvent>());

    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        LoggedEvent event = new LoggedEvent(name, params == null ? new Bundle() : new Bundle(params));
        logged.add(event);
        Log.i("FirebaseAnalytics", "event " + event);
    }
}
