// Stand-in for the Facebook SDK's com.facebook.appevents.AppEventsLogger (analytics, an ad service):
// events are only written to the log (tag "AppEventsLogger"), nothing is sent anywhere.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {

    private static final String TAG = "AppEventsLogger";

    private AppEventsLogger() {
    }

    /**
     * The context is ignored here, whereas the SDK's logger uses it.
     */
    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        Log.i(TAG, "event: " + eventName);
    }
}
